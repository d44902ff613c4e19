// Stand-in for the Google Mobile Ads SDK (an ad service that is not rebuilt here): a full-screen
// ad, opened by show() once it has loaded.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class InterstitialAd {
	private String adUnitId;
	private AdListener listener;
	private boolean loaded;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		AdRequest.load(adUnitId, new AdListener() {
			@Override
			public void onAdLoaded() {
				loaded = true;
				listener.onAdLoaded();
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				listener.onAdFailedToLoad(errorCode);
			}
		});
	}

	/** Opens the loaded ad over the app; the listener hears of it on the main thread. */
	public void show() {
		if (loaded) {
			loaded = false;
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					listener.onAdOpened();
				}
			});
		}
	}
}
