// Stand-in for twitter4j's OAuth access token (Twitter, a sign-in service, is not rebuilt here).
package twitter4j.auth;

public class AccessToken {
	private final String token;

	public AccessToken(String token) {
		this.token = token;
	}

	public String getToken() {
		return token;
	}
}
