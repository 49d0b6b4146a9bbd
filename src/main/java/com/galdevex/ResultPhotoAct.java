/*
 * Shows the finished bitmap held in Utility.tempImage and lets the user save it, share it or go
 * back to edit it. Saving and sharing each run on a new background thread and post their result to
 * the UI thread with runOnUiThread. After a successful save, an interstitial is shown if one is
 * ready; the image list opens when that ad is hidden, or at once if no ad was ready. Save and
 * share both read the shared static bitmap, so it has to be set before this activity starts.
 */
package com.galdevex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;
import com.vintexsoftware.tajmahalphotoframes.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ResultPhotoAct extends Activity implements AppInterface,
		View.OnClickListener {

	protected int id;

	/**
	 * Created when the field is initialized, with this activity as its context; loadAd starts
	 * fetching an ad so that a later save can check isReady.
	 */
	private StartAppAd startAppAd = new StartAppAd(this);
	/**
	 * Built in loadAd and passed to showAd after a save; its adHidden callback carries the flow on
	 * to the image list.
	 */
	private AdDisplayListener adDispalayListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.result_editor);
		// loadAd assigns the listener field that savePhoto later hands to showAd.
		loadAd();
		bindView();
		addListner();
	}

	@Override
	public void bindView() {
		// A failure while finding the view or setting the bitmap is only logged, and the screen
		// stays without its image.
		try {
			((ImageView) findViewById(R.id.ivBackgroundFrameForDisplayFinalPhoto))
					.setImageBitmap(Utility.tempImage);

		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	public void loadAd() {
		startAppAd.loadAd(StartAppAd.AdMode.AUTOMATIC);
		adDispalayListener = new AdDisplayListener() {

			@Override
			public void adNotDisplayed(Ad arg0) {
			}

			@Override
			public void adHidden(Ad ad) {
				// adHidden is the one callback that moves on after a save, reaching the same step
				// used when no ad was ready.
				loadImageList();
			}

			@Override
			public void adDisplayed(Ad ad) {
			}

			@Override
			public void adClicked(Ad arg0) {
			}
		};
	}

	@Override
	public void init() {
	}

	@Override
	public void addListner() {
		findViewById(R.id.ibtnSaveForResultEditor)
				.setOnClickListener(this);
		findViewById(R.id.ibtnShareForResultEditor)
				.setOnClickListener(this);
		findViewById(R.id.ibtnEditForResultEditor)
				.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.ibtnSaveForResultEditor:
			savePhoto();
			break;

		case R.id.ibtnShareForResultEditor:
			shareImage();
			break;

		case R.id.ibtnEditForResultEditor:
			// Drops the static reference to the result before returning to the previous screen.
			Utility.tempImage = null;
			finish();
			break;
		default:
			break;
		}
	}

	public void savePhoto() {
		// PNG compression and file writing run off the UI thread; toasts and activity starts are
		// posted back with runOnUiThread.
		new Thread() {
			public void run() {

				// The file name comes from the current time to the second, so two saves within the
				// same second target the same path.
				File f = getOutputMediaFile(ResultPhotoAct.this, "image");
				try {
					FileOutputStream out = new FileOutputStream(f);
					// compress returns false when it could not write. The stream is closed first,
					// and the thrown IOException then sends control to the catch block, which
					// shows the failure toast.
					boolean written = Utility.tempImage
							.compress(Bitmap.CompressFormat.PNG, 90, out);
					out.close();
					if (!written)
						throw new IOException("PNG not written");

					// On the UI thread, the ad is shown if loaded, and its hidden callback opens
					// the list; otherwise the list opens directly.
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							if (startAppAd.isReady()) {
								startAppAd.showAd(adDispalayListener);
							} else {
								loadImageList();
							}

						}
					});

				} catch (Exception e) {
					e.printStackTrace();
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							Toast.makeText(ResultPhotoAct.this, "Image not Saved",
									Toast.LENGTH_LONG).show();
						}
					});
				}
			}
		}.start();
	}

	/**
	 * Uses a folder named after the app on external storage while that storage is mounted, and
	 * falls back to the app's private cache directory.
	 */
	static File getImageFileFolder(Context mContext) {
		File imageFileFolder = null;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			imageFileFolder = new File(Environment.getExternalStorageDirectory(), mContext.getString(R.string.app_name));
		} else {
			imageFileFolder = mContext.getCacheDir();
		}
		return imageFileFolder;
	}

	/**
	 * Creates the folder if it is missing. The name is the timestamp plus ".png" for the type
	 * "image" in any letter case, and ".mp4" for any other type.
	 */
	@SuppressLint("SimpleDateFormat")
	public File getOutputMediaFile(Context mContext, String type) {
		File imageFileFolder = getImageFileFolder(mContext);
		if (!imageFileFolder.exists()) {
			imageFileFolder.mkdirs();
		}
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
				.format(new Date());
		File imageFileName;
		if (type.equalsIgnoreCase("image")) {
			imageFileName = new File(imageFileFolder, timeStamp + ".png");
		} else {
			imageFileName = new File(imageFileFolder, timeStamp + ".mp4");
		}
		return imageFileName;
	}

	/**
	 * Inserts the bitmap into the device media store to get a content URI string, then shares it
	 * through an ACTION_SEND intent that also carries promotional text.
	 */
	public void shareImage() {
		new Thread() {
			public void run() {
				final Intent shareIntent;
				try {
					// Any exception from inserting, parsing or building the intent ends in the
					// "Image not Shared" toast.
					String path = MediaStore.Images.Media.insertImage(
							getContentResolver(), Utility.tempImage, "title",
							null);
					shareIntent = new Intent(Intent.ACTION_SEND);
					shareIntent.setType("image/png");
					shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(path));
					shareIntent.putExtra(
							Intent.EXTRA_TEXT,
							"Get Exclusive "+getString(R.string.app_name)+" from : https://play.google.com/store/apps/details?id="
									+ getPackageName());

					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							// The chooser lets the user pick the receiving app; it has to be
							// started from the UI thread.
							startActivity(Intent.createChooser(shareIntent,
									"Share Your New Suit..."));
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							Toast.makeText(ResultPhotoAct.this, "Image not Shared",
									Toast.LENGTH_LONG).show();
						}
					});
				}
			}
		}.start();
	}

	/**
	 * Reached from both successful save paths: after the ad is hidden, or at once when no ad was
	 * ready.
	 */
	private void loadImageList() {
		Toast.makeText(ResultPhotoAct.this, "Image Saved", Toast.LENGTH_LONG)
				.show();
		startActivity(new Intent(ResultPhotoAct.this, ImageList.class));
	}

}
