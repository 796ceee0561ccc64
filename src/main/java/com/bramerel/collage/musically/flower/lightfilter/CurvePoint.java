package com.bramerel.collage.musically.flower.lightfilter;

/** A point of a filter's curve: input level x (0..255) and output level y. */
public class CurvePoint
{
	int x;
	float y;

	public CurvePoint(int x, float y)
	{
		this.x = x;
		this.y = y;
	}
}
