/*
 * Opens with a two-column grid of the frames named by Utility.getFrameNames and moves the user to
 * DisplaySecondEditor. A tapped frame is sent as "from" = "drawable" with its id in "frame"; a
 * gallery image is sent as "from" = "gallery" with its file path in "path". Before each move, id
 * is set (101 for a frame, 102 for a gallery image) and an interstitial is shown if one is ready;
 * adHidden then resumes the move by id, otherwise the move happens at once. The target is kept in
 * imageResource or galleryFrameFile so it is still there when the ad closes.
 */
package com.galdevex;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;

import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;
import com.vintexsoftware.tajmahalphotoframes.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends Activity implements AppInterface {

	private GridView gvAppFrame;
	private File galleryFrameFile;
	ProgressBar pbLoader;
	/**
	 * Replaced with Utility's list in init; the adapter and click handler both read this list.
	 */
	private static List<String> frameNames = new ArrayList<String>();
	private StartAppAd startAppAd = new StartAppAd(this);
	private AdDisplayListener adDispalayListener;
	protected int id;
	protected int imageResource;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		loadAd();
		// bindView must come before init and addListner, because both use gvAppFrame.
		bindView();
		init();
		addListner();
	}

	@Override
	public void bindView() {
		gvAppFrame = (GridView) findViewById(R.id.gvDisplayFrameForActivityMain);
		pbLoader = (ProgressBar) findViewById(R.id.pbLoadMore);

	}

	@Override
	public void init() {
		frameNames = Utility.getFrameNames();
		// 8dp converted to pixels; at density 2 the padding is 16 px and columnWidth is (16*3)/2 =
		// 24 px.
		float padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				8, getResources().getDisplayMetrics());
		int columnWidth = (int) ((padding * 3) / 2);
		gvAppFrame.setNumColumns(2);
		
		gvAppFrame.setColumnWidth(columnWidth);
		gvAppFrame.setPadding((int) padding, (int) padding, (int) padding,
				(int) padding);
		gvAppFrame.setHorizontalSpacing((int) padding);
		gvAppFrame.setVerticalSpacing((int) padding);
		gvAppFrame.setGravity(Gravity.CENTER);
		gvAppFrame.setAdapter(new ImageAdpter(this, frameNames));
	}

	public void loadAd() {
		startAppAd.loadAd(StartAppAd.AdMode.AUTOMATIC);
		adDispalayListener = new AdDisplayListener() {

			@Override
			public void adHidden(Ad arg0) {

				// Picks the screen to open from the action code set before showAd.
				switch (id) {
				case 101:
					loadDispImage();
					break;
				case 102:
					intentToNext();
					break;

				}

			}

			@Override
			public void adNotDisplayed(Ad arg0) {

			}

			@Override
			public void adDisplayed(Ad arg0) {

			}

			@Override
			public void adClicked(Ad arg0) {

			}
		};
	}

	@Override
	public void addListner() {
		findViewById(R.id.imgGalleryForActivityMain)
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						Intent i = new Intent(Intent.ACTION_GET_CONTENT);
						i.setType(Utility.IMAGE_MIME_TYPE);
						startActivityForResult(i, Utility.CHOOSE_FROM_GALLEY);

					}
				});

		gvAppFrame.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					final int postion, long arg3) {
				// Resolved now and kept in a field, because loadDispImage may run later from
				// adHidden.
				imageResource = getResources().getIdentifier(
						frameNames.get(postion), "drawable",
						getPackageName());
				id=101;
				if (startAppAd.isReady()) {
					startAppAd.showAd(adDispalayListener);
				}else{
					loadDispImage();
				}
				

			}
		});

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK && requestCode == Utility.CHOOSE_FROM_GALLEY) {

			if (data != null) {

				try {
					// If the path lookup throws, the exception is swallowed and no screen opens.
					galleryFrameFile = new File(getPath(data.getData(), this));
					id=102;
					if (startAppAd.isReady()) {
						startAppAd.showAd(adDispalayListener);
					}else{
						intentToNext();
					}
				} catch (Exception e) {
				}

			}
		}

	}

	public void intentToNext() {
		Intent i = new Intent(this, DisplaySecondEditor.class);
		i.putExtra("from", "gallery");
		// DisplaySecondEditor.init opens this path with a FileInputStream.
		i.putExtra("path", galleryFrameFile.toString());
		startActivity(i);
	}

	/**
	 * managedQuery ties the cursor to this activity's lifecycle, so it is not closed here; only
	 * the DATA column of the first row is read.
	 */
	public String getPath(Uri uri, Activity activity) {
		String[] projection = { MediaStore.Images.Media.DATA };
		Cursor cursor = activity.managedQuery(uri, projection, null, null, null);
		int column_index = cursor
				.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		return cursor.getString(column_index);
	}
	private void loadDispImage() {
		Intent i=new Intent(this, DisplaySecondEditor.class);
		i.putExtra("from", "drawable");
		i.putExtra("frame", imageResource);
		startActivity(i);

	}

}
