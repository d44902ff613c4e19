/*
 * Creates and manages AdMob banners and interstitials, building every view on the activity's UI
 * handler and reporting ad events back through DoEvent with the adver handle. NewAd reserves a
 * list slot synchronously and returns its index, then the posted task builds the ad and fills that
 * slot, so FindAd yields null for an index until the task runs. Init registers the instance for
 * pause and resume forwarding, and Exit unregisters it, destroys banners and drops the list. The
 * activity reference is static, so the last constructed instance sets it for all.
 */
package com.ralvetro;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;

public class NLK_AdMob extends OnPauseResumeListener {
	// RalveTroActivity 참조 및 광고 참조 리스트 보관
	private static RalveTroActivity main = null; 
	/**
	 * Holds AdView and InterstitialAd objects, plus null for slots whose creation task has not yet
	 * run; indexes returned by NewAd point into it.
	 */
	private ArrayList<Object> adList = null;
	private long adver=0;
	boolean bInit;

	@Override
	public void onPause() {
		// The handler check makes the call a no-op before the activity has a UI handler; the real
		// work runs on the UI thread where the views live.
		if(main.mHandler==null) return;
		main.mHandler.post(new Runnable(){
			@Override
			public void run() {
				if(adList==null) return;
				for(int i=0 ; i<adList.size() ; i++) {
					Object ad = adList.get(i);
					// An exact class match, so only banners are paused; interstitials get no pause
					// call here.
					if(ad.getClass() == AdView.class) {
						AdView adview = (AdView)ad;
						adview.pause();
					}
				}
			}
		});		
	}
	@Override
	public void onResume() {
		if(main.mHandler==null) return;
		main.mHandler.post(new Runnable(){
			@Override
			public void run() {
				if(adList==null) return;
				for(int i=0 ; i<adList.size() ; i++) {
					Object ad = adList.get(i);
					if(ad.getClass() == AdView.class) {
						AdView adview = (AdView)ad;
						adview.resume();
					}
				}
			}
		});		
	}
	/**
	 * Applies the same visibility to every slot; pending null slots and interstitials are skipped
	 * inside SetAdVisible.
	 */
	public void SetVisible(final boolean v) {
		if(main.mHandler==null) return;
		main.mHandler.post(new Runnable(){
			@Override
			public void run() {
				if(adList==null) return;
				for(int i=0 ; i<adList.size() ; i++) {
					Object ad = adList.get(i);
					SetAdVisible(ad, v);
				}
			}
		});
	}

	/**
	 * Bound to one ad and its engine-side name, so every event it sends carries that name in the
	 * params.
	 */
	public class NLK_AdMobListener extends AdListener{
		public Object ad =null;
		public String name=null;
		
		public NLK_AdMobListener(Object _ad,String _name) {
			ad = _ad;
			name = _name;
		}
	  
