/*
 * Exercises the home screen's flows: permission requests and rationale, the in-app gallery for
 * grid and shape collages, templates from the gallery or the camera, the saved-collages list, the
 * store link and the order of back presses. Media answers media queries with the file paths a test
 * chooses. collage() picks photos, presses OK and decodes the picture passed to the editor in the
 * start intent.
 */
package com.bramerel.collage.musically.flower.picartcollage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.bramerel.collage.musically.flower.TestPictures;
import com.bramerel.collage.musically.flower.collage.CollageUtils;
import com.bramerel.collage.musically.flower.collage.GalleryLauncher;
import com.bramerel.collage.musically.flower.shapeimage.art.SquareArtActivity;
import com.heart.crown.effect.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainCollageActivityTest
{
	/** Plays the device's MediaStore: every query lists the DATA paths of photos. */
	public static class Media extends ContentProvider
	{
		/**
		 * Static so a test can set it before Robolectric creates the provider. It is not reset
		 * between tests, and each grant replaces it.
		 */
		static File[] photos = new File[0];

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order)
		{
			// Ignores projection, selection and order. Every query returns one DATA column with a
			// row for each file, in array order.
			MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
			for (File photo : photos)
				cursor.addRow(new Object[] {photo.getPath()});
			return cursor;
		}

		@Override public boolean onCreate() { return true; }
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String s, String[] a) { return 0; }
		@Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	/**
	 * JUnit builds a new test instance for each test, so every test gets a freshly launched
	 * activity.
	 */
	private final MainCollageActivity activity = Robolectric.buildActivity(MainCollageActivity.class).setup().get();

	private void grant(File... photos)
	{
		// Without this grant the buttons request the permission instead of opening the gallery, as
		// the first test shows.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		Media.photos = photos;
		// Registers Media under the authority "media", the one that MediaStore content URIs use.
		Robolectric.setupContentProvider(Media.class, "media");
	}

	private View click(int id)
	{
		activity.findViewById(id).performClick();
		TestPictures.idle();
		// Returns null when no gallery is showing after the click. Callers chain findViewById on
		// the result, so they fail if nothing opened.
		return GalleryLauncher.findGallery(activity) == null ? null : GalleryLauncher.findGallery(activity).getView();
	}

	/** The picture that the started editor was given. */
	private Bitmap editorPicture()
	{
		// Takes the next started activity, which must be the editor. decodeFile returns null if
		// the path cannot be decoded, which makes callers fail on getWidth.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(SquareArtActivity.class.getName(), intent.getComponent().getClassName());
		return BitmapFactory.decodeFile(intent.getStringExtra("selectedImagePath"));
	}

	private Bitmap collage(int button, File... photos)
	{
		GridView grid = click(button).findViewById(R.id.gallery_grid);
		for (int i = 0; i < photos.length; i++)
			grid.performItemClick(null, i, i);
		click(R.id.gallery_ok);
		// OK must close the gallery before the editor starts.
		assertNull(GalleryLauncher.findGallery(activity));
		return editorPicture();
	}

	@Test
	public void gridAndShapesAskPermissionThenOpenTheCollage() throws Exception
	{
		click(R.id.btn_create);
		// Without the permission, Create requests it with code 112 and Shapes with code 114.
		assertEquals(112, shadowOf(activity).getLastRequestedPermission().requestCode);
		click(R.id.btn_shapes);
		assertEquals(114, shadowOf(activity).getLastRequestedPermission().requestCode);
		shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
		click(R.id.btn_grids);
		// Once a rationale is due, Grids shows a dialog and requests nothing new, so the last code
		// is still 114 from Shapes. The dialog's positive button then requests with 112.
		assertEquals(114, shadowOf(activity).getLastRequestedPermission().requestCode);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestPictures.idle();
		assertEquals(112, shadowOf(activity).getLastRequestedPermission().requestCode);
		// The request was never answered, so no gallery opened.
		assertNull(GalleryLauncher.findGallery(activity));

		File red = TestPictures.save(TestPictures.solid(400, 200, Color.RED), "red.png");
		File blue = TestPictures.save(TestPictures.solid(100, 100, Color.BLUE), "blue.png");
		grant(red, blue);
		Bitmap grid = collage(R.id.btn_grids, red, blue);
		assertEquals(grid.getWidth(), grid.getHeight());
		// The 400x200 red photo and 100x100 blue photo share a square: red at a quarter of the
		// width, blue at three quarters.
		assertTrue(Color.red(grid.getPixel(grid.getWidth() / 4, grid.getHeight() / 2)) > 200);
		assertTrue(Color.blue(grid.getPixel(grid.getWidth() * 3 / 4, grid.getHeight() / 2)) > 200);

		Bitmap pip = collage(R.id.btn_shapes, red, blue);
		// Shapes keeps the first photo's 2:1 shape within 0.05, with red at the centre and blue
		// near the top left, at 1/16 of the width and 1/8 of the height.
		assertEquals(2f, pip.getWidth() / (float) pip.getHeight(), 0.05f);
		assertTrue(Color.red(pip.getPixel(pip.getWidth() / 2, pip.getHeight() / 2)) > 200);
		assertTrue(Color.blue(pip.getPixel(pip.getWidth() / 16, pip.getHeight() / 8)) > 200);
	}

	@Test
	public void galleryStopsAtTheLimitAndWantsAPhoto() throws Exception
	{
		// Ten photos are one more than the limit of nine, so the tenth pick is refused.
		File[] photos = new File[10];
		for (int i = 0; i < photos.length; i++)
			photos[i] = TestPictures.save(TestPictures.solid(20, 20, Color.GREEN), i + ".png");
		grant(photos);
		View gallery = click(R.id.btn_grids);
		// Pressing OK with nothing picked only shows a toast.
		click(R.id.gallery_ok);
		assertEquals("Pick at least one photo", ShadowToast.getTextOfLatestToast());
		GridView grid = gallery.findViewById(R.id.gallery_grid);
		for (int i = 0; i < photos.length; i++)
			grid.performItemClick(null, i, i);
		assertEquals("You can pick up to 9 photos", ShadowToast.getTextOfLatestToast());
		assertEquals("Picked 9 of 9", ((TextView) gallery.findViewById(R.id.gallery_title)).getText().toString());
		// Neither the empty OK nor the picks started the editor.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void templatesPickFromTheGalleryOrTheCamera() throws Exception
	{
		View dialog = activity.findViewById(R.id.select_image_container);
		click(R.id.btn_templates);
		assertEquals(View.VISIBLE, dialog.getVisibility());
		// Tapping the dialog's own container dismisses it.
		dialog.performClick();
		assertEquals(View.GONE, dialog.getVisibility());

		File photo = TestPictures.save(TestPictures.solid(30, 20, Color.RED), "photo.png");
		grant(photo);
		click(R.id.btn_templates);
		click(R.id.select_dialog_button_gallery);
		assertEquals(View.GONE, dialog.getVisibility());
		// The Gallery button hides the dialog and starts a picker, whose results are fed back
		// below.
		Intent picker = shadowOf(activity).getNextStartedActivity();
		shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, null);
		// A result without data starts nothing.
		assertNull(shadowOf(activity).getNextStartedActivity());
		shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		// A file URI is opened directly, so the editor gets the photo that is 30 pixels wide.
		assertEquals(30, editorPicture().getWidth());
		// A content URI goes through Media, whose query lists the photo's path, so the same photo
		// results.
		shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
		assertEquals(30, editorPicture().getWidth());

		// The camera result is expected as pic.jpg in the external storage root, so a picture 40
		// wide is moved there first. The result intent carries no data.
		TestPictures.save(TestPictures.solid(40, 20, Color.RED), "pic.jpg")
				.renameTo(new File(Environment.getExternalStorageDirectory(), "pic.jpg"));
		click(R.id.select_dialog_button_camera);
		Intent camera = shadowOf(activity).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
		assertEquals(40, editorPicture().getWidth());
	}

	@Test
	public void myCollagesListsWhatTheEditorSaved() throws Exception
	{
		// Granting with no files lets the list open while media queries return nothing.
		grant();
		View list = click(R.id.btn_mycollages);
		assertEquals("No collages yet", ((TextView) activity.findViewById(R.id.gallery_title)).getText().toString());
		// Back closes the empty list before the editor saves.
		activity.onBackPressed();

		Activity editor = TestPictures.openEditor(TestPictures.save(TestPictures.solid(60, 40, Color.GREEN), "art.png"), 400);
		// The editor is a separate activity. Its Save button writes the 60x40 picture that the
		// list later shows.
		editor.findViewById(R.id.art_save).performClick();
		TestPictures.idle();
		click(R.id.btn_mycollages);
		GridView grid = activity.findViewById(R.id.gallery_grid);
		assertEquals(1, grid.getAdapter().getCount());
		// The adapter's items are file paths. The saved file must sit directly in the save folder
		// and keep the picture's width of 60.
		File saved = new File((String) grid.getAdapter().getItem(0));
		assertEquals(CollageUtils.getSaveFolder(activity), saved.getParentFile());
		assertEquals(60, BitmapFactory.decodeFile(saved.getPath()).getWidth());
	}

	@Test
	public void storeOpensTheMarketAndBackClosesInOrder() throws Exception
	{
		click(R.id.btn_store);
		// Store starts a market URI for the app's own package.
		assertEquals("market://details?id=com.heart.crown.effect", shadowOf(activity).getNextStartedActivity().getDataString());

		grant();
		click(R.id.btn_mycollages);
		click(R.id.btn_grids);
		// Opens three layers in order: the collages list, the gallery over it, then the template
		// dialog. Back must close the newest layer first.
		click(R.id.btn_templates);
		View dialog = activity.findViewById(R.id.select_image_container);
		activity.onBackPressed();
		assertEquals(View.GONE, dialog.getVisibility());
		assertTrue(GalleryLauncher.findGallery(activity).isShowing());
		activity.onBackPressed();
		TestPictures.idle();
		assertNull(GalleryLauncher.findGallery(activity));
		assertTrue(GalleryLauncher.findMyCollages(activity).isShowing());
		activity.onBackPressed();
		TestPictures.idle();
		assertNull(GalleryLauncher.findMyCollages(activity));
		activity.onBackPressed();
		assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
		// Advances the looper by two seconds so the first press's exit window runs out. The next
		// press only arms it again, and the press after that finishes the activity.
		ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
		activity.onBackPressed();
		assertFalse(activity.isFinishing());
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}
}
