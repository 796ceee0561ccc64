/*
 * Launches MainCollageActivity through its full lifecycle and checks that each home button and the
 * banner are shown. It then draws the window's decor view into a bitmap and writes it as a PNG.
 */
package com.bramerel.collage.musically.flower.picartcollage;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.bramerel.collage.musically.flower.TestPictures;
import com.heart.crown.effect.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.FileOutputStream;

/**
 * Starts the app as a device would and saves a picture of its home screen to target/home.png.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest
{
	@Test
	public void homeScreenShowsItsButtonsAndBanner() throws Exception
	{
		MainCollageActivity activity = Robolectric.buildActivity(MainCollageActivity.class).setup().get();
		TestPictures.idle();
		// isShown is true only when the view and all its ancestors are visible and attached to the
		// window.
		for (int id : new int[] {R.id.btn_grids, R.id.btn_templates, R.id.btn_shapes, R.id.btn_store, R.id.btn_mycollages, R.id.btn_create, R.id.adv_home})
			assertTrue(activity.findViewById(id).isShown());

		View decor = activity.getWindow().getDecorView();
		Bitmap screen = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(screen));
		// Throws FileNotFoundException if the target directory does not exist under the working
		// directory.
		try (FileOutputStream out = new FileOutputStream(System.getProperty("user.dir") + "/target/home.png"))
		{
			screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
