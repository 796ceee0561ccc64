package com.bramerel.collage.musically.flower.shapeimage.art;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.bramerel.collage.musically.flower.bitmap.BitmapUtils;
import com.bramerel.collage.musically.flower.canvas.TextData;
import com.bramerel.collage.musically.flower.canvas.TextLibFragment;
import com.bramerel.collage.musically.flower.collage.CollageUtils;
import com.bramerel.collage.musically.flower.lightfilter.LightFilter;
import com.bramerel.collage.musically.flower.lightfilter.LightFilterHelper;
import com.bramerel.collage.musically.flower.stickerlibrary.Sticker;
import com.bramerel.collage.musically.flower.stickerlibrary.StickerGalleryFragment;
import com.bramerel.collage.musically.flower.tilt.TiltConfig;
import com.bramerel.collage.musically.flower.tilt.TiltFragment;
import com.bramerel.collage.musically.flower.tilt.TiltView;
import com.heart.crown.effect.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * The editor: shows the picture, hosts the stickers, text, tilt and filter tools over it, and saves it.
 */
public class SquareArtActivity extends AppCompatActivity implements StickerGalleryFragment.StickerSelectionListener,
		TextLibFragment.OnTextSavedListener, TiltFragment.TiltListener, View.OnClickListener
{
	ImageView image;
	Bitmap picture;
	Bitmap unfiltered;
	Bitmap blurred;
	TiltConfig lastTilt;
	ArrayList<LightFilter> filters;
	int nextFilter;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Bitmap bitmap = BitmapUtils.decodeFile(getIntent().getStringExtra("selectedImagePath"),
				getIntent().getIntExtra("MAX_SIZE", 1500));
		if (bitmap == null)
		{
			Toast.makeText(this, R.string.art_no_picture, Toast.LENGTH_LONG).show();
			finish();
			return;
		}
		setContentView(R.layout.activity_square_art);
		image = findViewById(R.id.art_image);
		for (int id : new int[] {R.id.art_stickers, R.id.art_text, R.id.art_tilt, R.id.art_filter, R.id.art_save})
			findViewById(id).setOnClickListener(this);
		show(bitmap);
	}

	void show(Bitmap bitmap)
	{
		picture = bitmap;
		image.setImageBitmap(bitmap);
	}

	/** Shows a tool's result; the next filter starts again from it. */
	void apply(Bitmap bitmap)
	{
		unfiltered = null;
		show(bitmap);
		closeTool();
	}

	Bitmap editableCopy()
	{
		return picture.copy(Bitmap.Config.ARGB_8888, true);
	}

	void openTool(Fragment fragment)
	{
		getSupportFragmentManager().beginTransaction().replace(R.id.art_tool_container, fragment).commit();
	}

	void closeTool()
	{
		Fragment tool = getSupportFragmentManager().findFragmentById(R.id.art_tool_container);
		if (tool != null)
			getSupportFragmentManager().beginTransaction().remove(tool).commit();
	}

	@Override
	public void onBackPressed()
	{
		if (getSupportFragmentManager().findFragmentById(R.id.art_tool_container) != null)
			closeTool();
		else
			super.onBackPressed();
	}

	@Override
	public void onClick(View v)
	{
		int id = v.getId();
		if (id == R.id.art_stickers)
		{
			StickerGalleryFragment fragment = new StickerGalleryFragment();
			fragment.setSelectionListener(this);
			openTool(fragment);
		}
		else if (id == R.id.art_text)
		{
			TextLibFragment fragment = new TextLibFragment();
			fragment.setArguments(new Bundle());
			fragment.setListener(this);
			openTool(fragment);
		}
		else if (id == R.id.art_tilt)
		{
			blurred = blur(picture);
			TiltFragment fragment = new TiltFragment();
			fragment.setBitmaps(picture, blurred);
			fragment.setTiltConfig(lastTilt);
			fragment.setListener(this);
			openTool(fragment);
		}
		else if (id == R.id.art_filter)
		{
			if (filters == null)
				filters = LightFilterHelper.loadFilters(this);
			if (unfiltered == null)
				unfiltered = picture;
			Bitmap copy = unfiltered.copy(Bitmap.Config.ARGB_8888, true);
			LightFilter filter = filters.get(nextFilter);
			nextFilter = (nextFilter + 1) % filters.size();
			LightFilterHelper.applyFilter(copy, filter);
			show(copy);
			Toast.makeText(this, filter.name, Toast.LENGTH_SHORT).show();
		}
		else if (id == R.id.art_save)
			save();
	}

	void save()
	{
		CollageUtils.prepare(this);
		File folder = CollageUtils.getSaveFolder(this);
		File file = new File(folder, "art_" + System.currentTimeMillis() + ".jpg");
		for (int i = 1; file.exists(); i++)
			file = new File(folder, "art_" + System.currentTimeMillis() + "_" + i + ".jpg");
		try (FileOutputStream out = new FileOutputStream(file))
		{
			picture.compress(Bitmap.CompressFormat.JPEG, 95, out);
			Toast.makeText(this, getString(R.string.art_saved, file.getPath()), Toast.LENGTH_LONG).show();
		}
		catch (IOException e)
		{
			Toast.makeText(this, getString(R.string.art_not_saved, e.getMessage()), Toast.LENGTH_LONG).show();
		}
	}

	/** Spreads the stickers over a grid of equal cells covering the picture, each fitted into its cell. */
	@Override
	public void onStickersSelected(Sticker[] stickers)
	{
		Bitmap bitmap = editableCopy();
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
		int cols = Math.max(1, (int) Math.ceil(Math.sqrt(stickers.length)));
		int rows = Math.max(1, (stickers.length + cols - 1) / cols);
		float cellWidth = (float) bitmap.getWidth() / cols;
		float cellHeight = (float) bitmap.getHeight() / rows;
		for (int i = 0; i < stickers.length; i++)
		{
			Bitmap sticker = BitmapFactory.decodeResource(getResources(), stickers[i].resId);
			float scale = Math.min(cellWidth / sticker.getWidth(), cellHeight / sticker.getHeight());
			float w = sticker.getWidth() * scale;
			float h = sticker.getHeight() * scale;
			float left = (i % cols) * cellWidth + (cellWidth - w) / 2;
			float top = (i / cols) * cellHeight + (cellHeight - h) / 2;
			canvas.drawBitmap(sticker, null, new RectF(left, top, left + w, top + h), paint);
		}
		apply(bitmap);
	}

	@Override
	public void onSelectionCleared()
	{
	}

	/** Draws the text where it stood on the screen over the picture (shown fitted into art_image). */
	@Override
	public void onTextSaved(TextData data)
	{
		Bitmap bitmap = editableCopy();
		Canvas canvas = new Canvas(bitmap);
		int[] location = new int[2];
		image.getLocationOnScreen(location);
		float scale = Math.min((float) image.getWidth() / bitmap.getWidth(), (float) image.getHeight() / bitmap.getHeight());
		canvas.scale(1 / scale, 1 / scale);
		canvas.translate(-location[0] - (image.getWidth() - bitmap.getWidth() * scale) / 2,
				-location[1] - (image.getHeight() - bitmap.getHeight() * scale) / 2);
		Paint paint = data.textPaint;
		String[] lines = data.text.split("\n");
		float width = 0;
		for (String line : lines)
			width = Math.max(width, paint.measureText(line));
		float left = data.x;
		float anchor = left;
		if (paint.getTextAlign() == Paint.Align.CENTER)
			anchor += width / 2;
		else if (paint.getTextAlign() == Paint.Align.RIGHT)
			anchor += width;
		Paint.FontMetrics metrics = paint.getFontMetrics();
		float spacing = paint.getFontSpacing();
		Paint background = new Paint();
		background.setColor(data.getBackgroundColor());
		canvas.drawRect(left, data.y + metrics.ascent, left + width,
				data.y + metrics.descent + (lines.length - 1) * spacing, background);
		for (int i = 0; i < lines.length; i++)
			canvas.drawText(lines[i], anchor, data.y + i * spacing, paint);
		apply(bitmap);
	}

	@Override
	public void onApply(TiltConfig config)
	{
		lastTilt = config;
		Bitmap bitmap = Bitmap.createBitmap(picture.getWidth(), picture.getHeight(), Bitmap.Config.ARGB_8888);
		TiltView.drawTilt(new Canvas(bitmap), picture, blurred, config,
				new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()));
		apply(bitmap);
	}

	@Override
	public void onCancel()
	{
		closeTool();
	}

	/** A soft copy for the tilt tool: halved with filtering at least twice (until it is small) and scaled back. */
	private static Bitmap blur(Bitmap bitmap)
	{
		Bitmap small = bitmap;
		for (int i = 0; i < 2 || Math.max(small.getWidth(), small.getHeight()) > 128; i++)
			small = Bitmap.createScaledBitmap(small, Math.max(1, small.getWidth() / 2), Math.max(1, small.getHeight() / 2), true);
		return Bitmap.createScaledBitmap(small, bitmap.getWidth(), bitmap.getHeight(), true);
	}
}
