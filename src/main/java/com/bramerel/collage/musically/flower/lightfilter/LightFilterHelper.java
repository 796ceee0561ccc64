/*
 * Applies preset colour filters to bitmaps and builds the tone-curve tables they use. A filter is
 * applied in two native passes on the same bitmap: a plasma render, then an adjustment pass driven
 * by lookup tables and by gamma, vignette, radial, sharpness, multiply and intensity values.
 * fillCurveLut turns curve points into a 256-entry table by natural cubic spline interpolation,
 * using the second derivatives from computeSplineDerivatives. An instance loads the fixed filter
 * list from raw resources up front so filters can be picked by index.
 */
package com.bramerel.collage.musically.flower.lightfilter;

import android.content.Context;
import android.graphics.Bitmap;

import com.heart.crown.effect.R;

import java.util.ArrayList;

public class LightFilterHelper
{
	static
	{
		// Runs once at class initialisation, so both native methods are bound before any call; if
		// the library cannot load, initialisation fails with UnsatisfiedLinkError.
		System.loadLibrary("lightfilter");
	}

	/**
	 * Indexed in the order loadFilters adds them, which applyFilterAt relies on.
	 */
	ArrayList<LightFilter> filters;

	public LightFilterHelper(Context context)
	{
		filters = loadFilters(context);
	}

	public static void applyFilter(Bitmap bitmap, LightFilter filter)
	{
		// The plasma pass must run first, because the adjustment pass then works on the pixels it
		// wrote.
		LightFilterHelper.renderPlasma2(bitmap, filter.plasmaBaseX, filter.plasmaBaseY, filter.plasmaFr, filter.plasmaFg, filter.plasmaSteps, filter.plasmaK1, filter.plasmaK2, filter.hdrx);
		// The last four bounds are the bitmap shifted by the filter offset: an 800x600 bitmap with
		// offset (10, 20) gives left 10, top 20, right 810, bottom 620.
		applyAdjustment(bitmap, filter.compositeLut, filter.redLut, filter.greenLut, filter.blueLut, filter.totalGamma, filter.midtoneGamma, filter.vignetteStrength, filter.radialLeft, filter.radialRight, filter.radialTop, filter.radialBottom, filter.sharpness, filter.multiplyLeft, filter.multiplyRight, filter.multiplyTop, filter.multiplyBottom, filter.offsetX, filter.offsetY, bitmap.getWidth() + filter.offsetX, bitmap.getHeight() + filter.offsetY, filter.getIntensity());
	}

	static native void applyAdjustment(Bitmap bitmap, int[] compositeLut, int[] redLut, int[] greenLut, int[] blueLut,
                                       int totalGamma, int midtoneGamma, int vignetteStrength,
                                       float radialLeft, float radialRight, float radialTop, float radialBottom, float sharpness,
                                       int multiplyLeft, float multiplyRight, float multiplyTop, float multiplyBottom,
                                       int left, int top, int right, int bottom, float intensity);

