// Stand-in for the Flurry analytics SDK, whose server can't be had here. It keeps what it was sent:
// the sessions opened and ended, and the events logged while a session is open.
package com.flurry.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class FlurryAgent {
	public static final List<String> sessions = new ArrayList<String>();
	public static final List<String> events = new ArrayList<String>();
	private static int open = 0;

	private FlurryAgent() {
	}

	public static void onStartSession(Context context, String apiKey) {
		open++;
		sessions.add("start " + apiKey);
	}

	public static void onEndSession(Context context) {
		if (open > 0) {
			open--;
			sessions.add("end");
		}
	}

	public static void logEvent(String eventId) {
		if (open > 0)
			events.add(eventId);
	}
}
