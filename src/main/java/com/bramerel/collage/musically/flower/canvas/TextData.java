package com.bramerel.collage.musically.flower.canvas;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * A text for the picture: its words, screen position, paint and background colour.
 */
public class TextData implements Serializable {
    public static int defaultBackgroundColor = Color.TRANSPARENT;

    public String text = "Preview Text";
    public float x, y;
    public transient Paint textPaint;

    // The paint's state, written with the object and read back into a new paint.
    private int color;
    private float size;
    private int align;
    private String fontName;

    private int backgroundColor = defaultBackgroundColor;
    private int backgroundAlpha = 255;

    public TextData() {
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.WHITE);
    }

    public TextData(float textSize) {
        this();
        textPaint.setTextSize(textSize);
    }

    public void copyFrom(TextData other) {
        text = other.text;
        x = other.x;
        y = other.y;
        fontName = other.fontName;
        backgroundColor = other.backgroundColor;
        backgroundAlpha = other.backgroundAlpha;
        textPaint.set(other.textPaint);
    }

    public String getFontName() {
        return fontName;
    }

    public void setFont(String name, Context context) {
        fontName = name;
        textPaint.setTypeface(TypefaceLoader.load(context, name));
    }

    public int setTextColor(int color) {
        int alpha = textPaint.getAlpha();
        textPaint.setColor(color);
        textPaint.setAlpha(alpha);
        return textPaint.getColor();
    }

    public void setBackgroundColor(int color) {
        backgroundColor = color;
    }

    public int getBackgroundColor() {
        int alpha = Color.alpha(backgroundColor) * backgroundAlpha / 255;
        return (backgroundColor & 0xFFFFFF) | alpha << 24;
    }

    public int getBackgroundAlpha() {
        return backgroundAlpha;
    }

    public void setBackgroundAlpha(int alpha) {
        backgroundAlpha = alpha;
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        color = textPaint.getColor();
        size = textPaint.getTextSize();
        align = AlignmentUtil.fromPaint(textPaint);
        out.defaultWriteObject();
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(color);
        textPaint.setTextSize(size);
        textPaint.setTextAlign(Paint.Align.values()[align]);
        // A font loaded in this process; setFont loads it again otherwise.
        textPaint.setTypeface(TypefaceLoader.cache.get(fontName));
    }
}
