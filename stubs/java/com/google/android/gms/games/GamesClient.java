// Stand-in for Google Play Games' client (a sign-in service that is not rebuilt here). Connecting
// needs an account chosen by the user (the connection fails with a resolution until then);
// scores submitted while connected are kept in scores, as "<leaderboard> <score>".
package com.google.android.gms.games;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;

import java.util.ArrayList;
import java.util.List;

public final class GamesClient {
	public static final List<String> scores = new ArrayList<String>();
	private static boolean accountChosen = false;

	private final GooglePlayServicesClient.ConnectionCallbacks callbacks;
	private final GooglePlayServicesClient.OnConnectionFailedListener failedListener;
	private boolean connected = false;

	public static final class Builder {
		private final GooglePlayServicesClient.ConnectionCallbacks callbacks;
		private final GooglePlayServicesClient.OnConnectionFailedListener failedListener;

		public Builder(Context context, GooglePlayServicesClient.ConnectionCallbacks callbacks,
				GooglePlayServicesClient.OnConnectionFailedListener failedListener) {
			this.callbacks = callbacks;
			this.failedListener = failedListener;
		}

		public GamesClient create() {
			return new GamesClient(callbacks, failedListener);
		}
	}

	private GamesClient(GooglePlayServicesClient.ConnectionCallbacks callbacks, GooglePlayServicesClient.OnConnectionFailedListener failedListener) {
		this.callbacks = callbacks;
		this.failedListener = failedListener;
	}

	/** Answers on the main thread: connected, or failed with a sign-in resolution. */
	public void connect() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (connected)
					return;
				if (accountChosen) {
					connected = true;
					callbacks.onConnected(null);
				} else {
					Intent chooser = new Intent("com.google.android.gms.common.account.CHOOSE_ACCOUNT");
					failedListener.onConnectionFailed(new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED, chooser, new Runnable() {
						public void run() {
							accountChosen = true;
						}
					}));
				}
			}
		});
	}

	public void disconnect() {
		if (connected) {
			connected = false;
			callbacks.onDisconnected();
		}
	}

	public boolean isConnected() {
		return connected;
	}

	public void signOut() {
		accountChosen = false;
	}

	public void submitScore(String leaderboardId, long score) {
		if (!connected)
			throw new IllegalStateException("GamesClient must be connected");
		scores.add(leaderboardId + " " + score);
	}

	public Intent getAllLeaderboardsIntent() {
		if (!connected)
			throw new IllegalStateException("GamesClient must be connected");
		return new Intent("com.google.android.gms.games.VIEW_LEADERBOARDS");
	}
}
