/*
 * Runs a native game engine inside one Android activity that loads the ralvetro_jni library and
 * draws through a GLSurfaceView whose renderer is this class. It also provides Java methods for
 * audio tracks, HTTP, dialogs, alarms, notifications, preferences, clipboard, web views and
 * optional NLK_ helpers. Touch, key, sensor and lifecycle input becomes actions, events and touch
 * records in three queues, and RalveTroUpdateEvents drains them into the native side before each
 * RalveTroUpdate on the GL thread. onCreate sets up lists, resolution and views, and RalveTroStart
 * initialises the engine once, from the first onSurfaceCreated. While the app is in the background
 * a helper thread drains the queues once a second and onDrawFrame skips work; UI requests from
 * other threads are posted to mHandler.
 */
package com.ralvetro;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.PowerManager;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.ClipboardManager;
import android.text.Html;
import android.text.InputType;
import android.util.Log;
import android.util.Patterns;
import android.view.Display;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.adfonic.android.AdfonicAdListener;
import com.google.android.gcm.GCMRegistrar;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * The activity implements the renderer, touch, gesture, sensor and ad-listener interfaces itself,
 * so one instance receives every callback and can queue it for the engine.
 */
public class RalveTroActivity  extends Activity implements GLSurfaceView.Renderer, View.OnTouchListener, View.OnClickListener, GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener, AdfonicAdListener, SensorEventListener  { 
	/**
	 * Created in onCreate and set as the content view; its renderer is this activity, so
	 * onSurfaceCreated, onSurfaceChanged and onDrawFrame run on its GL thread.
	 */
	public MyGLSurfaceView mGLSurfaceView;
    static { System.loadLibrary("ralvetro_jni"); }
    /**
     * Created on the main thread in onCreate, so Runnables posted to it from the GL or background
     * thread run on the main thread; the dialog, keyboard, web view and overlay helpers all go
     * through it.
     */
    public Handler mHandler;
    
	
	/**
	 * Alignment bit flags for ad banners; each is a distinct power of two so they combine with OR,
	 * e.g. ALIGN_TOP|ALIGN_HCENTER = 2|16 = 18.
	 */
	static final int ADBANNER_ALIGN_LEFT	=  1;
	static final int ADBANNER_ALIGN_TOP		=  2;
	static final int ADBANNER_ALIGN_RIGHT	=  4;
	static final int ADBANNER_ALIGN_BOTTOM	=  8;
	static final int ADBANNER_ALIGN_HCENTER =  16;
	static final int ADBANNER_ALIGN_VCENTER =  32;
	
	/**
	 * Banner kinds, numbered separately from the alignment flags, for a type argument such as the
	 * one AdMob_NewAd takes.
	 */
	static final int ADBANNER_TYPE_BANNER = 1;
	static final int ADBANNER_TYPE_LEADERBOARD = 2;
	static final int ADBANNER_TYPE_FULLSCREEN = 3;
 
      
    /**
     * GL handle saved by onDrawFrame on each frame; System_SaveScreenshot reads pixels through it,
     * which is why the capture runs from onDrawFrame on the GL thread.
     */
    private GL10 mGL;
    /**
     * Set once in onCreate from Memory_GetFree, so Memory_GetTotal reports the free memory at
     * startup rather than a device total.
     */
    @SuppressWarnings("unused")
	private long totalMemory;
    
	/**
	 * One reusable output object for GetEventCodes, shared by key-down and key-up handling; each
	 * call overwrites both fields.
	 */
	private EventCode mEventCode;
    
    /**
     * Non-zero turns on DebugLog output and GL error checking and call logging, and is passed to
     * RalveTroInit.
     */
    static int DEBUG_MODE = 0;
    /**
     * Only the value 4 changes behaviour: onCreate then calls setEGLConfigChooser(true), asking
     * for a depth buffer; any other value keeps the view's default config chooser.
     */
    static int DEFAULT_COLOR_BIT = 8; // Default Android Color Bit.
    /**
     * Passed unchanged as the last argument of RalveTroInit.
     */
    static int EXTRACT_PAK_ENABLED = 1;
    
    
    
    /**
     * Build-time switches for the optional integrations; the wrapper methods below test their
     * switch and return false, null or -1, or do nothing, when it is off.
     */
    static boolean OUYA_ENABLED = false;
    static boolean GOOGLEPLAY_ENABLED = true;
    static boolean APSALAR_ENABLED = true;
    static boolean FLURRY_ENABLED = true;
    static boolean ADMOB_ENABLED = true;
    static boolean FACEBOOK_ENABLED = true;
    static boolean TWITTER_ENABLED = true;
    
    static boolean TTS_ENABLED = true;
    static boolean BILLING_ENABLED = true;
    static boolean MEDIAPLAYER_ENABLED = true;
    /**
     * Decides in AudioTrack_Init whether audioTrackList exists; the wrappers that create or change
     * a track test that list, so turning this off makes them no-ops.
     */
    static boolean AUDIOTRACK_ENABLED = true;
    static boolean CHARTBOOST_ENABLED = true;
    static boolean TAPJOY_ENABLED = false;


	public static boolean ALARM_WAKEUP_ALWAYS_STARTS_APPLICATION = true;

    /**
     * onCreate compares this with getPackageName() and calls finish() when they differ.
     */
    public static String ONLY_WITH_BUNDLE_NAME =  "com.example.gameapp";

    		
    /**
     * Button-set codes for the flags argument of System_DialogBox; MBT_USER (0) and any value not
     * listed build the buttons from the caller's own labels instead.
     */
    static int MBT_USER = 0;
    static int MBT_OK = 1; 
    static int MBT_OKCANCEL = 2;
    static int MBT_ABORTRETRYIGNORE = 3;
    static int MBT_YESNOCANCEL = 4;
    static int MBT_YESNO = 5;
    static int MBT_RETRYCANCEL = 6;
    static int MBT_CANCELTRYCONTINUE = 7; 

    /**
     * Result ids sent back as the MESSAGEBOX event parameter; custom buttons get MBR_IDUSER plus
     * their index, so the first two are 10 and 11.
     */
    static int MBR_IDOK = 1;
    static int MBR_IDCANCEL = 2;
    static int MBR_IDABORT = 3;
    static int MBR_IDRETRY = 4;
    static int MBR_IDIGNORE = 5;
    static int MBR_IDYES = 6;
    static int MBR_IDNO = 7;
    static int MBR_IDTRYAGAIN = 8;
    static int MBR_IDCONTINUE = 9;
    static int MBR_IDUSER = 10;


    /**
     * Action codes queued by DoTouchEvent and handed to RalveTroInputTouchEvent; ACTION_CANCEL is
     * reported as TOUCHEND.
     */
    static int TE_ACTION_TOUCHSTART = 0;
    static int TE_ACTION_TOUCHEND   = 1;
    static int TE_ACTION_TOUCHMOVE  = 2;
    static int TE_ACTION_DOUBLETAP  = 3;
    
    
	/**
	 * Static handle to the live instance, set in the constructor and cleared in onDestroy when
	 * finishing; GetPhoneIMEI takes its content resolver from it.
	 */
	public static RalveTroActivity activity;
	public NLK_GooglePlayGames mGooglePlayGamesActivity = null;

   
	/**
	 * RalveTroInit runs once from RalveTroStart and RalveTroUpdate once per frame from
	 * onDrawFrame; the DoAction, DoEvent and InputTouchEvent calls are made only from
	 * RalveTroUpdateEvents, and InputAccelerometer only from onSensorChanged.
	 */
	public native boolean RalveTroInit(String apkPath, String dataPath, String expansionPath, int iwidth, int iheight, int _iDebugMode, int _extractPak);
	public native boolean RalveTroDraw();
	public native boolean RalveTroUpdate();
	public native boolean RalveTroMove();
	public native void    RalveTroSetResolution(int iwidth, int iheight);
	public native int    RalveTroGetInt(String module, String keypar);
	public native void   RalveTroExit();
	public native String RalveTroGetString(String module,  String keypar);
	public native int   RalveTroAdvertisingGetInt(long env, String keypar);
	public native String RalveTroAdvertisingGetString(long env, String keypar);
	public native int   RalveTroDoEvent(String module, String action, String params, long env);
	public native int   RalveTroDoAction(String action);
	public native void  RalveTroInputAccelerometer(float ax, float ay, float az);
	public native void  RalveTroInputTouchEvent(int action, int x, int y, long eventtime, int id);
	/**
	 * RalveTroGetENV and RalveTroSetENV are used around each background drain started by
	 * onUserLeaveHint.
	 */
	public native void   RalveTroSetENV(long env);
	public native long   RalveTroGetENV(); 
	private GestureDetector gestureDetector;
    /**
     * True while onDrawFrame is draining queues and running RalveTroUpdate; the background thread
     * polls it so it does not start draining in the middle of a frame.
     */
    public boolean inRalveTroUpdate;
    
    
	/**
	 * Logs under the tag ralveTroDebug only when DEBUG_MODE is non-zero; callers still build their
	 * message strings either way.
	 */
	public static void DebugLog(String text) {
		if (DEBUG_MODE!=0) 
			Log.v("ralveTroDebug", text);
	}
	
    
    /**
     * Both sensor fields stay null unless the engine asks for the accelerometer in RalveTroStart;
     * onPause and onResume test them before unregistering or registering.
     */
    private Sensor                                        mAccelerometer;
    private SensorManager                                 mSensorManager;
    /**
     * Created by System_ShowWeb on the main thread and dropped by System_HideWeb, which releasing
     * the Back key also calls.
     */
    private WebView webview;
    private LinearLayout webviewLayout;
    /**
     * Screen size first taken from the display in onCreate and then replaced by every
     * onSurfaceChanged; used for RalveTroInit, the screenshot size and the web view margins.
     */
    public int resX,resY;
    /**
     * True from the end of onPause until the end of onResume.
     */
    public boolean isPaused;
    NLK_MediaPlayer mMediaPlayer = null;
    private NLK_Twitter mTwitter = null;
    private NLK_Facebook mFacebook = null;

    /**
     * Non-null while the background drain thread runs; onDrawFrame skips all engine work then, and
     * onResume waits for it to become null.
     */
    public Thread backgroundThread;
    /**
     * Set by onUserLeaveHint and cleared by onResume or a finishing onDestroy; the background
     * thread keeps looping while it is true.
     */
    public boolean inBackground = false;
    /**
     * Layout "main" laid over the GL view in onCreate and made invisible once the engine has
     * started.
     */
    public View mainView;
    /**
     * Objects told about onPause and onResume in list order; created in onCreate and set to null
     * in a finishing onDestroy.
     */
    public ArrayList<OnPauseResumeListener> onPauseResumeListenerList = null;
    /**
     * Measured when the soft keyboard opens and returned for the VIRTUALKEYBOARD_HEIGHT parameter;
     * stays 0 until then.
     */
    public int virtualKeyboardHeight = 0;


	 /**
	  * Set when RalveTroStart begins, so the engine is started once per instance; cleared again in
	  * a finishing onDestroy.
	  */
	 private boolean bInit;
	 /**
	  * Tracks whether the soft keyboard was opened through System_OpenVirtualKeyboard, so a
	  * repeated open or close request does nothing.
	  */
	 private boolean bVKOpened;
    /**
     * Orientation requested in RalveTroStart from the engine's SP_SCREENROT value.
     */
    public     int orientation;
	/**
	 * One client reused by every Internet_StartQuery; its connection manager is shut down in a
	 * finishing onDestroy.
	 */
	private HttpClient httpclient;
    protected PowerManager.WakeLock wakelock;

	/**
	 * Queues filled by DoAction, DoEvent and DoTouchEvent and emptied first-in first-out by
	 * RalveTroUpdateEvents on the GL or background thread; all are null before onCreate and after
	 * a finishing onDestroy.
	 */
	private ArrayList<String> actionList = null;
	private ArrayList<NLKEvent> eventList = null;
	private ArrayList<NLKInputTouchEvent> eventTouchList = null;
	
	/**
	 * Holds every array made by Buffer_Create until Buffer_Destroy removes it, keeping it
	 * reachable while listed.
	 */
	private ArrayList<byte[]> bufferList = null;
	/**
	 * Registry of live tracks walked by AudioTrack_PauseAll and AudioTrack_ResumeAll; null means
	 * audio tracks are disabled or shut down.
	 */
	private ArrayList<MyAudioTrack> audioTrackList = null;
  
    /**
     * Two-step handshake with System_SaveScreenshot: the first call only records the filename and
     * sets this flag, then onDrawFrame calls it again on the GL thread after that frame's update
     * and clears it.
     */
    private boolean bSaveScreenshot;
    private String  saveScreenshotFilename;
    /**
     * Default display, also read by onSensorChanged for the current rotation.
     */
    public Display mDisplay;
    /**
     * Clipboard service kept as Object because its class differs before and after HONEYCOMB; the
     * clipboard methods cast it by SDK level.
     */
    private Object                      mClipboard;

     
    
    /**
     * Each track operation is an object whose Apply performs it; the wrappers below build one and
     * apply it at once, so no commands are queued.
     */
    interface AudioTrackCommandInterface {
    	public void Apply(); 
    }
    
    /**
     * Base class holding the target track; each subclass sets track in its constructor and
     * overrides Apply.
     */
    class  AudioTrackCommand implements AudioTrackCommandInterface {
    	MyAudioTrack track;
    	int cmd;
    	public void Apply() {
    		
    	}
    }
    
    
    //  CLASS : AUDIOTRACK_COMMAND START
    ///////////////////////////////////////////
  
    class AudioTrackCommand_Write extends AudioTrackCommand {
    	/**
    	 * Apply writes len bytes from buffer, starting at offset, into the track.
    	 */
    	byte[] buffer;
    	int offset,len;
    	// constructor
    	AudioTrackCommand_Write(MyAudioTrack _track, byte[] _buffer, int _offset, int _len) {
    		this.track = _track;
    		this.buffer = _buffer;
    		this.offset = _offset;
    		this.len = _len;
    	}
    	
    	/**
    	 * AudioTrack.write returns the number of bytes written or a negative error code; only the
    	 * two error codes are logged, and a short count passes silently.
    	 */
    	public void Apply() {
            int ret;
	           ret=track.track.write(buffer,offset,len);
	           if (ret==AudioTrack.ERROR_INVALID_OPERATION) {
	            DebugLog("AudioTrack_WriteError invalid operation");
	           }
	           else if (ret==AudioTrack.ERROR_BAD_VALUE) {
	            DebugLog("AudioTrack_WriteError Bad Value");
	           }
    	}
    }
 
   
   
    class AudioTrackCommand_Play extends AudioTrackCommand {
    	AudioTrackCommand_Play(MyAudioTrack _track) {
    		this.track = _track;
    	}
    	/**
    	 * play() throws IllegalStateException for a track that was not initialised; the exception
    	 * is logged so the caller carries on.
    	 */
    	public void Apply() {
            try {
       		 track.track.play();
       	 	} catch (IllegalStateException e) {
	      	 DebugLog("AudioTrack_PlayError:" + e.getMessage()); 
       	 	}	         
    	}
    }
    
    class AudioTrackCommand_Pause extends AudioTrackCommand {
    	AudioTrackCommand_Pause(MyAudioTrack _track) {
    		this.track = _track;
    	}
    	public void Apply() {
	        try {
	       		 track.track.pause();
	       	 	} catch (IllegalStateException e) {
		      	 DebugLog("AudioTrack_PauseError:" + e.getMessage()); 
	       	 	}	         
    	}
    }
    
