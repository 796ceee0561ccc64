package com.bramerel.collage.musically.flower.canvas;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;

/**
 * Loads the fonts of assets/fonts once and keeps them.
 */
public class TypefaceLoader {
    static HashMap<String, Typeface> cache = new HashMap<>();

    public static Typeface load(Context context, String name) {
        if (!cache.containsKey(name)) {
            Typeface tf = null;
            try {
                tf = Typeface.createFromAsset(context.getAssets(), "fonts/" + name);
            } catch (RuntimeException e) {
                // no such font
            }
            cache.put(name, tf);
        }
        return cache.get(name);
    }
}
