/*
 * Home screen: it loads a banner and an interstitial ad, and its buttons open the gallery picker
 * for collages, the saved-collages list, the store page, or a dialog for picking one image from
 * the gallery or the camera. Each storage action first passes checkStoragePermission on API 23 and
 * up, which stops the action until the permission is held. Selected images end in
 * SquareArtActivity, via ImageSelectListener or the camera branch of onActivityResult. Back
 * presses close, in order, the select dialog, the gallery and the saved-collages list, and only
 * then exit, which needs two presses within 2 seconds.
 */
package com.bramerel.collage.musically.flower.picartcollage;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.heart.crown.effect.R;
import com.bramerel.collage.musically.flower.bitmap.BitmapUtils;
import com.bramerel.collage.musically.flower.collage.CollageUtils;
import com.bramerel.collage.musically.flower.collage.GalleryLauncher;
import com.bramerel.collage.musically.flower.gallery.GalleryFragment;
import com.bramerel.collage.musically.flower.gallery.MyCollagesFragment;
import com.bramerel.collage.musically.flower.picker.AdHelper;
import com.bramerel.collage.musically.flower.picker.ImageSource;
import com.bramerel.collage.musically.flower.picker.SelectDialog;
import com.bramerel.collage.musically.flower.shapeimage.art.SquareArtActivity;

import java.io.File;

public class MainCollageActivity extends AppCompatActivity
{
	/**
	 * Created lazily by handleSelection or onBackPressed, whichever runs first.
	 */
	SelectDialog selectDialog;

	/**
	 * Set by the first back press at the root; ResetExitFlag clears it 2000 ms later.
	 */
	boolean exitPressed = false;
	private final Runnable resetExitFlag = new ResetExitFlag();
	private Handler handler;

	/**
	 * Only assigned in onBackPressed; until then myClickHandler passes null and handleSelection
	 * looks the view up itself.
	 */
	View container;

	public ImageSource imageSource;

