/*
 * Robolectric tests of the tilt-shift tool, run on a 120x120 checkerboard whose black and white 2
 * px squares show blur as mid grey. Before each test the editor is opened with a bound of 500, and
 * the shown bitmap is kept as `before`. click() presses views by id and idles after each press.
 * sharp() compares a pixel with `before`, blurred() tests for a mid-range red, and highlighted()
 * checks for the pressed button colour.
 */
package com.bramerel.collage.musically.flower.tilt;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.bramerel.collage.musically.flower.TestPictures;
import com.bramerel.collage.musically.flower.shapeimage.art.SquareArtActivity;
import com.heart.crown.effect.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The tilt-shift tool opened by the editor's Tilt button, on a checkerboard of 2 px squares.
 */
@RunWith(RobolectricTestRunner.class)
public class TiltFragmentTest
{
	SquareArtActivity editor;
	Bitmap before;

	@Before
	public void openEditor() throws Exception
	{
		Bitmap checker = TestPictures.solid(120, 120, Color.WHITE);
		// A pixel is black when (x/2 + y/2) is even. For example, (0,0) gives 0 and is black,
		// (2,0) gives 1 and is white, and (2,2) gives 2 and is black.
		for (int x = 0; x < 120; x++)
			for (int y = 0; y < 120; y++)
				if ((x / 2 + y / 2) % 2 == 0)
					checker.setPixel(x, y, Color.BLACK);
		editor = TestPictures.openEditor(TestPictures.save(checker, "checker.png"), 500);
		// Taken before any tool runs, as the reference for sharp() and sameAs().
		before = TestPictures.shown(editor);
	}

	void click(int... ids)
	{
		for (int id : ids)
		{
			editor.findViewById(id).performClick();
			// Idling after each click lets the view for the next id appear, such as the tool's
			// buttons after the Tilt button is pressed.
			TestPictures.idle();
		}
	}

	boolean sharp(int x, int y)
	{
		return TestPictures.shown(editor).getPixel(x, y) == before.getPixel(x, y);
	}

	boolean blurred(int x, int y)
	{
		int red = Color.red(TestPictures.shown(editor).getPixel(x, y));
		// Pure black has red 0 and pure white has red 255. Blurring averages neighbouring squares
		// towards about 127, so a red strictly between 80 and 175 rules out both unblurred
		// colours.
		return red > 80 && red < 175;
	}

	boolean highlighted(int id)
	{
		Drawable background = editor.findViewById(id).getBackground();
		// A button counts as highlighted only when its background is a ColorDrawable holding
		// exactly the pressed footer colour.
		return background instanceof ColorDrawable && ((ColorDrawable) background).getColor() == editor.getColor(R.color.lib_footer_button_color_pressed);
	}

	@Test
	public void radialKeepsTheCentreAndBlursTheCornersAndSides()
	{
		click(R.id.art_tilt, R.id.tilt_button_radial);
		assertTrue(highlighted(R.id.tilt_button_radial));
		assertFalse(highlighted(R.id.tilt_button_none) || highlighted(R.id.tilt_button_linear));
		click(R.id.tilt_ok);

		assertNull(editor.getSupportFragmentManager().findFragmentById(R.id.art_tool_container));
		// Both diagonals through the middle, from 50 to 69, must match the original, so the centre
		// is kept sharp.
		for (int x = 50; x < 70; x++)
			assertTrue(sharp(x, x) && sharp(x, 119 - x));
		// The four corners and two side midpoints, 3 px in from the edges, must be blurred.
		for (int[] p : new int[][] {{3, 3}, {116, 3}, {3, 116}, {116, 116}, {3, 60}, {60, 116}})
			assertTrue(blurred(p[0], p[1]));
	}

	@Test
	public void linearKeepsALevelBandAndIsOfferedAgain()
	{
		click(R.id.art_tilt, R.id.tilt_button_linear);
		assertTrue(highlighted(R.id.tilt_button_linear));
		click(R.id.tilt_ok);

		// Sampling every 7th column, rows 55 and 64 near the middle stay sharp, while rows 4 and
		// 115 near the top and bottom are blurred.
		for (int x = 0; x < 120; x += 7)
		{
			assertTrue(sharp(x, 55) && sharp(x, 64));
			assertTrue(blurred(x, 4) && blurred(x, 115));
		}
		click(R.id.art_tilt);
		// Reopening the tool must show linear still highlighted, so the chosen mode is kept
		// between openings.
		assertTrue(highlighted(R.id.tilt_button_linear));
	}

	@Test
	public void noneAndCancelLeaveThePicture()
	{
		// Choosing None after Linear must move the highlight and leave the picture identical to
		// the original once OK is pressed.
		click(R.id.art_tilt, R.id.tilt_button_linear, R.id.tilt_button_none);
		assertTrue(highlighted(R.id.tilt_button_none) && !highlighted(R.id.tilt_button_linear));
		click(R.id.tilt_ok);
		assertTrue(TestPictures.shown(editor).sameAs(before));

		// Cancel must close the tool and discard the radial choice, leaving the picture unchanged.
		click(R.id.art_tilt, R.id.tilt_button_radial, R.id.tilt_cancel);
		assertNull(editor.getSupportFragmentManager().findFragmentById(R.id.art_tool_container));
		assertTrue(TestPictures.shown(editor).sameAs(before));
	}
}