	// function used to generate the curveLut, given the points of a filter's curve
	public static void fillCurveLut(CurvePoint[] points, int[] lut)
	{
		// Points must be sorted by ascending, distinct, non-negative x, and lut needs at least 256
		// entries; a negative x indexes below zero and throws. With one point the loop never runs
		// and lut is untouched; an empty array throws in computeSplineDerivatives.
		double[] secondDerivatives = computeSplineDerivatives(points);
		for (int i = 0; i < points.length - 1; i++)
		{
			CurvePoint point0 = points[i];
			CurvePoint point1 = points[i+1];
			// at first iteration...
			if (i == 0)
			{
				// if left-most point.x > 0, the are at the left of it has same value
				// as leftmost point.y
				if (point0.x > 0)
				{
					for (int x = 0; x < point0.x; x++)
					{
						if (x < 256)
						{
							lut[x] = Math.round(point0.y);
							if (lut[x] < 0)
								lut[x] = 0;
							if (lut[x] > 255)
								lut[x] = 255;
						}
					}
				}
			}
			// Each segment covers the half-open range [x0, x1), so a point's own x is written by
			// the next segment or, for the last point, by the tail fill below.
			for (int x = point0.x; x < point1.x; x++)
			{
				double t = (double) (x - point0.x) / (point1.x - point0.x);
				double a = 1 - t;
				double b = t;
				double h = point1.x - point0.x;

				// Linear blend of the two ys plus a correction from the second derivatives scaled
				// by h squared over 6. With points (0,0) and (255,255) both derivatives are 0, so
				// y = t*255 = x and the table is the identity.
				double y = a * point0.y + b * point1.y + ((a*a*a - a) * secondDerivatives[i] + (b*b*b - b) * secondDerivatives[i + 1]) * (h * h / 6.0);
				if (x < 256)
				{
					// Clamped because the spline can overshoot 0..255 between points.
					lut[x] = (int) Math.round(y);
					if (lut[x] < 0)
						lut[x] = 0;
					if (lut[x] > 255)
						lut[x] = 255;
				}
			}

			// at last iteration, if right-most point.x <= 255, it means that
			// all areas until 255 are set to right-most point.y
			if (i == points.length - 2)
			{
				// Fills from the last point's x up to 255 inclusive; if that x is above 255 the
				// segment loop already reached the end of the table.
				if (point1.x <= 255)
				{
					for (int x = point1.x; x < 256; x++)
					{
						if (x < 256)
						{
							lut[x] = Math.round(point1.y);
							if (lut[x] < 0)
								lut[x] = 0;
							if (lut[x] > 255)
								lut[x] = 255;
						}
					}
				}
			}
		}
	}

	// solves the tridiagonal system for the second derivatives of the cubic spline through the points
	public static double[] computeSplineDerivatives(CurvePoint... points)
	{
		// The tridiagonal system is kept row by row in m as [sub, diagonal, super] with right-hand
		// side M, then solved by a forward and a backward elimination pass.
		int n = points.length;

		double[][] m = new double[n][];
		double[] M = new double[n];
		for (int i = 0; i < m.length; i++)
		{
			m[i] = new double[] {0, 0, 0 };
		}

		// First and last rows hold only 1 on the diagonal with right-hand side 0, forcing zero
		// second derivatives at both ends.
		m[0][1] = 1.0;

		for (int i = 1; i < n - 1; i++)
		{
			m[i][0] = (points[i].x - points[i-1].x) / 6.0;
			m[i][1] = (points[i+1].x - points[i-1].x) / 3.0;
			m[i][2] = (points[i+1].x - points[i].x) / 6.0;
			// Interior rows match slopes at point i: coefficients h(i-1)/6, (h(i-1)+h(i))/3,
			// h(i)/6, right-hand side the change in segment slope. Two points with equal x give
			// infinite or NaN values here instead of an exception.
			M[i] = (points[i+1].y - points[i].y) / (points[i+1].x - points[i].x) - (points[i].y - points[i-1].y) / (points[i].x - points[i-1].x);
		}

		m[n - 1][1] = 1.0;

		for (int i = 1; i < n; i++)
		{
			double mu = m[i][0] / m[i-1][1];
			m[i][1] = m[i][1] - m[i-1][2] * mu;
			m[i][0] = 0;
			M[i] = M[i] - M[i-1] * mu;
		}

		for (int i = n - 2; i >= 0; i--)
		{
			double mu = m[i][2] / m[i+1][1];
			m[i][1] = m[i][1] - m[i+1][0] * mu;
			m[i][2] = 0.0;
			M[i] = M[i] - M[i+1] * mu;
		}

		double[] sd = new double[n];
		for (int i = 0; i < n; i++)
		{
			// Example: points (0,0), (1,1), (2,0) give row 1 = [1/6, 2/3, 1/6] with right-hand
			// side -2, so the result is [0, -3, 0].
			sd[i] = M[i] / m[i][1];
		}
		return sd;
	}

	public void applyFilterAt(Bitmap bitmap, int filterIndex)
	{
		// filterIndex must lie within 0..filters.size()-1 or ArrayList.get throws
		// IndexOutOfBoundsException.
		LightFilter filter = filters.get(filterIndex);
		applyFilter(bitmap, filter);
	}

