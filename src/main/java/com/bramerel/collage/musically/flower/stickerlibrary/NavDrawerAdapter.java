/*
 * Supplies the rows of a list from a fixed StickerNavItem array. Count, item and id are looked up
 * by position, and getView binds each item's icon, name and mark into a row. It inflates a new row
 * only when no recycled view is passed in.
 */
package com.bramerel.collage.musically.flower.stickerlibrary;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.heart.crown.effect.R;

/**
 * Rows of the sticker category drawer: icon, name and a NEW mark on flagged items.
 */
public class NavDrawerAdapter extends BaseAdapter {
  Context context;
  StickerNavItem[] items;

  public NavDrawerAdapter(Context context, StickerNavItem[] items) {
    this.context = context;
    this.items = items;
  }

  @Override
  public int getCount() {
    return items.length;
  }

  @Override
  public Object getItem(int i) {
    return items[i];
  }

  @Override
  public long getItemId(int i) {
    // Returns the item's own id field, not its position in the array.
    return items[i].id;
  }

  @Override
  public View getView(int i, View view, ViewGroup parent) {
    if (view == null) {
      view = LayoutInflater.from(context).inflate(R.layout.item_sticker_nav, parent, false);
    }
    ((ImageView) view.findViewById(R.id.nav_icon)).setImageResource(items[i].iconResId);
    ((TextView) view.findViewById(R.id.nav_name)).setText(items[i].name);
    // Every field is set on each call, the mark too, because a recycled row still shows the
    // previous item's values. GONE also gives the mark's space back to the row.
    view.findViewById(R.id.nav_new).setVisibility(items[i].flagged ? View.VISIBLE : View.GONE);
    return view;
  }
}
