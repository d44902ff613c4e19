// Stand-in for twitter4j's OAuth token base (Twitter, a sign-in service, is not rebuilt here).
package twitter4j.auth;

public class OAuthToken {
	private final String token;

	/**
	 * twitter4j also keeps a token secret.
	 */
	public OAuthToken(String token) {
		this.token = token;
	}

	public String getToken() {
		return token;
	}
}
