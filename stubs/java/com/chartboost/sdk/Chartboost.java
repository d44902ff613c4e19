// Stand-in for the Chartboost ad SDK, an ad service that is not rebuilt here. Showing an
// interstitial or the more-apps page asks the delegate whether to display and tells it that it
// showed; Back while one shows closes it through the delegate and is consumed.
package com.chartboost.sdk;

import android.app.Activity;

public final class Chartboost {
	public static final String DEFAULT_LOCATION = "Default";
	private static Chartboost shared;

	private ChartboostDelegate delegate;
	private Activity activity;
	private String appId;
	private String appSignature;
	private boolean sessionStarted;
	private String shownInterstitial;
	private boolean moreAppsShown;

	private Chartboost() {
	}

	public static synchronized Chartboost sharedChartboost() {
		if (shared == null)
			shared = new Chartboost();
		return shared;
	}

	public void onCreate(Activity activity, String appId, String appSignature, ChartboostDelegate delegate) {
		this.activity = activity;
		this.appId = appId;
		this.appSignature = appSignature;
		this.delegate = delegate;
	}

	public void onStart(Activity activity) {
		this.activity = activity;
	}

	public void startSession() {
		sessionStarted = appId != null && appSignature != null;
	}

	public void onStop(Activity activity) {
	}

	public void onDestroy(Activity activity) {
		this.activity = null;
		sessionStarted = false;
		shownInterstitial = null;
		moreAppsShown = false;
	}

	public void cacheInterstitial(String location) {
		// Reports the ad as cached at once, with no download. The real SDK loads the ad first and
		// reports later.
		if (delegate != null && delegate.shouldRequestInterstitial(location))
			delegate.didCacheInterstitial(location);
	}

	public void showInterstitial() {
		if (delegate != null && activity != null && delegate.shouldDisplayInterstitial(DEFAULT_LOCATION)) {
			shownInterstitial = DEFAULT_LOCATION;
			delegate.didShowInterstitial(DEFAULT_LOCATION);
		}
	}

	public void showMoreApps() {
		if (delegate != null && activity != null && delegate.shouldDisplayMoreApps()) {
			moreAppsShown = true;
			delegate.didShowMoreApps();
		}
	}

	/** Closes what is shown and returns true, or returns false when nothing is shown. */
	public boolean onBackPressed() {
		if (shownInterstitial != null) {
			String location = shownInterstitial;
			shownInterstitial = null;
			delegate.didCloseInterstitial(location);
			delegate.didDismissInterstitial(location);
			return true;
		}
		if (moreAppsShown) {
			moreAppsShown = false;
			delegate.didCloseMoreApps();
			delegate.didDismissMoreApps();
			return true;
		}
		return false;
	}
}
