/*
 * Shows a tilt-shift preview. The view measures itself to the picture's aspect ratio inside the
 * given box, then on each draw centres the fitted picture and passes it to drawTilt. drawTilt puts
 * down the blurred bitmap, draws the sharp one in an offscreen layer and cuts that layer to a
 * gradient mask. The controller owns the config and redraws the view when its mode changes.
 */
package com.bramerel.collage.musically.flower.tilt;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.view.View;

/**
 * Shows the picture fitted into width x height with the tilt-shift of its controller's config.
 */
public class TiltView extends View
{
	public TiltController controller;
	Bitmap sharp;
	Bitmap blurred;
	int maxWidth;
	int maxHeight;

	public TiltView(Context context, Bitmap sharp, Bitmap blurred, int width, int height, TiltConfig config)
	{
		super(context);
		this.sharp = sharp;
		this.blurred = blurred;
		maxWidth = width;
		maxHeight = height;
		controller = new TiltController(this, config);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// For example, a 1000x500 picture in an 800x800 box scales by min(0.8, 1.6) = 0.8 and asks
		// for 800x400, which resolveSize can still cap to the parent's spec.
		float scale = Math.min((float) maxWidth / sharp.getWidth(), (float) maxHeight / sharp.getHeight());
		setMeasuredDimension(resolveSize((int) (sharp.getWidth() * scale), widthMeasureSpec),
				resolveSize((int) (sharp.getHeight() * scale), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		// Fits again against the real size, which the parent may set differently from the measured
		// one.
		float scale = Math.min((float) getWidth() / sharp.getWidth(), (float) getHeight() / sharp.getHeight());
		float w = sharp.getWidth() * scale;
		float h = sharp.getHeight() * scale;
		RectF dst = new RectF((getWidth() - w) / 2, (getHeight() - h) / 2, (getWidth() + w) / 2, (getHeight() + h) / 2);
		drawTilt(canvas, sharp, blurred, controller.config, dst);
	}

	/**
	 * Draws blurred into dst and sharp over it, masked to the sharp area and fading out around it.
	 */
	public static void drawTilt(Canvas canvas, Bitmap sharp, Bitmap blurred, TiltConfig config, RectF dst)
	{
		Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
		if (config.mode == TiltConfig.TiltMode.NONE)
		{
			canvas.drawBitmap(sharp, null, dst, paint);
			return;
		}
		canvas.drawBitmap(blurred, null, dst, paint);
		// The layer keeps the DST_IN mask off the blur already on the canvas. Restoring the layer
		// lays the masked sharp picture over that blur.
		int layer = canvas.saveLayer(dst, null);
		canvas.drawBitmap(sharp, null, dst, paint);
		float cx = dst.left + config.centerX * dst.width();
		float cy = dst.top + config.centerY * dst.height();
		Shader mask;
		if (config.mode == TiltConfig.TiltMode.RADIAL)
		{
			// The mask is opaque up to r/2 and clear from r. For example, size 0.4 on an 800x400
			// area gives r = 160, solid out to 80.
			float r = config.size * Math.min(dst.width(), dst.height());
			mask = new RadialGradient(cx, cy, r, new int[] {Color.BLACK, Color.BLACK, 0},
					new float[] {0, 0.5f, 1}, Shader.TileMode.CLAMP);
		}
		else
		{
			// The gradient spans 4*half with opaque stops at 0.25 and 0.75, so the band is solid
			// for size*height and fades over half of that on each side. CLAMP keeps everything
			// beyond it clear.
			float half = config.size * dst.height() / 2;
			mask = new LinearGradient(0, cy - 2 * half, 0, cy + 2 * half, new int[] {0, Color.BLACK, Color.BLACK, 0},
					new float[] {0, 0.25f, 0.75f, 1}, Shader.TileMode.CLAMP);
		}
		Paint maskPaint = new Paint();
		maskPaint.setShader(mask);
		// DST_IN scales the layer's pixels by the mask's alpha, so where the mask is clear the
		// blur shows through.
		maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		canvas.drawRect(dst, maskPaint);
		canvas.restoreToCount(layer);
	}
}
