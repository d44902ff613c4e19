/*
 * Drives the Chartboost SDK: Init reads the app id and signature from the advertising settings,
 * then creates and starts the SDK session on the UI handler. The delegate turns interstitial show,
 * close and load-failure callbacks into "advertising" events for the adver handle. Lifecycle and
 * action methods do nothing while cb is null, which holds until that posted task has run.
 */
package com.ralvetro;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;

public class NLK_ChartBoost {

	private static ChartboostDelegate chartBoostDelegate =
			new ChartboostDelegate() {
				@Override public boolean shouldRequestInterstitial(String location) {return true;								}
				@Override public void didCacheInterstitial(String location) {									}
				@Override public void didFailToLoadInterstitial(String location) {
					main.DoEvent("advertising", "ADBANNER_RECEIVED", location+"|@I1",adver);
				}
				@Override public void didDismissInterstitial(String location) {
					// Caches the same location again after a dismissal so the next show has an ad
					// ready.
					cb.cacheInterstitial(location);
				}								
				@Override public void didCloseInterstitial(String location) {					
					main.DoEvent("advertising", "LEAVE_FULLSCREEN", "",adver);
				}								
				@Override public void didClickInterstitial(String location) {									}
				@Override public boolean shouldDisplayInterstitial(String location) {
					return true;
				}
				@Override public void didShowInterstitial(String location) {									
					main.DoEvent("advertising", "ENTER_FULLSCREEN", "",adver);
				}
				@Override public void didFailToLoadMoreApps() {
				}
				@Override public void didCacheMoreApps() {
				}
				@Override public void didDismissMoreApps() {
				}
				@Override public void didCloseMoreApps() {
				}
				@Override public void didClickMoreApps() {
				}
				@Override public void didShowMoreApps() {
				}
				@Override public boolean shouldRequestMoreApps() {return true;								}
				@Override public boolean shouldDisplayMoreApps() {return true;								}
				@Override public boolean shouldDisplayLoadingViewForMoreApps() {return true;				}
				@Override public boolean shouldRequestInterstitialsInFirstSession() {return true;			}

				@Override public void didFailToLoadUrl(String url) {									}
			};
			
	private static Chartboost cb = null;
	private static RalveTroActivity main = null;
	private static long adver=0;
	private static String appID="";
	private static String appSignature="";
	
	public static boolean Init(RalveTroActivity _main,long _adver) {
		main = _main;
		adver=_adver;
		cb = null;
		
		appID = main.RalveTroAdvertisingGetString(adver,"ADVERTISING_ID");
		appSignature = main.RalveTroAdvertisingGetString(adver,"ADVERTISING_KEY");
		// Returns false without touching the SDK when either value is null or empty.
		if(appID==null || appID.length()==0 || appSignature==null || appSignature.length()==0) return false;
		
		main.mHandler.post(new Runnable() {
			@Override
			public void run() {
				cb = Chartboost.sharedChartboost();
				cb.onCreate(main, appID, appSignature, chartBoostDelegate);
				// Called here because the activity's own onStart may already have run before cb
				// existed.
				onStart();
			}
		});
		
		return true;
	}
	public static void onStart() {
		if(cb!=null) {
			cb.onStart(main);
			cb.startSession();
		}
	}
	public static void onStop() {
		if(cb!=null) {
			cb.onStop(main);
		}
	}	
	public static void Exit() {
		if(cb!=null) cb.onDestroy(main);
	}
	public static boolean onBackPressed() {
		// True only when the SDK handled the back press; otherwise the press is left to the
		// caller.
		return cb!=null && cb.onBackPressed();
	}
	public static void DoAction(String action,String params) {
		if(cb!=null) {
			// Action names match case-insensitively; any other name is ignored.
			if(action.equalsIgnoreCase("SHOW_INTERSTITIAL")) {
				cb.showInterstitial();
			}else
			if(action.equalsIgnoreCase("SHOW_MOREAPPS")) {
				cb.showMoreApps();
			}
		}
	}
}
