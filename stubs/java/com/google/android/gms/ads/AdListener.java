// Stand-in for the Google Mobile Ads SDK (an ad service that is not rebuilt here): the listener
// that an ad reports its loading, opening and closing to.
package com.google.android.gms.ads;

public abstract class AdListener {
	public void onAdLoaded() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}

	public void onAdOpened() {
	}

	public void onAdClosed() {
	}

	public void onAdLeftApplication() {
	}
}
