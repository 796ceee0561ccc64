package com.bramerel.collage.musically.flower.picker;

import android.app.Activity;
import android.view.View;
import android.view.animation.AnimationUtils;

/**
 * The overlay on the home screen that offers the gallery or the camera.
 */
public class SelectDialog
{
	public static final int MODE_SHOW = 0;
	public static final int MODE_CLICK = 1;

	private final Activity activity;

	public SelectDialog(Activity activity)
	{
		this.activity = activity;
	}

	public void show(View parent)
	{
		parent.bringToFront();
		parent.setVisibility(View.VISIBLE);
		parent.startAnimation(AnimationUtils.loadAnimation(activity, android.R.anim.fade_in));
	}

	/** Returns true if the overlay was showing and is now hidden. */
	public boolean hideIfVisible(View parent)
	{
		if (parent.getVisibility() != View.VISIBLE)
			return false;
		parent.setVisibility(View.GONE);
		return true;
	}

	/** A click on a button or on the overlay hides the overlay; the activity acts on the button. */
	public void handleClick(View parent, View view, int id)
	{
		hideIfVisible(parent);
	}
}