	static native void renderPlasma2(Bitmap bitmap, int baseX,
                                     int baseY, float fr, float fg, int steps,
                                     float k1, float k2, int hdrx);

	public static ArrayList<LightFilter> loadFilters(Context context)
	{
		// Adds 49 filters, indices 0 to 48; the add order is the index order, so inserting or
		// reordering shifts every later filter.
		ArrayList<LightFilter> filters = new ArrayList<LightFilter>();

		filters.add(LightFilter.fromResource(context, R.raw.autumn));
		filters.add(LightFilter.fromResource(context, R.raw.basic));
		filters.add(LightFilter.fromResource(context, R.raw.cp0));
		filters.add(LightFilter.fromResource(context, R.raw.basicgreen));
		filters.add(LightFilter.fromResource(context, R.raw.basicwarm));
		filters.add(LightFilter.fromResource(context, R.raw.bluehdr));
		filters.add(LightFilter.fromResource(context, R.raw.cporiginal));
		filters.add(LightFilter.fromResource(context, R.raw.pink));
		filters.add(LightFilter.fromResource(context, R.raw.retrox));

		filters.add(LightFilter.fromResource(context, R.raw.cfr));
		filters.add(LightFilter.fromResource(context, R.raw.darkhdr));
		filters.add(LightFilter.fromResource(context, R.raw.deneysel));
		filters.add(LightFilter.fromResource(context, R.raw.depblue));
		filters.add(LightFilter.fromResource(context, R.raw.dx));
		filters.add(LightFilter.fromResource(context, R.raw.bluehdr2));
		filters.add(LightFilter.fromResource(context, R.raw.cmylmz));
		filters.add(LightFilter.fromResource(context, R.raw.pink2));
		filters.add(LightFilter.fromResource(context, R.raw.elegant));
		filters.add(LightFilter.fromResource(context, R.raw.hdrsimple));
		filters.add(LightFilter.fromResource(context, R.raw.retro1));
		filters.add(LightFilter.fromResource(context, R.raw.greenx));
		filters.add(LightFilter.fromResource(context, R.raw.weirdo));
		filters.add(LightFilter.fromResource(context, R.raw.retrosepia));
		filters.add(LightFilter.fromResource(context, R.raw.gangam));
		filters.add(LightFilter.fromResource(context, R.raw.hhdrx));
		filters.add(LightFilter.fromResource(context, R.raw.interest));
		filters.add(LightFilter.fromResource(context, R.raw.nostalgic));
		filters.add(LightFilter.fromResource(context, R.raw.retro4));
		filters.add(LightFilter.fromResource(context, R.raw.vignette));

		filters.add(LightFilter.fromResource(context, R.raw.old1));
		filters.add(LightFilter.fromResource(context, R.raw.old2));
		filters.add(LightFilter.fromResource(context, R.raw.old3));
		filters.add(LightFilter.fromResource(context, R.raw.old4));
		filters.add(LightFilter.fromResource(context, R.raw.old5));

		filters.add(LightFilter.fromResource(context, R.raw.bw));
		filters.add(LightFilter.fromResource(context, R.raw.bw2));
		filters.add(LightFilter.fromResource(context, R.raw.bw3));
		filters.add(LightFilter.fromResource(context, R.raw.bw4));
		filters.add(LightFilter.fromResource(context, R.raw.bw5));
		filters.add(LightFilter.fromResource(context, R.raw.bw6));
		filters.add(LightFilter.fromResource(context, R.raw.bw8));
		filters.add(LightFilter.fromResource(context, R.raw.bw9));
		filters.add(LightFilter.fromResource(context, R.raw.bw10));

		filters.add(LightFilter.fromResource(context, R.raw.us1));
		filters.add(LightFilter.fromResource(context, R.raw.us2));

		filters.add(LightFilter.fromResource(context, R.raw.painty));
		filters.add(LightFilter.fromResource(context, R.raw.paint));

		filters.add(LightFilter.fromResource(context, R.raw.cartt));
		filters.add(LightFilter.fromResource(context, R.raw.acaip));

		return filters;
	}
}
