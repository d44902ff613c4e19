// Stand-in for the Apsalar analytics SDK, whose server can't be had here. It keeps what it was
// sent: the sessions started and ended, and the events sent while a session is open.
package com.apsalar.sdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class Apsalar {
	public static final List<String> sessions = new ArrayList<String>();
	public static final List<String> events = new ArrayList<String>();
	private static boolean open = false;

	private Apsalar() {
	}

	public static void startSession(Context context, String apiKey, String secret) {
		open = true;
		sessions.add("start " + apiKey + " " + secret);
	}

	public static void event(String name) {
		if (open)
			events.add(name);
	}

	public static void endSession() {
		if (open) {
			open = false;
			sessions.add("end");
		}
	}
}
