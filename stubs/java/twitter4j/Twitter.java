// Stand-in for twitter4j's client of Twitter, a sign-in service that is not rebuilt here. Getting
// an access token for a request token stands for the user approving the login; statuses posted
// with an access token are kept in statuses.
package twitter4j;

import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;

import java.util.ArrayList;
import java.util.List;

public class Twitter {
	public static final List<String> statuses = new ArrayList<String>();

	private String consumerKey;
	private AccessToken accessToken;

	/**
	 * Ignores the secret; twitter4j uses it to sign requests.
	 */
	public void setOAuthConsumer(String consumerKey, String consumerSecret) {
		this.consumerKey = consumerKey;
	}

	public RequestToken getOAuthRequestToken() throws TwitterException {
		if (consumerKey == null)
			throw new TwitterException("No OAuth consumer set");
		return new RequestToken(consumerKey + "-request");
	}

	public AccessToken getOAuthAccessToken(RequestToken requestToken) throws TwitterException {
		if (requestToken == null || !requestToken.getToken().equals(consumerKey + "-request"))
			throw new TwitterException("Invalid request token");
		return new AccessToken(consumerKey + "-access");
	}

	public void setOAuthAccessToken(AccessToken accessToken) {
		this.accessToken = accessToken;
	}

	public void updateStatus(String status) throws TwitterException {
		if (accessToken == null)
			throw new TwitterException("Not authorized");
		statuses.add(status);
	}
}
