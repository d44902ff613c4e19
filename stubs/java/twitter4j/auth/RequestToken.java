// Stand-in for twitter4j's OAuth request token (Twitter, a sign-in service, is not rebuilt here).
package twitter4j.auth;

public class RequestToken extends OAuthToken {
	/**
	 * twitter4j also takes a token secret.
	 */
	public RequestToken(String token) {
		super(token);
	}
}
