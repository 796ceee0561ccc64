package com.bramerel.collage.musically.flower.stickerlibrary;

/**
 * A sticker drawable and its selection state in the picker.
 */
public class Sticker {
  public int resId;
  public int selectionCount;
  public boolean loaded;

  public Sticker(int resId) {
    this.resId = resId;
  }
}