    /**
     * Resuming is a plain play(), which continues from where pause() left the head.
     */
    class AudioTrackCommand_Resume extends AudioTrackCommand {
    	AudioTrackCommand_Resume(MyAudioTrack _track) {
    		this.track = _track;
    	}
    	public void Apply() {
	        try {
	       		 track.track.play();
	       	 	} catch (IllegalStateException e) {
		      	 DebugLog("AudioTrack_ResumeError:" + e.getMessage()); 
	       	 	}	         
    	}
    }
    
    /**
     * Pausing and then flushing drops data still queued in a stream track, so stop() does not play
     * out the remaining buffer before halting.
     */
    class AudioTrackCommand_Stop extends AudioTrackCommand {
    	AudioTrackCommand_Stop(MyAudioTrack _track) {
    		this.track = _track;
    	}
    	public void Apply() {
	        try {
	       		 track.track.pause();
	       		 track.track.flush();
	       		 track.track.stop();
	       	 	} catch (IllegalStateException e) {
		      	 DebugLog("AudioTrack_StopError:" + e.getMessage()); 
	       	 	}	         
    	}
    }
    
    /**
     * Releases the native track, nulls it and removes the wrapper from audioTrackList so PauseAll
     * and ResumeAll stop visiting it; unlike the other commands, exceptions from these calls are
     * not caught here.
     */
    class AudioTrackCommand_Delete extends AudioTrackCommand {
    	AudioTrackCommand_Delete(MyAudioTrack _track) {
    		this.track = _track;
    	}
    	public void Apply() {
	     	 track.track.stop();
	       	 track.track.flush();
	       	 track.track.release();
	       	 track.track = null;
	       	 audioTrackList.remove(track);
    	}
    }
    
    /**
     * Left and right gains are passed to setStereoVolume as given.
     */
    class AudioTrackCommand_SetStereoVolume extends AudioTrackCommand {
    	float leftVol,rightVol;
    	AudioTrackCommand_SetStereoVolume(MyAudioTrack _track, float _left, float _right) {
    		this.track = _track;
    		this.leftVol = _left;
    		this.rightVol = _right;
    	}
    	public void Apply() {
    		 track.track.setStereoVolume(leftVol,rightVol);
    	}
    }
    
    /**
     * Sets the playback rate in Hz; e.g. a 22050 Hz track set to 44100 plays twice as fast and an
     * octave higher.
     */
    class AudioTrackCommand_SetFreq extends AudioTrackCommand {
    	int freq;
    	AudioTrackCommand_SetFreq(MyAudioTrack _track, int _freq) {
    		this.track = _track;
    		this.freq = _freq;
    	}
    	public void Apply() {
    		 track.track.setPlaybackRate(freq);
    	}
    }
    
    class AudioTrackCommand_SetLoopPoints extends AudioTrackCommand {
    	int start,end,times;
    	AudioTrackCommand_SetLoopPoints(MyAudioTrack _track, int _start, int _end, int _times) {
    		this.track = _track;
    		this.start = _start;
    		this.end   = _end;
    		this.times = _times;
    	}
    	/**
    	 * Loop points are frames of the track's buffer, which the playback rate does not change,
    	 * so they are passed as given.
    	 */
    	public void Apply() {
    		track.track.setLoopPoints(start,end, times);
    	}
    }
    
    
    // CLASS AUDIOTRACK_COMMAND END ///////////////////////////////////////////
    
    
    
    
    //  CLASS : MYINPUTSTREAM START
    ///////////////////////////////////////////
    public class  MyInputStream {
	    /**
	     * Response body of one HTTP query: Internet_StartQuery fills it, Internet_NextQuery reads
	     * from it and Internet_EndQuery closes it and sets it to null.
	     */
	    public InputStream is;
    }
    ///////////////////////////////////////////
    // CLASS MYINPUTSTREAM END ///////////////////////////////////////////

	
	  //  CLASS : MYAUDIOTRACK START
    ///////////////////////////////////////////
    class MyAudioTrack {
    	 /**
    	  * buffer keeps the data a static track was loaded with, mode is the requested AudioTrack
    	  * mode, and frames is the buffer size in frames that AudioTrack_IsPlaying compares
    	  * against.
    	  */
    	 AudioTrack track;
    	 byte[]      buffer;
    	 int         mode;
    	 int         frames;
    }
    ///////////////////////////////////////////
    // CLASS MYAUDIOTRACK END ///////////////////////////////////////////
	
    
	  //  CLASS : NLKEVENT START
    ///////////////////////////////////////////
    class NLKEvent {
    	/**
    	 * One queued engine event: module and event names, a parameter string, and a handle passed
    	 * as the env argument of RalveTroDoEvent; the shorter DoEvent overloads use handle 0.
    	 */
    	String module;
    	String event;
    	long   handle;
    	String params;
    }
    ///////////////////////////////////////////
    // CLASS NLKEVENT END ///////////////////////////////////////////
    
	  //  CLASS : NLKINPUTTOUCHEVENT START
    ///////////////////////////////////////////
    class NLKInputTouchEvent {
    	/**
    	 * Touch record queued by DoTouchEvent; id is the platform pointer id plus 1 and time is
    	 * the MotionEvent event time in milliseconds.
    	 */
    	int action;
    	int x;
    	int y;
    	long time;
    	int id;
    }
    ///////////////////////////////////////////
    // CLASS NLKINPUTTOUCHEVENT END ///////////////////////////////////////////

    public class EventCode {
    	/**
    	 * Character and key codes produced by GetEventCodes; 0 in either field means no event of
    	 * that kind is queued.
    	 */
    	int doCharEvent;
    	int doKeyEvent;
    }


	 /**
	  * Runs before onCreate: registers the static activity reference and leaves every list null,
	  * so producers that test for null ignore calls until onCreate builds the lists.
	  */
	 public RalveTroActivity()
	 {
	 	activity = this;
	 	actionList = null;
        eventList = null; 
        eventTouchList = null;
        bufferList = null;
        audioTrackList = null;
        onPauseResumeListenerList = null;
        virtualKeyboardHeight = 0;
        mSensorManager = null;
        mClipboard = null;
        mEventCode = new EventCode();
     }


	    /**
	     * Builds all per-instance state before any GL callback can run: lists, preferences, HTTP
	     * client, resolution, wake lock, the GL view with this renderer, the gesture detector and
	     * the overlay layout. The engine itself starts later, in RalveTroStart from
	     * onSurfaceCreated.
	     */
	    @Override
	    @TargetApi(Build.VERSION_CODES.GINGERBREAD_MR1)
	    public void onCreate(Bundle savedInstanceState) {
	        DebugLog("onCreate");
	        super.onCreate(savedInstanceState);
	        // bInit stays false until RalveTroStart runs on the GL thread, so this block guards
	        // only against re-entry before the engine starts. RalveTroStart sets bInit only once
	        // the surface exists.
	        if (!bInit) {
	        	// Start time for the TIME_ONCREATE debug line at the end of this block.
	        	long _start_time = System.currentTimeMillis();
	        	// From here on settings is non-null, so the Registry_ methods use
	        	// SharedPreferences, and their per-key file fallback applies only to calls made
	        	// before this line.
	        	settings = getPreferences(MODE_PRIVATE);
	        	settingsEditor = settings.edit();
	        	httpclient = new DefaultHttpClient();
	        	bufferList = new ArrayList<byte[]>();
	        	actionList = new ArrayList<String>();
	        	eventList = new ArrayList<NLKEvent>();
	        	eventTouchList = new ArrayList<NLKInputTouchEvent>();
	        	onPauseResumeListenerList = new ArrayList<OnPauseResumeListener>();
	        	mClipboard = getSystemService(CLIPBOARD_SERVICE);
	        	totalMemory = Memory_GetFree();
	        	// Creates audioTrackList only when AUDIOTRACK_ENABLED is set.
	        	AudioTrack_Init();

	        	WindowManager w = getWindowManager();
	        	mDisplay = w.getDefaultDisplay();
	        	// Display.getSize exists from HONEYCOMB_MR2 on; older devices use the deprecated
	        	// getWidth and getHeight.
	        	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
	        		Point size = new Point();
	        		mDisplay.getSize(size);
	        		resX = size.x;
	        		resY = size.y;
	        	} else {
	        		resX = mDisplay.getWidth();
	        		resY = mDisplay.getHeight();
	        	}
	        	DebugLog("Resolution ResX:" + String.valueOf(resX) + " ResY:" + String.valueOf(resY));

	        	PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
	        	try {
	        		// The wake lock is taken here and then released and re-acquired across onPause
	        		// and onResume. A failed creation leaves wakelock null, and those calls skip
	        		// it. The lock is not reference counted, so the onResume that follows this
	        		// acquire does not leave it held through the next onPause.
	        		wakelock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "ralveTro");
	        		wakelock.setReferenceCounted(false);
	        		wakelock.acquire();
	        	} catch (Exception e) {
	        		DebugLog("NewWakeLock exception:" + e.getMessage());
	        	}

	        	// setDebugFlags, setEGLContextClientVersion and setEGLConfigChooser must all come
	        	// before setRenderer, which starts the GL thread; GLSurfaceView rejects a config
	        	// chooser set after it.
	        	mGLSurfaceView = new MyGLSurfaceView(this);
	        	if (DEBUG_MODE != 0)
	        		mGLSurfaceView.setDebugFlags(GLSurfaceView.DEBUG_CHECK_GL_ERROR | GLSurfaceView.DEBUG_LOG_GL_CALLS);
	        	// Requests an OpenGL ES 1.x context, matching the GL10 interface the renderer
	        	// callbacks receive.
	        	mGLSurfaceView.setEGLContextClientVersion(1);
	        	if (DEFAULT_COLOR_BIT == 4)
	        		mGLSurfaceView.setEGLConfigChooser(true);
	        	mGLSurfaceView.setRenderer(this);
	        	// Continuous mode makes onDrawFrame run every frame, and that call is what drains
	        	// the queues and runs RalveTroUpdate.
	        	mGLSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
	        	setContentView(mGLSurfaceView);

	        	// The gesture detector is fed from onTouch and only its double-tap callback queues
	        	// anything.
	        	gestureDetector = new GestureDetector(getApplicationContext(), this);
	        	gestureDetector.setOnDoubleTapListener(this);
	        	mGLSurfaceView.setOnTouchListener(this);
	        	mGLSurfaceView.setOnClickListener(this);
	        	mGLSurfaceView.setOnKeyListener(mGLSurfaceView);

	        	Window window = getWindow();
	        	if (window != null) {
	        		// Fullscreen with the soft keyboard hidden; bVKOpened starts false to match.
	        		window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
	        		window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
	        		bVKOpened = false;
	        	}