	private InterstitialAd interstitialAd;
	private AdView adView;
	/**
	 * Static, so the value is shared by all instances of this activity.
	 */
	private static boolean squareMode;
	private GalleryFragment galleryFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_main);

		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId(getString(R.string.interstital_ad_id));
		AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
		// Loaded here so the button handlers can hand the same ad to AdHelper.showInterstitial.
		interstitialAd.loadAd(adRequestBuilder.build());

		adView = findViewById(R.id.adv_home);
		adView.loadAd(new AdRequest.Builder().build());

		CardView btnGrid = findViewById(R.id.btn_grids);
		btnGrid.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				AdHelper.showInterstitial(interstitialAd, MainCollageActivity.this, "MainCollageActivity_LayoutButton");
				// All flags false, so the permission request code is 112.
				openCollageEditor(false, false, false);
			}
		});

		CardView btnSquare = findViewById(R.id.btn_templates);
		btnSquare.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				AdHelper.showInterstitial(interstitialAd, MainCollageActivity.this, "MainCollageActivity_SquareButton");
				squareMode = false;
				int viewId = view.getId();
				// Shows the image select dialog rather than the gallery; container may still be
				// null here, which handleSelection resolves.
				handleSelection(container, view, viewId, SelectDialog.MODE_SHOW);
			}
		});

		CardView btnPip = findViewById(R.id.btn_shapes);
		btnPip.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				AdHelper.showInterstitial(interstitialAd, MainCollageActivity.this, "MainCollageActivity_ShapeButton");
				// Pip layout without square layout maps to request code 114; the ratio flag does
				// not change the code.
				openCollageEditor(true, false, true);
			}
		});

		findViewById(R.id.btn_store).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				openStore();
			}
		});

		findViewById(R.id.btn_mycollages).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				showMyCollages(true, false);
			}
		});

		findViewById(R.id.btn_create).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				AdHelper.showInterstitial(interstitialAd, MainCollageActivity.this, "MainCollageActivity_LayoutCircleButton");
				openCollageEditor(false, false, false);
			}
		});

		// ImageSource must exist before any result arrives; onActivityResult recreates it if it is
		// null.
		initImageSource();
	}

	public void showMyCollages(boolean openLayouts, boolean openImageRatio)
	{
		// request code of the storage permission request
		int requestCode = 112;

		// Flag pairs map to distinct request codes: neither 112, layouts only 114, ratio only 115,
		// both 116. The flags change nothing else here; the launcher always receives true.
		if (openLayouts && !openImageRatio)
			requestCode = 114;
		else if (!openLayouts && openImageRatio)
			requestCode = 115;
		else if (openLayouts && openImageRatio)
			requestCode = 116;

		// check to see if we have the necessary storage permission
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M && !checkStoragePermission(requestCode))
			return;

		// Raises the fragment container above its siblings so the list covers the home buttons.
		findViewById(getGalleryContainerId()).bringToFront();
		GalleryLauncher.showMyCollages(this, getGalleryContainerId(), interstitialAd, true);
	}

	public void openCollageEditor(boolean showPipLayout, boolean showSquareLayout, boolean openImageRatio)
	{
		// request code of the storage permission request
		int requestCode = 112;

		if (showPipLayout && !showSquareLayout)
			requestCode = 114;
		else if (!showPipLayout && showSquareLayout)
			requestCode = 115;
		else if (showPipLayout && showSquareLayout)
			requestCode = 116;

		// check storage permission
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M && !checkStoragePermission(requestCode))
			return;

		findViewById(getGalleryContainerId()).bringToFront();

		// The fragment is configured after GalleryLauncher returns it, so these setters must
		// follow showGallery.
		galleryFragment = GalleryLauncher.showGallery(this, getGalleryContainerId(), interstitialAd, true);
		galleryFragment.setShowPipLayout(showPipLayout);
		galleryFragment.setShowSquareLayout(showSquareLayout);
		galleryFragment.setOpenImageRatio(openImageRatio);

		// Only non-square layouts get the MAX_IMAGES cap; otherwise no cap is set here.
		if (!showSquareLayout)
			galleryFragment.setMaxImages(GalleryFragment.MAX_IMAGES);
	}

	public boolean checkStoragePermission(int id)
	{
		// Returns true only when the permission is already held. Otherwise it starts the request,
		// directly or after the rationale dialog, with id as the request code and returns false,
		// so the caller stops and the action is not resumed here.
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
		{
			if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
			{
				showPermissionRationale(id);
			}
			else
			{
				ActivityCompat.requestPermissions(this,
						new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
						id);
			}
			return false;
		}
		else
			return true;
	}

	public void showPermissionRationale(final int id)
	{
		// Not cancelable, so the only way out is Ok, which issues the same request with the same
		// id.
		new AlertDialog.Builder(this)
				.setCancelable(false)
				.setTitle(R.string.permission_education_title)
				.setMessage(R.string.permission_education_message)
				.setPositiveButton("Ok", new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialogInterface, int i)
					{
						ActivityCompat.requestPermissions(MainCollageActivity.this,
								new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
								id);
					}
				})
				.show();
	}


	public void pickImageFromGallery(int rByGallery)
	{
		// The gallery request code doubles as the permission request code.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M && !checkStoragePermission(rByGallery))
			return;

		Intent galleryIntent = new Intent();
		// Show only images, no videos or anything else
		galleryIntent.setType("image/*");
		galleryIntent.setAction(Intent.ACTION_GET_CONTENT);

		try
		{
			// The result returns under rByGallery, which myClickHandler sets to 102 to match the
			// gallery case in onActivityResult.
			startActivityForResult(Intent.createChooser(galleryIntent, "Select Picture"),
					rByGallery);
		} catch (android.content.ActivityNotFoundException ex)
		{
			Toast.makeText(this, getString(R.string.save_image_lib_no_gallery), Toast.LENGTH_SHORT)
					.show();
		}
	}

	private Uri createCameraUri()
	{
		// Always the same file, pic.jpg at the root of external storage, so each capture
		// overwrites the last; onActivityResult rebuilds this same URI to find the photo.
		return Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "pic.jpg"));
	}

	public void captureFromCamera(int rByCamera)
	{
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M && !checkStoragePermission(rByCamera))
			return;

		try
		{
			Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

			Uri outputFileUri = createCameraUri();
			cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);

			startActivityForResult(cameraIntent, rByCamera);
		} catch (Exception e)
		{
			Toast.makeText(getApplicationContext(), getString(R.string.photo_activity_no_camera), Toast.LENGTH_LONG).show();
		}
	}


	private void openCropWithImage()
	{
		// Requires imageSource.selectedImagePath to be set; both outcomes open the square art
		// screen.
		Point p = BitmapUtils.getBitmapSize(new File(imageSource.selectedImagePath), CollageUtils.getMaxSize(this, 1, 1500f));

		if (p != null && p.x == -1)
		{
			openSquareArt();
		}
		else
			openSquareArt();
	}

	protected int getGalleryContainerId()
	{
		return R.id.montagens_gallery_fragment_container;
	}


	protected void openSquareArt()
	{
		Intent intent = null;
		// Passed to SquareArtActivity as the MAX_SIZE extra.
		int minSize = CollageUtils.getMaxSize(this, 1, 1500f);

		if (squareMode)
			intent = new Intent(getApplicationContext(), SquareArtActivity.class);
		else
			intent = new Intent(getApplicationContext(), SquareArtActivity.class);

		intent.putExtra("selectedImagePath", imageSource.selectedImagePath);
		intent.putExtra("isSession", false);
		intent.putExtra("MAX_SIZE", minSize);
		CollageUtils.prepare(this);
		// Request code 45 has no case in onActivityResult, so that result passes through the
		// switch with no action.
		startActivityForResult(intent, 45);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent)
	{
		super.onActivityResult(requestCode, resultCode, imageReturnedIntent);

		// initialize imageSource if it was not created yet
		if (imageSource == null)
			initImageSource();

		switch (requestCode)
		{

			//by gallery
			case 102:
			{
				// Picks that do not return RESULT_OK are ignored.
				if (resultCode == RESULT_OK)
				{
					imageSource.onGalleryResult(imageReturnedIntent);
				}
				break;
			}

			// by camera
			case 54:
			{
				if (resultCode == RESULT_OK)
				{
					// The photo is read from the URI passed as EXTRA_OUTPUT, not from the returned
					// intent, which may carry no data.
					Uri uri = createCameraUri();
					imageSource.selectedImagePath = uri.getPath();
					if (imageSource.selectedImagePath != null)
					{
						Point p = BitmapUtils.getBitmapSize(new File(imageSource.selectedImagePath), CollageUtils.getMaxSize(this, 1, 1500f));
						// Only opens the editor when the bitmap size could be read.
						if (p != null)
							openSquareArt();
					}
				}
				break;
			}
		}
	}

	public boolean shouldShowAds()
	{
		return true;
	}

	@Override
	public void onBackPressed()
	{
		if (container == null)
			container = findViewById(R.id.select_image_container);

		if (selectDialog == null)
			initSelectDialog();

		// hideIfVisible returning true means the dialog was open and is now hidden; the empty
		// statement makes that press do nothing more.
		if (selectDialog.hideIfVisible(container));

		else
		{
			GalleryFragment gallery = GalleryLauncher.findGallery(this);
			if (gallery != null && gallery.isShowing())
				gallery.close();
			else
			{
				MyCollagesFragment myCollages = GalleryLauncher.findMyCollages(this);
				if (myCollages != null && myCollages.isShowing())
					myCollages.close();
				else
				{
					// shouldShowAds always returns true, so exiting always takes two presses.
					if (shouldShowAds() == false)
					{
						finish();
					}
					else
					{
						// Example: a press at 0 s shows the toast and a press at 1.5 s finishes; a
						// second press at 2.5 s would only show the toast again.
						if (exitPressed == true)
						{
							finish();
						}
						else
						{
							exitPressed = true;
							Toast.makeText(this, R.string.save_image_lib_press_back, Toast.LENGTH_SHORT).show();

							handler = new Handler();
							handler.postDelayed(resetExitFlag, 2000);
						}
					}
				}
			}
		}
	}

	public void initImageSource()
	{
		imageSource = new ImageSource(this);
		imageSource.setListener(new ImageSelectListener());
	}

	void initSelectDialog()
	{
		selectDialog = new SelectDialog(this);
	}

	void handleSelection(View parent, View view, int viewId, int mode)
	{
		if (parent == null)
			parent = findViewById(R.id.select_image_container);

		if (selectDialog == null)
			initSelectDialog();

		if (selectDialog != null)
		{
			// MODE_CLICK forwards the click to the dialog; MODE_SHOW opens it inside parent.
			if (mode == SelectDialog.MODE_CLICK)
				selectDialog.handleClick(parent, view, viewId);
			if (mode == SelectDialog.MODE_SHOW)
				selectDialog.show(parent);
		}
	}

	public void myClickHandler(View view)
	{
		int id = view.getId();
		View parent = container;

		// find the id of the clicked view
		if (id == R.id.select_dialog_button_gallery)
		{
			// The dialog handles the click first, then the pick starts; 102 and 54 must match the
			// cases in onActivityResult.
			handleSelection(parent, view, id, SelectDialog.MODE_CLICK);

			// by gallery
			pickImageFromGallery(102);
		}
		else if (id == R.id.select_dialog_button_camera)
		{
			handleSelection(parent, view, id, SelectDialog.MODE_CLICK);

			// by camera
			captureFromCamera(54);
		}
		else if (id == R.id.select_image_container)
		{
			handleSelection(parent, view, id, SelectDialog.MODE_CLICK);
		}
	}

	// class that is executed to reset the exit flag (when back is pressed twice) after 2 seconds
	class ResetExitFlag implements Runnable
	{
		public void run()
		{
			exitPressed = false;
		}
	}

	void openStore()
	{
		try
		{
			// Tries the Play Store app scheme first; on ActivityNotFoundException falls back to
			// the web page, and shows a toast if that also fails.
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
		}
		catch (ActivityNotFoundException anfe)
		{
			try
			{
				startActivity(new Intent(Intent.ACTION_VIEW,
						Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
			}
			catch (Exception ex)
			{
				Toast.makeText(this, "Can't open browser to go to store", Toast.LENGTH_SHORT).show();
			}
		}

	}



	class ImageSelectListener implements ImageSource.OnImageSelectedListener
	{
		@Override
		public void onImageSelected()
		{
			// Every selected image goes straight to openCropWithImage.
			openCropWithImage();
		}
	}


	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// The banner is torn down with the activity so it stops loading.
		if (adView != null)
		{
			adView.removeAllViews();
			adView.destroy();
		}
	}
}
