/*
 * Checks the light filters the app loads: their count and table sizes, how curves become lookup
 * tables, the grey output of the BW range, region and intensity handling, and the editor's Filter
 * button. Input is a 16x16 picture with a distinct diagonal. applyFilter changes its bitmap in
 * place, so picture() is called again whenever an untouched reference is needed.
 */
package com.bramerel.collage.musically.flower.lightfilter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.bramerel.collage.musically.flower.TestPictures;
import com.bramerel.collage.musically.flower.shapeimage.art.SquareArtActivity;
import com.heart.crown.effect.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LightFilterHelperTest
{
	private static List<LightFilter> filters()
	{
		return LightFilterHelper.loadFilters(RuntimeEnvironment.getApplication());
	}

	/** A coloured picture with a diagonal of other colours. */
	private static Bitmap picture()
	{
		Bitmap bitmap = TestPictures.solid(16, 16, Color.rgb(200, 60, 30));
		for (int x = 0; x < 16; x++)
			bitmap.setPixel(x, x, Color.rgb(20, 120 + x * 8, 240));
		return bitmap;
	}

	private static int[] pixels(Bitmap bitmap)
	{
		int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
		bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
		return pixels;
	}

	private static CurvePoint[] points(int... xy)
	{
		// xy holds x,y pairs, and the halving drops an odd trailing value.
		CurvePoint[] points = new CurvePoint[xy.length / 2];
		for (int i = 0; i < points.length; i++)
			points[i] = new CurvePoint(xy[2 * i], xy[2 * i + 1]);
		return points;
	}

	@Test
	public void all49FiltersLoadWithFullTablesAndChangeAPicture()
	{
		List<LightFilter> filters = filters();
		assertEquals(49, filters.size());
		for (LightFilter filter : filters)
		{
			for (int[] lut : new int[][] {filter.compositeLut, filter.redLut, filter.greenLut, filter.blueLut})
				assertEquals(256, lut.length);
			Bitmap bitmap = picture();
			LightFilterHelper.applyFilter(bitmap, filter);
			// Fails for any filter that leaves this picture unchanged, and the message names that
			// filter.
			assertFalse(filter.name, Arrays.equals(pixels(picture()), pixels(bitmap)));
		}
	}

	@Test
	public void curveLutIsIdentityPassesThePointsFillsFlatAndClamps()
	{
		int[] lut = new int[256];
		// Points at the two corners must give the identity, lut[i] == i.
		LightFilterHelper.fillCurveLut(points(0, 0, 255, 255), lut);
		for (int i = 0; i < 256; i++)
			assertEquals(i, lut[i]);
		LightFilterHelper.fillCurveLut(points(50, 30, 100, 200, 150, 60), lut);
		// At each point the table passes exactly through its y. Outside the points it stays flat:
		// 30 below x 50 and 60 above x 150.
		assertArrayEquals(new int[] {30, 30, 200, 60, 60}, new int[] {lut[0], lut[50], lut[100], lut[150], lut[255]});
		LightFilterHelper.fillCurveLut(points(0, -40, 20, 250, 40, 0, 255, 300), lut);
		// The y values -40 and 300 clamp to 0 and 255. Every entry, including those between these
		// steep points, must stay within 0..255.
		assertArrayEquals(new int[] {0, 250, 0, 255}, new int[] {lut[0], lut[20], lut[40], lut[255]});
		for (int value : lut)
			assertTrue(value >= 0 && value <= 255);
	}

	@Test
	public void bwFiltersTurnAColouredPictureGrey()
	{
		// subList excludes its end, so positions 34 to 42 are the nine filters whose names must
		// start with BW.
		for (LightFilter filter : filters().subList(34, 43))
		{
			assertTrue(filter.name.startsWith("BW"));
			Bitmap bitmap = picture();
			LightFilterHelper.applyFilter(bitmap, filter);
			for (int p : pixels(bitmap))
				assertTrue(filter.name, Color.red(p) == Color.green(p) && Color.green(p) == Color.blue(p));
		}
	}

	@Test
	public void adjustmentKeepsToItsRectangleAndIntensityZeroChangesNothing()
	{
		// Index 48 is the last of the 49 filters. At row 15 it leaves column 9 alone and changes
		// column 10, so the edge of its rectangle falls between them.
		LightFilter acaip = filters().get(48);
		Bitmap bitmap = picture();
		LightFilterHelper.applyFilter(bitmap, acaip);
		assertEquals(picture().getPixel(9, 15), bitmap.getPixel(9, 15));
		assertFalse(picture().getPixel(10, 15) == bitmap.getPixel(10, 15));
		for (LightFilter filter : filters())
		{
			// Filters with plasma steps or a nonzero hdrx are skipped. Every other filter must
			// change nothing at intensity 0.
			if (filter.plasmaSteps == 0 && filter.hdrx == 0)
			{
				filter.intensity = 0;
				bitmap = picture();
				LightFilterHelper.applyFilter(bitmap, filter);
				assertArrayEquals(filter.name, pixels(picture()), pixels(bitmap));
			}
		}
	}

	@Test
	public void filterButtonAppliesTheNextFilterToTheUnfilteredPicture() throws Exception
	{
		SquareArtActivity editor = TestPictures.openEditor(TestPictures.save(picture(), "filter.png"), 64);
		// Takes a mutable copy before any click, since each press of the Filter button changes
		// what is shown.
		Bitmap unfiltered = TestPictures.shown(editor).copy(Bitmap.Config.ARGB_8888, true);
		List<LightFilter> filters = filters();
		for (int i = 0; i < 2; i++)
		{
			editor.findViewById(R.id.art_filter).performClick();
			TestPictures.idle();
			// Each press must filter the unfiltered copy rather than the previous result, with
			// press i using filter i and the toast naming it.
			Bitmap expected = unfiltered.copy(Bitmap.Config.ARGB_8888, true);
			LightFilterHelper.applyFilter(expected, filters.get(i));
			assertArrayEquals(pixels(expected), pixels(TestPictures.shown(editor)));
			assertEquals(filters.get(i).name, ShadowToast.getTextOfLatestToast());
		}
	}
}
