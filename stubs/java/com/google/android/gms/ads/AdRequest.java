// Stand-in for the Google Mobile Ads SDK (an ad service that is not rebuilt here): an ad request,
// made by its Builder.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public final class AdRequest {
	public static final int ERROR_CODE_INVALID_REQUEST = 1;

	private AdRequest() {
	}

	public static final class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}

	/** Answers the listener on the main thread: loaded with an ad unit id, failed without one. */
	static void load(final String adUnitId, final AdListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (listener == null)
					return;
				if (adUnitId != null && adUnitId.length() != 0)
					listener.onAdLoaded();
				else
					listener.onAdFailedToLoad(ERROR_CODE_INVALID_REQUEST);
			}
		});
	}
}
