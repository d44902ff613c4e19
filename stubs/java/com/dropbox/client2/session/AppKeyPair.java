// Stand-in for the Dropbox SDK's key pair: an app's key and secret, or an access token pair.
package com.dropbox.client2.session;

public class AppKeyPair {
	public final String key;
	public final String secret;

	public AppKeyPair(String key, String secret) {
		this.key = key;
		this.secret = secret;
	}
}
