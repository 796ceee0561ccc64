package com.bramerel.collage.musically.flower.collage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Environment;
import android.util.DisplayMetrics;

import com.bramerel.collage.musically.flower.bitmap.BitmapUtils;
import com.heart.crown.effect.R;

import java.io.File;
import java.util.List;

/**
 * Picture sizes for this screen, the folder of saved collages, and the building of a collage.
 */
public class CollageUtils
{
	/** The longest side, in pixels, that each of count pictures may take on this screen, at most max. */
	public static int getMaxSize(Context context, int count, float max)
	{
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return (int) Math.min(max, Math.max(metrics.widthPixels, metrics.heightPixels) / (float) Math.sqrt(count));
	}

	/** The folder into which the editor saves and from which My Collages reads. */
	public static File getSaveFolder(Context context)
	{
		return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), context.getString(R.string.app_name));
	}

	public static void prepare(Context context)
	{
		getSaveFolder(context).mkdirs();
	}

	/**
	 * The photos as one picture within size: equal cells in a grid, or with pip the first photo
	 * filling it and the others in small frames over it. The canvas is square, or with imageRatio
	 * of the first photo's shape.
	 */
	public static Bitmap makeCollage(List<String> paths, int size, boolean pip, boolean imageRatio)
	{
		Bitmap first = BitmapUtils.decodeFile(paths.get(0), size);
		int w = imageRatio ? first.getWidth() : size;
		int h = imageRatio ? first.getHeight() : size;
		Bitmap collage = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(collage);
		canvas.drawColor(Color.WHITE);
		Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
		int n = paths.size();
		int cols = (int) Math.ceil(Math.sqrt(n));
		int rows = (n + cols - 1) / cols;
		int frame = Math.min(w, h) / 4;
		for (int i = 0; i < n; i++)
		{
			Bitmap photo = i == 0 ? first : BitmapUtils.decodeFile(paths.get(i), size);
			Rect cell;
			if (!pip)
			{
				cell = new Rect(i % cols * w / cols, i / cols * h / rows, (i % cols + 1) * w / cols, (i / cols + 1) * h / rows);
				cell.inset(size / 200, size / 200);
			}
			else if (i == 0)
				cell = new Rect(0, 0, w, h);
			else
			{
				int x = (i - 1) % 4 * frame, y = (i - 1) / 4 * frame;
				cell = new Rect(x + frame / 8, y + frame / 8, x + frame * 7 / 8, y + frame * 7 / 8);
				paint.setColor(Color.WHITE);
				canvas.drawRect(cell, paint);
				cell.inset(frame / 24, frame / 24);
			}
			if (photo != null)
				drawCropped(canvas, photo, cell, paint);
		}
		return collage;
	}

	/** Draws the middle of the photo that has the cell's shape into the cell. */
	private static void drawCropped(Canvas canvas, Bitmap photo, Rect cell, Paint paint)
	{
		float scale = Math.max(cell.width() / (float) photo.getWidth(), cell.height() / (float) photo.getHeight());
		int sw = Math.round(cell.width() / scale), sh = Math.round(cell.height() / scale);
		int sx = (photo.getWidth() - sw) / 2, sy = (photo.getHeight() - sh) / 2;
		canvas.drawBitmap(photo, new Rect(sx, sy, sx + sw, sy + sh), cell, paint);
	}
}
