/*
 * Supplies font-preview rows: the constructor loads a Typeface for each name, and getView applies
 * one to the row's item_text view, reusing recycled rows.
 */
package com.bramerel.collage.musically.flower.canvas;

import android.content.ClipData;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.heart.crown.effect.R;

import java.util.ArrayList;

public class FontAdapter extends ArrayAdapter<ClipData.Item> {
    /**
     * Holds only the fonts that loaded, so row positions match fontList indexes only while every
     * name loads.
     */
    ArrayList<Typeface> typefaces;
    Context context;
    int layoutResId;

    public FontAdapter(Context context, int layoutResourceId, String[] fontList) {
        super(context, layoutResourceId);
        this.typefaces = new ArrayList<>();
        this.layoutResId = layoutResourceId;
        this.context = context;
        for (String fontName : fontList){
            Typeface tf = TypefaceLoader.load(context, fontName);
            if(tf != null)
                this.typefaces.add(tf);
        }
    }

    @Override
    public int getCount() {
        // The count comes from typefaces, not from ArrayAdapter's own item list, which stays
        // empty.
        return typefaces.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View row = convertView;
        if (row == null) {
            LayoutInflater inflater = (LayoutInflater) getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated without attaching, since the parent list view adds the row itself.
            row = inflater.inflate(layoutResId, parent, false);
        }

        TextView fontTextView = row.findViewById(R.id.item_text);

        fontTextView.setTypeface(typefaces.get(position));

        return row;
    }
}
