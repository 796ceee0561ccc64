package com.bramerel.collage.musically.flower.collage;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import com.bramerel.collage.musically.flower.gallery.GalleryFragment;
import com.bramerel.collage.musically.flower.gallery.MyCollagesFragment;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Puts the photo gallery or My Collages into a container of the activity, and finds them there.
 */
public class GalleryLauncher
{
	private static final String GALLERY = "gallery";
	private static final String MY_COLLAGES = "myCollages";

	/** The gallery shows the interstitial (if showAds) before it opens the editor. */
	public static GalleryFragment showGallery(FragmentActivity activity, int containerId, InterstitialAd ad, boolean showAds)
	{
		GalleryFragment fragment = findGallery(activity);
		if (fragment == null)
			fragment = new GalleryFragment();
		fragment.interstitialAd = showAds ? ad : null;
		show(activity, containerId, fragment, GALLERY);
		return fragment;
	}

	/** My Collages opens nothing, so it shows no ad. */
	public static MyCollagesFragment showMyCollages(FragmentActivity activity, int containerId, InterstitialAd ad, boolean showAds)
	{
		MyCollagesFragment fragment = findMyCollages(activity);
		if (fragment == null)
			fragment = new MyCollagesFragment();
		show(activity, containerId, fragment, MY_COLLAGES);
		return fragment;
	}

	private static void show(FragmentActivity activity, int containerId, Fragment fragment, String tag)
	{
		FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
		if (fragment.isAdded())
			transaction.show(fragment);
		else
			transaction.add(containerId, fragment, tag);
		transaction.commit();
	}

	public static GalleryFragment findGallery(FragmentActivity activity)
	{
		return (GalleryFragment) activity.getSupportFragmentManager().findFragmentByTag(GALLERY);
	}

	public static MyCollagesFragment findMyCollages(FragmentActivity activity)
	{
		return (MyCollagesFragment) activity.getSupportFragmentManager().findFragmentByTag(MY_COLLAGES);
	}
}