	    //Called when an ad is received.
	    @Override
	    public void onAdLoaded() {
	    	RalveTroActivity.DebugLog("RalveTro_AdMob :: OnAdLoaded");
	    	// An interstitial is shown as soon as it loads, so requesting a full-screen ad also
	    	// displays it, and ENTER_FULLSCREEN is sent before the success event.
	    	if(ad.getClass()==InterstitialAd.class) {
	    		InterstitialAd interstitial = (InterstitialAd)ad;
	    		interstitial.show();
	    		main.DoEvent("advertising", "ENTER_FULLSCREEN", "",adver);
	    	}
	    	// The suffix after the name carries the status: "|@I0" here on success and "|@I1" from
	    	// onAdFailedToLoad, e.g. "top|@I0" for an ad named "top".
	    	main.DoEvent("advertising", "ADBANNER_RECEIVED", name+"|@I0",adver);
	    }
	    //Called when an ad request failed.
	    @Override
	    public void onAdFailedToLoad(int errorCode) {
	    	RalveTroActivity.DebugLog("RalveTro_AdMob :: onAdFailedToLoad: "+String.valueOf(errorCode));
	    	main.DoEvent("advertising", "ADBANNER_RECEIVED", name+"|@I1",adver);
	    }	    
	    //Called when an ad opens an overlay that covers the screen.
	    @Override
	    public void onAdOpened() {
	    	RalveTroActivity.DebugLog("RalveTro_AdMob :: onAdOpened");
	    	main.DoEvent("advertising", "ADBANNER_CLICKED", name,adver);
	    }
	    //Called when the user is about to return to the application after clicking on an ad.
	    @Override
	    public void onAdClosed() {
	    	RalveTroActivity.DebugLog("RalveTro_AdMob :: onAdClosed");
	    	if(ad.getClass()==InterstitialAd.class) {
	    		main.DoEvent("advertising", "LEAVE_FULLSCREEN", "",adver);
	    	}
	    	main.DoEvent("advertising", "ADBANNER_CLOSED", name,adver);
	    }	    
	    //Called when an ad is clicked and going to start a new Activity that will leave the application 
	    //(e.g. breaking out to the Browser or Maps application)
	    @Override
	    public void onAdLeftApplication() {
	    	RalveTroActivity.DebugLog("RalveTro_AdMob :: onAdLeftApplication");
	    }
	}
	
	/**
	 * Stores the activity in the shared static field and starts an empty list; pause and resume
	 * are not forwarded until Init runs.
	 */
	public NLK_AdMob(Activity _main,long _adver) {
		main = (RalveTroActivity)_main;
		adver = _adver;
		adList = new ArrayList<Object>();
	}
	public boolean Init() {
		// Recreates the list if Exit has nulled it, so the instance can be reused.
		if(adList==null) adList = new ArrayList<Object>();
		main.onPauseResumeListenerList.add(this);
		return true;
	}
	final boolean TEST_MODE = false;
	
	public void AddTestDevices(AdRequest.Builder adRequestBuilder) {
	}
	
