package com.bramerel.collage.musically.flower.gallery;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.bramerel.collage.musically.flower.collage.CollageUtils;
import com.bramerel.collage.musically.flower.picartcollage.MainCollageActivity;
import com.bramerel.collage.musically.flower.picker.AdHelper;
import com.google.android.gms.ads.InterstitialAd;
import com.heart.crown.effect.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * The device's photos in a grid: the user picks up to maxImages of them, and OK opens their
 * collage in the editor.
 */
public class GalleryFragment extends Fragment
{
	public static final int MAX_IMAGES = 9;

	public InterstitialAd interstitialAd;
	private boolean showPipLayout;
	private boolean showSquareLayout;
	private boolean openImageRatio;
	private int maxImages = 1;
	private final ArrayList<String> picked = new ArrayList<>();
	private TextView title;

	public void setShowPipLayout(boolean showPipLayout)
	{
		this.showPipLayout = showPipLayout;
	}

	public void setShowSquareLayout(boolean showSquareLayout)
	{
		this.showSquareLayout = showSquareLayout;
	}

	public void setOpenImageRatio(boolean openImageRatio)
	{
		this.openImageRatio = openImageRatio;
	}

	public void setMaxImages(int maxImages)
	{
		this.maxImages = maxImages;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_gallery, container, false);
		ArrayList<String> paths = new ArrayList<>();
		Cursor cursor = getActivity().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] {MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
		if (cursor != null)
		{
			while (cursor.moveToNext())
				paths.add(cursor.getString(0));
			cursor.close();
		}
		final ThumbAdapter adapter = new ThumbAdapter(paths, picked);
		GridView grid = view.findViewById(R.id.gallery_grid);
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View item, int position, long id)
			{
				pick(adapter.getItem(position));
				adapter.notifyDataSetChanged();
			}
		});
		view.findViewById(R.id.gallery_ok).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				openCollage();
			}
		});
		title = view.findViewById(R.id.gallery_title);
		showCount();
		return view;
	}

	private void pick(String path)
	{
		if (picked.contains(path))
			picked.remove(path);
		else if (picked.size() < maxImages)
			picked.add(path);
		else
			Toast.makeText(getActivity(), getString(R.string.gallery_limit, maxImages), Toast.LENGTH_SHORT).show();
		showCount();
	}

	private void showCount()
	{
		title.setText(getString(R.string.gallery_count, picked.size(), maxImages));
	}

	/** Saves the collage of the picked photos and opens it through the home screen's image source. */
	private void openCollage()
	{
		if (picked.isEmpty())
		{
			Toast.makeText(getActivity(), R.string.gallery_none, Toast.LENGTH_SHORT).show();
			return;
		}
		Bitmap collage = CollageUtils.makeCollage(picked, CollageUtils.getMaxSize(getActivity(), 1, 1500f),
				showPipLayout, openImageRatio && !showSquareLayout);
		File file = new File(getActivity().getCacheDir(), "collage.jpg");
		try (FileOutputStream out = new FileOutputStream(file))
		{
			collage.compress(Bitmap.CompressFormat.JPEG, 95, out);
		}
		catch (IOException e)
		{
			Toast.makeText(getActivity(), R.string.gallery_not_saved, Toast.LENGTH_SHORT).show();
			return;
		}
		AdHelper.showInterstitial(interstitialAd, getActivity(), "GalleryFragment_Ok");
		((MainCollageActivity) getActivity()).imageSource.select(file.getPath());
		close();
	}

	public boolean isShowing()
	{
		return isVisible();
	}

	public void close()
	{
		getFragmentManager().beginTransaction().remove(this).commit();
	}
}
