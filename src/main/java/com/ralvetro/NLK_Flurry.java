package com.ralvetro;

import com.flurry.android.FlurryAgent;

/**
 * Flurry analytics: a session runs with the activity, under the key that the engine gives
 * (system.SP_FLURRY_KEY), and the engine's stat actions are logged as events.
 */
public class NLK_Flurry {
	private static RalveTroActivity main = null;
	private static String apiKey = null;

	public static boolean Init(RalveTroActivity _main) {
		main = _main;
		apiKey = main.RalveTroGetString("system", "SP_FLURRY_KEY");
		if (apiKey == null || apiKey.length() == 0) {
			// An empty key is stored as null, so the other methods need only the null check.
			apiKey = null;
			return false;
		}
		// Init opens the first session; onStart and onStop then open and close one with each start
		// and stop of the activity.
		FlurryAgent.onStartSession(main, apiKey);
		return true;
	}

	public static void onStart() {
		if (apiKey != null)
			FlurryAgent.onStartSession(main, apiKey);
	}

	public static void onStop() {
		if (apiKey != null)
			FlurryAgent.onEndSession(main);
	}

	public static void Event(String name) {
		if (apiKey != null)
			FlurryAgent.logEvent(name);
	}
}
