package com.bramerel.collage.musically.flower.picker;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Turns a picked picture into a file path and reports it to the listener.
 */
public class ImageSource
{
	public interface OnImageSelectedListener
	{
		void onImageSelected();
	}

	public String selectedImagePath;
	private final Activity activity;
	private OnImageSelectedListener listener;

	public ImageSource(Activity activity)
	{
		this.activity = activity;
	}

	public void setListener(OnImageSelectedListener listener)
	{
		this.listener = listener;
	}

	/** Takes the picture at path as the selected one. */
	public void select(String path)
	{
		selectedImagePath = path;
		listener.onImageSelected();
	}

	/** The system picker's result: a content or file Uri. */
	public void onGalleryResult(Intent data)
	{
		Uri uri = data == null ? null : data.getData();
		if (uri == null)
			return;
		String path = uri.getPath();
		if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme()))
		{
			path = null;
			Cursor cursor = activity.getContentResolver().query(uri, new String[] {MediaStore.Images.Media.DATA}, null, null, null);
			if (cursor != null)
			{
				if (cursor.moveToFirst())
					path = cursor.getString(0);
				cursor.close();
			}
		}
		if (path != null)
			select(path);
	}
}
