/*
 * Hosts a TiltView showing two bitmaps sized to the screen, with three buttons that switch its
 * controller between no tilt, radial and linear modes and highlight the active one. OK hands the
 * controller's current config to the TiltListener, and Cancel reports cancellation. The bitmaps,
 * initial config and listener must be set before the view is created, since onCreateView reads
 * them.
 */
package com.bramerel.collage.musically.flower.tilt;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.heart.crown.effect.R;

public class TiltFragment extends Fragment
{
	TiltView tiltView;
	public Bitmap firstBitmap;
	public Bitmap secondBitmap;
	/**
	 * Initial config handed to TiltView; may be null, in which case the highlight comes from the
	 * controller's config.
	 */
	TiltConfig tiltConfig;

	TiltListener listener;

	public static interface TiltListener
	{
		public void onCancel();
		public void onApply(TiltConfig config);
	}

	private void highlightMode(TiltConfig.TiltMode mode)
	{
		for (Button b : modeButtons)
			b.setBackgroundResource(R.drawable.selector_btn_tilt_mode);

		// mode.getIndex() must match the order of modeButtons: 0 none, 1 radial, 2 linear.
		modeButtons[mode.getIndex()].setBackgroundResource(R.color.lib_footer_button_color_pressed);
	}

	View.OnClickListener clickListener = new TiltClickListener();

	class TiltClickListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			int id = v.getId();
			if (id == R.id.tilt_button_none)
			{
				tiltView.controller.setMode(TiltConfig.TiltMode.NONE);
				highlightMode(TiltConfig.TiltMode.NONE);
			}
			else if (id == R.id.tilt_button_radial)
			{
				tiltView.controller.setMode(TiltConfig.TiltMode.RADIAL);
				highlightMode(TiltConfig.TiltMode.RADIAL);
			}
			else if (id == R.id.tilt_button_linear)
			{
				tiltView.controller.setMode(TiltConfig.TiltMode.LINEAR);
				highlightMode(TiltConfig.TiltMode.LINEAR);
			}
			else if (id == R.id.tilt_ok && listener != null)
			{
				// Reports the controller's live config, not the tiltConfig field; without a
				// listener, OK and Cancel do nothing.
				listener.onApply(tiltView.controller.config);
			}
			else if (id == R.id.tilt_cancel && listener != null)
				listener.onCancel();
		}
	}

	/**
	 * Filled in onCreateView; calling highlightMode before that fails on null elements.
	 */
	Button[] modeButtons = new Button[3];

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		ViewGroup root = (ViewGroup) inflater.inflate(R.layout.fragment_tilt_art,
				container, false);
		Display display = getActivity().getWindowManager().getDefaultDisplay();

		tiltView = new TiltView(getActivity(), firstBitmap, secondBitmap,  display.getWidth(), display.getHeight(), tiltConfig);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER;
		((FrameLayout)root.findViewById(R.id.tilt_view_container)).addView(tiltView, lp);

		Button btnNone = root.findViewById(R.id.tilt_button_none);
		btnNone.setOnClickListener(clickListener);
		Button btnRadial = root.findViewById(R.id.tilt_button_radial);
		btnRadial.setOnClickListener(clickListener);
		Button btnLinear = root.findViewById(R.id.tilt_button_linear);
		btnLinear.setOnClickListener(clickListener);

		modeButtons[0] = btnNone;
		modeButtons[1] = btnRadial;
		modeButtons[2] = btnLinear;

		// A config set by the caller takes precedence over the one the controller holds.
		if (this.tiltConfig != null)
			highlightMode(tiltConfig.mode);
		else if (tiltView != null && tiltView.controller != null && tiltView.controller.config != null)
			highlightMode(tiltView.controller.config.mode);

		root.findViewById(R.id.tilt_ok).setOnClickListener(clickListener);
		root.findViewById(R.id.tilt_cancel).setOnClickListener(clickListener);

		return root;
	}

	public void cancel()
	{
		// Lets the host fire the same cancel callback; does nothing without a listener.
		if (listener != null)
			listener.onCancel();
	}

	public void setBitmaps(Bitmap first, Bitmap second)
	{
		this.firstBitmap = first;
		this.secondBitmap = second;
	}

	public void setTiltConfig(TiltConfig tiltConfig)
	{
		this.tiltConfig = tiltConfig;
	}

	public void setListener(TiltListener listener)
	{
		this.listener = listener;
	}
}
