/*
 * Holds one Facebook SDK session for the engine and uses it to gate the feed and request dialogs.
 * Init only reads the app id. Login posts the session's creation and openForRead to the UI
 * handler, so IsLogged turns true only after that runnable has run and the SDK reports the session
 * open, with the user's answer coming back through onActivityResult. Logout and Exit drop the
 * session, and properties is a plain id-to-text store.
 */
package com.ralvetro;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.widget.WebDialog;

import java.util.HashMap;

/**
 * Facebook for the engine (Facebook_* calls) on the Facebook SDK: sign-in with the app id that the
 * engine gives (system.SP_FACEBOOK_APPID), feed stories and app requests while signed in, and
 * properties kept by id for the engine. Dialogs are shown on main.mHandler.
 */
public class NLK_Facebook {
	private RalveTroActivity main;
	private long handle;
	private Session session = null;
	private String appId = null;
	private HashMap<Integer, String> properties = new HashMap<Integer, String>();

	public NLK_Facebook(RalveTroActivity _main, long _handle) {
		main = _main;
		handle = _handle;
	}

	public boolean Init() {
		appId = main.RalveTroGetString("system", "SP_FACEBOOK_APPID");
		// A missing or empty app id makes Init fail, and Login then does nothing.
		return appId != null && appId.length() != 0;
	}

	/** Signs in, asking the user; the answer comes back through onActivityResult. */
	public void Login() {
		// Does nothing without an app id or while a session is open, so an open session is never
		// replaced.
		if (appId == null || appId.length() == 0 || IsLogged())
			return;
		main.mHandler.post(new Runnable() {
			public void run() {
				// The session is created inside the posted runnable, so the field stays null until
				// the handler has run it.
				session = new Session.Builder(main).setApplicationId(appId).build();
				session.openForRead(new Session.OpenRequest(main).setCallback(new Session.StatusCallback() {
					public void call(Session s, SessionState state, Exception exception) {
						// The callback only logs the state, so callers learn of the sign-in by
						// calling IsLogged.
						RalveTroActivity.DebugLog("NLK_Facebook :: session " + state);
					}
				}));
			}
		});
	}

	public void Logout() {
		// Unlike Exit, Logout also clears the session's token information before forgetting it.
		if (session != null)
			session.closeAndClearTokenInformation();
		session = null;
	}

	public boolean IsLogged() {
		return session != null && session.isOpened();
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (session != null)
			session.onActivityResult(main, requestCode, resultCode, data);
	}

	/**
	 * Maps the engine's arguments onto feed keys: title becomes name, link_title becomes caption
	 * and link_game becomes link.
	 */
	public void FeedDialog(String title, String message, String link_title, String link_game, String description, String picture) {
		Bundle params = new Bundle();
		params.putString("name", title);
		params.putString("caption", link_title);
		params.putString("message", message);
		params.putString("description", description);
		params.putString("link", link_game);
		params.putString("picture", picture);
		ShowDialog(params, true);
	}

	public void RequestDialog(String title, String message, String data) {
		Bundle params = new Bundle();
		params.putString("title", title);
		params.putString("message", message);
		params.putString("data", data);
		ShowDialog(params, false);
	}

	private void ShowDialog(final Bundle params, final boolean feed) {
		// With no open session the dialog is dropped, and the engine gets no report of it.
		if (!IsLogged())
			return;
		main.mHandler.post(new Runnable() {
			public void run() {
				if (feed)
					new WebDialog.FeedDialogBuilder(main, session, params).build().show();
				else
					new WebDialog.RequestsDialogBuilder(main, session, params).build().show();
			}
		});
	}

	/** Opens the Facebook page of that profile. */
	public void FollowDialog(String friendId) {
		main.System_OpenWeb("https://www.facebook.com/" + friendId);
	}

	public void SetProperty(int id, String value) {
		properties.put(id, value);
	}

	public String GetProperty(int id) {
		// A missing id gives an empty string, never null.
		String value = properties.get(id);
		return value == null ? "" : value;
	}

	public void Exit() {
		// Only forgets the session; it neither closes it nor clears its token as Logout does.
		session = null;
	}
}
