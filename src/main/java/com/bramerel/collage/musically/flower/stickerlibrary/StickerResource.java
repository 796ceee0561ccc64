/*
 * Keeps the sticker drawables as a static table of resource ids. The table is indexed first by
 * category row and then by sticker within that row, with eleven rows of two ids each.
 */
package com.bramerel.collage.musically.flower.stickerlibrary;

import com.heart.crown.effect.R;

/**
 * The built-in sticker drawables, one row per category in the drawer's order.
 */
public class StickerResource {
  /**
   * The row order carries meaning, so inserting a row moves every later category to the next
   * index.
   */
  public static final int[][] groupIds = {
    {R.drawable.sticker_accessory_1, R.drawable.sticker_accessory_2},
    {R.drawable.sticker_cat_face_1, R.drawable.sticker_cat_face_2},
    {R.drawable.sticker_dog_face_1, R.drawable.sticker_dog_face_2},
    {R.drawable.sticker_emoji_1, R.drawable.sticker_emoji_2},
    {R.drawable.sticker_monster_1, R.drawable.sticker_monster_2},
    {R.drawable.sticker_glasses_1, R.drawable.sticker_glasses_2},
    {R.drawable.sticker_hat_1, R.drawable.sticker_hat_2},
    {R.drawable.sticker_flower_crown_1, R.drawable.sticker_flower_crown_2},
    {R.drawable.sticker_rainbow_1, R.drawable.sticker_rainbow_2},
    {R.drawable.sticker_text_1, R.drawable.sticker_text_2},
    {R.drawable.sticker_others_1, R.drawable.sticker_others_2}
  };
}
