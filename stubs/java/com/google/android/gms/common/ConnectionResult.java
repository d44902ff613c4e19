// Stand-in for Google Play services' connection result (Google Play Games, a sign-in service, is
// not rebuilt here). Its resolution asks the user through an activity for a result; starting it
// stands for the user choosing an account.
package com.google.android.gms.common;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;

public final class ConnectionResult {
	public static final int SIGN_IN_REQUIRED = 4;

	private final int errorCode;
	private final Intent resolution;
	private final Runnable onChosen;

	/**
	 * The SDK's constructor takes a code and a PendingIntent.
	 */
	public ConnectionResult(int errorCode, Intent resolution, Runnable onChosen) {
		this.errorCode = errorCode;
		this.resolution = resolution;
		this.onChosen = onChosen;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public boolean hasResolution() {
		return resolution != null;
	}

	public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
		activity.startActivityForResult(resolution, requestCode);
		if (onChosen != null)
			onChosen.run();
	}
}
