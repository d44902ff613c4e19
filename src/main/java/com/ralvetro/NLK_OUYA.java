package com.ralvetro;

import android.view.KeyEvent;
import android.view.MotionEvent;

import tv.ouya.console.api.OuyaController;

/**
 * The OUYA console's controller: with OUYA_ENABLED, the activity hands its key and motion events
 * to the controller SDK, which says whether it took them.
 */
public class NLK_OUYA {
	public static void Init(RalveTroActivity main) {
		OuyaController.init(main);
	}

	public static boolean onKeyDown(int keyCode, KeyEvent event) {
		// The SDK's answer is returned as given: true when it took the event.
		return OuyaController.onKeyDown(keyCode, event);
	}

	public static boolean onKeyUp(int keyCode, KeyEvent event) {
		return OuyaController.onKeyUp(keyCode, event);
	}

	public static boolean onGenericMotionEvent(MotionEvent event) {
		return OuyaController.onGenericMotionEvent(event);
	}
}
