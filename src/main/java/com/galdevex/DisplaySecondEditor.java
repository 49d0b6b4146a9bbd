/*
 * Lets the user place a photo behind a chosen frame and hands the combined picture to
 * ResultPhotoAct. init decodes the frame into the static frameBitmap. bindView then installs a
 * one-page pager whose FrameFragment shows that frame in an ImageView and the current photo
 * (Utility.tempPhoto or a default drawable) in the MultiTouchView. A photo picked by camera or
 * gallery is downsampled and given to multiTouchView and Utility.tempPhoto; the camera path
 * travels through the static selectedMediaBitmapPath, which onResume also reloads. Done builds the
 * pager's drawing cache, and a worker thread passes it to Utility.tempImage and reports back
 * through handler.
 */
package com.galdevex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;
import com.vintexsoftware.tajmahalphotoframes.R;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Shows the chosen frame over the user's photo in a one-page pager. Static fields are shared with
 * the static FrameFragment, which has no reference to this activity.
 */
public class DisplaySecondEditor extends FragmentActivity implements AppInterface, View.OnClickListener {

	/**
	 * Static so FrameFragment.onCreateView can assign it. It is null until the pager has created
	 * that fragment's view.
	 */
	static MultiTouchView multiTouchView;
	/**
	 * Path of the camera output file set by getOutputMediaFile, or, before KitKat, of the gallery
	 * pick. Being static, it still holds the path if the activity is recreated while the camera
	 * app runs. onResume reloads the photo whenever it is non-null, so each finished or new pick
	 * sets it back to null.
	 */
	private static String selectedMediaBitmapPath;
	private Utility utility;
	private StartAppAd startAppAd = new StartAppAd(this);
	private AdDisplayListener adDispalayListener;
	/**
	 * Pending action code; 101 means the result screen should open.
	 */
	protected int id;
	private ViewPager mPager;
	/**
	 * ivFrame and frameBitmap are static so the static FrameFragment can reach them; frameBitmap
	 * must be set before the fragment's view is created.
	 */
	static ImageView ivFrame;
	static Bitmap frameBitmap;
	/**
	 * Created in a field initializer on the main thread, so messages sent from the joinBitmap
	 * worker thread are handled on the UI thread, where a Toast can be shown and an activity
	 * started. what 0 means the capture was null; any other value means Utility.tempImage holds
	 * the capture.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				Toast.makeText(DisplaySecondEditor.this,
						"Photo not Edit Successfully!", Toast.LENGTH_SHORT)
						.show();
			} else {
				id = 101;
				loadResultActivity();
			}
		};
	};

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.display_final_photo);
		loadAd();
		// init runs before bindView so frameBitmap is already decoded when the pager builds
		// FrameFragment's view.
		init();
		bindView();
		addListner();

	}

	@Override
	public void bindView() {
		mPager = (ViewPager) findViewById(R.id.viewpager);
		mPager.setAdapter(new FramePagerAdapter(getSupportFragmentManager()));

	}

	@Override
	public void init() {
		utility = new Utility(this);
		// Reads the "from" extra with no null check, so the intent must carry it. MainActivity
		// sends "gallery" with a file path or "drawable" with a resource id.
		if (getIntent().getStringExtra("from").equals("gallery")) {
			try {
				// Default options decode at full size. If opening the file throws, no frame is
				// shown.
				BitmapFactory.Options options = new BitmapFactory.Options();
				FileInputStream in = new FileInputStream(getIntent().getStringExtra("path"));
				frameBitmap = BitmapFactory.decodeStream(in, null, options);
				in.close();
			} catch (Exception e) {
				frameBitmap = null;
			}
		} else {

			// "frame" carries a drawable resource id; 0 is used when the extra is missing.
			frameBitmap = utility
					.getDrawableBitmap(getIntent().getIntExtra("frame", 0));

		}

	}

	public void loadAd() {
		startAppAd.loadAd(StartAppAd.AdMode.AUTOMATIC);
		// adHidden continues to the result screen when id is 101.
		adDispalayListener = new AdDisplayListener() {

			@Override
			public void adHidden(Ad arg0) {

				switch (id) {

				case 101:
					loadResultActivity();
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
		findViewById(R.id.ibtnChangeFrameForDisplayFinalPhoto)
				.setOnClickListener(this);
		findViewById(R.id.ibtnDoneForDisplayFinalPhoto).setOnClickListener(
				this);
		findViewById(R.id.ibtnGetPhotoForDisplayFinalPhoto)
				.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.ibtnChangeFrameForDisplayFinalPhoto:

			// Ends this screen so the user goes back to the previous activity to choose another
			// frame.
			finish();

			break;

		case R.id.ibtnGetPhotoForDisplayFinalPhoto:
			// Cleared so that onResume, which runs again after the picker returns, does not reload
			// an earlier camera photo. This matters for a gallery pick on KitKat and later, which
			// leaves the field untouched.
			selectedMediaBitmapPath = null;

			selectImage();
			break;

		case R.id.ibtnDoneForDisplayFinalPhoto:
			joinBitmap();

			break;

		default:
			break;
		}

	}

	public void joinBitmap() {
		// The drawing cache is built here on the UI thread; the worker thread only reads the
		// finished bitmap.
		mPager.setDrawingCacheEnabled(true);
		mPager.buildDrawingCache();
		mPager.refreshDrawableState();
		new Thread() {
			@Override
			public void run() {
				try {
					// If reading the cache throws, the exception is swallowed and no message is
					// sent, so neither the toast nor the result screen appears.
					Bitmap bit = mPager.getDrawingCache();
					Utility.tempImage = null;
					if (bit != null) {

						Utility.tempImage = bit;
						handler.sendEmptyMessage(1);
					} else {
						handler.sendEmptyMessage(0);
					}

				} catch (Exception e) {
				}

			}
		}.start();

	}

	private void selectImage() {
		final CharSequence[] items = { "Take Photo", "Choose from Gallery" };

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Add Image");
		builder.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int item) {
				if (items[item].equals("Take Photo")) {
					// getOutputMediaFile records the target path in selectedMediaBitmapPath,
					// because the camera writes to EXTRA_OUTPUT and onActivityResult reads the
					// photo back from that path.
					Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
					intent.putExtra(MediaStore.EXTRA_OUTPUT,
							Uri.fromFile(getOutputMediaFile(
									DisplaySecondEditor.this, "image")));
					startActivityForResult(intent, Utility.CHOOSE_FROM_CAMERA);

				} else if (items[item].equals("Choose from Gallery")) {
					Intent i = new Intent(Intent.ACTION_GET_CONTENT);
					i.setType(Utility.IMAGE_MIME_TYPE);
					startActivityForResult(i, Utility.CHOOSE_FROM_GALLEY);
				} else if (items[item].equals("Cancel")) {
					dialog.dismiss();
				}
			}
		});
		builder.show();

	}

	/**
	 * Camera results ignore data and load the file recorded before the capture; gallery results
	 * need a non-null data intent. Failures are caught, and the current photo stays as it is.
	 */
	@SuppressWarnings("null")
	@Override
	
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == Utility.CHOOSE_FROM_CAMERA) {
			if (resultCode == RESULT_OK) {
				try {
					File f = new File(selectedMediaBitmapPath);
					String file = f.getPath();
					String file1 = file.substring(file.indexOf(":") + 1, file.length());
					setImageView(file1);
				} catch (Exception e) {
				}
			}

		} else {
			if (resultCode == RESULT_OK && requestCode == Utility.CHOOSE_FROM_GALLEY) {

				if (data != null) {

					try {
						setImageViewFromGallery(data);
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			}

		}

	}

	/**
	 * Turns a content URI into a file path by reading the MediaStore DATA column of the first row.
	 * A null or empty cursor makes it throw; the caller in onActivityResult catches that.
	 */
	public String getPath(Uri uri) {
		String[] projection = { MediaStore.Images.Media.DATA };
		Cursor cursor = getContentResolver().query(uri, projection, null, null,
				null);
		int column_index = cursor
				.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		String path = cursor.getString(column_index);
		cursor.close();
		return path;
	}

	private void setImageViewFromGallery(Intent data) {
		Uri selectedImageUri = data.getData();
		// Before KitKat the pick is resolved to a file path and kept in selectedMediaBitmapPath.
		// From KitKat on, the URI is read through the content resolver and the field is not set.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			if (selectedImageUri.toString().startsWith("file:///")) {
				selectedMediaBitmapPath = selectedImageUri.toString();
			} else {
				selectedMediaBitmapPath = getPath(selectedImageUri);
			}
		}
		try {
			String file1 = null;

			// The bounds are decoded first. The largest power of two that keeps both sides at
			// least 345 pixels becomes the sample size. For example, 3000x2000 halves to 1500x1000
			// and then 750x500, and stops because 500/2 = 250 is under 345, so it decodes with
			// inSampleSize 4.
			int REQUIRED_SIZE = 345;
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
				File f = new File(selectedMediaBitmapPath);
				String file = f.getPath();
				file1 = file.substring(file.indexOf(":") + 1, file.length());
				FileInputStream in = new FileInputStream(file1);
				BitmapFactory.decodeStream(in, null, o);
				in.close();
			} else {
				try {
					// The descriptor is opened again for the second decode because the bounds pass
					// has already consumed this stream.
					ParcelFileDescriptor parcelFileDescriptor = getContentResolver()
							.openFileDescriptor(selectedImageUri, "r");
					FileDescriptor fileDescriptor = parcelFileDescriptor
							.getFileDescriptor();
					BitmapFactory
							.decodeStream(new FileInputStream(fileDescriptor),
									null, o);
					parcelFileDescriptor.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// If the bounds pass reported no usable size, the loop test fails at once, scale stays
			// 1, and the image is decoded at full size.
			int scale = 1;
			while (o.outWidth / 2 >= REQUIRED_SIZE
					&& o.outHeight / 2 >= REQUIRED_SIZE) {
				o.outWidth /= 2;
				o.outHeight /= 2;
				scale *= 2;
			}
			BitmapFactory.Options o2 = new BitmapFactory.Options();
			o2.inSampleSize = scale;
			o2.inPurgeable = true;
			Bitmap bmp = null;
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
				FileInputStream in = new FileInputStream(file1);
				bmp = BitmapFactory.decodeStream(in, null, o2);
				in.close();
			} else {
				try {
					ParcelFileDescriptor parcelFileDescriptor = getContentResolver()
							.openFileDescriptor(selectedImageUri, "r");
					bmp = BitmapFactory.decodeFileDescriptor(
							parcelFileDescriptor.getFileDescriptor(), null, o2);
					parcelFileDescriptor.close();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}

			}
			// Kept in Utility.tempPhoto so a recreated FrameFragment shows the same photo.
			Utility.tempPhoto = bmp;
			// Relies on FrameFragment having created its view, since that is where multiTouchView
			// is assigned.
			multiTouchView.setPinchWidget(bmp);

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Uses the same bounds-then-sample decoding as the gallery path, on a plain file path, and
	 * invalidates the view so the new photo is drawn at once.
	 */
	private void setImageView(String filePath) {
		try {

			int REQUIRED_SIZE = 345;
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;
			FileInputStream in = new FileInputStream(filePath);
			BitmapFactory.decodeStream(in, null, o);
			in.close();
			int scale = 1;
			while (o.outWidth / 2 >= REQUIRED_SIZE
					&& o.outHeight / 2 >= REQUIRED_SIZE) {
				o.outWidth /= 2;
				o.outHeight /= 2;
				scale *= 2;
			}
			BitmapFactory.Options o2 = new BitmapFactory.Options();
			o2.inSampleSize = scale;
			o2.inPurgeable = true;
			in = new FileInputStream(filePath);
			Bitmap bmp = BitmapFactory.decodeStream(in, null, o2);
			in.close();

			multiTouchView.setPinchWidget(bmp);
			Utility.tempPhoto = bmp;
			multiTouchView.invalidate();

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Uses a folder on external storage when it is mounted, else the app cache directory. Files
	 * are named from the current time to the second, so two calls in the same second give the same
	 * name. "image" in any letter case gives .jpg and any other type gives .mp4.
	 */
	@SuppressLint("SimpleDateFormat")
	public File getOutputMediaFile(Context mContext, String type) {
		File imageFileFolder;

		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED))
			imageFileFolder = new File(Environment.getExternalStorageDirectory()
					, "ManSuit");
		else {
			imageFileFolder = mContext.getCacheDir();
		}

		if (!imageFileFolder.exists())
			imageFileFolder.mkdirs();

		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
				.format(new Date());

		File imageFileName;

		if (type.equalsIgnoreCase("image"))
			imageFileName = new File(imageFileFolder, timeStamp + ".jpg");
		else
			imageFileName = new File(imageFileFolder, timeStamp + ".mp4");

		selectedMediaBitmapPath = imageFileName.getPath();
		return imageFileName;
	}

	/**
	 * managedQuery ties the cursor to the activity's lifecycle, so it is not closed here; only the
	 * DATA column of the first row is read.
	 */
	public String getPath(Uri uri, Activity activity) {
		String[] projection = { MediaStore.Images.Media.DATA };
		Cursor cursor = activity.managedQuery(uri, projection, null, null, null);
		int column_index = cursor
				.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		return cursor.getString(column_index);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Frees the capture from an earlier Done, so the next joinBitmap builds a fresh one.
		mPager.destroyDrawingCache();
		// Runs after onActivityResult as well, and reloads the photo from the recorded path
		// whenever one is set.
		if (selectedMediaBitmapPath != null)
			setImageView(selectedMediaBitmapPath);
	}

	private void loadResultActivity() {
		Intent i = new Intent(this, ResultPhotoAct.class);
		startActivity(i);
		// Cleared so that coming back from the result screen does not reload the photo in
		// onResume.
		selectedMediaBitmapPath = null;
	}

	static final class FramePagerAdapter extends FragmentPagerAdapter {
		public FramePagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return 1;
		}

		@Override
		public Fragment getItem(int position) {
			FrameFragment f = new FrameFragment();
			f.position = position;
			return f;
		}
	}

	public static class FrameFragment extends Fragment {

		String url = "";
		Integer position = 0;

		public FrameFragment() {
			// Retaining keeps the fragment object across configuration changes, but onCreateView
			// still runs for each new view, so it reads the photo and frame from static state.
			setRetainInstance(true);
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setHasOptionsMenu(true);
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			RelativeLayout rlContainer = (RelativeLayout) inflater.inflate(
					R.layout.move_img, null);
			// Assigns the outer class's static views, which the activity then uses to swap the
			// photo.
			multiTouchView = (MultiTouchView) rlContainer
					.findViewById(R.id.userImage);
			ivFrame = (ImageView) rlContainer
					.findViewById(R.id.ivFrameForMoveImg);
			ivFrame.setScaleType(ImageView.ScaleType.FIT_XY);
			// Shows the last picked photo if there is one, else the default_user drawable.
			if (Utility.tempPhoto != null) {
				Log.i("wintop", "temp image not null");
				multiTouchView.setPinchWidget(Utility.tempPhoto);
			} else {
				Bitmap itemBitmap = ((BitmapDrawable) getResources().getDrawable(
						R.drawable.default_user)).getBitmap();
				multiTouchView.setPinchWidget(itemBitmap);
			}

			// If the frame file could not be opened, frameBitmap is null and the frame view keeps
			// what the layout gives it.
			if (frameBitmap != null) {
				ivFrame.setImageBitmap(frameBitmap);
			}

			return rlContainer;
		}
	}

}
