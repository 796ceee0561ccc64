package com.bramerel.collage.musically.flower.data;

import android.content.Context;

import com.bramerel.collage.musically.flower.stickerlibrary.StickerNavItem;

/**
 * The app's own sticker groups, shown before the built-in ones. This app has none.
 */
public class StickerDataSource {
  public static int[][] getGroupIds() {
    return null;
  }

  public static StickerNavItem[] getNavItems(Context context) {
    return null;
  }
}
