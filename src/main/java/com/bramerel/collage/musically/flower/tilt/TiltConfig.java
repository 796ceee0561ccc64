package com.bramerel.collage.musically.flower.tilt;

/**
 * The tilt-shift settings: the mode and the sharp area, whose centre is given as parts of the
 * picture's width and height, and whose size as a part of its shorter side (RADIAL: the
 * circle's diameter) or of its height (LINEAR: the band's height).
 */
public class TiltConfig
{
	public enum TiltMode
	{
		NONE, RADIAL, LINEAR;

		public int getIndex()
		{
			return ordinal();
		}
	}

	public TiltMode mode = TiltMode.RADIAL;
	public float centerX = 0.5f;
	public float centerY = 0.5f;
	public float size = 0.4f;

	public TiltConfig()
	{
	}

	public TiltConfig(TiltConfig other)
	{
		mode = other.mode;
		centerX = other.centerX;
		centerY = other.centerY;
		size = other.size;
	}
}
