/*
 * Owns one GamesClient, which is created and released only inside runnables posted to
 * main.mHandler, so Init, PublishScore, ShowScores and Exit return before their work happens. The
 * class is its own connection listener. A failure that has a resolution starts the sign-in
 * activity, and when that activity returns RESULT_OK under RC_SIGN_IN, onActivityResult connects
 * again. onStart and onStop connect and disconnect the client along with the activity.
 */
package com.ralvetro;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.games.GamesClient;

/**
 * Google Play Games for the engine (GooglePlay_* calls): connects and signs in with the activity,
 * asking the user when a sign-in needs it, publishes scores and opens the leaderboards. Client work
 * is posted on main.mHandler.
 */
public class NLK_GooglePlayGames implements GooglePlayServicesClient.ConnectionCallbacks, GooglePlayServicesClient.OnConnectionFailedListener {
	/**
	 * Request code of the sign-in resolution; onActivityResult reconnects only for this code.
	 */
	static final int RC_SIGN_IN = 9001;
	/**
	 * Request code of the leaderboard screen, whose result nothing reads.
	 */
	static final int RC_UNUSED = 5001;
	private RalveTroActivity main;
	private GamesClient client = null;

	public NLK_GooglePlayGames(RalveTroActivity _main) {
		main = _main;
	}

	public boolean Init() {
		main.mHandler.post(new Runnable() {
			public void run() {
				// The client is built once and kept, so a second Init only connects again.
				if (client == null)
					client = new GamesClient.Builder(main, NLK_GooglePlayGames.this, NLK_GooglePlayGames.this).create();
				client.connect();
			}
		});
		return true;
	}

	@Override
	public void onConnected(Bundle connectionHint) {
		RalveTroActivity.DebugLog("NLK_GooglePlayGames :: connected");
	}

	@Override
	public void onDisconnected() {
		RalveTroActivity.DebugLog("NLK_GooglePlayGames :: disconnected");
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {
		// A failure with no resolution is only logged by nothing and dropped; nothing retries the
		// connection.
		if (!result.hasResolution())
			return;
		try {
			result.startResolutionForResult(main, RC_SIGN_IN);
		} catch (Exception e) {
			RalveTroActivity.DebugLog("NLK_GooglePlayGames :: sign-in " + e.getMessage());
		}
	}

	public void onStart() {
		// Before Init's runnable has run, or after Exit's, client is null and these calls do
		// nothing.
		if (client != null)
			client.connect();
	}

	public void onStop() {
		if (client != null)
			client.disconnect();
	}

	/** Completes a sign-in that asked the user. */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled or failed sign-in leaves the client disconnected.
		if (requestCode == RC_SIGN_IN && resultCode == Activity.RESULT_OK && client != null)
			client.connect();
	}

	public void PublishScore(final String leaderboard, final long value) {
		main.mHandler.post(new Runnable() {
			public void run() {
				// A score sent while the client is not connected is lost, not queued.
				if (client != null && client.isConnected())
					client.submitScore(leaderboard, value);
			}
		});
	}

	public void ShowScores() {
		main.mHandler.post(new Runnable() {
			public void run() {
				if (client != null && client.isConnected())
					main.startActivityForResult(client.getAllLeaderboardsIntent(), RC_UNUSED);
			}
		});
	}

	public void Exit() {
		main.mHandler.post(new Runnable() {
			public void run() {
				if (client != null) {
					// Signs out before disconnecting, then nulls the field so a later Init builds
					// a new client.
					client.signOut();
					client.disconnect();
					client = null;
				}
			}
		});
	}
}
