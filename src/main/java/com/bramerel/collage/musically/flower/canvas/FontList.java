package com.bramerel.collage.musically.flower.canvas;

/**
 * The font files in assets/fonts.
 */
public class FontList {
    public static String[] fonts = {"DejaVuSansMono.ttf", "DejaVuSerifCondensed-Bold.ttf"};
}
