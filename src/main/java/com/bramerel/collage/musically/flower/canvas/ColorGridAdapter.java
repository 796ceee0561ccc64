/*
 * Supplies a grid of square color swatches: one caller-chosen color at position 0, then a six-ramp
 * hue wheel and a gray ramp, all built once in the constructor. Each swatch is an ImageView sized
 * from a dimension resource, and getItem returns the packed ARGB Integer for a tapped position.
 */
package com.bramerel.collage.musically.flower.canvas;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.heart.crown.effect.R;

import java.util.ArrayList;
import java.util.List;

public class ColorGridAdapter extends BaseAdapter
{
    private Context context;
    private List<Integer> colors;
    /**
     * Swatch edge in pixels, read once from the dimension resource and used for both width and
     * height.
     */
    int columnWidth;

    public ColorGridAdapter(Context context, int firstColor)
    {
        this.colors = new ArrayList<>();
        this.context = context;
        this.colors.add(firstColor);
        Resources r = context.getResources();
        columnWidth = (int)r.getDimension(R.dimen.colorGridColumnWidth);

        // Six ramps of 16 steps walk from red through yellow, green, cyan, blue and magenta back
        // to red; ascending ramps stop at 240 and descending ones at 15, so the list holds 1 + 96
        // colors after these loops.
        for (int i=0; i<=255; i+=16) {
            colors.add(Color.rgb(255, i, 0));
        }
        for (int i=255; i>=0; i-=16) {
            colors.add(Color.rgb(i, 255, 0));
        }
        for (int i=0; i<=255; i+=16) {
            colors.add(Color.rgb(0, 255, i));
        }
        for (int i=255; i>=0; i-=16) {
            colors.add(Color.rgb(0, i, 255));
        }
        for (int i=0; i<=255; i+=16) {
            colors.add(Color.rgb(i, 0, 255));
        }
        for (int i=255; i>=0; i-=16) {
            colors.add(Color.rgb(255, 0, i));
        }

        // Grays run from 255 down in steps of 11, giving 24 shades that end at 2, for 121 entries
        // in all.
        for (int i=255; i>=0; i-=11) {
            colors.add(Color.rgb(i, i, i));
        }
    }

    public Integer getColor(int position) {
        return colors.get(position);
    }

    @Override
    public int getCount() {
        return colors.size();
    }

    @Override
    public Object getItem(int position) {
        return getColor(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ImageView imageView;
        if (view == null) {
            imageView = new ImageView(context);
            imageView.setLayoutParams(new AbsListView.LayoutParams(columnWidth, columnWidth));
        }
        else {
            imageView = (ImageView) view;
        }
        // Position 0 draws the none icon over a transparent background instead of its stored
        // color, though getColor(0) still returns that color.
        if (position == 0) {
            imageView.setImageResource(R.drawable.color_none);
            imageView.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
        }
        else {
            imageView.setImageResource(R.color.transparent);
            imageView.setBackgroundColor(colors.get(position));
        }
        imageView.setId(position);
        return imageView;
    }
}
