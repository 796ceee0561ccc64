package com.bramerel.collage.musically.flower.stickerlibrary;

/**
 * A sticker category in the navigation drawer.
 */
public class StickerNavItem {
  String name;
  int iconResId;
  int id;
  boolean flagged;

  public StickerNavItem(String name, int iconResId, int id) {
    this.name = name;
    this.iconResId = iconResId;
    this.id = id;
  }
}
