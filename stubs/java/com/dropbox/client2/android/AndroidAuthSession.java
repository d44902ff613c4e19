// Stand-in for the Dropbox SDK's Android session, a sign-in service that is not rebuilt here.
// Starting authentication stands for the user approving the login; the account's files are a local
// folder, app_dropbox in the app's data folder (a folder of the app key's name inside it for
// APP_FOLDER access).
package com.dropbox.client2.android;

import android.content.Context;

import com.dropbox.client2.session.AppKeyPair;
import com.dropbox.client2.session.Session;

import java.io.File;

public class AndroidAuthSession implements Session {
	private final AppKeyPair appKeys;
	private final AccessType accessType;
	private File root;
	private boolean approved;
	private AppKeyPair accessToken;

	public AndroidAuthSession(AppKeyPair appKeys, AccessType accessType) {
		this.appKeys = appKeys;
		this.accessType = accessType;
	}

	public void startAuthentication(Context context) {
		File account = context.getDir("dropbox", Context.MODE_PRIVATE);
		root = accessType == AccessType.APP_FOLDER ? new File(account, appKeys.key) : account;
		root.mkdirs();
		// Approves at once, whereas the real SDK opens a login screen and answers later.
		approved = true;
	}

	public boolean authenticationSuccessful() {
		return approved;
	}

	public void finishAuthentication() {
		if (!approved)
			throw new IllegalStateException("authentication was not started");
		approved = false;
		accessToken = new AppKeyPair(appKeys.key + "-token", Integer.toHexString(root.hashCode()));
	}

	public AppKeyPair getAccessTokenPair() {
		return accessToken;
	}

	public boolean isLinked() {
		return accessToken != null;
	}

	public void unlink() {
		accessToken = null;
	}

	/** The local folder that stands for the account's files, or null before authentication. */
	public File getRoot() {
		return root;
	}
}
