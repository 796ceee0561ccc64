/*
 * Provides helpers for the Robolectric tests. solid makes a one-colour bitmap, and save writes it
 * as a PNG into the app's cache directory. openEditor launches SquareArtActivity on that file,
 * shown reads back the bitmap in its image view, and idle runs work posted to the main thread.
 */
package com.bramerel.collage.musically.flower;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.bramerel.collage.musically.flower.shapeimage.art.SquareArtActivity;
import com.heart.crown.effect.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Pictures for the tests, and the editor opened on one with the extras that
 * MainCollageActivity.openSquareArt gives.
 */
public class TestPictures
{
	public static Bitmap solid(int width, int height, int color)
	{
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		return bitmap;
	}

	public static File save(Bitmap bitmap, String name) throws IOException
	{
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		try (FileOutputStream out = new FileOutputStream(file))
		{
			// PNG is lossless and ignores the quality value, so a saved solid picture reads back
			// pixel for pixel.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	public static SquareArtActivity openEditor(File picture, int maxSize)
	{
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SquareArtActivity.class)
				.putExtra("selectedImagePath", picture.getPath())
				.putExtra("isSession", false)
				.putExtra("MAX_SIZE", maxSize);
		// setup() runs create, start, post-create, resume and visible, so the views exist on
		// return.
		return Robolectric.buildActivity(SquareArtActivity.class, intent).setup().get();
	}

	/** The picture that the editor shows. */
	public static Bitmap shown(Activity editor)
	{
		// Throws ClassCastException if the image view holds anything other than a BitmapDrawable.
		return ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.art_image)).getDrawable()).getBitmap();
	}

	public static void idle()
	{
		// Runs only what has been posted to the main looper so far and does not wait for work on
		// other threads.
		ShadowLooper.idleMainLooper();
	}
}
