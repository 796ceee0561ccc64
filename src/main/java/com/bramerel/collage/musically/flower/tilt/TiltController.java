package com.bramerel.collage.musically.flower.tilt;

import android.view.View;

/**
 * Holds the config that a TiltView shows and changes its mode.
 */
public class TiltController
{
	public TiltConfig config;
	View view;

	TiltController(View view, TiltConfig config)
	{
		this.view = view;
		this.config = config == null ? new TiltConfig() : new TiltConfig(config);
	}

	public void setMode(TiltConfig.TiltMode mode)
	{
		config.mode = mode;
		view.invalidate();
	}
}
