/*
 * Entry screen that starts the ad SDK and routes taps. Promoted-app images and the more-apps
 * button open app store pages, and the policy text opens its web page. Two buttons lead to the
 * editor or to the saved-image list: the tapped button's id is stored in the id field before an
 * interstitial is shown, and the ad's adHidden callback reads id to choose the target; with no ad
 * ready, the target opens at once. Pressing back opens GetMoreActivity and finishes this screen.
 */
package com.galdevex;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;
import com.vintexsoftware.tajmahalphotoframes.R;

public class SplashScreen extends Activity implements View.OnClickListener {

	private String tag;
	protected int id;
	private StartAppAd startAppAd = new StartAppAd(this);
	private AdDisplayListener adDispalayListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The SDK's own splash is turned off before the SDK is initialized with the app id from
		// resources.
		StartAppAd.disableSplash();

		StartAppSDK.init(this, getString(R.string.startapp_id), false);
		setContentView(R.layout.splashscreen);
		// loadAd assigns the listener that the two navigation buttons pass to showAd.
		loadAd();
		addListner();
	}

	public void loadAd() {
		startAppAd.loadAd(StartAppAd.AdMode.AUTOMATIC);
		adDispalayListener = new AdDisplayListener() {

			@Override
			public void adNotDisplayed(Ad arg0) {
			}

			@Override
			public void adHidden(Ad ad) {
				// id holds the button that triggered the ad; any other value, including the
				// initial 0, leads nowhere.
				switch (id) {
				case R.id.btnSetAsWallpaperForSlapSceen:
					loadMainActivity();
					break;
				case R.id.btnList:
					loadImageList();
					break;

				default:
					break;
				}
			}

			@Override
			public void adDisplayed(Ad ad) {

			}

			@Override
			public void adClicked(Ad arg0) {

			}
		};
	}

	private void addListner() {
		findViewById(R.id.imgApp1).setOnClickListener(this);
		findViewById(R.id.imgApp2).setOnClickListener(this);
		findViewById(R.id.imgApp3).setOnClickListener(this);
		findViewById(R.id.btnSetAsWallpaperForSlapSceen).setOnClickListener(
				this);
		findViewById(R.id.btnList).setOnClickListener(this);
		findViewById(R.id.btnMoreWallpaperForSlapScreen).setOnClickListener(
				this);
		findViewById(R.id.tvPolicy).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgApp1:
		case R.id.imgApp2:
		case R.id.imgApp3:
		case R.id.imgApp4:
		case R.id.imgApp5:
		case R.id.imgApp6:
		case R.id.imgApp7:
		case R.id.imgApp8:
		case R.id.imgApp9:
		case R.id.imgApp10:
		case R.id.imgApp11:
		case R.id.imgApp12:

			// the view's tag holds the package name of the promoted app
			tag = (String) v.getTag();
			Intent intent = new Intent(Intent.ACTION_VIEW);
			// Appends the tapped view's tag to the store details URI, so the store opens that
			// app's page.
			intent.setData(Uri.parse("market://details?id=" + tag));
			startActivity(intent);
			break;
		case R.id.btnSetAsWallpaperForSlapSceen:
			// Has to be set before showAd, because adHidden fires later and reads id to decide
			// where to go.
			id = R.id.btnSetAsWallpaperForSlapSceen;
			if (startAppAd.isReady()) {
				startAppAd.showAd(adDispalayListener);
			} else {
				loadMainActivity();
			}
			break;

		case R.id.btnList:
			id = R.id.btnList;
			if (startAppAd.isReady()) {
				startAppAd.showAd(adDispalayListener);
			} else {
				loadImageList();
			}
			break;

		case R.id.btnMoreWallpaperForSlapScreen:
			loadGetMore();
			break;
		case R.id.tvPolicy:
			loadPrivacy();
			break;
		default:
			break;
		}

	}

	private void loadPrivacy() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(Utility.Privacy_policy));
		startActivity(intent);
	}

	private void loadGetMore() {

		Intent intent = new Intent(Intent.ACTION_VIEW);
		// Opens a store search for apps by the publisher named in Utility.DEV_ACC_NAME.
		intent.setData(Uri.parse("market://search?q=pub:" + Utility.DEV_ACC_NAME));
		startActivity(intent);
	}

	private void loadImageList() {
		startActivity(new Intent(SplashScreen.this, ImageList.class));
		  
	}

	private void loadMainActivity() {
		startActivity(new Intent(SplashScreen.this, MainActivity.class));

	}

	@Override
		public void onBackPressed() {
		    // finish removes this screen, so pressing back from GetMoreActivity does not return
		    // here.
		    Intent intent = new Intent(getApplicationContext(), GetMoreActivity.class);
		    startActivity(intent);
		    finish();
		}

}
