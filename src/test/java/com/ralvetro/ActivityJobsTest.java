/*
 * Robolectric tests that drive RalveTroActivity through the helpers of EngineTest and compare the
 * engine calls it records as text lines, such as "event system X data handle", "touch ...",
 * "action ..." and "init ...". Most tests launch the activity with engine settings, start the
 * engine at a screen size, run the GL frame or the UI looper, and then check the lines or the
 * Android objects that the activity produced. Custom shadows stand in for camera and audio state
 * that Robolectric does not keep.
 */
package com.ralvetro;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioFormat;
import android.media.AudioTrack;
import android.os.Build;
import android.os.Environment;
import android.os.PowerManager;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.nio.IntBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.SensorEventBuilder;

public class ActivityJobsTest extends EngineTest {

	@Test
	public void engineStartPassesPathsOrientationAndLaunchExtras() throws Exception {
		// An accelerometer must be present for SP_ACCELEROMETER=1 to make the activity register as
		// its listener, which the test checks below.
		SensorManager sm = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sm).addSensor(accelerometer);
		// Each launch extra becomes a system event once the engine starts: the alarm pair and the
		// notification pair both arrive as ALARM_WAKEUP as "@Iid|@@message", and boot arrives as
		// SYSTEM_BOOT with empty data, in that order.
		Intent launch = new Intent().putExtra("alarm_id", "5").putExtra("alarm_message", "wake")
				.putExtra("notification_id", "6").putExtra("notification_message", "tap").putExtra("boot", "true");
		// SP_SCREENROT=0 gives portrait; the next test shows that 2 gives landscape.
		launch(launch, "system.SP_SCREENROT=0", "system.SP_ACCELEROMETER=1");
		startEngine(320, 480);

		// The first recorded call is init, with the APK path, the data directory with a trailing
		// slash, and then a path to the app's expansion file under Android/obb.
		String init = log().get(0);
		String data = activity.getApplicationInfo().dataDir + "/";
		assertTrue(init, init.startsWith("init " + activity.getApplicationInfo().sourceDir + " " + data + " "));
		assertTrue(init, init.contains("/Android/obb/com.ralvetro.bloodjewels/main.1.com.ralvetro.bloodjewels.obb"));
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
		assertTrue(shadowOf(sm).hasListener(activity, accelerometer));
		assertEquals(Arrays.asList("event system ALARM_WAKEUP @I5|@@wake 0", "event system ALARM_WAKEUP @I6|@@tap 0",
				"event system SYSTEM_BOOT  0"), pumped("event system"));

