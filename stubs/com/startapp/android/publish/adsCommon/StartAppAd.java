// Stand-in for the StartApp ad SDK (an ad service, not rebuilt here). It shows no ad: once
// loaded it is ready, and showAd reports the ad as shown and at once closed, so the app's
// after-ad paths run.
package com.startapp.android.publish.adsCommon;

import android.content.Context;

import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;

public class StartAppAd extends Ad {

	public enum AdMode {
		AUTOMATIC
	}

	private boolean ready;

	public StartAppAd(Context context) {
	}

	public static void disableSplash() {
	}

	public void loadAd(AdMode mode) {
		ready = true;
	}

	public boolean isReady() {
		return ready;
	}

	public void showAd(AdDisplayListener listener) {
		listener.adDisplayed(this);
		listener.adHidden(this);
	}
}
