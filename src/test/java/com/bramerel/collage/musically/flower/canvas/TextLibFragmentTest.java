/*
 * Drives the editor's text tool through its buttons and grids, then checks the bitmap the editor
 * shows after OK. Each test starts with a fresh editor on a white 400x400 picture with the tool
 * open. Colours are found by counting pixels within a small distance of a target colour. The
 * alignment test reopens the tool to compare two runs, and the last test mounts the fragment
 * directly with serialized arguments.
 */
package com.bramerel.collage.musically.flower.canvas;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.SeekBar;

import com.bramerel.collage.musically.flower.TestPictures;
import com.bramerel.collage.musically.flower.shapeimage.art.SquareArtActivity;
import com.heart.crown.effect.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The text tool, opened by the editor's Text button. */
@RunWith(RobolectricTestRunner.class)
public class TextLibFragmentTest {
    SquareArtActivity editor;
    EditText field;

    /**
     * A test also calls this again to reopen the tool, which replaces both editor and field with
     * those of a new editor.
     */
    @Before
    public void openText() throws Exception {
        editor = TestPictures.openEditor(TestPictures.save(TestPictures.solid(400, 400, Color.WHITE), "text.png"), 400);
        click(R.id.art_text);
        field = editor.findViewById(R.id.text_lib_edittext);
    }

    /**
     * Idling after each click lets posted callbacks finish before the next step reads the views.
     */
    void click(int id) {
        editor.findViewById(id).performClick();
        TestPictures.idle();
    }

    /**
     * The tab is clicked first so its grid is on screen. The item click passes a null view and id
     * 0, so the listener has to work from the position alone.
     */
    void pick(int tab, int grid, int position) {
        click(tab);
        ((GridView) editor.findViewById(grid)).performItemClick(null, position, 0);
    }