		// Worked numbers: with the display at rotation 0, the raw values (9, 18, 27) reach the
		// engine as (-1, -2, 3), so x and y are negated and all three are scaled by one ninth.
		activity.onSensorChanged(SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[] { 9, 18, 27 }).build());
		ShadowDisplay.getDefaultDisplay();
		// The rotation is read from activity.mDisplay on each sensor event; at ROTATION_90 the
		// same values give (2, -1, 3), so x and y swap places.
		shadowOf(activity.mDisplay).setRotation(Surface.ROTATION_90);
		activity.onSensorChanged(SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[] { 9, 18, 27 }).build());
		assertEquals(Arrays.asList("accelerometer -1.000 -2.000 3.000", "accelerometer 2.000 -1.000 3.000"), pumped("accelerometer"));
	}

	@Test
	public void anyOtherScreenRotationIsLandscape() throws Exception {
		launch("system.SP_SCREENROT=2");
		startEngine(480, 320);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
	}

	@Test
	public void frameLoopPumpsActionsThenEventsThenTouchesOnce() throws Exception {
		launch();
		startEngine(320, 480);
		// The first frame drains whatever startEngine queued, so before marks where this test's
		// calls begin.
		frame();
		int before = log().size();
		// The three items are queued as touch, event, action, yet they are delivered as action,
		// event, touch.
		activity.DoTouchEvent(0, 1, 2, 3, 1);
		activity.DoEvent("system", "E", "@I1", 9);
		activity.DoAction("a");
		frame();
		// A second frame adds nothing, which shows that each queued item is delivered once and
		// then removed.
		frame();
		List<String> log = log();
		assertEquals(Arrays.asList("action a", "event system E @I1 9", "touch 0 1 2 3 1"), log.subList(before, log.size()));
		assertEquals(0, activity.GetNumEvents());

		// An event from another thread waits while the GL thread holds the queues to drain them.
		Thread press = new Thread(() -> activity.DoEvent("input", "KEYPRESS", "@I30", 0));
		synchronized (activity) {
			press.start();
			press.join(200);
			// Holding the activity's monitor, the other thread is left BLOCKED in DoEvent, which
			// shows that DoEvent synchronizes on the activity.
			assertEquals(Thread.State.BLOCKED, press.getState());
		}
		press.join();
		assertEquals(Arrays.asList("event input KEYPRESS @I30 0"), pumped("event input"));
	}

	/**
	 * Builds a two-pointer event with pointer ids 0 and 1 at time 50, so that POINTER_DOWN and
	 * POINTER_UP can name the second pointer.
	 */
	private static MotionEvent twoPointers(int action, float x0, float y0, float x1, float y1) {
		MotionEvent.PointerProperties[] props = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
		props[0].id = 0;
		props[1].id = 1;
		MotionEvent.PointerCoords[] coords = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };
		coords[0].x = x0;
		coords[0].y = y0;
		coords[1].x = x1;
		coords[1].y = y1;
		return MotionEvent.obtain(0, 50, action, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	@Test
	public void touchesReachTheEngineWithPointerIdsFromOne() throws Exception {
		launch();
		startEngine(320, 480);
		View v = activity.mGLSurfaceView;
		activity.onTouch(v, MotionEvent.obtain(0, 10, MotionEvent.ACTION_DOWN, 10, 20, 0));
		activity.onTouch(v, MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, 11, 21, 0));
		// The pointer index sits in the action bits above ACTION_POINTER_INDEX_SHIFT, so (1 <<
		// shift) selects the second pointer at (100, 200).
		int shift = MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		activity.onTouch(v, twoPointers(MotionEvent.ACTION_POINTER_DOWN | (1 << shift), 11, 21, 100, 200));
		activity.onTouch(v, twoPointers(MotionEvent.ACTION_POINTER_UP | (1 << shift), 11, 21, 100, 200));
		activity.onTouch(v, MotionEvent.obtain(0, 60, MotionEvent.ACTION_UP, 12, 22, 0));
		activity.onDoubleTap(MotionEvent.obtain(0, 70, MotionEvent.ACTION_DOWN, 5, 6, 0));
		// Each line reads type, x, y, time and pointer id plus one. Traced: down gives type 0,
		// move 2, the second pointer's down 0 with id 2, its up 1, the final up 1, and the double
		// tap 3.
		assertEquals(Arrays.asList("touch 0 10 20 10 1", "touch 2 11 21 20 1", "touch 0 100 200 50 2", "touch 1 100 200 50 2",
				"touch 1 12 22 60 1", "touch 3 5 6 70 1"), pumped("touch"));
	}

	@Test
	public void keysGiveCharPressAndReleaseAndBackClosesTheWebView() throws Exception {
		launch();
		startEngine(320, 480);
		// Focus on the GL view gives dispatchKeyEvent a target; the view's own key listener
		// reports nothing, so each key appears once.
		activity.mGLSurfaceView.requestFocus();
		// The key carries scan code 30. Key down reports its character, 97 for "a", as CHAR,
		// followed by KEYPRESS with the scan code, and key up reports KEYRELEASE with the same
		// scan code.
		activity.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A, 0, 0, 0, 30));
		activity.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A, 0, 0, 0, 30));
		// The d-pad key has no scan code and is reported with the codes asserted here: CHAR 16 and
		// press and release 200.
		activity.onKeyDown(KeyEvent.KEYCODE_DPAD_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP));
		activity.onKeyUp(KeyEvent.KEYCODE_DPAD_UP, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_UP));
		assertEquals(Arrays.asList("event input CHAR @I97 0", "event input KEYPRESS @I30 0", "event input KEYRELEASE @I30 0",
				"event input CHAR @I16 0", "event input KEYPRESS @I200 0", "event input KEYRELEASE @I200 0"), pumped("event input"));

		activity.System_ShowWeb("http://127.0.0.1/", 10, 20, 100, 50);
		idle();
		// The container is kept so the test can check that the back key empties it.
		LinearLayout layout = (LinearLayout) findView(WebView.class).getParent();
		activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		idle();
		assertEquals(0, layout.getChildCount());
	}

	/**
	 * Records the order of the lifecycle calls it receives.
	 */
	static class Listener extends OnPauseResumeListener {
		String calls = "";

		@Override
		public void onPause() {
			calls += "pause ";
		}

		@Override
		public void onResume() {
			calls += "resume ";
		}
	}

	@Test
	public void lifecycleReachesListenersTracksWakeLockAndEngine() throws Exception {
		launch();
		startEngine(320, 480);
		Listener listener = new Listener();
		activity.onPauseResumeListenerList.add(listener);
		// A streaming track shows whether pause stops the activity's audio and resume restarts it.
		Object track = call("AudioTrack_New", 3, 8000, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, 8000, AudioTrack.MODE_STREAM, null);
		PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
		// Pausing releases the activity's wake lock and pauses the track.
		controller.pause();
		assertFalse(lock.isHeld());
		assertFalse((Boolean) call("AudioTrack_IsPlaying", track));
		controller.stop();
		controller.start();
		// Stop and start in between add a stop and a start action, while the listener still sees
		// exactly one pause and one resume.
		controller.resume();
		assertTrue(lock.isHeld());
		assertTrue((Boolean) call("AudioTrack_IsPlaying", track));
		assertEquals("pause resume ", listener.calls);
		assertEquals(Arrays.asList("action start", "action stop", "action start"), pumped("action"));

		controller.pause();
		// Leaving the app while paused lets a background thread send APP_LEAVE, which arrives
		// asynchronously, hence the polling for up to five seconds.
		activity.onUserLeaveHint();
		long end = System.currentTimeMillis() + 5000;
		while (!log().contains("event system APP_LEAVE  0") && System.currentTimeMillis() < end)
			Thread.sleep(50);
		assertTrue(log().contains("event system APP_LEAVE  0"));
		// Resuming ends that thread, so backgroundThread becomes null, and sends APP_ENTER.
		controller.resume();
		assertNull(activity.backgroundThread);
		assertEquals(Arrays.asList("event system APP_LEAVE  0", "event system APP_ENTER  0"), pumped("event system APP"));
	}

	@Test
	public void virtualKeyboardOffersEachInputTypeAndReportsOpenAndCloseOnce() throws Exception {
		launch();
		startEngine(320, 480);
		int[] expected = { InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL,
				InputType.TYPE_CLASS_NUMBER, InputType.TYPE_CLASS_PHONE, InputType.TYPE_NULL };
		for (int type = 1; type <= 4; type++) {
			// The keyboard takes the bottom 200 pixels of the 470 high window from the content.
			activity.mainView.layout(0, 0, 320, 270);
			// Opening twice in a row must yield one OPENED event; the count of 12 equals 4 rounds
			// of 3 events.
			call("System_OpenVirtualKeyboard", type);
			call("System_OpenVirtualKeyboard", type);
			idle();
			// Worked: the window is 470 pixels high and the content is laid out at 270, so the
			// keyboard height is 470 minus 270, which is 200.
			assertEquals(200, activity.System_GetParamInt("VIRTUALKEYBOARD_HEIGHT"));
			EditorInfo info = new EditorInfo();
			// The committed "h" becomes one CHAR event with its character code, 104.
			activity.mGLSurfaceView.onCreateInputConnection(info).commitText("h", 1);
			// Keyboard types 1 to 4 map in order onto the expected input types, with type 4 giving
			// TYPE_NULL.
			assertEquals(expected[type - 1], info.inputType);
			call("System_CloseVirtualKeyboard");
			call("System_CloseVirtualKeyboard");
			idle();
		}
		List<String> events = pumped("event");
		assertEquals(12, events.size());
		for (int i = 0; i < 4; i++)
			assertEquals(Arrays.asList("event system VIRTUALKEYBOARD_OPENED  0", "event input CHAR @I104 0",
					"event system VIRTUALKEYBOARD_CLOSED  0"), events.subList(i * 3, i * 3 + 3));
	}

	@Test
	public void systemValuesAnswerEachName() throws Exception {
		// The permission must be granted for the device id to be readable; UDID and IMEI both
		// return it.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setDeviceId("356938035643809");
		AccountManager am = AccountManager.get(RuntimeEnvironment.getApplication());
		// Of the three accounts, EMAILS joins with a comma only the two names that look like
		// addresses and skips "nickname"; USERNAME gives the first of them, which is also the only
		// com.google account, so this test does not separate those two rules.
		shadowOf(am).addAccount(new Account("ana@example.com", "com.google"));
		shadowOf(am).addAccount(new Account("bo@example.com", "com.other"));
		shadowOf(am).addAccount(new Account("nickname", "com.other"));
		launch(new Intent().putExtra("notification_message", "hello"));

		assertEquals("356938035643809", activity.System_GetParamString("UDID"));
		assertEquals("356938035643809", activity.System_GetParamString("IMEI"));
		assertEquals("com.ralvetro.bloodjewels", activity.System_GetParamString("BUNDLE_NAME"));
		assertEquals(Build.MANUFACTURER + " " + Build.MODEL, activity.System_GetParamString("MACHINE"));
		assertEquals("ana@example.com,bo@example.com", activity.System_GetParamString("EMAILS"));
		assertEquals("ana@example.com", activity.System_GetParamString("USERNAME"));
		// EXTRA_DATA hands over the notification message once, and every later call returns an
		// empty string.
		assertEquals("hello", activity.System_GetParamString("EXTRA_DATA"));
		assertEquals("", activity.System_GetParamString("EXTRA_DATA"));
		assertEquals(activity.getApplicationInfo().dataDir, activity.System_GetParamString("DATA_DIRECTORY"));
		assertEquals(activity.getApplicationInfo().sourceDir, activity.System_GetParamString("APK_DIRECTORY"));
		assertEquals(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + "/",
				activity.System_GetParamString("PUBLIC_DIRECTORY_DCIM"));
		// An unknown name gives an empty string or zero, and the keyboard height stays 0 until a
		// keyboard is opened.
		assertEquals("", activity.System_GetParamString("NO_SUCH_NAME"));
		assertEquals(0, activity.System_GetParamInt("VIRTUALKEYBOARD_HEIGHT"));
		assertEquals(0, activity.System_GetParamInt("NO_SUCH_NAME"));
		Locale.setDefault(Locale.FRANCE);
		// The preferred language is the two-letter language of the default locale.
		assertEquals("fr", call("System_GetPreferredLang"));
		// Either MAC form is accepted: upper-case hex joined by dashes, or lower-case hex joined
		// by colons.
		assertTrue(activity.GetMACAddress().matches("([0-9A-F]{2}-){5}[0-9A-F]{2}|([0-9a-f]{2}:){5}[0-9a-f]{2}"));
	}

	@Test
	public void dialogBoxShowsEachButtonSetAndClicksQueueTheirIds() throws Exception {
		launch();
		startEngine(320, 480);
		// Each row gives a button type and then the labels expected in the negative, positive and
		// neutral slots; type 0 shows the caller's own labels.
		Object[][] sets = { { 1, "Ok" }, { 2, "Ok", "Cancel" }, { 3, "Abort", "Retry", "Ignore" }, { 4, "Yes", "No", "Cancel" },
				{ 5, "Yes", "No" }, { 6, "Retry", "Cancel" }, { 7, "Cancel", "Try Again", "Continue" }, { 0, "One", "Two", "Three" } };
		int[] slots = { AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEUTRAL };
		StringBuilder clicked = new StringBuilder();
		for (Object[] set : sets) {
			// Every call passes the same three custom labels, yet only type 0 shows them.
			call("System_DialogBox", "T", "text", set[0], new String[] { "One", "Two", "Three" }, 3);
			idle();
			AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
			for (int i = 1; i < set.length; i++)
				assertEquals(set[i], dialog.getButton(slots[i - 1]).getText().toString());
			// Clicks the last labelled button of each set. Traced against the expected ids,
			// "Cancel" reports 2 in all three sets that end with it, and "Three" reports 12.
			dialog.getButton(slots[set.length - 2]).performClick();
		}
		assertEquals(Arrays.asList("event system MESSAGEBOX 1 0", "event system MESSAGEBOX 2 0", "event system MESSAGEBOX 5 0",
				"event system MESSAGEBOX 2 0", "event system MESSAGEBOX 7 0", "event system MESSAGEBOX 2 0",
				"event system MESSAGEBOX 9 0", "event system MESSAGEBOX 12 0"), pumped("event system MESSAGEBOX"));
	}

	@Test
	public void mailAndWebStartTheirIntentsAndPlaceTheWebView() throws Exception {
		launch();
		startEngine(320, 480);
		// The last argument picks the body format: 0 sends plain text and 1 sends HTML.
		call("System_SendEmail", "Send", "to@example.com", "Subject", "Body", 0);
		call("System_SendEmail", "Send", "to@example.com", "Subject", "<b>Bold</b>", 1);
		activity.System_OpenWeb("http://127.0.0.1/page");
		idle();
		// The started intents are read back as the web page, then the HTML mail, then the plain
		// mail, and each mail is wrapped in a chooser under EXTRA_INTENT.
		Intent web = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("http://127.0.0.1/page", web.getDataString());
		Intent html = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("text/html", html.getType());
		// The HTML body is turned into styled text, so its string form is just "Bold".
		assertEquals("Bold", html.getCharSequenceExtra(Intent.EXTRA_TEXT).toString());
		Intent plain = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("text/plain", plain.getType());
		assertEquals("Body", plain.getStringExtra(Intent.EXTRA_TEXT));
		assertArrayEquals(new String[] { "to@example.com" }, plain.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals("Subject", plain.getStringExtra(Intent.EXTRA_SUBJECT));

		activity.System_ShowWeb("http://127.0.0.1/", 10, 20, 100, 50);
		idle();
		WebView view = findView(WebView.class);
		assertEquals("http://127.0.0.1/", shadowOf(view).getLastLoadedUrl());
		LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) view.getLayoutParams();
		// Worked: on a 320 by 480 screen, x 10, y 20, width 100 and height 50 give margins 10, 20,
		// 320 minus 110 (210) and 480 minus 70 (410).
		assertEquals(Arrays.asList(10, 20, 320 - 100 - 10, 480 - 50 - 20), Arrays.asList(p.leftMargin, p.topMargin, p.rightMargin, p.bottomMargin));
		// Under the app's target SDK the content frame drops the container's margins, so only the web view's apply.
		activity.findViewById(android.R.id.content).measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
		assertEquals(Arrays.asList(100, 50), Arrays.asList(view.getMeasuredWidth(), view.getMeasuredHeight()));
		activity.System_HideWeb();
		idle();
		// Hiding the page removes the web view from the hierarchy.
		assertNull(findView(WebView.class));
	}

	@Test
	public void registrySetsGetsAndDeletesKeys() throws Exception {
		launch();
		activity.Registry_SetKey("level", "7");
		assertEquals("7", activity.Registry_GetKey("level"));
		activity.Registry_DeleteKey("level");
		// A deleted key reads back as an empty string, not null.
		assertEquals("", activity.Registry_GetKey("level"));
	}

	/** A GL whose read-back has its bottom row red and the rest blue. */
	private static GL10 gl(final int w) {
		// Every GL call returns null except glReadPixels, which fills the buffer passed as its
		// seventh argument: the first w ints, which make up GL's bottom row, get one colour and
		// all the rest get the other.
		return (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class }, (proxy, m, args) -> {
			if (m.getName().equals("glReadPixels")) {
				IntBuffer b = (IntBuffer) args[6];
				for (int i = 0; i < b.capacity(); i++)
					b.put(i, i < w ? 0xFF0000FF : 0xFFFF0000);
			}
			return null;
		});
	}

	@Test
	public void screenshotWritesJpegPngOrATimestampedDcimJpeg() throws Exception {
		launch();
		// A 4 by 3 screen keeps the read-back small and makes y 2 its bottom row.
		startEngine(4, 3);
		File dir = activity.getFilesDir();
		Environment.getExternalStorageDirectory().mkdirs();
		String[] names = { dir + "/shot.jpg", dir + "/shot.png", "", Environment.getExternalStorageDirectory() + "/shot" };
		for (String name : names) {
			// The call only requests a screenshot; the pixels are read and the file is written
			// during the next onDrawFrame.
			assertTrue((Boolean) call("System_SaveScreenshot", name));
			activity.onDrawFrame(gl(4));
		}
		byte[] jpg = Files.readAllBytes(new File(names[0]).toPath());
		// The file begins with the JPEG start marker FF D8.
		assertEquals((byte) 0xFF, jpg[0]);
		assertEquals((byte) 0xD8, jpg[1]);
		Bitmap png = BitmapFactory.decodeFile(names[1]);
		// GL's bottom row lands at y 2 of the image, so the rows are flipped on the way to the
		// file.
		assertEquals(Color.RED, png.getPixel(0, 2));
		assertEquals(Color.BLUE, png.getPixel(0, 0));
		// A name with no extension still produces a decodable image.
		assertEquals(Color.RED, BitmapFactory.decodeFile(names[3]).getPixel(0, 2));
		File[] dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).listFiles();
		// The empty name writes a single DCIM file whose name is digits followed by .jpg.
		assertEquals(1, dcim.length);
		assertTrue(dcim[0].getName().matches("\\d+\\.jpg"));
	}

	/** Robolectric's Camera keeps no picture state; this one keeps whether its preview ran when it took one. */
	@Implements(Camera.class)
	public static class PreviewCamera extends ShadowCamera {
		static PreviewCamera taken;
		static boolean previewingWhenTaken;

		@Implementation
		protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
			taken = this;
			// Notes whether the preview was running at the moment of capture.
			previewingWhenTaken = isPreviewing();
			super.takePicture(shutter, raw, jpeg);
		}
	}

	@Test
	@Config(shadows = PreviewCamera.class)
	public void smallSystemCallsDoTheirWork() throws Exception {
		launch();
		call("System_Vibrate", 120);
		assertEquals(120, shadowOf((android.os.Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());

		byte[] source = { 1, 2, 3 };
		// Changing the source after the call leaves the returned array as it was, so Buffer_Create
		// copies its input.
		byte[] copy = (byte[]) call("Buffer_Create", (Object) source);
		source[0] = 9;
		assertArrayEquals(new byte[] { 1, 2, 3 }, copy);
		call("Buffer_Destroy", (Object) copy);

		assertTrue((Boolean) call("String_PasteToClipboard", "copied"));
		assertEquals("copied", call("System_CopyFromClipboard"));

		String temp = activity.FileSystem_CreateTempFileName();
		// The temp file name is the temp folder followed by "/~temp"; the folder exists, and that
		// name is not a folder.
		assertEquals(activity.FileSystem_CreateTempFolderName() + "/~temp", temp);
		assertTrue(activity.FileSystem_FolderExists(activity.FileSystem_CreateTempFolderName()));
		assertFalse(activity.FileSystem_FolderExists(temp));

		ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
		assertEquals(1, activity.Camera_GetNumberOfCameras());
		// Capturing opens camera 0, takes the picture while the preview is running, and releases
		// the camera afterwards.
		activity.Camera_CaptureImage(0);
		assertEquals(0, ShadowCamera.getLastOpenedCameraId());
		assertTrue(PreviewCamera.previewingWhenTaken);
		assertTrue(PreviewCamera.taken.isReleased());
	}

	@Test
	@Config(shadows = RateAudioTrack.class)
	public void audioTracksPlayPauseStopAndLoop() throws Exception {
		launch();
		// A streaming track is already playing as soon as it is created.
		Object stream = call("AudioTrack_New", 3, 44100, AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_16BIT, 16, AudioTrack.MODE_STREAM, null);
		AudioTrack t = ReflectionHelpers.getField(stream, "track");
		assertEquals(AudioTrack.PLAYSTATE_PLAYING, t.getPlayState());
		assertEquals(1, call("AudioTrack_Write", stream, new byte[64], 0, 64));
		call("AudioTrack_Pause", stream);
		assertEquals(AudioTrack.PLAYSTATE_PAUSED, t.getPlayState());
		call("AudioTrack_Resume", stream);
		assertTrue((Boolean) call("AudioTrack_IsPlaying", stream));
		call("AudioTrack_SetStereoVolume", stream, 0.5f, 0.25f);
		call("AudioTrack_SetFreq", stream, 22050);
		assertTrue((Integer) call("AudioTrack_GetCurPos", stream) >= 0);
		call("AudioTrack_Stop", stream);
		assertEquals(AudioTrack.PLAYSTATE_STOPPED, t.getPlayState());
		assertFalse((Boolean) call("AudioTrack_IsPlaying", stream));
		call("AudioTrack_Delete", stream);
		// Deleting nulls the wrapper's track field.
		assertNull(ReflectionHelpers.getField(stream, "track"));

		Object sample = call("AudioTrack_New", 3, 44100, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, 32000, AudioTrack.MODE_STATIC, new byte[32000]);
		call("AudioTrack_SetFreq", sample, 44100);
		// The loop points reach the native call unchanged, with a count of -1.
		call("AudioTrack_SetLoopPoints", sample, 8000, 16000, -1);
		assertEquals("8000 16000 -1", RateAudioTrack.loop);
		call("AudioTrack_Play", sample);
		assertEquals(AudioTrack.PLAYSTATE_PLAYING, ((AudioTrack) ReflectionHelpers.getField(sample, "track")).getPlayState());
	}

	/** Robolectric's AudioTrack keeps no playback rate; this one keeps it, and the loop points set. */
	@Implements(AudioTrack.class)
	public static class RateAudioTrack extends ShadowAudioTrack {
		static String loop;
		/**
		 * Keeps the last playback rate set, so a later read of the rate returns it.
		 */
		private int rate;

		@Implementation
		protected int native_set_playback_rate(int r) {
			rate = r;
			return 0;
		}

		@Implementation
		protected int native_get_playback_rate() {
			return rate;
		}

		@Implementation
		protected int native_set_loop(int start, int end, int count) {
			loop = start + " " + end + " " + count;
			return 0;
		}
	}

	@Test
	public void internetQueriesStreamGetAndPostBodies() throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// The handler answers a GET with "hello world", and any other method with its body, the
		// X-Game header and the Content-Type joined by ";".
		server.createContext("/", exchange -> {
			byte[] in = exchange.getRequestBody().readAllBytes();
			String body = exchange.getRequestMethod().equals("GET") ? "hello world"
					: new String(in, StandardCharsets.UTF_8) + ";" + exchange.getRequestHeaders().getFirst("X-Game") + ";"
							+ exchange.getRequestHeaders().getFirst("Content-Type");
			// The path /missing returns 404, and the test expects Internet_StartQuery to return
			// null for it.
			int status = exchange.getRequestURI().getPath().equals("/missing") ? 404 : 200;
			byte[] out = body.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(status, out.length);
			exchange.getResponseBody().write(out);
			exchange.close();
		});
		server.start();
		try {
			launch();
			String base = "http://127.0.0.1:" + server.getAddress().getPort();
			assertEquals("hello world", readAll(call("Internet_StartQuery", base + "/", "", "")));
			assertNull(call("Internet_StartQuery", base + "/missing", "", null));
			// Headers are passed as "Name:value" pairs separated by "|", and a non-empty data
			// argument is sent as the POST body.
			assertEquals("score=5;7;application/x-www-form-urlencoded",
					readAll(call("Internet_StartQuery", base + "/post", "X-Game:7|Content-Type:application/x-www-form-urlencoded", "score=5")));
		} finally {
			server.stop(0);
		}
	}

	private String readAll(Object query) throws Exception {
		assertNotNull(query);
		StringBuilder sb = new StringBuilder();
		// The 4-byte buffer forces several reads: "hello world" comes back as 4, 4 and 3 bytes,
		// and then a read returns 0.
		byte[] buffer = new byte[4];
		int n;
		while ((n = (Integer) call("Internet_NextQuery", query, buffer, buffer.length)) > 0)
			sb.append(new String(buffer, 0, n, StandardCharsets.UTF_8));
		assertEquals(0, n);
		call("Internet_EndQuery", query);
		// Ending the query nulls its stream field.
		assertNull(ReflectionHelpers.getField(query, "is"));
		return sb.toString();
	}
}
