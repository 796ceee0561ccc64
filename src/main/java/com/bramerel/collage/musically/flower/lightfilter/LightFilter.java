package com.bramerel.collage.musically.flower.lightfilter;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;

/**
 * A light filter, read from a text file in res/raw. Each line is a field name of this class and its value:
 * "name Old 1", "hdrx -100", "multiplyLeft 0xe0c090"; a *Lut line gives its curve's x,y points:
 * "redLut 0,0 128,150 255,255". Absent fields keep their defaults (no change, intensity 1).
 * renderPlasma2: light with red fr and green fg (0..1) at its peak, a sum of plasmaSteps sine octaves
 * of k1 and k2 waves across and down the picture, its origin moved by baseX and baseY percent; then
 * hdrx changes the saturation in percent (-100 turns the picture grey).
 * applyAdjustment: the channel curves, then the composite curve; totalGamma brightens in percent,
 * midtoneGamma likewise weighted to the midtones; vignetteStrength darkens the corners in percent;
 * a spotlight lights the ellipse radialLeft..radialRight, radialTop..radialBottom (fractions);
 * multiplyLeft is an RGB colour multiplied in with opacity multiplyTop at the top, multiplyBottom at
 * the bottom, plus multiplyRight towards the right; sharpness is the unsharp mask amount.
 */
public class LightFilter
{
	public String name;
	int plasmaBaseX, plasmaBaseY, plasmaSteps, hdrx, totalGamma, midtoneGamma, vignetteStrength, multiplyLeft, offsetX, offsetY;
	float plasmaFr, plasmaFg, plasmaK1, plasmaK2, radialLeft, radialRight, radialTop, radialBottom, sharpness, multiplyRight, multiplyTop, multiplyBottom;
	int[] compositeLut = new int[256], redLut = new int[256], greenLut = new int[256], blueLut = new int[256];
	float intensity = 1;

	public float getIntensity()
	{
		return intensity;
	}

	public static LightFilter fromResource(Context context, int rawResId)
	{
		LightFilter filter = new LightFilter();
		for (int[] lut : new int[][] {filter.compositeLut, filter.redLut, filter.greenLut, filter.blueLut})
		{
			LightFilterHelper.fillCurveLut(new CurvePoint[] {new CurvePoint(0, 0), new CurvePoint(255, 255)}, lut);
		}
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(context.getResources().openRawResource(rawResId))))
		{
			String line;
			while ((line = reader.readLine()) != null)
			{
				String[] words = line.trim().split("\\s+", 2);
				Field field = LightFilter.class.getDeclaredField(words[0]);
				if (field.getType() == String.class)
					field.set(filter, words[1]);
				else if (field.getType() == int.class)
					field.setInt(filter, Integer.decode(words[1]));
				else if (field.getType() == float.class)
					field.setFloat(filter, Float.parseFloat(words[1]));
				else
				{
					String[] xy = words[1].split("\\s+");
					CurvePoint[] points = new CurvePoint[xy.length];
					for (int i = 0; i < xy.length; i++)
					{
						String[] p = xy[i].split(",");
						points[i] = new CurvePoint(Integer.parseInt(p[0]), Float.parseFloat(p[1]));
					}
					LightFilterHelper.fillCurveLut(points, (int[]) field.get(filter));
				}
			}
		}
		catch (IOException | ReflectiveOperationException e)
		{
			throw new IllegalStateException("Bad light filter " + rawResId, e);
		}
		return filter;
	}
}
