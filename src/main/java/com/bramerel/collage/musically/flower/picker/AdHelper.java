package com.bramerel.collage.musically.flower.picker;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.ads.InterstitialAd;

/**
 * Shows the interstitial ad when one has loaded; tag names the place that asks.
 */
public class AdHelper
{
	public static void showInterstitial(InterstitialAd ad, Activity activity, String tag)
	{
		if (ad != null && ad.isLoaded())
		{
			Log.i("AdHelper", "interstitial: " + tag);
			ad.show();
		}
	}
}