    /** Pixels near the colour. */
    static int count(Bitmap b, int color) {
        int[] pixels = new int[b.getWidth() * b.getHeight()];
        b.getPixels(pixels, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        int n = 0;
        for (int p : pixels) {
            // The sum of the three channel differences must be 6 or less, and alpha is ignored.
            // For white, 0xFFFDFDFD counts (2+2+2 = 6) but 0xFFFCFDFD does not (3+2+2 = 7).
            if (Math.abs(Color.red(p) - Color.red(color)) + Math.abs(Color.green(p) - Color.green(color))
                    + Math.abs(Color.blue(p) - Color.blue(color)) <= 6) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void okDrawsTheStyledText() {
        field.setText("Hello World");
        pick(R.id.text_lib_font, R.id.gridview_font, 1);
        pick(R.id.text_lib_color, R.id.gridViewColor, 1);
        // The assertions below expect position 1 of the text grid to give red and position 65 of
        // the background grid to give blue.
        pick(R.id.text_lib_bg_color, R.id.gridViewBackgroundColor, 65);
        // centre, right, left, centre
        for (int i = 0; i < 4; i++) {
            click(R.id.text_lib_align);
        }
        // Four clicks land back on centre, so alignment cycles through three states starting from
        // left. The mask drops the vertical gravity bits.
        assertEquals(Gravity.CENTER_HORIZONTAL, field.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
        click(R.id.text_lib_ok);

        Bitmap shown = TestPictures.shown(editor);
        // Thin text needs only more than 50 red pixels, while the background box must cover more
        // than 500 blue ones.
        assertTrue(count(shown, Color.RED) > 50);
        assertTrue(count(shown, Color.BLUE) > 500);
        // Pressing OK also closes the tool, so the container is left empty.
        assertNull(editor.getSupportFragmentManager().findFragmentById(R.id.art_tool_container));
    }

    /** The first and last column of the shown picture that hold red. */
    int[] redColumns(int alignClicks) {
        field.setText("Hello wide world");
        pick(R.id.text_lib_color, R.id.gridViewColor, 1);
        for (int i = 0; i < alignClicks; i++) {
            click(R.id.text_lib_align);
        }
        click(R.id.text_lib_ok);
        Bitmap shown = TestPictures.shown(editor);
        // columns[0] keeps the first red column, and each later red column overwrites columns[1],
        // so it ends on the last one. If only one column holds red, columns[1] stays -1.
        int[] columns = {-1, -1};
        for (int x = 0; x < shown.getWidth(); x++) {
            // Copies out each one-pixel-wide column, so a 400-wide picture makes 400 small
            // bitmaps.
            if (count(Bitmap.createBitmap(shown, x, 0, 1, shown.getHeight()), Color.RED) > 0) {
                columns[columns[0] < 0 ? 0 : 1] = x;
            }
        }
        return columns;
    }

    @Test
    public void rightAlignedLineLandsWhereLeftAlignedDoes() throws Exception {
        // Two clicks from the default left reach right, following the cycle shown in the first
        // test.
        int[] right = redColumns(2);
        // Opens a new editor so the left-aligned run starts on an untouched picture.
        openText();
        int[] left = redColumns(0);
        // Checking for a value above 0 shows that red was found at all, so the test cannot pass by
        // comparing -1 with -1. The tolerance of 2 allows for rounding.
        assertTrue(left[0] > 0);
        assertEquals(left[0], right[0], 2);
        assertEquals(left[1], right[1], 2);
    }

    @Test
    public void emptyOrPlaceholderTextIsRefused() {
        for (String text : new String[] {"", "PREVIEW TEXT"}) {
            // Setting "Hi" first means every pass really changes the field's text, even when the
            // new text is empty.
            field.setText("Hi");
            field.setText(text);
            click(R.id.text_lib_ok);
        }
        // Both refusals show a toast, and the picture stays white in all 400*400 pixels.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(editor.getString(R.string.canvas_text_enter_text), ShadowToast.getTextOfLatestToast());
        assertEquals(400 * 400, count(TestPictures.shown(editor), Color.WHITE));
    }

    @Test
    public void opacityBarsSetTheAlphas() {
        field.setText("Hello World");
        ((SeekBar) editor.findViewById(R.id.seekbar_text_color_opacity)).setProgress(128);
        // a colour picked later keeps the alpha
        pick(R.id.text_lib_color, R.id.gridViewColor, 65);
        pick(R.id.text_lib_bg_color, R.id.gridViewBackgroundColor, 1);
        ((SeekBar) editor.findViewById(R.id.seekbar_text_background_color_opacity)).setProgress(64);
        click(R.id.text_lib_ok);
        Bitmap shown = TestPictures.shown(editor);
        // red at 64 over white, blue at 128 over that
        assertTrue(count(shown, 0xFFFFBFBF) > 500);
        // Blue at 128 over that gives red 255*127/255 = 127 (7F), green 191*127/255 ≈ 95 (5F) and
        // blue 95 + 128 = 223 (DF).
        assertTrue(count(shown, 0xFF7F5FDF) > 20);
    }

    @Test
    public void handedInTextDataIsShown() throws Exception {
        TextData data = new TextData();
        data.text = "Saved words";
        data.setTextColor(Color.GREEN);
        data.textPaint.setTextAlign(Paint.Align.RIGHT);
        data.setBackgroundColor(Color.BLUE);
        data.setBackgroundAlpha(100);
        // serialized as in a saved state
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new ObjectOutputStream(out).writeObject(data);
        Bundle args = new Bundle();
        // The fragment gets the deserialized copy rather than data, so any field lost in
        // serialization would show up in the assertions.
        args.putSerializable("text_data", (TextData) new ObjectInputStream(new ByteArrayInputStream(out.toByteArray())).readObject());
        TextLibFragment fragment = new TextLibFragment();
        fragment.setArguments(args);
        // commitNow adds the fragment synchronously, so its view exists on the next line without
        // idling.
        editor.getSupportFragmentManager().beginTransaction().add(R.id.art_tool_container, fragment).commitNow();
        field = fragment.getView().findViewById(R.id.text_lib_edittext);
        assertEquals("Saved words", field.getText().toString());
        assertEquals(Color.GREEN, field.getCurrentTextColor());
        assertEquals(Gravity.RIGHT, field.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
        // Alpha 100 is 0x64, and combined with blue 0000FF it gives 0x640000FF on the field's
        // ColorDrawable.
        assertEquals(0x640000FF, ((ColorDrawable) field.getBackground()).getColor());
    }
}
