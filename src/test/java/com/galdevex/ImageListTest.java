/*
 * Checks that ImageList starts with an empty grid and then lists saved PNGs newest first, with
 * thumbnails cut to the 120 dp cell size. The photos are written straight into the app's cache
 * directory, which is where ImageList finds them in this test run.
 */
package com.galdevex;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;

import com.vintexsoftware.tajmahalphotoframes.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageListTest {

	private static ListAdapter openList() {
		ImageList list = Robolectric.buildActivity(ImageList.class).setup().get();
		return ((GridView) list.findViewById(R.id.gvImageList)).getAdapter();
	}

	@Test
	public void showsSavedPhotosNewestFirst() throws Exception {
		// With no file yet, the adapter is empty instead of failing on the folder's null listing.
		assertEquals(0, openList().getCount());

		File folder = RuntimeEnvironment.getApplication().getCacheDir();
		// The later time gives a name that sorts later, so the second file written must be listed
		// first.
		for (String name : new String[] { "20261201_090000", "20261211_090000" }) {
			try (FileOutputStream out = new FileOutputStream(new File(folder, name + ".png"))) {
				Bitmap.createBitmap(350, 350, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 90, out);
			}
		}
		ListAdapter photos = openList();
		assertEquals(2, photos.getCount());
		assertEquals("20261211_090000.png", ((File) photos.getItem(0)).getName());
		// A null convertView makes getView build a fresh ImageView. The null parent is never used,
		// since nothing is inflated.
		ImageView thumb = (ImageView) photos.getView(0, null, null);
		Bitmap cut = ((BitmapDrawable) thumb.getDrawable()).getBitmap();
		// The width equals dpToPx(120), which shows that the 350 px PNG was resized to the cell
		// size.
		assertEquals(Utility.dpToPx(RuntimeEnvironment.getApplication(), 120), cut.getWidth());
	}
}
