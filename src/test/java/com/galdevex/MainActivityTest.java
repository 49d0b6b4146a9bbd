/*
 * Checks MainActivity's frame grid and the two ways it opens DisplaySecondEditor. Tapping a
 * built-in frame passes from=drawable with the frame's resource id. Picking a gallery picture
 * passes from=gallery with a file path, which the nested Gallery provider supplies by answering
 * queries with a file in the cache directory. A content Uri whose authority has no provider
 * registered yields no path, so nothing opens.
 */
package com.galdevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.vintexsoftware.tajmahalphotoframes.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

	/**
	 * JUnit makes a new instance for each test, so every test gets its own activity and grid.
	 */
	private final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
	private final GridView grid = (GridView) main.findViewById(R.id.gvDisplayFrameForActivityMain);

	@Test
	public void gridShowsFifteenFrameThumbnails() {
		assertEquals(15, grid.getAdapter().getCount());
		RelativeLayout cell = (RelativeLayout) grid.getAdapter().getView(14, null, grid);
		Bitmap thumb = ((android.graphics.drawable.BitmapDrawable) ((ImageView) cell.getChildAt(0))
				.getDrawable()).getBitmap();
		// Thumbnails are 40 percent of the screen width, for example 192 px on a 480 px display,
		// and 120 dp tall.
		assertEquals((int) (main.getResources().getDisplayMetrics().widthPixels * 0.4), thumb.getWidth());
		assertEquals(Utility.dpToPx(main, 120), thumb.getHeight());
	}

	@Test
	public void tappingFrameOpensEditorWithIt() {
		// Position 2 is the third frame, so the intent should carry R.drawable.s3.
		grid.performItemClick(null, 2, 2);
		Intent editor = shadowOf(main).getNextStartedActivity();
		assertEquals(DisplaySecondEditor.class.getName(), editor.getComponent().getClassName());
		assertEquals("drawable", editor.getStringExtra("from"));
		assertEquals(R.drawable.s3, editor.getIntExtra("frame", 0));
	}

	@Test
	public void galleryPictureOpensEditorAsFrame() {
		Robolectric.setupContentProvider(Gallery.class, "gallery");
		main.findViewById(R.id.imgGalleryForActivityMain).performClick();
		IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
		assertEquals("image/*", pick.intent.getType());
		shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://gallery/frame.png")));
		Intent editor = shadowOf(main).getNextStartedActivity();
		assertEquals("gallery", editor.getStringExtra("from"));
		// The path comes from the provider's answer rather than from the Uri itself: Gallery maps
		// frame.png to that name in the cache directory.
		assertEquals(new File(main.getCacheDir(), "frame.png").getPath(), editor.getStringExtra("path"));
	}

	@Test
	public void pictureWithNoPathOpensNothing() {
		main.findViewById(R.id.imgGalleryForActivityMain).performClick();
		IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
		// Drops the picker's intent so that the check below sees only what the result itself
		// starts.
		shadowOf(main).clearNextStartedActivities();
		shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://documents/frame.png")));
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	/**
	 * Plays the device's media store: each id names a file in the cache dir, and a scanned file
	 * keeps its file Uri.
	 */
	public static class Gallery extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// The cursor's columns follow the caller's projection. Only a one-column projection
			// fits the single value added to the row.
			MatrixCursor cursor = new MatrixCursor(projection);
			// Every query gets the same answer, whatever the selection, so any Uri works as long
			// as its last path segment names the file.
			cursor.addRow(new Object[] { new File(getContext().getCacheDir(), uri.getLastPathSegment()) });
			return cursor;
		}

		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle scanned = new Bundle();
			// Ignores method and extras, and returns arg as a file Uri under EXTRA_STREAM for
			// every call.
			scanned.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return scanned;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
