/*
 * Robolectric tests that open SquareArtActivity on a picture built and saved through TestPictures,
 * passing a size bound of 100, then check the shown bitmap, the save folder or the latest toast.
 * Each test makes its own picture, so the tests share no state.
 */
package com.bramerel.collage.musically.flower.shapeimage.art;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.bramerel.collage.musically.flower.TestPictures;
import com.bramerel.collage.musically.flower.collage.CollageUtils;
import com.heart.crown.effect.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The editor opened with the extras of MainCollageActivity.openSquareArt: loading and saving the picture.
 */
@RunWith(RobolectricTestRunner.class)
public class SquareArtActivityTest
{
	@Test
	public void opensThePictureWithinMaxSize() throws Exception
	{
		// A 60x40 picture already fits inside the bound of 100, so it must be shown at its own
		// size and colour.
		Bitmap shown = TestPictures.shown(TestPictures.openEditor(TestPictures.save(TestPictures.solid(60, 40, Color.RED), "small.png"), 100));
		assertEquals(60, shown.getWidth());
		assertEquals(40, shown.getHeight());
		assertEquals(Color.RED, shown.getPixel(30, 20));

		// At 400x200 the picture exceeds the bound, so the width must land at 99 or 100 to allow
		// for rounding. The 2:1 aspect must be kept, giving a height of about 50, give or take one
		// pixel.
		shown = TestPictures.shown(TestPictures.openEditor(TestPictures.save(TestPictures.solid(400, 200, Color.BLUE), "big.png"), 100));
		assertTrue(shown.getWidth() <= 100 && shown.getWidth() >= 99);
		assertEquals(shown.getWidth() / 2f, shown.getHeight(), 1);
	}

	@Test
	public void saveWritesAJpegIntoTheSaveFolder() throws Exception
	{
		// A mixed colour like rgb(200, 60, 20) lets the check near the end see that every channel
		// survives the lossy JPEG round trip.
		SquareArtActivity editor = TestPictures.openEditor(TestPictures.save(TestPictures.solid(80, 50, Color.rgb(200, 60, 20)), "p.png"), 100);
		editor.findViewById(R.id.art_save).performClick();
		TestPictures.idle();

		// The folder is listed only after TestPictures.idle() returns, and it must then hold
		// exactly one file.
		File[] saved = CollageUtils.getSaveFolder(editor).listFiles();
		assertEquals(1, saved.length);
		assertTrue(saved[0].getName().endsWith(".jpg"));
		assertTrue(ShadowToast.getTextOfLatestToast().contains(saved[0].getPath()));
		BitmapFactory.Options options = new BitmapFactory.Options();
		// With inJustDecodeBounds set, only the header is read. outMimeType therefore reports the
		// real format, whatever the file's extension says.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(saved[0].getPath(), options);
		assertEquals("image/jpeg", options.outMimeType);
		Bitmap jpeg = BitmapFactory.decodeFile(saved[0].getPath());
		assertEquals(80, jpeg.getWidth());
		assertEquals(50, jpeg.getHeight());
		int c = jpeg.getPixel(40, 25);
		// A per-channel tolerance under 8 absorbs JPEG compression error around the centre pixel
		// (40, 25).
		assertTrue(Math.abs(Color.red(c) - 200) < 8 && Math.abs(Color.green(c) - 60) < 8 && Math.abs(Color.blue(c) - 20) < 8);
	}

	@Test
	public void aFileThatIsNoPictureFinishesWithAToast() throws Exception
	{
		// The file is given a .jpg name but holds plain text, so the editor has to reject it by
		// its content rather than its name.
		File file = File.createTempFile("notes", ".jpg");
		try (FileWriter writer = new FileWriter(file))
		{
			writer.write("not a picture");
		}
		SquareArtActivity editor = TestPictures.openEditor(file, 100);
		assertTrue(editor.isFinishing());
		assertEquals(editor.getString(R.string.art_no_picture), ShadowToast.getTextOfLatestToast());
	}
}
