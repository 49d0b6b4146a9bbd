/*
 * Lists the PNG files in ResultPhotoAct's image folder in a grid, newest first, and shows each one
 * as a square thumbnail decoded from disk. onCreate runs bindView first, because init needs the
 * grid to set its adapter. init builds the sorted file array once. The adapter then decodes and
 * scales a file only when the grid asks for that cell, and it reuses a recycled ImageView when one
 * is passed in.
 */
package com.galdevex;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.vintexsoftware.tajmahalphotoframes.R;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Arrays;
import java.util.Collections;

/**
 * The photos that ResultPhotoAct saved, newest first.
 */
public class ImageList extends Activity implements AppInterface {

	private GridView gvImageList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_list);
		bindView();
		init();
		addListner();
	}

	@Override
	public void bindView() {
		gvImageList = (GridView) findViewById(R.id.gvImageList);
	}

	@Override
	public void init() {
		// The folder is missing until the first save, and then listFiles gives null.
		File[] files = ResultPhotoAct.getImageFileFolder(this).listFiles(
				new FilenameFilter() {
					@Override
					public boolean accept(File dir, String name) {
						return name.endsWith(".png");
					}
				});
		if (files == null) {
			files = new File[0];
		}
		// Names are save times, yyyyMMdd_HHmmss, so the reverse name order is newest first.
		Arrays.sort(files, Collections.reverseOrder());
		// One pixel size sets both the cell's row height and both sides of the scaled thumbnail,
		// so a thumbnail fills its row exactly.
		final int size = Utility.dpToPx(this, 120);
		// Resource id 0 is never inflated, because getView builds its own ImageView.
		gvImageList.setAdapter(new ArrayAdapter<File>(this, 0, files) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ImageView image = (ImageView) convertView;
				if (image == null) {
					image = new ImageView(getContext());
					image.setPadding(5, 5, 5, 5);
					image.setLayoutParams(new AbsListView.LayoutParams(
							AbsListView.LayoutParams.MATCH_PARENT, size));
				}
				// Each call decodes the whole file from disk again, since no bitmap is kept
				// between calls.
				image.setImageBitmap(Utility.getResizedBitmap(BitmapFactory
						.decodeFile(getItem(position).getPath()), size, size));
				return image;
			}
		});
	}

	@Override
	public void addListner() {
	}
}