	/**
	 * type picks the format; for types other than banner, leaderboard or full screen, w and h pick
	 * a fixed AdMob size, e.g. 300 by 250 gives MEDIUM_RECTANGLE while an unmatched 400 by 100
	 * keeps SMART_BANNER. align is a bit mask of the activity's ADBANNER_ALIGN flags.
	 */
	public int NewAd(final String id,final String name,final int align,final int type,final int w,final int h) {
		final int pRet = adList.size();
		// The slot is taken now, so a second NewAd before this one runs gets the next index.
		adList.add(null);
		main.mHandler.post(new Runnable(){
			@Override
			public void run() {
				Object o;
				boolean bFullScreen=false;
				AdSize adSize = AdSize.SMART_BANNER;
				if(type==RalveTroActivity.ADBANNER_TYPE_BANNER) {
					adSize = AdSize.SMART_BANNER;
				}else {
					if(type==RalveTroActivity.ADBANNER_TYPE_LEADERBOARD) {
						adSize = AdSize.SMART_BANNER;
					}else {
						if(type==RalveTroActivity.ADBANNER_TYPE_FULLSCREEN) {
							bFullScreen=true;
						}else {
							if(w==320 && h==50) {
								adSize = AdSize.BANNER;
							}else {
								if(w==300 && h==250) {
									adSize = AdSize.MEDIUM_RECTANGLE;
								}else {
									if(w==468 && h==60) {
										adSize = AdSize.FULL_BANNER;
									}else {
										if(w==728 && h==90) {
											adSize = AdSize.LEADERBOARD;
										}
									}
								}
							}
						}
					}
				}
				if(bFullScreen) {
					InterstitialAd interstitial = new InterstitialAd(main);
				    interstitial.setAdUnitId(id);
				    AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
				    AddTestDevices(adRequestBuilder);
				    interstitial.setAdListener(new NLK_AdMobListener(interstitial,name));
				    interstitial.loadAd(adRequestBuilder.build());	
				    o = interstitial;
				}else {
					AdView adView = new AdView(main);
					adView.setAdUnitId(id);
					adView.setAdSize(adSize);
					
					// Each banner gets its own fill-parent RelativeLayout laid over the content,
					// and the layout's gravity places the banner, e.g. ALIGN_BOTTOM with
					// ALIGN_HCENTER yields Gravity.BOTTOM|CENTER_HORIZONTAL.
					RelativeLayout layout =new RelativeLayout(main);
					LayoutParams params = new LayoutParams(
				            LayoutParams.FILL_PARENT, 
				            LayoutParams.FILL_PARENT);
					int flags=0;
					if((align&RalveTroActivity.ADBANNER_ALIGN_LEFT)!=0) flags|=Gravity.LEFT;
					if((align&RalveTroActivity.ADBANNER_ALIGN_TOP)!=0) flags|=Gravity.TOP;
					if((align&RalveTroActivity.ADBANNER_ALIGN_RIGHT)!=0) flags|=Gravity.RIGHT;
					if((align&RalveTroActivity.ADBANNER_ALIGN_BOTTOM)!=0) flags|=Gravity.BOTTOM;
					if((align&RalveTroActivity.ADBANNER_ALIGN_HCENTER)!=0) flags|=Gravity.CENTER_HORIZONTAL;
					if((align&RalveTroActivity.ADBANNER_ALIGN_VCENTER)!=0) flags|=Gravity.CENTER_VERTICAL;
					layout.setGravity(flags);
					layout.addView(adView);
					layout.invalidate();
					main.addContentView(layout, params);
					
					AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
					AddTestDevices(adRequestBuilder);
					adView.setAdListener(new NLK_AdMobListener(adView,name));
					adView.loadAd(adRequestBuilder.build());
					o = adView;
				}
				// Fills the slot reserved in NewAd, so the returned index now resolves through
				// FindAd.
				adList.set(pRet, o);
			}
		});
		return pRet;
	}
	/**
	 * Takes the ad object itself, as returned by FindAd, not its index; only banners are hidden,
	 * destroyed and removed, and removal shifts the indexes of later slots down by one.
	 */
	public void DeleteAd(final Object ad) {
		if(main.mHandler==null) return;
		main.mHandler.post(new Runnable(){
			@Override
			public void run() {
				if(adList==null) return;
				if(ad.getClass() == AdView.class) {
					AdView adview = (AdView)ad;
					adview.setVisibility(View.INVISIBLE);
					adview.destroy();
					adList.remove(ad);
				}
			}
		});		
	}	
	public Object FindAd(int index) {
		if(adList==null) return null;
		// Throws IndexOutOfBoundsException for an index outside the list.
		return adList.get(index);
	}
	/**
	 * Unregisters at once, while destroying happens later on the UI thread; setting the list to
	 * null makes later posted tasks in onPause, onResume, SetVisible and DeleteAd return early.
	 */
	public void Exit() {
		main.onPauseResumeListenerList.remove(this);
		if(main.mHandler==null) return;
		main.mHandler.post(new Runnable(){
			@Override
			public void run() {
				for(int i=0 ; i<adList.size() ; i++) {
					Object ad = adList.get(i);
					if(ad.getClass() == AdView.class) {
						AdView adview = (AdView)ad;
						adview.setVisibility(View.INVISIBLE);
						adview.destroy();
					}
				}
				adList.clear();
				adList = null;	
			}
		});	
	}
	/**
	 * A null ad, such as a slot still being built, is skipped inside the task.
	 */
	public void SetAdVisible(final Object ad,final boolean v) {
		if(main.mHandler==null) return;
		main.mHandler.post(new Runnable(){
			@Override
			public void run() {
				if(ad==null) return;
				if(ad.getClass() == AdView.class) {
					AdView adview = (AdView)ad;
					adview.setVisibility(v?View.VISIBLE:View.INVISIBLE);
				}
			}
		});	
	}
}
