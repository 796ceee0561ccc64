package com.bramerel.collage.musically.flower.canvas;

import android.graphics.Paint;

/**
 * The alignment index of a paint: 0 left, 1 centre, 2 right.
 */
public class AlignmentUtil {
    public static int fromPaint(Paint paint) {
        // Paint.Align is declared LEFT, CENTER, RIGHT.
        return paint.getTextAlign().ordinal();
    }
}
