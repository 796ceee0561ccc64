package com.bramerel.collage.musically.flower.gallery;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bramerel.collage.musically.flower.bitmap.BitmapUtils;

import java.util.List;

/**
 * Square thumbnails of picture files in a full-width three-column grid; the picked ones are framed.
 */
class ThumbAdapter extends BaseAdapter
{
	private final List<String> paths;
	private final List<String> picked;

	ThumbAdapter(List<String> paths, List<String> picked)
	{
		this.paths = paths;
		this.picked = picked;
	}

	@Override
	public int getCount()
	{
		return paths.size();
	}

	@Override
	public String getItem(int position)
	{
		return paths.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		int size = parent.getResources().getDisplayMetrics().widthPixels / 3;
		ImageView view = (ImageView) convertView;
		if (view == null)
		{
			view = new ImageView(parent.getContext());
			view.setLayoutParams(new AbsListView.LayoutParams(size, size));
			view.setScaleType(ImageView.ScaleType.CENTER_CROP);
			view.setCropToPadding(true);
			view.setPadding(8, 8, 8, 8);
		}
		view.setImageBitmap(BitmapUtils.decodeFile(getItem(position), size));
		view.setBackgroundColor(picked.contains(getItem(position)) ? 0xFFE91E63 : 0);
		return view;
	}
}
