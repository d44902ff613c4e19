// Stand-in for the push service's client library (GCM) and the push service behind it. It
// registers a device with a sender id and answers later, as the real service does, by delivering a
// REGISTRATION intent with an id made from its input to the app's GCMIntentService.
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

public final class GCMRegistrar {
	public static final String INTENT_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	public static final String INTENT_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
	private static final String PREFERENCES = "com.google.android.gcm";
	private static final String PROPERTY_REG_ID = "regId";

	private GCMRegistrar() {
	}

	/**
	 * Empty here; the library throws UnsupportedOperationException on an unsupported device.
	 */
	public static void checkDevice(Context context) {
	}

	/** Throws when the manifest does not declare the app's C2D_MESSAGE permission. */
	public static void checkManifest(Context context) {
		String permission = context.getPackageName() + ".permission.C2D_MESSAGE";
		try {
			context.getPackageManager().getPermissionInfo(permission, PackageManager.GET_PERMISSIONS);
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException("Application does not define permission " + permission);
		}
	}

	public static void register(final Context context, final String senderId) {
		final Intent intent = new Intent(INTENT_REGISTRATION);
		intent.setClassName(context.getPackageName(), "com.ralvetro.GCMIntentService");
		if (senderId == null || senderId.length() == 0)
			intent.putExtra("error", "INVALID_SENDER");
		else
			intent.putExtra("registration_id", "APA91" + Integer.toHexString((context.getPackageName() + ":" + senderId).hashCode()));
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				context.startService(intent);
			}
		});
	}

	public static String getRegistrationId(Context context) {
		return prefs(context).getString(PROPERTY_REG_ID, "");
	}

	static void setRegistrationId(Context context, String id) {
		prefs(context).edit().putString(PROPERTY_REG_ID, id).commit();
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}
}
