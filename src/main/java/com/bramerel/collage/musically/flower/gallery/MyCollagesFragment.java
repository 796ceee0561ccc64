package com.bramerel.collage.musically.flower.gallery;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.bramerel.collage.musically.flower.collage.CollageUtils;
import com.heart.crown.effect.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

/**
 * The pictures that the editor saved, newest first.
 */
public class MyCollagesFragment extends Fragment
{
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_gallery, container, false);
		File[] files = CollageUtils.getSaveFolder(getActivity()).listFiles();
		ArrayList<File> sorted = new ArrayList<>(Arrays.asList(files == null ? new File[0] : files));
		Collections.sort(sorted, new Comparator<File>()
		{
			@Override
			public int compare(File a, File b)
			{
				return Long.compare(b.lastModified(), a.lastModified());
			}
		});
		ArrayList<String> paths = new ArrayList<>();
		for (File file : sorted)
			paths.add(file.getPath());
		((GridView) view.findViewById(R.id.gallery_grid)).setAdapter(new ThumbAdapter(paths, Collections.<String>emptyList()));
		((TextView) view.findViewById(R.id.gallery_title)).setText(paths.isEmpty() ? R.string.mycollages_none : R.string.mycollages);
		view.findViewById(R.id.gallery_ok).setVisibility(View.GONE);
		return view;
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
