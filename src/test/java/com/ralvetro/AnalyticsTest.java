/*
 * Checks that Flurry and Apsalar sessions start when their keys are in ralvetro.cfg and follow the
 * activity's lifecycle, that a stat action reaches both, and that OUYA key and joystick input
 * reaches OuyaController when OUYA_ENABLED is set. The SDK classes' static session and event lists
 * are what the tests read, so they are cleared before each test.
 */
package com.ralvetro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.apsalar.sdk.Apsalar;
import com.flurry.android.FlurryAgent;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import tv.ouya.console.api.OuyaController;

public class AnalyticsTest extends EngineTest {
	@Before
	public void freshServices() {
		// NLK_Flurry keeps its key in a static field, reset here so no key carries over from an
		// earlier test.
		ReflectionHelpers.setStaticField(NLK_Flurry.class, "apiKey", null);
		FlurryAgent.sessions.clear();
		FlurryAgent.events.clear();
		Apsalar.sessions.clear();
		Apsalar.events.clear();
	}

	@Test
	public void sessionsFollowTheActivityAndStatActionsAreLogged() throws Exception {
		launch("system.SP_FLURRY_KEY=fk", "system.SP_APSALAR_KEY=ak", "system.SP_APSALAR_SECRET=as");
		startEngine(320, 480);
		assertEquals(Arrays.asList("start fk"), FlurryAgent.sessions);
		assertEquals(Arrays.asList("start ak as"), Apsalar.sessions);
		call("System_RegisterStatAction", "level_up");
		assertEquals(Arrays.asList("level_up"), FlurryAgent.events);
		assertEquals(Arrays.asList("level_up"), Apsalar.events);
		// A stop ends the Flurry session and the next start opens a new one with the same key.
		controller.pause().stop().start();
		assertEquals(Arrays.asList("start fk", "end", "start fk"), FlurryAgent.sessions);
		controller.resume().pause().stop().destroy();
		controller = null;
		// Apsalar's session ends only with the destroy; the earlier stop and start added nothing
		// to its list.
		assertEquals(Arrays.asList("start ak as", "end"), Apsalar.sessions);
	}

	@Test
	public void withoutKeysNoSessionStarts() throws Exception {
		// An Apsalar key without its secret, and no Flurry key: no session starts and the stat
		// action reaches neither SDK.
		launch("system.SP_APSALAR_KEY=ak");
		startEngine(320, 480);
		call("System_RegisterStatAction", "level_up");
		List<List<String>> all = Arrays.asList(FlurryAgent.sessions, FlurryAgent.events, Apsalar.sessions, Apsalar.events);
		for (List<String> kept : all)
			assertTrue(kept.isEmpty());
	}

	@Test
	public void controllerButtonsAndSticksReachTheOuyaSdk() throws Exception {
		RalveTroActivity.OUYA_ENABLED = true;
		try {
			launch();
			OuyaController pad = OuyaController.getControllerByDeviceId(3);
			// Device id 3 in the KeyEvent picks the pad fetched above.
			activity.onKeyDown(KeyEvent.KEYCODE_BUTTON_A, new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_A, 0, 0, 3, 0));
			assertTrue(pad.getButton(KeyEvent.KEYCODE_BUTTON_A));
			activity.onKeyUp(KeyEvent.KEYCODE_BUTTON_A, new KeyEvent(0, 0, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BUTTON_A, 0, 0, 3, 0));
			assertFalse(pad.getButton(KeyEvent.KEYCODE_BUTTON_A));
			MotionEvent.PointerProperties[] props = { new MotionEvent.PointerProperties() };
			MotionEvent.PointerCoords[] coords = { new MotionEvent.PointerCoords() };
			coords[0].setAxisValue(MotionEvent.AXIS_X, 0.5f);
			coords[0].setAxisValue(MotionEvent.AXIS_RZ, -1f);
			// A joystick-source move on device 3 with X at 0.5 and RZ at -1; the pad must report
			// both values exactly.
			activity.onGenericMotionEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 1, props, coords, 0, 0, 1, 1, 3, 0,
					InputDevice.SOURCE_JOYSTICK, 0));
			assertEquals(0.5f, pad.getAxisValue(MotionEvent.AXIS_X), 0);
			assertEquals(-1f, pad.getAxisValue(MotionEvent.AXIS_RZ), 0);
		} finally {
			RalveTroActivity.OUYA_ENABLED = false;
		}
	}
}
