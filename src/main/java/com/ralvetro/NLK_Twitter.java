package com.ralvetro;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;

/**
 * Twitter for the engine (Twitter_* calls) on twitter4j, with the consumer key and secret that the
 * engine gives (system.SP_TWITTER_KEY, system.SP_TWITTER_SECRET). The engine calls these from its
 * own thread, so the network calls run there.
 */
public class NLK_Twitter {
	private RalveTroActivity main;
	private long handle;
	private Twitter twitter = null;
	private AccessToken accessToken = null;

	public NLK_Twitter(RalveTroActivity _main, long _handle) {
		main = _main;
		handle = _handle;
	}

	public boolean Init() {
		String key = main.RalveTroGetString("system", "SP_TWITTER_KEY");
		String secret = main.RalveTroGetString("system", "SP_TWITTER_SECRET");
		// Both key and secret are needed; otherwise twitter stays null and every later call does
		// nothing.
		if (key == null || key.length() == 0 || secret == null || secret.length() == 0)
			return false;
		twitter = new TwitterFactory().getInstance();
		twitter.setOAuthConsumer(key, secret);
		return true;
	}

	public void Login() {
		// Already signed in: no new token is requested.
		if (twitter == null || accessToken != null)
			return;
		try {
			// Network calls on the caller's thread; on failure accessToken stays null, so IsLogged
			// stays false.
			accessToken = twitter.getOAuthAccessToken(twitter.getOAuthRequestToken());
			twitter.setOAuthAccessToken(accessToken);
		} catch (TwitterException e) {
			RalveTroActivity.DebugLog("NLK_Twitter :: Login " + e.getMessage());
		}
	}

	public void Logout() {
		accessToken = null;
		// Also cleared on the client, so later calls do not use the old token.
		if (twitter != null)
			twitter.setOAuthAccessToken(null);
	}

	public boolean IsLogged() {
		return accessToken != null;
	}

	public void SendTweet(String text) {
		// accessToken is set only while twitter is set, and Exit clears it first, so twitter is
		// not null past here.
		if (!IsLogged())
			return;
		try {
			twitter.updateStatus(text);
		} catch (TwitterException e) {
			RalveTroActivity.DebugLog("NLK_Twitter :: SendTweet " + e.getMessage());
		}
	}

	public void Exit() {
		Logout();
		twitter = null;
	}
}
