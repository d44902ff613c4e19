// Stand-in for twitter4j's OAuth access token (Twitter, a sign-in service, is not rebuilt here).
package twitter4j.auth;

public class AccessToken extends OAuthToken {
	/**
	 * twitter4j also takes a token secret.
	 */
	public AccessToken(String token) {
		super(token);
	}
}
