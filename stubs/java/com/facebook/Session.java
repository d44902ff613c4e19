// Stand-in for the Facebook SDK's session (a sign-in service that is not rebuilt here). Opening it
// asks the user through the SDK's login activity; the answer that activity returns, handed to
// onActivityResult, opens the session or fails the login.
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class Session {
	public static final int DEFAULT_AUTHORIZE_ACTIVITY_CODE = 0xface;

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	public static class OpenRequest {
		private final Activity activity;
		private StatusCallback callback;

		public OpenRequest(Activity activity) {
			this.activity = activity;
		}

		public OpenRequest setCallback(StatusCallback callback) {
			this.callback = callback;
			return this;
		}
	}

	public static class Builder {
		private String applicationId;

		public Builder(Context context) {
		}

		public Builder setApplicationId(String applicationId) {
			this.applicationId = applicationId;
			return this;
		}

		public Session build() {
			return new Session(applicationId);
		}
	}

	private final String applicationId;
	private SessionState state = SessionState.CREATED;
	private StatusCallback callback;

	private Session(String applicationId) {
		this.applicationId = applicationId;
	}

	public void openForRead(OpenRequest request) {
		callback = request.callback;
		state = SessionState.OPENING;
		Intent login = new Intent().setClassName(request.activity, "com.facebook.LoginActivity").putExtra("client_id", applicationId);
		request.activity.startActivityForResult(login, DEFAULT_AUTHORIZE_ACTIVITY_CODE);
	}

	public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		if (requestCode != DEFAULT_AUTHORIZE_ACTIVITY_CODE || state != SessionState.OPENING)
			return false;
		// In this stub, any RESULT_OK opens the session, even with an empty Intent, whereas the
		// real SDK reads the access token from the returned data.
		state = resultCode == Activity.RESULT_OK ? SessionState.OPENED : SessionState.CLOSED_LOGIN_FAILED;
		if (callback != null)
			callback.call(this, state, null);
		return true;
	}

	public boolean isOpened() {
		return state == SessionState.OPENED;
	}

	public void closeAndClearTokenInformation() {
		state = SessionState.CLOSED;
		if (callback != null)
			callback.call(this, state, null);
	}
}