	        	DebugLog("BUILD.VERSION.SDK_INT = " + String.valueOf(Build.VERSION.SDK_INT));
	        	// Preserving the EGL context across pause lets the engine keep its GL objects
	        	// through onPause where the device supports it.
	        	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
	        		setPreserveEGLContextOnPause();
	        	}

	        	mHandler = new Handler();
	        	// Billing is set up here, before onStart calls NLK_Billing.onStart.
	        	if (BILLING_ENABLED)
	        		NLK_Billing.Init(this);

	        	LayoutInflater factory = getLayoutInflater();
	        	// The layout id is looked up by name at run time; if no "main" layout exists the
	        	// id is 0 and inflate throws.
	        	int layout = getResources().getIdentifier("main", "layout", getPackageName());
	        	mainView = factory.inflate(layout, null);
	        	RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
	        	// addContentView lays mainView over the GL view, where it stays until
	        	// RalveTroStart hides it.
	        	addContentView(mainView, params);
	        	getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

	        	// A launch carrying the movetasktoback extra, with any value, hides the overlay at
	        	// once; RalveTroStart later moves the task back and enters background mode.
	        	String _movetask = getIntent().getStringExtra("movetasktoback");
	        	if (_movetask != null)
	        		mainView.setVisibility(View.INVISIBLE);

	        	if (GOOGLEPLAY_ENABLED)
	        		mGooglePlayGamesActivity = new NLK_GooglePlayGames(this);
	        	else
	        		mGooglePlayGamesActivity = null;

	        	// The media player helper serves the Video_ methods and is paused and resumed with
	        	// the activity.
	        	if (MEDIAPLAYER_ENABLED) {
	        		mMediaPlayer = new NLK_MediaPlayer(this);
	        		mMediaPlayer.init(this);
	        	}

	        	if (OUYA_ENABLED)
	        		NLK_OUYA.Init(this);

	        	// Refuse to run under any package name other than the expected one
	        	if (ONLY_WITH_BUNDLE_NAME != "" && !getPackageName().equals(ONLY_WITH_BUNDLE_NAME))
	        		finish();

	        	DebugLog("======================================================");
	        	DebugLog("TIME_ONCREATE:" + String.valueOf(System.currentTimeMillis() - _start_time));
	        	DebugLog("======================================================");
	        }
	    }

	    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
	    public void setPreserveEGLContextOnPause() {
	    	// Invoked through reflection so that older platforms without the method still work
	    	Class[] _mParams = { boolean.class };
	    	Method _m = null;
	    	try {
	    		// getMethod finds public methods, including those inherited from GLSurfaceView; if
	    		// the method is absent _m stays null and nothing is invoked.
	    		_m = mGLSurfaceView.getClass().getMethod("setPreserveEGLContextOnPause", _mParams);
	    	} catch (NoSuchMethodException e) {
	    	}
	    	if (_m != null) {
	    		// The boolean is boxed into the Object array that Method.invoke expects.
	    		Object[] _args = { true };
	    		try {
	    			_m.invoke(mGLSurfaceView, _args);
	    		} catch (InvocationTargetException e) {
	    			Log.w("RalveTro", "Unable to invoke method", e);
	    		} catch (IllegalAccessException e) {
	    			Log.w("RalveTro", "Unable to invoke method", e);
	    		} catch (Exception e) {
	    			Log.w("RalveTro", "Error:" + e.getMessage());
	    		}
	    	}
	    }
	
	

	   /**
	    * Action names are queued only once onCreate has built actionList; before that, and after a
	    * finishing onDestroy, they are dropped. onStart and onStop queue "start" and "stop" here.
	    */
	   public synchronized void DoAction(String name) {		
		if (actionList!=null)
			actionList.add(name);
	   }
	
   		  
	 
	   /**
	    * Queues one event for the next drain under the same lock as RalveTroUpdateEvents;
	    * eventList must already exist, since unlike DoAction this does not test for null.
	    */
	   public synchronized void DoEvent(String module, String name, String params, long handle) {
	        NLKEvent e       = new NLKEvent();
	        e.module = module;
	        e.event  = name;
	        e.params = params;
	        e.handle = handle;
	       
	        eventList.add(e);
	   }
	   
	   /**
	    * Convenience overloads default the handle to 0 and the params to an empty string, taking
	    * the lock through the four-argument form.
	    */
	   public void DoEvent(String module, String name, String params) {
		   DoEvent(module, name, params, 0);
	   }
	   
	   public void DoEvent(String module, String name) {
		   DoEvent(module, name, "", 0);
	   }

	 
	   /**
	    * Returns 0 when eventList is null, which ends the drain loop in RalveTroUpdateEvents after
	    * a finishing onDestroy.
	    */
	   public int  GetNumEvents() {
		   return eventList!=null ? eventList.size() : 0;
	   }
	   
	   
	   /**
	    * Not synchronized itself; RalveTroUpdateEvents calls it while already holding the lock.
	    */
	   public NLKEvent GetEvent(int i) {	    
	        return eventList.get(i);
	   }
	   
	   /**
	    * Errors such as an out-of-range index are logged rather than thrown, so a drain does not
	    * stop here.
	    */
	   public void RemoveEvent(int i) {
		   try {
		   eventList.remove(i);
	        } catch(Exception e) {
	           DebugLog("Remove Event error:" + e.getMessage()); 
	        }
		   
	        
	   }
	   


       /**
        * Like DoAction and DoEvent, this producer is synchronized against RalveTroUpdateEvents.
        */
       public synchronized void DoTouchEvent(int action, int x, int y, long eventtime, int id) {
            NLKInputTouchEvent e       = new NLKInputTouchEvent();
            e.action = action;
            e.x  = x;
            e.y  = y;
            e.time = eventtime;
            e.id = id;
           
            eventTouchList.add(e);
       }
	   
	   
	 
	    /**
	     * Pauses everything that runs by itself: the GL thread on HONEYCOMB and later, every audio
	     * track, the wake lock, the accelerometer listener, media playback and registered
	     * listeners; isPaused is set last.
	     */
	    public void onPause() {
	        super.onPause();        
	        DebugLog("onPause");
	        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)) {
	            mGLSurfaceView.onPause();
	        }
	        AudioTrack_PauseAll();
	         if (wakelock != null) {
	           wakelock.release();
	         }
	         if (mSensorManager != null) {
	            mSensorManager.unregisterListener(this);
	         }
	         if (mMediaPlayer != null)
	      	   mMediaPlayer.pause();
	         
	  		// Listeners are visited by index in registration order; onPauseResumeListenerList must
	  		// not be null here, which holds between onCreate and a finishing onDestroy.
	  		for (int i = 0; i < onPauseResumeListenerList.size(); i++) {
				OnPauseResumeListener _obj = onPauseResumeListenerList.get(i);
				_obj.onPause();
			}
			
	         isPaused = true;
	    }

	    /**
	     * Enters background mode once per leave: queues APP_LEAVE and starts a thread that keeps
	     * feeding queued events to the engine while onDrawFrame skips its work. A call while
	     * inBackground is already true does nothing.
	     */
	    public void onUserLeaveHint() {
	    	if (!inBackground) {
	    		inBackground = true;
	    		DebugLog("BACKGROUND APP is ON");
	    		DoEvent("system", "APP_LEAVE");
	    		backgroundThread = new Thread(new Runnable() {
	    			public void run() {
	    				// backgroundThread is assigned before start(), so the field is already set
	    				// when the new thread reads it here.
	    				backgroundThread.setName("backgroundThread");
	    				// Wait until the current engine update has finished
	    				while (inRalveTroUpdate) {
	    					try {
	    						Thread.sleep(100);
	    					} catch (Exception e) {
	    						DebugLog("onUserLeaveHint :: sleep1");
	    					}
	    				}
	    				// The engine's env value is read once, set to 0 for each drain and
	    				// restored right after, so events handled here see env 0 while the value
	    				// the GL thread uses is kept.
	    				long oldEnv = RalveTroGetENV();
	    				while (inBackground) {
	    					RalveTroSetENV(0);
	    					RalveTroUpdateEvents();
	    					RalveTroSetENV(oldEnv);
	    					try {
	    						// One drain per second; this also bounds how long onResume waits
	    						// for the thread to notice that inBackground went false.
	    						Thread.sleep(1000);
	    					} catch (Exception e) {
	    						DebugLog("onUserLeaveHint :: sleep2");
	    					}
	    				}
	    				// Clearing the field last is the signal that onDrawFrame and onResume wait
	    				// for.
	    				backgroundThread = null;
	    			}
	    		});
	    		backgroundThread.start();
	    	}
	    }

	    /**
	     * Leaves background mode before anything else resumes: clears inBackground and blocks the
	     * main thread, polling every 100 ms, until the background thread has ended, which can take
	     * about a second plus one poll. It then queues APP_ENTER.
	     */
	    public void onResume() {
	        super.onResume();        
	        DebugLog("onResume");
	        if (inBackground) {
                  inBackground = false;
                  while(backgroundThread!=null) {
                	   try {
                           Thread.sleep(100);
	                   } catch (Exception e) {
                           e.printStackTrace();
                       }	                     	  
                  }
                  DebugLog("BACKGROUND APP is OFF");
        	 
                   DoEvent("system", "APP_ENTER");
                    
                        // The notification count restarts from 0 and notification id 0 is removed.
                        notificationID = 0;
                        System_DestroyNotification(this, 0);
                   
                   
	        }    
	        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)) {
		        mGLSurfaceView.onResume();
		    }
	        // AudioTrack_ResumeAll calls play on every listed track, not only the ones onPause
	        // paused.
	        AudioTrack_ResumeAll();
	        if( wakelock != null){
	           wakelock.acquire();
	        }
	        // Re-registers only if RalveTroStart found an accelerometer, at the same
	        // SENSOR_DELAY_GAME rate used there.
	        if (mSensorManager != null && mAccelerometer != null) {
	           mSensorManager.registerListener(this, mAccelerometer, SensorManager.SENSOR_DELAY_GAME);
	        }
	        if (mMediaPlayer != null)
	        	mMediaPlayer.resume();
	        
	  		for (int i = 0; i < onPauseResumeListenerList.size(); i++) {
				OnPauseResumeListener _obj = onPauseResumeListenerList.get(i);
				_obj.onResume();
			}
	  		
	         
	        isPaused = false;
	        ScreenOn();
	     }
	 	    
	    /**
	     * Forwards the stop to the optional helpers, then queues the "stop" action so the engine
	     * learns of it on its next drain.
	     */
	    public void onStop() {
	        super.onStop();
	        if (BILLING_ENABLED)
	        	NLK_Billing.onStop();
	        ChartBoost_OnStop();
	        Flurry_OnStop();
	        if (mGooglePlayGamesActivity != null) {
	           mGooglePlayGamesActivity.onStop();
	        }
	        DoAction("stop");
	    }
	    
	    /**
	     * Mirrors onStop: the helpers start first, then the "start" action is queued for the
	     * engine.
	     */
	    public void onStart() {
	       super.onStart(); 
	       if (BILLING_ENABLED)
	    	   NLK_Billing.onStart();
	       ChartBoost_OnStart();
	       Flurry_OnStart();
	       if (mGooglePlayGamesActivity != null) {
	             mGooglePlayGamesActivity.onStart();
	       }
	       DoAction("start");
	    }
	    
	    /**
	     * Cleans up only when the activity is really finishing, not for a configuration change:
	     * analytics, billing and ad helpers exit, audio tracks and queues are dropped, the HTTP
	     * client is shut down and bInit is reset.
	     */
	    public void onDestroy() {	        
	        super.onDestroy();
	        
	        DebugLog("onDestroy");
	        if (isFinishing()) {
	        	DebugLog("Finishing...");
	        	// inBackground is cleared so a still-running background thread leaves its loop.
	        	inBackground = false;
	            Apsalar_Exit();
	            if (BILLING_ENABLED)
	        	  NLK_Billing.Exit();
	            ChartBoost_Exit();
	           
	        	AudioTrack_Exit();
    		    // Delete Class variables
	            actionList = null;
	            eventList = null;
	            eventTouchList = null;
	         	   
    	        mGLSurfaceView = null;
    	        gestureDetector = null;
	    	    activity = null;
	    	    onPauseResumeListenerList = null;
	    	    mGooglePlayGamesActivity = null;
	    	    if (httpclient != null) {
	    	         httpclient.getConnectionManager().shutdown();
                     httpclient = null;
	    	    }
	    	    if (mMediaPlayer != null)
	    	    {
	    	    	mMediaPlayer.destroy();
	    	    	mMediaPlayer=null;
	    	    }
	    	    
	    	    mHandler = null;
	    	    
	            bInit = false;
	            DebugLog("bInit = FALSE");
	        }
	    }
	    
	    
	    /**
	     * FLAG_TURN_SCREEN_ON lets the window wake the screen when shown and FLAG_KEEP_SCREEN_ON
	     * keeps it on while visible; onResume calls this each time.
	     */
	    public void ScreenOn() {
	         final Window _window = getWindow(); 
		     if (_window != null) {
		    	 _window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
		    	 _window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		     } 	 
	    }			
	      
	    public void onSaveInstanceState(Bundle icicle) {
	        // Be sure to call the super class.
	    	DebugLog("onSaveInstanceState");
	        super.onSaveInstanceState(icicle);
	    }

	    /**
	     * Results go to the NLK_Facebook helper, billing and the games helper in that order, for
	     * whichever are active; mFacebook is set by Facebook_Init and cleared by Facebook_Exit.
	     */
	    @Override
    	public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            if (mFacebook != null)
              mFacebook.onActivityResult(requestCode, resultCode, data);    		
    	    if (BILLING_ENABLED)
              NLK_Billing.onActivityResult(requestCode, resultCode, data);
    	    if (mGooglePlayGamesActivity != null)
    	    	mGooglePlayGamesActivity.onActivityResult(requestCode, resultCode, data);
    	    
    	    DebugLog("onActivityResult");
           
	   }

	    
	    protected void onNewIntent(Intent intent) {
	        super.onNewIntent(intent);	        
	        DebugLog("onNewIntent");
	        // A notification tap reaches the running activity here: keep its intent for EXTRA_DATA
	        // and wake the engine as a launch with it would.
	        setIntent(intent);
	        // Only notification taps are handled here; an intent with alarm_id is stored by
	        // setIntent but queues nothing. Example: id 4 with message "Hi" queues ALARM_WAKEUP
	        // with params "@I4|@@Hi".
	        String _notification_id = intent.getStringExtra("notification_id");
	        if (_notification_id!=null)
	        	DoEvent("system", "ALARM_WAKEUP", "@I" + _notification_id + "|@@" + intent.getStringExtra("notification_message"));
	       
	    }

	    
	    /**
	     * This drains all three queues in a fixed order: actions, then events, then touches. It is
	     * synchronized with DoAction, DoEvent and DoTouchEvent. Items are removed only after the
	     * native call returns, so an exception leaves the head item to be retried on the next pass.
	     */
	    public synchronized void RalveTroUpdateEvents() {
	       	 String action;
	       	 NLKEvent e;
	       	 NLKInputTouchEvent ei;
	       	 try {
	         if (actionList!=null) {
	             while (actionList.size()!=0) {
	          	 action = actionList.get(0);
	          	 RalveTroDoAction(action);
	          	 actionList.remove(0);
	             }
	         }
	         
	         
	         
	         // Events use the null-safe accessors, so this loop also ends when eventList is null.
	         // Each loop rereads the size, so an item added on this thread during a native call
	         // (the lock is reentrant) is handled in the same pass.
	         while (GetNumEvents()!=0) {
	           e = GetEvent(0);
	              RalveTroDoEvent(e.module, e.event, e.params, e.handle);
	              RemoveEvent(0);
	         }
	         
	         
	         if (eventTouchList!=null) {
	        	 while (eventTouchList.size()!=0) {
	        		  ei =  eventTouchList.get(0);
		        	  RalveTroInputTouchEvent(ei.action, ei.x, ei.y, ei.time, ei.id);
		        	  eventTouchList.remove(0);
	        	 } 
	         }
	         
	       } catch(Exception ex) {
		       	 DebugLog("RalveTroUpdateEvent :: Exception = " + ex.getMessage());
		       	 ex.printStackTrace();
	       }
	        
	   }
	    
	    
      public  void RalveTroStart_Init() {
      }

      /**
       * Starts the engine once per instance from onSurfaceCreated on the GL thread: builds the
       * expansion-file path, calls RalveTroInit with the resolution found in onCreate, applies the
       * engine's system settings and turns launch extras into startup events.
       */
      public  void RalveTroStart() {
         
	     if (!bInit) {	
	    	 	    	
	    	bInit = true;
	    	ApplicationInfo appInfo; 
	    	PackageInfo pInfo;
	        try {
	          appInfo = getApplicationInfo();
	     	  pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
	        } catch (Exception e) {
	       	  // bInit is reset if package info fails, so the next surface creation tries again. A
	       	  // failed RalveTroInit leaves bInit true, and it is not retried.
	       	  bInit = false;
	       	  return;	       	
	        }
	     	  
	     	  
	          String _movetask = getIntent().getStringExtra("movetasktoback");
	        		
	     	  if (_movetask!=null) {
	        		DebugLog("================================");
	        		DebugLog("MOVETASKTOBACK");
	        		DebugLog("================================");
	        		
	        		// moveTaskToBack(true) sends the whole task behind other apps; the overlay was
	        		// already hidden in onCreate.
	        		this.moveTaskToBack(true);
	     	  }
	     	  
	     	  
	     	  int versionCode = pInfo.versionCode;
	     	 
              // Expansion path in the main OBB naming: for package com.example.gameapp at
              // versionCode 12 it is <external
              // storage>/Android/obb/com.example.gameapp/main.12.com.example.gameapp.obb.
              String apkExpansionFile = Environment.getExternalStorageDirectory().getAbsolutePath() +"/Android/obb/" + getPackageName() + "/main." + String.valueOf(versionCode) + "." + getPackageName() + ".obb";
              
              DebugLog(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>><");
              DebugLog("APK_PATH:"     + appInfo.sourceDir );
              DebugLog("DATA_DIR:" + appInfo.dataDir );
              DebugLog("SOURCE_DIR:" + appInfo.sourceDir );
              DebugLog("PUBLIC_SOURCE_DIR:" + appInfo.publicSourceDir );
              DebugLog("APK_EXPANSION_PATH:" + apkExpansionFile);
              DebugLog(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>><");
              
              long _start_time = System.currentTimeMillis();
              // dataDir gets a trailing "/" while sourceDir is the APK file path. On failure the
              // method returns with bInit still true, so none of the settings, push or
              // launch-extra handling below runs.
              boolean _ralveTroInit = RalveTroInit(appInfo.sourceDir, appInfo.dataDir + "/", apkExpansionFile, resX, resY, DEBUG_MODE, EXTRACT_PAK_ENABLED);
              if (!_ralveTroInit) {
            	    Log.e("ralveTro","INIT error");
                    return;
              }

              DebugLog("======================================================");
              DebugLog("TIME_NLKENGINEINIT:" + String.valueOf(System.currentTimeMillis() - _start_time));
              DebugLog("======================================================");
              
              
              // Pedimos datos al modulo SYSTEM
              
              
              final int spScreenRot = this.RalveTroGetInt("system", "SP_SCREENROT");
              // SP_SCREENROT 0 selects portrait and any other value landscape.
              if (spScreenRot==0)
            	  orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
              else
            	  orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
              
              setRequestedOrientation(orientation);
              
              // The accelerometer is registered only when the engine enables it; on a device
              // without one mAccelerometer stays null and onResume skips registration.
              final int spAccelerometer = RalveTroGetInt("system", "SP_ACCELEROMETER");
              if (spAccelerometer!=0) {
            	  DebugLog("Registering ACCELEROMETER...");
                  mSensorManager = (SensorManager)getSystemService(SENSOR_SERVICE);
                  if (mSensorManager!=null) {
                     mAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER );
                     if (mAccelerometer!=null)                	 
                        mSensorManager.registerListener(this, mAccelerometer, SensorManager.SENSOR_DELAY_GAME);
                  }
              }
              
              DebugLog("IMEI:" + GetPhoneIMEI());
              // Push setup: with no stored registration id, registration starts with the sender id
              // read from the engine; otherwise the stored id is queued as PUSH_NOTIFICATION_INIT
              // and a push_message extra becomes PUSH_NOTIFICATION_RECEIVED.
              final int spPushNotifications = RalveTroGetInt("system", "SP_PUSH_NOTIFICATIONS");    
              String     regId;     
              if (spPushNotifications!=0) {
            	  
            	  
            	  DebugLog("Registering PUSH NOTIFICATIONS...");
                  GCMRegistrar.checkDevice(this);
            	  GCMRegistrar.checkManifest(this);
            	  regId = GCMRegistrar.getRegistrationId(this);    
            	  if (regId.equals("")) {
            	      final String _push_id = RalveTroGetString("system", "SP_PUSH_SENDER_ID");      
            	      DebugLog("PUSH SENDER ID = " + _push_id);
            		  GCMRegistrar.register(this, _push_id);
            		  regId = GCMRegistrar.getRegistrationId(this);
                      
            		 // If the id is still empty right after register, the log shows "Error: No
            		 // token"; no PUSH_NOTIFICATION_INIT event is queued on this path.
            		 if (regId.length()==0) 
            			 regId = "Error: No token";
            		 
            		  DebugLog("PUSH NOTIFICATIONS :: First time registered - RegID:" + regId);
            	      
            	  } else {
                      regId = GCMRegistrar.getRegistrationId(this);
            		  DebugLog("PUSH NOTIFICATIONS :: Already registered - RegID:" + regId);
                      DoEvent("system", "PUSH_NOTIFICATION_INIT", regId);
                      
                      String _message = getIntent().getStringExtra("push_message");
                      if ((_message!=null) && (_message.length()!=0)) {
	        			  	DebugLog("MENSAJE TRAS EL REARRANQUE:" + _message);
                            
                            // Example: push_message "Hello" gives params "@A|message|Hello".
                            String _params = "@A|";
            				_params += "message" + "|" + _message;
            	 		  
                            DoEvent("system", "PUSH_NOTIFICATION_RECEIVED", _params);
                      }
                      
                      
            	  }                    	  
              }
              
              
            
              // Alarm and notification launches both queue ALARM_WAKEUP with params
              // "@I<id>|@@<message>"; a null message is concatenated as the text "null".
              String _alarm_id = getIntent().getStringExtra("alarm_id");
	        		
	     	  if (_alarm_id!=null) {
	     		 
	        		DebugLog("================================");
	        		DebugLog("SYSTEM_ALARM");
	        		DebugLog("================================");
	        		
	        	    String _alarm_msg = getIntent().getStringExtra("alarm_message");
	        		
	     	    	DebugLog("ALARM:" + _alarm_id);
	     	        DoEvent("system", "ALARM_WAKEUP", "@I" + _alarm_id + "|@@" + _alarm_msg);	     	
	      
	     	}
              
	     
	     	  String _notification_id = getIntent().getStringExtra("notification_id");
		        		
		     	  if (_notification_id!=null) {
		     		 
		        		DebugLog("================================");
		        		DebugLog("SYSTEM_NOFITICATION");
		        		DebugLog("================================");
		        		
		        	    String _notification_msg = getIntent().getStringExtra("notification_message");
		        		
		     	    	DebugLog("NOTIFICATION:" + _notification_id);
		     	        DoEvent("system", "ALARM_WAKEUP", "@I" + _notification_id + "|@@" + _notification_msg);	     	
		      
		     	  }
	     	  
		    
              String _boot = getIntent().getStringExtra("boot");
              
              // A boot extra with any value queues SYSTEM_BOOT with empty params.
              if (_boot!=null) {
            	  DebugLog("================================");
	        	  DebugLog("SYSTEM_BOOT");
	        	  DebugLog("================================");
        	      DoEvent("system", "SYSTEM_BOOT", "");
              }
              
              
       	      // Analytics start only after the engine has initialised successfully.
       	      Flurry_Init();
              Apsalar_Init();
             

		     // This method runs on the GL thread, and views may only be changed on the main
		     // thread, so hiding the overlay is posted.
		     mHandler.post(new Runnable() {
                 public void run() {
		     	  if (mainView!=null)
		    	      mainView.setVisibility(View.INVISIBLE);   		 
                 }
            });
	     	 
	     	  
	     	  // A launch meant to stay in the background goes straight into background mode, which
	     	  // also makes onDrawFrame skip engine updates.
	     	  if (_movetask!=null) {
	     		  onUserLeaveHint();
	     	  }
	      
	     }
	
      } // Method
	
	
 
	 	
		/** Create an OpenGL surface */
		public void onSurfaceCreated(GL10 gl, EGLConfig config) { 
		    DebugLog("onSurfaceCreated");
			// The surface can be created again after it is lost; the bInit guard in RalveTroStart
			// keeps repeat calls from reinitialising the engine.
			RalveTroStart();
		}
		
		/**
		 * Called on the GL thread for every size change, including the first; resX and resY follow
		 * it and the engine gets the new size.
		 */
		public void onSurfaceChanged(GL10 gl, int width, int height) {
			DebugLog("onSurfaceChanged width:" + String.valueOf(width) + " height:" + String.valueOf(height));
			resX = width; resY = height;
			RalveTroSetResolution(resX,resY);
		}
	
		public void onConfigurationChanged(Configuration config){
			DebugLog("onConfigurationChanged");
			super.onConfigurationChanged(config);
			
		}
		
		
		
		/**
		 * Per-frame driver on the GL thread: stores the GL handle, drains queued input into the
		 * engine and runs RalveTroUpdate; nothing happens while the background thread owns the
		 * engine.
		 */
		public void onDrawFrame(GL10 gl) {
			if (backgroundThread==null) {
	          mGL = gl;
	          inRalveTroUpdate = true;
	          RalveTroUpdateEvents();
			  boolean isFinished = RalveTroUpdate();
			
			  // When RalveTroUpdate returns true and the activity is not already finishing,
			  // APP_CLOSE is queued and drained at once so the engine sees it before finish() and
			  // RalveTroExit; later frames skip this because isFinishing() is then true.
			  if(isFinished && !this.isFinishing()) {
				 
				 DoEvent("system", "APP_CLOSE");
				 RalveTroUpdateEvents();
				 DebugLog("Finishing ralveTro...");
			     DebugLog("...Exit done!");
				 finish();
				 RalveTroExit();
			  }
			  inRalveTroUpdate = false;
			  
			  // The capture happens after the update and on this thread because glReadPixels needs
			  // the GL context that is current here.
			  if (bSaveScreenshot) {
				  System_SaveScreenshot(saveScreenshotFilename);
				  bSaveScreenshot = false;
			  }
			}
		}
		
		
	    
		 /**
		  * Turns each MotionEvent into queued touch records with ids offset by one: a pointer down
		  * or up adds one record for the changing pointer, while down, move, up and cancel add one
		  * record per pointer; the event then goes to the gesture detector.
		  */
		 public boolean onTouch(View v, final MotionEvent event) {
		        int action = event.getAction();
		        int actionCode = action & MotionEvent.ACTION_MASK;

		        long time = event.getEventTime();
 
		        
		        int pid;
		        	if (actionCode == MotionEvent.ACTION_POINTER_DOWN || actionCode == MotionEvent.ACTION_POINTER_UP)
		            {
		              	// Example: action 0x0105 has code 5 (ACTION_POINTER_DOWN) and pointer
		              	// index 1, taken from bits 8 to 15.
		              	int i = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
			            pid    = event.getPointerId(i);

		            	int x = (int)event.getX(i);
		            	int y = (int)event.getY(i);
		            	switch (actionCode) {
		                  case MotionEvent.ACTION_POINTER_DOWN:
		                	action = TE_ACTION_TOUCHSTART; 
		                	break;
		                  case MotionEvent.ACTION_POINTER_UP:
		                	action = TE_ACTION_TOUCHEND;
			                break;
		               }
		               // Adding 1 makes the first finger id 1 rather than 0.
		               DoTouchEvent(action,x,y,time,pid+1);
		            }
		        for (int i = 0; i < event.getPointerCount(); i++)
		        {
	              pid = event.getPointerId(i);
	              boolean bContinue = true;
	              int x = (int)event.getX(i);
	              int y = (int)event.getY(i);
	              switch (actionCode)
		          {
			        case MotionEvent.ACTION_DOWN:
			        	  action = TE_ACTION_TOUCHSTART; 
			        	  break;
			          
			          case MotionEvent.ACTION_MOVE:
			        	  action = TE_ACTION_TOUCHMOVE;
			          	  break;
			          case MotionEvent.ACTION_UP:
			      	      action = TE_ACTION_TOUCHEND;
                          break;
			          case MotionEvent.ACTION_CANCEL:
			     	     action = TE_ACTION_TOUCHEND;
			     	      
			     	      break;
                       // Pointer down and up and any other codes are skipped here, so pointer
                       // events are not reported twice.
                       default:
                          bContinue = false;
			        	  break;
			        }
			        if (bContinue)
					   DoTouchEvent(action,x,y,time,pid+1);
		        }
		        
	            this.gestureDetector.onTouchEvent(event);
	            
			    // Returning false lets the view's own touch handling see the event as well.
			    return false;
		  }

		  @Override
		  public void onClick(View v) {
		         
		  }


		/**
		 * Reports the first pointer of the double tap as TE_ACTION_DOUBLETAP, queued after the
		 * ordinary touch records of the same taps.
		 */
		@Override
		public boolean onDoubleTap(MotionEvent event) {
			final int pid = event.getPointerId(0);
			DoTouchEvent(TE_ACTION_DOUBLETAP,(int)event.getX(0),(int)event.getY(0),event.getEventTime(),pid+1);
			
			return false;
		}

		/**
		 * This and the remaining gesture callbacks return false and queue nothing.
		 */
		@Override
		public boolean onDoubleTapEvent(MotionEvent e) {
			return false;
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			return false;
		}

		@Override
		public boolean onDown(MotionEvent e) {
			return false;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2,
				float velocityX, float velocityY) {
			return false;
		}

		@Override
		public void onLongPress(MotionEvent e) {
			
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			return false;
		}

		@Override
		public void onShowPress(MotionEvent e) {
			
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return false;
		}

		
		     
		private long Memory_GetTotal() {
	    	   return totalMemory;
	        }
		
		/**
		 * availMem is in bytes, as reported by ActivityManager at the moment of the call.
		 */
		private long Memory_GetFree() {
	    	ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(ACTIVITY_SERVICE);
			ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
			activityManager.getMemoryInfo(memoryInfo);
			return memoryInfo.availMem;
	    }
	    
	 
		/**
		 * Fills ev with a character code and a key code for one key. Named keys get fixed
		 * character values and some a fixed key code; other keys use getUnicodeChar, which is 0
		 * for non-printing keys. A key code left at 0 becomes the hardware scan code, e.g. plain
		 * KEYCODE_A gives character 97 and the device's scan code.
		 */
		public void GetEventCodes(int keyCode, KeyEvent event, EventCode ev) {
					
				int doCharEvent = 0;
				int doKeyEvent = 0;
				
				
			 	switch(keyCode) {
			 	
				  case KeyEvent.KEYCODE_HOME: doCharEvent = 5; break;
				  case KeyEvent.KEYCODE_BACK: doKeyEvent = 0X9E; doCharEvent = 4; break;
				  case KeyEvent.KEYCODE_DPAD_UP:  doKeyEvent = 0XC8; doCharEvent = 16; break;
				  case KeyEvent.KEYCODE_DPAD_DOWN: doKeyEvent = 0XD0; doCharEvent = 17; break;
				  case KeyEvent.KEYCODE_DPAD_LEFT: doKeyEvent = 0XCB; doCharEvent = 14; break;
		          case KeyEvent.KEYCODE_DPAD_RIGHT: doKeyEvent = 0XCD; doCharEvent = 15; break;
				  case KeyEvent.KEYCODE_TAB: doCharEvent = 9; break;
				  case KeyEvent.KEYCODE_ENTER: doCharEvent = 13; break;
				  case KeyEvent.KEYCODE_DEL: doCharEvent = 8; break;
				  // MENU gets character 0, so it produces no CHAR event.
				  case KeyEvent.KEYCODE_MENU: doCharEvent = 0; break; 
				  case KeyEvent.KEYCODE_PAGE_UP: doCharEvent = 11; break;
				  case KeyEvent.KEYCODE_PAGE_DOWN: doCharEvent = 12; break;
				  case KeyEvent.KEYCODE_ESCAPE: doCharEvent = 27; break;
				  case KeyEvent.KEYCODE_FORWARD_DEL: doCharEvent = 7; break;
				  case KeyEvent.KEYCODE_INSERT: doCharEvent = 10; break;
	              default:
			         doCharEvent = event.getUnicodeChar(); 
			         break;
			 	}
			 	
			 	if (doKeyEvent==0) 
			 		doKeyEvent = event.getScanCode();
			 	
			 	ev.doCharEvent = doCharEvent;
			 	ev.doKeyEvent  = doKeyEvent;
			 	
		}
		
		
	 public    boolean myOnKeyDown(int keyCode, KeyEvent event) {
		 	  GetEventCodes(keyCode,event,mEventCode);
		 	  if (mEventCode.doCharEvent>0)
		        DoEvent("input","CHAR", "@I" + String.valueOf(mEventCode.doCharEvent));
				
		 	  if (mEventCode.doKeyEvent>0)
		        DoEvent("input","KEYPRESS", "@I" + String.valueOf(mEventCode.doKeyEvent));
				
			 
			return false;
	 }
		
		/**
		 * Because of the short-circuit, NLK_OUYA's handler runs only when the super call did not
		 * handle the key, and its result is not used; the key always reaches myOnKeyDown and false
		 * is returned.
		 */
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
            boolean handled = super.onKeyDown(keyCode, event);
            // Let OUYA process the key as well
            if (OUYA_ENABLED)
            {
                    if (handled || NLK_OUYA.onKeyDown(keyCode, event)) {
                    }
            }
            myOnKeyDown(keyCode,event);
            return false;
	    }
	 
	 /**
	  * A release queues only KEYRELEASE, never CHAR; releasing Back also closes a web view opened
	  * by System_ShowWeb.
	  */
	 public    boolean myOnKeyUp(int keyCode, KeyEvent event) {
		 
		    GetEventCodes(keyCode,event,mEventCode);

		 	if (keyCode==KeyEvent.KEYCODE_BACK) {
		 		 System_HideWeb();
		 	}
		 	
		 	if (mEventCode.doKeyEvent>0)
		        DoEvent("input","KEYRELEASE", "@I" + String.valueOf(mEventCode.doKeyEvent));
		 		
	
			return false;
	   }
	   
		
		@Override
		public boolean onKeyUp(int keyCode, KeyEvent event) {
	            boolean handled = super.onKeyUp(keyCode, event);
	            // Let OUYA process the key as well
	            if (OUYA_ENABLED)
	            {
	                    if (handled || NLK_OUYA.onKeyUp(keyCode, event)) {
	                    }
	            }
	            myOnKeyUp(keyCode,event);
	            return false;
		    }
	
		
		/**
		 * Generic motion goes to NLK_OUYA's handler only when super did not consume it; false is
		 * returned either way.
		 */
		public boolean onGenericMotionEvent(MotionEvent motionEvent) {
            boolean handled = super.onGenericMotionEvent(motionEvent);
            if (OUYA_ENABLED)
            {
              if (handled || NLK_OUYA.onGenericMotionEvent(motionEvent)) {
              }
            }
              return false;
        }
		
		
	    /**
	     * When enabled, NLK_ChartBoost may consume Back; otherwise the default handling runs,
	     * which finishes the activity.
	     */
	    @Override
	    public void onBackPressed() {
	    	if (CHARTBOOST_ENABLED) {
	            if (NLK_ChartBoost.onBackPressed())
		    	    return;    		
	    	}
	    	super.onBackPressed();
	    }
	
	    /**
	     * Integer parameters by name, matched case-insensitively; only VIRTUALKEYBOARD_HEIGHT is
	     * known and every other name gives 0.
	     */
	    public int System_GetParamInt(String _param) {
	    	
	    	
	    	if (_param.equalsIgnoreCase("VIRTUALKEYBOARD_HEIGHT")) {
	         return virtualKeyboardHeight;
	    	}
	    	
	    	return 0;
	    }
	    
	    /**
	     * String parameters by name, matched case-insensitively; unknown names, and EXTRA_DATA
	     * with no message, give an empty string. Directory values end with "/" except
	     * APK_DIRECTORY and DATA_DIRECTORY.
	     */
	    public String System_GetParamString(String _param) {
	    	
	         if (_param.equalsIgnoreCase("UDID")) {
	            return GetPhoneUDID();
	         } else
	           if (_param.equalsIgnoreCase("IMEI")) {
	             return GetPhoneIMEI();
             } else 		         
	    	   if (_param.equalsIgnoreCase("MACADDR")) {
	             // MACADDR yields an empty string.
	             return "";
	           } else
	             if (_param.equalsIgnoreCase("EMAILS")) {
	                return GetUserEmails();
	              } else
	            	if (_param.equalsIgnoreCase("BUNDLE_NAME")) {
	            	   return getApplicationContext().getPackageName();
	            	} else	
	            		if (_param.equalsIgnoreCase("MACHINE")) {
	            		     // Example: manufacturer "Maker" and model "X1" give "Maker X1"; the
	            		     // char ' ' is appended as a space.
	            		     return android.os.Build.MANUFACTURER + ' ' + android.os.Build.MODEL;
	            		} else 	
	            	       if (_param.equalsIgnoreCase("EXTRA_DATA")) {
	            	    	   
	            	         Intent i = getIntent();
	            	         if (i!=null) {
	            	        	 String s = i.getStringExtra("notification_message");
	            	             // This clears the message in the intent's extras so it is
	            	             // returned only once.
	            	             i.putExtra("notification_message", "");
	            	             if (s!=null)
	            	            	 return s;
	            	         }
	            	    	 
	            	       } else 
	            	    	   if (_param.equalsIgnoreCase("PUBLIC_DIRECTORY_")) {
	            	    		   // PUBLIC_DIRECTORY_ and the DOCUMENT and DOCUMENTS names all
	            	    		   // give the external storage root.
	            	    		   return Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
	            	    	   } else 
	            	    		   if ((_param.equalsIgnoreCase("PUBLIC_DIRECTORY_DOCUMENT")) || (_param.equalsIgnoreCase("PUBLIC_DIRECTORY_DOCUMENTS"))) {
	            	    			   return Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
	            	    		   } else    
	            	    			   if (_param.equalsIgnoreCase("PUBLIC_DIRECTORY_DCIM")) {
	            	    				   return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + "/";
	            	    				   
	            	    				   
	            	    			   } else 
	            	    				   if (_param.equalsIgnoreCase("PUBLIC_DIRECTORY_DOWNLOADS")) {
	            	    					   return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/";
	            	    				   } else 
	            	    					   if (_param.equalsIgnoreCase("PUBLIC_DIRECTORY_MUSIC")) {
	            	    						   return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).getAbsolutePath() + "/";
	            	    					   } else 
	            	    						   if (_param.equalsIgnoreCase("PUBLIC_DIRECTORY_MOVIES")) {
	            	    							   return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).getAbsolutePath() + "/";
	            	    						   } else
	            	    							   if (_param.equalsIgnoreCase("PUBLIC_DIRECTORY_PICTURES")) {
	            	    								   return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/";
	            	    							   } else 
	            	    								   if (_param.equalsIgnoreCase("APK_DIRECTORY")) {
	            	    									   return getApplicationInfo().sourceDir;
	            	    									   
	            	    								   } else
	            	    									   if (_param.equalsIgnoreCase("DATA_DIRECTORY")) {
	            	    										   return getApplicationInfo().dataDir;
	            	    										  
	            	    									   } else 
	            	    										   if (_param.equalsIgnoreCase("USERNAME")) {
         	                                                      // USERNAME is the name of the first account of type
         	                                                      // com.google, or an empty string if there is none.
         	                                                      AccountManager am = AccountManager.get(this); 
    	                                                          Account[] acc = am.getAccountsByType("com.google"); 
                                                                  if(acc != null && acc.length > 0) { 
                                                            	     String possibleEmail = acc[0].name; 
                                                            	     return possibleEmail;
                                                                  } 
                                                                  return "";
	            	    										   }
	  	
	    	return "";
	    }
	    
	 
	    
	    /**
	     * Posted to the main thread: if the keyboard is not already open, sets the view's
	     * inputType from type, restarts input so the change takes effect, forces the soft keyboard
	     * up, records its height and queues VIRTUALKEYBOARD_OPENED. Returns true at once, before
	     * any of this runs.
	     */
	    private boolean System_OpenVirtualKeyboard(final int type) {
	    	 mHandler.post(new Runnable() {
	                 public void run() {
	                	 if (!bVKOpened) {
	                		 switch(type) {
	                		 // Type 1 allows signed decimals, 2 digits only and 3 phone numbers;
	                		 // any other value gives TYPE_NULL.
	                		 case 1: mGLSurfaceView.inputType = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL; break;
	                		 case 2: mGLSurfaceView.inputType = InputType.TYPE_CLASS_NUMBER; break;
	                		 case 3: mGLSurfaceView.inputType = InputType.TYPE_CLASS_PHONE; break;
	                		 default: mGLSurfaceView.inputType = InputType.TYPE_NULL; break;
	                		 }
	      	                 InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	                 	      imm.restartInput(mGLSurfaceView);
	                 	     imm.showSoftInput(mGLSurfaceView, InputMethodManager.SHOW_FORCED);                     	   
	                 	     View root = mainView.getRootView();
	                 	     // The height is the root view height minus mainView's height at this
	                 	     // moment.
	                 	     virtualKeyboardHeight = root.getHeight() - mainView.getHeight(); 
	                 	     DoEvent("system", "VIRTUALKEYBOARD_OPENED");
                             bVKOpened = true;
	                 	}
	                 }
	            });
	    	 
	    	return true;
	    }
	    
	    /**
	     * Posted to the main thread like the open call; acts only when bVKOpened is set, toggling
	     * the keyboard off and queuing VIRTUALKEYBOARD_CLOSED.
	     */
	    private void System_CloseVirtualKeyboard() {
	    	 mHandler.post(new Runnable() {
	                 public void run() {
	                  if (bVKOpened) {	                 		
	                 	 InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
	                 	 if (imm!=null)
	                       imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
	                 	 DoEvent("system", "VIRTUALKEYBOARD_CLOSED");
	                 	 bVKOpened = false;
	                  }
	                 }
	            });
	   
	    }
	    
	 /**
	  * ISO language code of the default locale in lower case, e.g. "en".
	  */
	 private String System_GetPreferredLang() {
	     String locale = Locale.getDefault().getLanguage();
	     return locale;
	 }	
	    
	    
	 /**
	  * Sends the action name to each enabled analytics helper.
	  */
	 private void System_RegisterStatAction(String actionName) {
		 if (APSALAR_ENABLED)
			 NLK_Apsalar.Event(actionName);
		 if (FLURRY_ENABLED)
			 NLK_Flurry.Event(actionName);
	 }
	 
	 
	 
	 
	 /**
	  * Called twice per capture: with the flag off it only stores the filename and returns true;
	  * then onDrawFrame calls it on the GL thread with the flag on, and it reads the framebuffer
	  * and writes the file. Returns false only when writing throws.
	  */
	 private boolean System_SaveScreenshot(String filename) {
		  String path;
		  if (bSaveScreenshot) {
			 String ext;
             // An empty filename saves a JPEG in the DCIM directory named by the current time in
             // milliseconds, as <DCIM>/<ms>.jpg.
             if (filename.length() == 0) {
		         ext = ".jpg";
		         path =  Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath();
		         filename = path + "/" + System.currentTimeMillis() + ext;
             } else {
		    	  // A filename with no '.' has no extension, and is saved as PNG.
		    	  ext = filename.lastIndexOf(".") < 0 ? "" : filename.substring(filename.lastIndexOf("."),filename.length());
		    	
             }
		  	
			 // Size comes from resX and resY, the last surface size; both arrays hold w*h pixels,
			 // e.g. 800x480 gives 384000 ints each.
			 int w = resX;    
			 int h = resY; 
			 int b[]=new int[w*h];
			 int bt[]=new int[w*h];
			 IntBuffer ib=IntBuffer.wrap(b);
			 ib.position(0);
			 try {
			    // glReadPixels returns rows bottom-up, with bytes in RGBA order.
			    mGL.glReadPixels(0, 0, w, h, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, ib);
			 } catch(Exception e) {
				  DebugLog("SaveScreenshot exception =" +e.getMessage());
			 }
			 // Swap red and blue channels; the vertical flip is done by setPixels below
			 for (int j=0;j<h;j++)  
			 	 for (int i=0;i<w;i++)
				 {
				   // Example: pix 0xAABBCCDD gives pb 0xBB and pr 0x00DD0000, so pix1 is
				   // 0xAADDCCBB: the bytes at bits 0-7 and 16-23 swap while alpha and green stay
				   // put.
				   int pix=b[j*w+i];  
				   int pb=(pix>>16)&0xff;  
				   int pr=(pix<<16)&0x00ff0000;  
				   int pix1=(pix&0xff00ff00) | pr | pb;  
				   bt[j*w+i]=pix1;  
				 }			  
			 
 		 	 final Bitmap final_bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
 		 	 // Offset h*w-w starts at the last row and stride -w steps back one row per line; e.g.
 		 	 // w 3 and h 2 give offset 3.
 		 	 final_bitmap.setPixels(bt, h*w-w , -w, 0, 0, w, h);
		     try {
			   FileOutputStream fos = new FileOutputStream(filename);
			   if(fos != null)
			   {
				   Bitmap.CompressFormat fmt;
				   // ".jpg" in any case gives JPEG at quality 100; any other extension, or none,
				   // gives PNG, for which the quality value has no effect.
				   if (ext.equalsIgnoreCase(".jpg"))
					   fmt = Bitmap.CompressFormat.JPEG; 
				   else
					   fmt = Bitmap.CompressFormat.PNG;
               	    
			       if(!final_bitmap.compress(fmt, 100, fos))
			        	DebugLog("SaveScreenshot Compress/Write failed");
			       	   
			       
			       fos.flush();
			       fos.close();
			   }

		     } catch (Exception e) {
			    e.printStackTrace();
			    return false;
		    }
		  } else {
			  bSaveScreenshot       = true;
			  saveScreenshotFilename = filename;
		  }
		
		  return true;
	 }
	 
	 private void System_Vibrate(int ms) {
		Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
	    v.vibrate(ms);
	 }
			
	 /**
	  * One dialog button: its label and the result id queued when it is pressed.
	  */
	 class DBOXITEM {
		  String text;
	      int id;
	      
          DBOXITEM(String _text, int _id) {
	    	   text = _text;
    		   id = _id;
     	   }
	 }
	 
	 /**
	  * Builds and shows an AlertDialog on the main thread from flags; the first three list entries
	  * go to the negative, positive and neutral slots, and a press queues MESSAGEBOX with that
	  * button's id. Example: MBT_YESNO puts "Yes" (6) in the negative slot and "No" (7) in the
	  * positive one.
	  */
	 private void System_DialogBox(final String title, final String text, final int flags, final String[] userButtons, final int numButtons) {

		 final RalveTroActivity activity = this;
		 
		mHandler.post(new Runnable() {
		                  public void run() {
		                	  
		                	  final ArrayList<DBOXITEM> sList =  new ArrayList<DBOXITEM>();

		                	  
				              final AlertDialog  alertDialog;
				              alertDialog = new AlertDialog.Builder(activity).create();
				   
				              alertDialog.setTitle(title);
				              alertDialog.setMessage(text);
				              if (flags==MBT_ABORTRETRYIGNORE) {
				            	   sList.add(new DBOXITEM("Abort", MBR_IDABORT));
				            	   sList.add(new DBOXITEM("Retry", MBR_IDRETRY));
				            	   sList.add(new DBOXITEM("Ignore", MBR_IDIGNORE));
				              } else				   
				            	if (flags==MBT_CANCELTRYCONTINUE) {
					            	   sList.add(new DBOXITEM("Cancel", MBR_IDCANCEL));
					            	   sList.add(new DBOXITEM("Try Again", MBR_IDTRYAGAIN));
					            	   sList.add(new DBOXITEM("Continue", MBR_IDCONTINUE));
					              } else
					            	  if (flags==MBT_OK) {
						            	   sList.add(new DBOXITEM("Ok", MBR_IDOK));
						              } else
						            	  if (flags==MBT_OKCANCEL) {
							            	   sList.add(new DBOXITEM("Ok", MBR_IDOK));
								           	   sList.add(new DBOXITEM("Cancel", MBR_IDCANCEL));
							           } else
							            	  if (flags==MBT_RETRYCANCEL) {
								            	   sList.add(new DBOXITEM("Retry", MBR_IDRETRY));
									           	   sList.add(new DBOXITEM("Cancel", MBR_IDCANCEL));
									          } else
									        	  if (flags==MBT_YESNO) {
										            	   sList.add(new DBOXITEM("Yes", MBR_IDYES));
											           	   sList.add(new DBOXITEM("No", MBR_IDNO));
										          } else
										        	  if (flags==MBT_YESNOCANCEL) {
											            	   sList.add(new DBOXITEM("Yes", MBR_IDYES));
												           	   sList.add(new DBOXITEM("No", MBR_IDNO));
												           	   sList.add(new DBOXITEM("Cancel", MBR_IDCANCEL));
											          }	else {
				            		  // Custom buttons: numButtons labels from userButtons get ids
				            		  // 10, 11, 12 and so on, and only the first three can be
				            		  // shown.
				            		  for (int j=0; j<numButtons; j++)
				            			   sList.add(new DBOXITEM(userButtons[j], MBR_IDUSER+j));				            			 
								        
				              }
				              
				              
				              // With an empty list, e.g. MBT_USER with numButtons 0, the dialog
				              // shows without buttons and queues nothing.
				              if (sList.size()>0) {
				                 alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, sList.get(0).text, new DialogInterface.OnClickListener() {
	                               public void onClick(DialogInterface dialog, int which) {
	                                      DoEvent("system", "MESSAGEBOX", String.valueOf(sList.get(0).id));
	                               } });
				              }
				              
				              if (sList.size()>1) {
					              alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, sList.get(1).text, new DialogInterface.OnClickListener() {
	                                      public void onClick(DialogInterface dialog, int which) {
	                                         DoEvent("system", "MESSAGEBOX", String.valueOf(sList.get(1).id));
	                                      } });
				              }
				
				              if (sList.size()>2) {
					              alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, sList.get(2).text, new DialogInterface.OnClickListener() {
	                                      public void onClick(DialogInterface dialog, int which) {
	                                         DoEvent("system", "MESSAGEBOX", String.valueOf(sList.get(2).id));
	                                      }
				                });
				              }
	
				              
				              alertDialog.show();        
		                }
		   });
	 }
	 
	 
	 /**
	  * Opens a chooser for an ACTION_SEND intent on the main thread; bit 0 of flags sends body as
	  * HTML converted by Html.fromHtml, otherwise as plain text. Returns true before the chooser
	  * appears; with no handler a toast is shown instead.
	  */
	 private boolean System_SendEmail(final String title, final String to, final String subject, final String body, final int flags) {
		 final RalveTroActivity activity = this;
		 mHandler.post(new Runnable() {
	                  public void run() {
	                	  Intent i = new Intent(Intent.ACTION_SEND);
	                	  if ((flags & 1) != 0) {
	         	                i.setType("text/html");
	                 	        i.putExtra(Intent.EXTRA_TEXT , Html.fromHtml(body));
	         	              } else
	                 	    {
	                 	    	i.setType("text/plain");
	                 	    	i.putExtra(Intent.EXTRA_TEXT , body);
	                 	    }
	                 	  i.putExtra(Intent.EXTRA_EMAIL  , new String[]{to});
	                 	  i.putExtra(Intent.EXTRA_SUBJECT, subject);
	                 	  
	                 	  try {
	                 		  startActivity(Intent.createChooser(i, title));
	                 	  } catch (ActivityNotFoundException ex) {
	                 		  Toast.makeText(activity, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
	                 	  }
	                  }
		  });
	      return true;
	 }
	 
	 /**
	  * Opens url in whatever app handles ACTION_VIEW; errors such as a missing handler are logged,
	  * and true is returned immediately.
	  */
	 public boolean System_OpenWeb(final String url) {
		 mHandler.post(new Runnable() {
               public void run() {
                	  try {
                	   final  Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(url));
                       startActivity(intent);
                	  } catch (Exception e) {
     	    				DebugLog("System_OpenWeb :: " + e.getMessage() );
     	 	      }
               }
            }); 
		 
		
		 return true;
	 }
	 
     /**
      * Adds a WebView over the activity on the main thread, placed by margins of x on the left, y
      * on top, resX-w-x on the right and resY-h-y at the bottom; e.g. resX 800, x 100 and w 600
      * give a right margin of 100. A progress dialog shows until a page finishes loading.
      */
     public boolean System_ShowWeb(final String url, final int x, final int y, final int w, final int h) {
    	
		 final RalveTroActivity activity = this;
		 
		 mHandler.post(new Runnable() {
                  public void run() {
                	   webview = new WebView(activity);
                	   webviewLayout = new LinearLayout(activity);
         		   
            		  final LinearLayout.LayoutParams  params = new LinearLayout.LayoutParams (LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
            		  params.setMargins(x, y, resX-w-x, resY-h-y);
            		  webviewLayout.setLayoutParams(params);
            		  webview.setLayoutParams(params);
                	  webview.setFocusable(true);
                	  webview.setEnabled(true);
             	      webview.getSettings().setJavaScriptEnabled(true);
             	      webview.getSettings().setLoadWithOverviewMode(true);
             	      webview.getSettings().setUseWideViewPort(true);
             	      webview.getSettings().setBuiltInZoomControls(true);
             	      
                	  final ProgressDialog pd = ProgressDialog.show(activity, "","", true);
                      
                	  webview.setWebViewClient(new WebViewClient() {
                          
                 		  // Links load inside this WebView rather than in another app.
                 		  public boolean shouldOverrideUrlLoading(WebView view, String url){
                            view.loadUrl(url);
                            return false;
                          }
                         
                          public void onPageFinished(WebView view, String url){
                         	  if(pd.isShowing() && pd!=null){
                                pd.dismiss();
                      		  }
                       		}
                 		}); 
			          
                	  
            		  webviewLayout.addView(webview);
            		  activity.addContentView(webviewLayout, params);
            		  webview.loadUrl(url);
                      webview.requestFocus(View.FOCUS_DOWN);
                  }
             });
		     
		    
		     return true;
		}

       /**
        * Acts only when a web view exists; the removal is posted to the main thread, empties the
        * layout and clears both fields.
        */
       public void System_HideWeb() {
		  if (webview!=null) {
			mHandler.post(new Runnable() {
		                  public void run() {
		                	  if (webviewLayout!=null) {
			                	  webviewLayout.removeAllViews();
					              webviewLayout = null;
		                	  }
			                  if (webview!=null)
					              webview = null;
		                  }
			   });
		  }
	   }
	   	 	  
	    /**
	     * Preferences of this activity from getPreferences, set in onCreate; the editor commits
	     * after each change.
	     */
	    private SharedPreferences settings;
	    private SharedPreferences.Editor        settingsEditor;
	   
        /**
         * Returns the stored string for key, or an empty string when it is missing; with settings
         * null it reads a private file named after the key instead, in 256-byte chunks.
         */
        public String Registry_GetKey(String key) {
        	
        	   String data;
	           if (settings!=null)  {
                   data = settings.getString(key, "");             
        	   } else {
        	    try {
                  FileInputStream fis = openFileInput(key);
                  StringBuffer buf=new StringBuffer("");
                  int readed, count=0;
                  byte[] buffer = new byte[256];
                  do {
                     readed = fis.read(buffer);	
                     if (readed>0) {
                    	 buf.append(new String(buffer));
                 	     count += readed;
                     }
                  } while (readed>0);
		          data =  buf.substring(0,count);
                  fis.close();
	    		} catch (Exception e)
	    		{
	    			DebugLog("Registry_GetKey exception:" + e.getMessage()); 
	    			data = "";
	    			}
	    		}
	    		DebugLog("Registry_GetKey:" + key + " Data:" + data); 
	    		return data;
	     }	 

	 	
		/**
		 * commit() writes synchronously, so the value is stored when this returns; the file
		 * fallback writes the string's bytes in the platform default charset.
		 */
		public void Registry_SetKey(String key, String data) {
			DebugLog("Registry_SetKey:" + key + " Data:" + data); 
			if (settings!=null) {
				settingsEditor.putString(key,data);
			     settingsEditor.commit(); 
			} else {
            	try {
    	          FileOutputStream fos = openFileOutput(key, Context.MODE_PRIVATE);
    	          fos.write(data.getBytes());
    	          fos.close();
    	    	} catch (Exception e){
    	    		DebugLog("Registry_SetKey exception:" + e.getMessage());
    	    	}
			}
		}
		
		
		/**
		 * Removes the key from preferences, or deletes its fallback file when settings is null.
		 */
		public void Registry_DeleteKey(String key) {
			DebugLog("Registry_DeleteKey:" + key); 
			if (settings!=null) {
				settingsEditor.remove(key);
				settingsEditor.commit();
			} else {
				deleteFile(key);
			}
			
		}
		
       /**
        * Uses the telephony device id first; when that is null or empty, e.g. on a device without
        * telephony, the ANDROID_ID setting is returned.
        */
       public String GetPhoneIMEI() {
					TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
					String device_id = null;
					if (tm!=null)
					  device_id = tm.getDeviceId();
					if (device_id==null || device_id.length() == 0) {
						device_id = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
					}
					return device_id;
		}
	
       /**
        * The UDID is the same value GetPhoneIMEI returns.
        */
       public String GetPhoneUDID() {
            return GetPhoneIMEI();
       }
       
     
      
   			/**
   			 * First tries the hardware address of the interface owning the local host address, as
   			 * upper-case hex pairs joined by "-", e.g. bytes 00, AB, 1F give "00-AB-1F" (%02X
   			 * prints a negative byte as unsigned). Otherwise returns the Wi-Fi MAC string, or an
   			 * empty string after a lookup error.
   			 */
   			public  String GetMACAddress() {

   				try {
                     InetAddress ip = InetAddress.getLocalHost();
                      DebugLog("Current IP address : " + ip.getHostAddress());

                         NetworkInterface network = NetworkInterface.getByInetAddress(ip);

                         byte[] mac = network.getHardwareAddress();
                         if (mac!=null) {
                            StringBuilder sb = new StringBuilder();
                            for (int i = 0; i < mac.length; i++) {
                               sb.append(String.format("%02X%s", mac[i], (i < mac.length - 1) ? "-" : ""));        
                            }
                               DebugLog("Current MAC address : " + sb.toString());
                               return sb.toString();
                         } 
                         WifiManager wifiMan = (WifiManager) getSystemService(Context.WIFI_SERVICE);
                         WifiInfo wifiInf = wifiMan.getConnectionInfo();
                         String macAddr = wifiInf.getMacAddress();
                         return macAddr;
                     } catch (UnknownHostException e) {           
                         e.printStackTrace();
                         } 
                         catch (SocketException e){
                           e.printStackTrace();
                         }

                    return "";
  		 }
   			
   			public  String GetUserEmails() { 
                Pattern emailPattern = Patterns.EMAIL_ADDRESS;
                Account[] accounts = AccountManager.get(this).getAccounts();
                String ret = "";
                for (Account account : accounts) {
                   if (emailPattern.matcher(account.name).matches()) {
                       String possibleEmail = account.name;
				       // Only names matching the email pattern are collected, joined by commas.
                       if (ret.length()!=0) {
                         ret += ",";
                       }
				       ret += possibleEmail;
                   }
                }
                
                return ret;
    	    }
	  
		
		// BUFFER
		  
		  byte[] Buffer_Create(byte[] buffer) {
               // Copies the caller's bytes into a new array kept in bufferList; later changes to
               // the input do not affect the returned copy.
               byte[] _buf = new byte[buffer.length];
              
               System.arraycopy( buffer, 0, _buf, 0, buffer.length); 
               
               bufferList.add(_buf);
               return _buf;
		  }
		  
		  /**
		   * ArrayList.remove compares arrays by identity, so only the exact array returned by
		   * Buffer_Create is removed; any other array leaves the list unchanged.
		   */
		  void Buffer_Destroy(byte[] _buf) {
		         try {
		          bufferList.remove(_buf);
		         } catch(Exception e) {
		        	 DebugLog("Buffer_Destroy :: index overflow");
		         }
		  }
		  
		  
		// AUDIOTRACK
		  
		  void AudioTrack_Init() {
			  if (AUDIOTRACK_ENABLED)
			    audioTrackList = new ArrayList<MyAudioTrack>(); 
		  }
		  
		  /**
		   * Dropping the list turns every list-checked AudioTrack_ wrapper into a no-op; the
		   * tracks themselves are not released here.
		   */
		  void AudioTrack_Exit() {
			  audioTrackList = null;
		  } 
		  /**
		   * Applies the command at once when audio tracks are enabled, without testing
		   * audioTrackList.
		   */
		  void AudioTrack_AddCommand(AudioTrackCommand cmd) {
			  if (AUDIOTRACK_ENABLED)
                cmd.Apply();
		  }
		  
		  
          /**
           * Called from onPause; each listed track gets a pause command, whose errors are only
           * logged.
           */
          void AudioTrack_PauseAll() {
        	  MyAudioTrack at;
        	  if (audioTrackList!=null) {
        		  for (int i=0;i<audioTrackList.size();i++) {
        			  at = audioTrackList.get(i);
        			  AudioTrack_Pause(at);
        		  }
        	  }
        	  	
          }     
          
          void AudioTrack_ResumeAll() {
        	  MyAudioTrack at;
        	  if (audioTrackList!=null) {
	        		  for (int i=0;i<audioTrackList.size();i++) {
	        			  at = audioTrackList.get(i);
	        			  AudioTrack_Resume(at);
	        		  }
	        	  }
        	  	
          }     
          
          
          
		  /**
		   * Creates and registers a track. Stream mode raises the buffer to at least
		   * getMinBufferSize and starts playing at once, waiting for AudioTrack_Write data; static
		   * mode writes the whole buffer now, since a static track must be loaded before it can
		   * play. Returns null when audio is off or the constructor throws.
		   */
		  MyAudioTrack AudioTrack_New(int streamType, int sampleRateInHz, int channelConfig, int audioFormat, int bufferSizeInBytes, int mode,byte[] buffer) {
			   if (audioTrackList==null)
			       return null;
			   int _mode = mode;
			   // Example: if the minimum for the given rate and format is 8192 bytes and 4096 was
			   // asked for, 8192 is used.
			   if (mode==AudioTrack.MODE_STREAM)  {
				   int minBufferSize = AudioTrack.getMinBufferSize(sampleRateInHz, channelConfig, audioFormat);
				   if (bufferSizeInBytes < minBufferSize) {
				       bufferSizeInBytes = minBufferSize;
				   }
			   }
		
			   MyAudioTrack track;
        	    try {
        		   track = new MyAudioTrack();
        		   track.track  = new AudioTrack(AudioManager.STREAM_MUSIC,  sampleRateInHz, channelConfig, audioFormat, bufferSizeInBytes, mode);
	
        		   track.buffer = buffer;
        		   
        		   track.mode   = _mode;
        		   // Bytes per frame are channels times sample bytes: mono counts 1 channel and
        		   // anything else 2, 8-bit counts 1 byte and anything else 2. Example: 4096 bytes
        		   // of stereo 16-bit give 4096/4 = 1024 frames.
        		   int val = channelConfig==AudioFormat.CHANNEL_OUT_MONO ? 1 : 2;
        		   val *=         audioFormat==AudioFormat.ENCODING_PCM_8BIT ? 1 : 2;
        		   track.frames = bufferSizeInBytes / val;
        		   audioTrackList.add(track); 
        	   } catch(Exception e) {
        		   Log.e("AudioTrack_New","Error:" + e.getMessage());
                   track = null;
        	   }
              
        	   if (track!=null) {
        	       if (_mode==AudioTrack.MODE_STREAM) {
        		       track.track.play();
        	       } else
				     track.track.write(buffer, 0, buffer.length);
        	   }
              
        	   return track;
		  }
		  
		  /**
		   * Stops, releases and unregisters the track; the MyAudioTrack must not be used
		   * afterwards, since its track field is then null.
		   */
		  void AudioTrack_Delete(MyAudioTrack track) {
			  if (audioTrackList!=null) {
	        	   AudioTrackCommand _cmd = new AudioTrackCommand_Delete(track);
	        	   _cmd.Apply();
        	   }	
		  }
		 
		  void AudioTrack_Play(MyAudioTrack track) {
			  if (audioTrackList!=null) {
	        	   AudioTrackCommand _cmd = new AudioTrackCommand_Play(track);
	        	   _cmd.Apply();
        	  }
		  }
		  
		  void AudioTrack_Stop(MyAudioTrack track) {
			  if (audioTrackList!=null) {
	        	   AudioTrackCommand _cmd = new AudioTrackCommand_Stop(track);
	        	   _cmd.Apply();
        	  }
		  }
		  
		  
		  
		  void AudioTrack_Pause(MyAudioTrack track) {
			  if (audioTrackList!=null) {
	        	   AudioTrackCommand _cmd = new AudioTrackCommand_Pause(track);
	        	   _cmd.Apply();
        	  }
		  }
		  
		  void AudioTrack_Resume(MyAudioTrack track) {
			  if (audioTrackList!=null) {
	        	   AudioTrackCommand _cmd = new AudioTrackCommand_Resume(track);
	        	   _cmd.Apply();
        	  }
		  }
		  
		  /**
		   * Returns 1 once the write has been attempted and 0 when audio is off; the number of
		   * bytes written is not reported.
		   */
		  int AudioTrack_Write(MyAudioTrack track, byte[] buffer, int offset, int len) {
			   if (audioTrackList!=null) {
	        	   AudioTrackCommand _cmd = new AudioTrackCommand_Write(track,buffer, offset, len);
                   _cmd.Apply();
                   return 1;
        	   }
		       return 0;
		  }
		  
		  void AudioTrack_SetStereoVolume(MyAudioTrack track, float leftVol, float rightVol) {
			  if (audioTrackList!=null) {
	        	   AudioTrackCommand _cmd = new AudioTrackCommand_SetStereoVolume(track, leftVol, rightVol);
	        	   _cmd.Apply();
        	  }
		  }
		  
		  void AudioTrack_SetFreq(MyAudioTrack track, int freq) {
			  if (audioTrackList!=null) {
	        	   AudioTrackCommand _cmd = new AudioTrackCommand_SetFreq(track, freq);
	        	   _cmd.Apply();
        	  }
		  }
		  
		  /**
		   * True only while the track is in the playing state and its head position is below
		   * frames. Example: a 1024-frame static track whose head has reached 1024 reports false
		   * even while still in the playing state.
		   */
		  boolean AudioTrack_IsPlaying(MyAudioTrack track) {
			  if (track!=null) {
				  if (track.track.getPlayState()==AudioTrack.PLAYSTATE_PLAYING)  {
					  int headPosition = track.track.getPlaybackHeadPosition();
					  if (headPosition<track.frames)
					    return true;
					  else
						return false;
				  } else
				    return false;
			  } else
				return false;
		  }
		  
		  
		  /**
		   * Head position in frames since playback started, or -1 for a null track.
		   */
		  int AudioTrack_GetCurPos(MyAudioTrack track) {
			  if (track!=null) {
				  
					return track.track.getPlaybackHeadPosition();
				  
			  } else
				  return -1;
		  }
		  
		  
	   	  void AudioTrack_SetLoopPoints(MyAudioTrack track, int start, int end, int times) {
             if (audioTrackList!=null) {
	        	   AudioTrackCommand _cmd = new AudioTrackCommand_SetLoopPoints(track, start, end, times);	        	   
	        	   _cmd.Apply();
       	    }
		  }
	   	  
	   	  
		  /**
		   * Runs a blocking HTTP request on the calling thread. Null or empty postData sends a GET
		   * and returns the body only for status 200; otherwise it POSTs postData with headers
		   * from the headers string and accepts any status. Returns null on failure; on success
		   * the caller reads with Internet_NextQuery and finishes with Internet_EndQuery.
		   */
		  MyInputStream Internet_StartQuery(String url, String headers, String postData) {
			     MyInputStream mis = new MyInputStream();
         	     mis.is = null;
		   	     DebugLog("Internet_StartQuery = Starting with url:" + url);
				 HttpResponse response;
		            try {
		            	if (postData==null || postData.length()==0) {
		            	  HttpGet httpget = new HttpGet(url);
		            	  response = httpclient.execute(httpget);
	                   	  StatusLine statusLine = response.getStatusLine();
		            	  if (statusLine.getStatusCode() == HttpStatus.SC_OK){
		      				
	                    		HttpEntity entity = response.getEntity();
	                    		mis.is = entity.getContent();
	                    		if (mis.is == null) {
	                    			 DebugLog("Internet_StartQuery(GET) = inputstream null");
	                    			 mis = null;
	                    		} else
	                    		 DebugLog("Internet_StartQuery(GET) = content_length:" + entity.getContentLength());
		      				    
		            	  } else{
		                        //Closes the connection.
		                        response.getEntity().getContent().close();
		                        DebugLog(statusLine.getReasonPhrase());
		                        mis = null;
		      		 	  }
		            	
		            	} else {
		            		
		      			  HttpPost httppost = new HttpPost(url);
            			  StringEntity params =new StringEntity(postData);
            			  httppost.setEntity(params);
            			  
            			  // Headers are "name:value" pairs joined by "|"; e.g.
            			  // "Content-Type:text/plain|Accept:text/html" sets two headers. Empty
            			  // headers default to a plain-text content type.
            			  if (headers==null || headers.length()==0)
            			    headers = "Content-Type:text/plain";
            			  
            			  String[] tokens = headers.split("\\|");
            			  int i, mLen = tokens.length;
            		      for(i=0;i<mLen;i++) {
            		          String[] keypair = tokens[i].split(":");            		          
            		              httppost.setHeader(keypair[0],keypair[1]);      		    
            		      }
            			  
            			  
      			          response = httpclient.execute(httppost);
      				
			      		  HttpEntity entity = response.getEntity();
                   		  mis.is = entity.getContent();
                   		  if (mis.is == null) {
	                			 DebugLog("Internet_StartQuery(POST) = inputstream null");
	                			 return null;
	                	  } else
	                		 DebugLog("Internet_StartQuery(POST) = content_length:" + entity.getContentLength());
               	      
		            	}
	      		} catch (Exception e) {
	    				DebugLog("Internet_StartQuery = error: " + e.toString());
	                    return null;
	      		}
              
                    return mis;
		  }
		  
		
		  /**
		   * Reads up to len bytes into buffer from index 0 and returns the count, 0 at the end of
		   * the stream and -1 on an error, so callers loop until the result is 0 or less.
		   */
		  int Internet_NextQuery(MyInputStream mis, byte[] buffer, int len) {
			     int readed;
			     try { 
	 		           readed = mis.is.read(buffer, 0,len);
	 		            if (readed<0)
	 		             readed = 0;
			     } catch(Exception  e) {
					Log.e("Internet_NextQuery", e.toString());
			        readed = -1;
			     }
			     return readed;
			     
		    
		  } 
		  
		  /**
		   * Closes the body stream if it is open and clears it; mis itself must not be null.
		   */
		  void Internet_EndQuery(MyInputStream mis) {
			    DebugLog("Internet_EndQuery = Ending...");  
                try { 
			     if (mis.is!=null)
			       mis.is.close();
			     mis.is = null;
                } catch(Exception  e) {
					Log.e("Internet_EndQuery", e.toString());
                }
		  }

		  /**
		   * Delegates to the games helper created in onCreate; false when the switch is off or the
		   * helper is absent.
		   */
		  public  boolean GooglePlay_Init() {
			  if (GOOGLEPLAY_ENABLED) {
	               if (mGooglePlayGamesActivity!=null)
	            	   return mGooglePlayGamesActivity.Init();
			  } 
	          return false; 
	          
		  }
		  
		  public  void GooglePlay_Exit() {
			  if (GOOGLEPLAY_ENABLED) {
	 		       if (mGooglePlayGamesActivity!=null)
	 		    	   mGooglePlayGamesActivity.Exit();
	 		   }
			  
		  }
	    
		  public  void GooglePlay_Login() {
	        
		  }
			
		  /**
		   * Returns true once the score is handed to the helper; the helper's own outcome is not
		   * reported.
		   */
		  public  boolean GooglePlay_PublishScore(String leaderboardID, long value) {
		         if (GOOGLEPLAY_ENABLED) {
		            if (mGooglePlayGamesActivity!=null)
                       mGooglePlayGamesActivity.PublishScore(leaderboardID, value);
                    else 
	        		   return false;
		         } else
		            return false;
		         
		         return true;
		  }
			
		  public  boolean GooglePlay_PublishAchievement(String achievementID, float percentage) {
	          return false;
		  }
			
		 /**
		  * Returns false only when the switch is on and the helper is missing; every other path
		  * returns true.
		  */
		 public  boolean GooglePlay_ShowScores() {
             if (GOOGLEPLAY_ENABLED) {
                if (mGooglePlayGamesActivity!=null)
                   mGooglePlayGamesActivity.ShowScores();
                else 
       		        return false;
             }
		         
		     return true;
		  }
			
		  public  boolean GooglePlay_ShowAchievements() {
	          return false;
		  }

		  
		// Billing
		  	
		    public  boolean Billing_Init(long handle) {
			   // Gives the shop its engine handle, then reports whether billing is supported.
			   if (BILLING_ENABLED) {
				    
		            NLK_Billing.InitShop(handle);  
                    return NLK_Billing.IsSupported();
			   } else
				 return false;
		    }
		    
		    public  void Billing_Exit() {
	        }
		    
		    public  boolean Billing_PurchaseItem(String productID) {
		     if (BILLING_ENABLED) {
		    	DebugLog("BILLING_PURCHASEITEM = " + productID); 
		        NLK_Billing.PurchaseItem(productID);
		        
		        return true;
		     } else
		       return false;
		    }
		    
		    public  boolean Billing_IsItemPurchased(String idName) {
			     if (BILLING_ENABLED) {
		            return NLK_Billing.IsItemPurchased(idName);
			     } else
			       return false;
		    }
		    
		    /**
		     * The whole list string is sent as a single product id; it is not split.
		     */
		    public  boolean Billing_RequestItemInfo(String list) {
			  if (BILLING_ENABLED) { 
				   ArrayList<String> skuList = new ArrayList<String> ();
				   skuList.add(list);
		           return NLK_Billing.RequestItemInfo(skuList);
			  } else
				  return false;
		    }
		    
		    public  boolean Billing_IsItemInfoReady() {
			     if (BILLING_ENABLED) {
		            return NLK_Billing.IsItemInfoReady();
			     } else
			       return false;
		    }
		    
		    public  NLK_Billing.BillingItemInfo Billing_GetItemInfo() {
			     if (BILLING_ENABLED) {
			        return NLK_Billing.GetItemInfo();
			     } else
			    	 return null;
		    }
		    
		    /**
		     * Each ad helper is bound to this activity and an engine handle; null when the switch
		     * is off.
		     */
		    public NLK_AdMob AdMob_New(long adver) {
		    	if (ADMOB_ENABLED)
		           return new NLK_AdMob(this, adver);
		    	else
		    		return null;
		    }
		    public void AdMob_Delete(NLK_AdMob admob) {}
		    
		    public boolean AdMob_Init(NLK_AdMob admob) {
		    	if (ADMOB_ENABLED)
		           return admob.Init();
		    	else 
		    		return false;
		    }
		    
		    public void AdMob_Exit(NLK_AdMob admob) {
		    	if (ADMOB_ENABLED)
		          admob.Exit();
		    }
		    
		    public void AdMob_SetVisible(NLK_AdMob admob, boolean v) {
		    	if (ADMOB_ENABLED)
		          admob.SetVisible(v);                  
		    }
		    
		    public int AdMob_NewAd(NLK_AdMob admob, String id, String name, int align, int type, int w, int h) {
		    	if (ADMOB_ENABLED)
		          return admob.NewAd(id, name, align, type, w, h);
		    	else
		    		return -1;
		    }
		    /**
		     * Looks the ad up by index and deletes it only if found, so an unknown index does
		     * nothing.
		     */
		    public void AdMob_DeleteAd(NLK_AdMob admob, int index) {
		    	if (ADMOB_ENABLED) {
		          Object ad = admob.FindAd(index);
                  if (ad!=null)
                      admob.DeleteAd(ad);
		    	}
		    }    
		    
		    public void Admob_DoAction(NLK_AdMob admob, String action, String params) {}
        

			@Override
			public void AdfonicAdFailed() {
				DebugLog("Adfonic Ad failed");
			}

			@Override
			public void AdfonicAdReturned() {
				DebugLog("Adfonic Ad returned");
			}
			
			/**
			 * Started from RalveTroStart after the engine is up, and stopped in a finishing
			 * onDestroy.
			 */
			public boolean Apsalar_Init() {
				if (APSALAR_ENABLED)
  			  	  return NLK_Apsalar.Init(this);
				else
				   return false;
				
			}

			public void Apsalar_Exit() {
	            if (APSALAR_ENABLED)
	               NLK_Apsalar.Exit();
			}
		    
			
			
			
			/**
			 * Initialised from RalveTroStart; its session start and stop follow onStart and
			 * onStop.
			 */
			public boolean Flurry_Init() {
				if (FLURRY_ENABLED) 
  			  	  return NLK_Flurry.Init(this);
				else
				   return false;
			}
			
			public void Flurry_OnStart() {
				if (FLURRY_ENABLED)
					NLK_Flurry.onStart();
					
			}

			public void Flurry_OnStop() {
				if (FLURRY_ENABLED)
  			  	   NLK_Flurry.onStop();
			}
			
	
			
			/**
			 * Init takes an engine handle and is left to the caller, while onStart, onStop and
			 * onDestroy drive the other calls.
			 */
			public boolean ChartBoost_Init(long adver) {
				if (CHARTBOOST_ENABLED) 
  			  	  return NLK_ChartBoost.Init(this, adver);
				else
				   return false;
			}
			
			public void ChartBoost_OnStart() {
				if (CHARTBOOST_ENABLED)
					NLK_ChartBoost.onStart();
					
			}

			public void ChartBoost_OnStop() {
				if (CHARTBOOST_ENABLED)
			        NLK_ChartBoost.onStop();
			}
			
			public void ChartBoost_Exit() {
					if (CHARTBOOST_ENABLED)
  			             NLK_ChartBoost.Exit();
			}
			
			public void ChartBoost_DoAction(String action, String params) {
				if (CHARTBOOST_ENABLED)
					NLK_ChartBoost.DoAction(action, params);
			}
		
		    @Override  
		    public void onAccuracyChanged(Sensor sensor, int accuracy) {
		    }

		    /**
		     * Remaps the accelerometer axes for the current display rotation and divides them by 9
		     * before passing them to the engine, so about 1.0 stands for one g (9.81 m/s² gives
		     * 1.09).
		     */
		    @Override  
		    public void onSensorChanged(SensorEvent event) {
		            if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
		                    
		                    float z = event.values[2];
		                    float x, y;

		                    // Example: raw (2, 5, 9) at ROTATION_90 becomes x 5 and y -2, and at
		                    // ROTATION_0 x -2 and y -5; z is never remapped.
		                    switch (mDisplay.getRotation()) {
		                    case Surface.ROTATION_90:
		                            x = event.values[1];
		                            y = -event.values[0];
		                            break;
		                   
		                    case Surface.ROTATION_270:
		                            x = -event.values[1];
		                            y = event.values[0];
		                            break;
		                    
		                    case Surface.ROTATION_180:
		                            x = event.values[0];
		                            y = event.values[1];
		                            break;
		                    default:
		                            x = -event.values[0];
		                            y = -event.values[1];
		                            break;
		                    }

		                    float preDepurationSensitivity  = 9.0f;
		                    x /= preDepurationSensitivity;
		                    y /= preDepurationSensitivity;
		                    z /= preDepurationSensitivity;
		                    
		                    RalveTroInputAccelerometer(x, y, z);
		            }
		    }
		    
	
	       /**
	        * Camera.getNumberOfCameras is available from API 9.
	        */
	       public int Camera_GetNumberOfCameras(){
	    	    return Camera.getNumberOfCameras();
	       }
	    	
	     	public void Camera_Open(int id){
	     		       
	     	}
	  
	     	/**
	     	 * Opens the camera by id, starts a preview and takes a picture; the callback only
	     	 * releases the camera, so the image data is not kept. An open failure is logged and
	     	 * nothing else happens.
	     	 */
	     	public void Camera_CaptureImage(int id){
	         Camera           camera = null;
	         try {
	                camera = Camera.open(id);
	         } catch (RuntimeException e) {
	              Log.e("Camera","camera open runtime exception: " +  e.getMessage());         
	         }
	         
	         if (camera!=null) {
	             Camera.Parameters params = camera.getParameters();
	             // The parameters are read and written back unchanged.
	             camera.setParameters(params);
	         
	            Camera.PictureCallback jpgCallback = new Camera.PictureCallback() {
	              @Override
	              public void onPictureTaken(byte[] data, Camera camera) {
	                 int value = 5;
	                 Log.v("", String.valueOf(value));
	                 camera.release();
	              }
	         };
	         // takePicture needs a running preview and is asynchronous, so the camera is released
	         // once the picture arrives.
	         camera.startPreview();
	         camera.takePicture(null, null, jpgCallback);
	         }
	     }
	   	
	     
	     	
	    /**
	     * The TTS_ methods below ignore a null helper, which TTS_New returns when speech is
	     * switched off.
	     */
	    public NLK_TTS TTS_New(long handle) {
	    	if (TTS_ENABLED)
	          return new NLK_TTS(this, handle);
	    	else
	    		return null;
	    }
	    
	    public void TTS_Delete(NLK_TTS tts) {
	    	
	    }
	    
	    public boolean TTS_Init(NLK_TTS tts) {
	    	if (tts!=null)
	          return tts.Init();
	    	else
	    		return false;
	    }
	    
	    public void TTS_Exit(NLK_TTS tts) {
	    	if (tts!=null)
	           tts.Exit();
	    }
	    
	    public void TTS_Play(NLK_TTS tts, String text, String event, boolean flush) {
	    	if (tts!=null)
	    	  tts.Play(text, event, flush);
	    }
	    
	    public void TTS_Stop(NLK_TTS tts) {
	    	if (tts!=null)
	    	   tts.Stop();
	    }
	    
	    
	    
	    public void TTS_SetPitch(NLK_TTS tts, float pitch) {
	  	  if (tts!=null)
	    	  tts.setPitch(pitch);
	    }
	    public void TTS_SetSpeed(NLK_TTS tts, float speed) {
	 	 if (tts!=null)
	         tts.setSpeed(speed);
	    }
	    public void TTS_SetVariance(NLK_TTS tts, float variance) {
	 	 if (tts!=null)
	         tts.setVariance(variance);
	    }
	    public void TTS_SetVoice(NLK_TTS tts, String voice) {
	 	 if (tts!=null)
	         tts.setVoice(voice);
	    }
	    
	    public void TTS_SetLanguage(NLK_TTS tts, String lang) {
	    	 if (tts!=null)
	             tts.setLanguage(lang);
	   }
	    
	    

		/**
		 * Schedules a device-waking broadcast to NLK_Alarm at _start, an absolute wall-clock time
		 * in ms, repeated every _repeat ms when that is non-zero. The request code is _id, so
		 * setting the same id again replaces the earlier alarm and its extras. Always returns
		 * true.
		 */
		public boolean System_SetAlarm(int _id, long _start, long _repeat, String _message) {
			
			 final long _ms = System.currentTimeMillis();

			 DebugLog("SYSTEM_SETALARM => ID:" + String.valueOf(_id) + " MS:" + String.valueOf(_ms) + " START:" + String.valueOf(_start) + " REPEAT:" + String.valueOf(_repeat) + " MSG:" + _message);
		     final int FLAGS = PendingIntent.FLAG_UPDATE_CURRENT;
		     AlarmManager am =(AlarmManager)getSystemService(ALARM_SERVICE);
		     Intent intent = new Intent(this, NLK_Alarm.class);
		     intent.putExtra("alarm_id", String.valueOf(_id));
		     intent.putExtra("alarm_message", _message);
		     intent.setAction("com.ralvetro.alarm");
		     PendingIntent pi = PendingIntent.getBroadcast(this, _id, intent, FLAGS);

		     
		     if (_repeat!=0) {
		        am.setRepeating(AlarmManager.RTC_WAKEUP, _start, _repeat, pi);
		     } else
		        am.set(AlarmManager.RTC_WAKEUP, _start,pi);

		     return true;
		}

		/**
		 * Builds an intent that matches the scheduled one (extras are not part of PendingIntent
		 * matching), then cancels the alarm and the PendingIntent itself so System_IsAlarm finds
		 * none. Flag 0 creates a PendingIntent when none exists, and that one is cancelled too.
		 */
		public void System_CancelAlarm(int _id) {
			DebugLog("SYSTEM_CANCELALARM => ID:" + String.valueOf(_id));
			
			Intent intent = new Intent(this, NLK_Alarm.class);
			intent.setAction("com.ralvetro.alarm");
			PendingIntent sender = PendingIntent.getBroadcast(this, _id, intent, 0);
			if (sender!=null) {
				AlarmManager alarmManager = (AlarmManager)getSystemService(Context.ALARM_SERVICE); 
				alarmManager.cancel(sender); 
				sender.cancel();
			}
			
		}

		/**
		 * FLAG_NO_CREATE returns null unless a matching PendingIntent exists, so this reports
		 * alarms that were set and not cancelled.
		 */
		public boolean System_IsAlarm(int _id) {
			Intent intent = new Intent(this, NLK_Alarm.class);
			intent.setAction("com.ralvetro.alarm");
			PendingIntent pending = PendingIntent.getBroadcast(this, _id, intent, PendingIntent.FLAG_NO_CREATE );
			if (pending!=null)
			  return true;
			else
			  return false;
		}
	    
		
	    public NLK_Facebook Facebook_New(long handle) {
	    	if (FACEBOOK_ENABLED)
	          return new NLK_Facebook(this, handle);
	    	else
	    		return null;
	    }
	
	    /**
	     * Remembers the helper so onActivityResult can forward results to it; Facebook_Exit clears
	     * it.
	     */
	    public  boolean Facebook_Init(NLK_Facebook facebook) {
	    	if (FACEBOOK_ENABLED) {
	    		mFacebook = facebook;
	    	    return facebook.Init();
	    	} else
	    		return false;
	    }
	    
	    public  void Facebook_Login(NLK_Facebook facebook) {
	    	if (FACEBOOK_ENABLED)
	    	  facebook.Login();
	    }
	    
	    public  void Facebook_Logout(NLK_Facebook facebook) {
	    	if (FACEBOOK_ENABLED)
	           facebook.Logout();
	     }
	    
	    public  boolean Facebook_IsLogged(NLK_Facebook facebook) {
	    	if (FACEBOOK_ENABLED)
	            return facebook.IsLogged(); 
	    	else
	    		return false;
	    }
	    
	    public void Facebook_Publish(NLK_Facebook facebook, String title, String message, String link_title, String link_game, String description, String picture) {
           if (FACEBOOK_ENABLED) 
              facebook.FeedDialog(title, message, link_title, link_game, description, picture);
        }
	    
	    /**
	     * Sent as a request dialog with an empty third argument.
	     */
	    public void Facebook_Cheers(NLK_Facebook facebook, String title, String message) {
           if (FACEBOOK_ENABLED)
              facebook.RequestDialog(title, message, "");
        }
	    
	    
	    public void Facebook_Follow(NLK_Facebook facebook, String friendId) {
	           if (FACEBOOK_ENABLED)
	              facebook.FollowDialog(friendId);
	    }
	    
	    public void Facebook_Exit(NLK_Facebook facebook) {
	    	if (FACEBOOK_ENABLED) {
	    	   facebook.Exit();
	    	   mFacebook = null;
	    	}
	    }
	    
	    public void Facebook_Delete(NLK_Facebook facebook) {}
	    
	    public void Facebook_SetProperty(NLK_Facebook facebook, int pID, String value) {
	    	if (FACEBOOK_ENABLED)
	    	   facebook.SetProperty(pID, value);
	    }
	    
	    public String Facebook_GetProperty(NLK_Facebook facebook, int pID) {
	    	if (FACEBOOK_ENABLED)
	          return facebook.GetProperty(pID);
	    	else
	    		return "";
	    }
	    
	    public void Facebook_DoAction(NLK_Facebook facebook, String action, String params, String value) {}
	  	    
	    public NLK_Twitter Twitter_New(long handle) {
	    	if (TWITTER_ENABLED)
	          return new NLK_Twitter(this, handle);
	    	else
	    		return null;
	    }
	
	    public  boolean Twitter_Init(NLK_Twitter twitter) {
	    	if (TWITTER_ENABLED) {
	    		mTwitter = twitter;
	    	    return twitter.Init();
	    	} else
	    		return false;
	    }
	    
	    public  void Twitter_Login(NLK_Twitter twitter) {
	    	if (TWITTER_ENABLED)
		    	  twitter.Login();
		    }
	    
	    public  void Twitter_Logout(NLK_Twitter twitter) {
	    	if (TWITTER_ENABLED)
	    	  twitter.Logout();
	     }
	    
	    public  boolean Twitter_IsLogged(NLK_Twitter twitter) {
	    	if (TWITTER_ENABLED)
	           return twitter.IsLogged(); 
	    	else
	    		return false;
	    }
	    
	    /**
	     * Sends the message and url joined by a space; texture is not used.
	     */
	    public void Twitter_Publish(NLK_Twitter twitter, String message, String url, String texture) {
           if (TWITTER_ENABLED) 
              twitter.SendTweet(message + " "+ url);
        }
	    
	    
	    public void Twitter_Exit(NLK_Twitter twitter) {
	    	if (TWITTER_ENABLED) {
	    	   twitter.Exit();
	    	   mTwitter = null;
	    	}
	    }
	    
	    public void Twitter_Delete(NLK_Twitter facebook) {}
	    
	    public void Twitter_SetProperty(NLK_Twitter facebook, int pID, String value) {}
	    
	    public String Twitter_GetProperty(NLK_Twitter facebook, int pID) {return "";}
	    
	    
	 
		/**
		 * Static so it works with any Context. Posts notification id with the app's ic_launcher
		 * icon; a tap opens this activity with title, message and id extras, which reach
		 * onNewIntent when the activity is running (CLEAR_TOP with SINGLE_TOP) or RalveTroStart on
		 * a fresh start. Each call raises the shared notificationID shown as the number.
		 */
		public static  void System_CreateNotification(Context context, final int id, final String title, final String messageText, final String ticker, final long when) {
			  Log.v("System_CreateNotification", "title: " + title + " message: " + messageText + " ticker: " + ticker);
			  int icon = context.getResources().getIdentifier("ic_launcher", "drawable", context.getPackageName());
		      CharSequence        tickerText = ticker;
	          CharSequence        contentTitle = title;
	          CharSequence        contentText  = messageText;
	         
	          final Intent         notificationIntent = new Intent(context, RalveTroActivity.class);
	           
	          notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
	          Bundle xtra = new Bundle();
	          xtra.putString("notification_title",title);
	          xtra.putString("notification_message",messageText);
	          xtra.putString("notification_id",String.valueOf(id));
	          notificationIntent.putExtras(xtra);
	          notificationIntent.setData(Uri.parse("foobar://"+when)); // Unique data so each notification keeps its own PendingIntent
	          // FLAG_ONE_SHOT lets the tap intent be used once, and FLAG_UPDATE_CURRENT refreshes
	          // the extras of a matching existing one.
	          final PendingIntent  contentIntent = PendingIntent.getActivity(context, id, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT|PendingIntent.FLAG_ONE_SHOT);
	          
	          notificationID++;
	          NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	          Notification notification = new Notification(icon, tickerText, when);
	          notification.setLatestEventInfo(context, contentTitle, contentText, contentIntent);
	          notification.number = notificationID;
	          notification.defaults |= Notification.DEFAULT_LIGHTS;
	          notification.defaults |= Notification.DEFAULT_SOUND;
	          notification.defaults |= 0x10;
	          // FLAG_AUTO_CANCEL removes the notification when it is tapped.
	          notification.flags = Notification.FLAG_AUTO_CANCEL;
	          mNotificationManager.notify(id, notification);
	  }
	    
	    
	    public static   void System_DestroyNotification(Context context, final int id) {
	        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	        mNotificationManager.cancel(id);
	      
	    }
	    
	    
         /**
          * Counter shared by all notifications, raised on each create and reset to 0 in onResume.
          */
         public static  int notificationID = 0;
       
	    
	    /**
	     * True when a running process named like the package has foreground importance; a null
	     * process list gives false.
	     */
	    public static boolean isAppOnForeground(Context context) {
	        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
	        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
	        if (appProcesses == null) {
	            return false;
	        }
	        final String packageName = context.getPackageName();
	        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
	            if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && appProcess.processName.equals(packageName)) {
	                return  true;
	            }
	        }
	        return false;
	    }
	    
	    
		
	    //  FTP
	    
	    public NLK_FTP FTP_New(long handle) {
	    	// Creates an FTP helper bound to this activity and an engine handle; the FTP_
	    	// operations that follow return false.
	    	NLK_FTP ftp = new NLK_FTP(this, handle);
	    	return ftp;
	    }
	    
	    public void FTP_Delete(NLK_FTP ftp) {}

		public boolean FTP_Open(String server, String user, String pwd, int port) {
			return false;
		} 
		
		public boolean FTP_Close(final NLK_FTP ftp) {
			return false;
			
		}
		
		public boolean FTP_PutFile(NLK_FTP ftp, String localFile, String remoteFile) {
			return false;
		}
		
		public boolean FTP_GetFile(NLK_FTP ftp, String remoteFile, String localFile) {
			return false;
		}
		
		public boolean FTP_DeleteFile(NLK_FTP ftp, String remoteFile) {
			return false;
		}
		
		public boolean FTP_RenameFile(NLK_FTP ftp, String remoteFile, String newFile) {
			return false;
		}
		
		
		public boolean FTP_CreateDirectory(NLK_FTP ftp, String dir) {
			return false;
		}
		
		public boolean FTP_RemoveDirectory(NLK_FTP ftp, String dir) {
			return false;
		}
		
		public boolean FTP_SetDirectory(NLK_FTP ftp, String dir) {
			return false;
		}
		
		public boolean FTP_GetDirectory(NLK_FTP ftp) {
			return false;
		}
	    
	   
		
		/**
		 * getDir creates the private directory, named with an "app_" prefix, when needed; every
		 * call returns the same "~temp" path.
		 */
		public  String FileSystem_CreateTempFileName() {
		     File   file = getDir("~temp", MODE_PRIVATE);
		     String tempFile = file.getAbsolutePath() + "/~temp";
		     
		     return tempFile;
		}
		
		/**
		 * Same private directory as FileSystem_CreateTempFileName, without a trailing separator.
		 */
		public  String FileSystem_CreateTempFolderName() {
		     File   file = getDir("~temp", MODE_PRIVATE);
		     String tempFile = file.getAbsolutePath(); 
		     
		     return tempFile;
			}
		
		/**
		 * Also true for an existing file, since only exists() is checked.
		 */
		public  boolean FileSystem_FolderExists(String path) {
			File sddir = new File(path);
			return sddir.exists();
		     
		}
		
		
		// VIDEO
	    
		public boolean Video_Play(final String file, final int x, final int y, final int w, final int h) {
			if (mMediaPlayer!=null) {
			   boolean isHttp = false;
			   if (file.length()>4)
		         isHttp = file.substring(0,4).equalsIgnoreCase("http"); // Si lo comenzamos en Http ya se que es una URL
	           return mMediaPlayer.playVideo(file,x,y,w,h,isHttp);
			} else
			   return false;
		}
	    
		
		public void Video_Stop() {
			if (mMediaPlayer!=null)
				mMediaPlayer.stop();
		}
		
		
		public boolean Video_IsPlaying() {
			if (mMediaPlayer!=null)
				return mMediaPlayer.isPlaying();
			else
				return false;
		}
		
		
		 // SYSTEM_COPY_CLIPBOARD / SYSTEM PASTE_CLIPBAORD
		
		
		 String System_CopyFromClipboard() {
			  // Before HONEYCOMB the old text clipboard is read; otherwise the first clip item is
			  // coerced to text, and an empty clipboard gives an empty string.
			  String text = "";
	          if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
	        	
	        	 ClipboardManager clipboard = (ClipboardManager)mClipboard;
	        	 text = clipboard.getText().toString();
	          } else {
	        	 android.content.ClipboardManager clipboard = (android.content.ClipboardManager)mClipboard;
                 android.content.ClipData clip = clipboard.getPrimaryClip();
                 if (clip != null) {
                   android.content.ClipData.Item item = clip.getItemAt(0);
                   text = item.coerceToText(this).toString();
                 }
	          }
	          return text;
		 }
		 
		 /**
		  * Stores text as the clipboard's plain-text clip, labelled "Copied Text" on HONEYCOMB and
		  * later; always returns true.
		  */
		 boolean String_PasteToClipboard(String text) {
	         if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
	        	 	 
	        	 ClipboardManager clipboard = (ClipboardManager)mClipboard;
	        	 clipboard.setText(text);
	          } else {
	        	 android.content.ClipboardManager clipboard = (android.content.ClipboardManager)mClipboard;
                 android.content.ClipData clip = android.content.ClipData.newPlainText("Copied Text", text);
                 clipboard.setPrimaryClip(clip);
	          }
	         
      	   return true;
		 }
		
}
