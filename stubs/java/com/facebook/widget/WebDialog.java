// Stand-in for the Facebook SDK's web dialogs (a sign-in service that is not rebuilt here): the
// feed and app-request dialogs. Showing one sends it for the session's user; what was sent is kept
// in sent, as "<action> <params>".
package com.facebook.widget;

import android.content.Context;
import android.os.Bundle;

import com.facebook.Session;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class WebDialog {
	public static final List<String> sent = new ArrayList<String>();

	private final String action;
	private final Bundle params;

	private WebDialog(String action, Session session, Bundle params) {
		if (session == null || !session.isOpened())
			throw new IllegalStateException("Attempted to use a Session that was not open.");
		this.action = action;
		this.params = params;
	}

	/**
	 * Only records the call in sent; the SDK shows a web page.
	 */
	public void show() {
		TreeMap<String, Object> sorted = new TreeMap<String, Object>();
		for (String key : params.keySet())
			sorted.put(key, params.get(key));
		sent.add(action + " " + sorted);
	}

	public static class BuilderBase {
		private final String action;
		private final Session session;
		private final Bundle params;

		BuilderBase(String action, Session session, Bundle params) {
			this.action = action;
			this.session = session;
			this.params = params;
		}

		public WebDialog build() {
			return new WebDialog(action, session, params);
		}
	}

	public static class FeedDialogBuilder extends BuilderBase {
		public FeedDialogBuilder(Context context, Session session, Bundle params) {
			super("feed", session, params);
		}
	}

	public static class RequestsDialogBuilder extends BuilderBase {
		public RequestsDialogBuilder(Context context, Session session, Bundle params) {
			super("apprequests", session, params);
		}
	}
}
