package com.ralvetro;

import com.apsalar.sdk.Apsalar;

/**
 * Apsalar analytics: a session under the key and secret that the engine gives
 * (system.SP_APSALAR_KEY, system.SP_APSALAR_SECRET), with the engine's stat actions as events.
 */
public class NLK_Apsalar {
	private static boolean started = false;

	public static boolean Init(RalveTroActivity main) {
		String key = main.RalveTroGetString("system", "SP_APSALAR_KEY");
		String secret = main.RalveTroGetString("system", "SP_APSALAR_SECRET");
		// Both key and secret must be non-empty; otherwise no session starts and Event and Exit do
		// nothing.
		started = key != null && key.length() != 0 && secret != null && secret.length() != 0;
		if (started)
			Apsalar.startSession(main, key, secret);
		return started;
	}

	public static void Event(String name) {
		if (started)
			Apsalar.event(name);
	}

	public static void Exit() {
		if (started) {
			Apsalar.endSession();
			// Reset so that events after Exit are dropped.
			started = false;
		}
	}
}
