// Stand-in for twitter4j's OAuth request token (Twitter, a sign-in service, is not rebuilt here).
package twitter4j.auth;

public class RequestToken {
	private final String token;

	public RequestToken(String token) {
		this.token = token;
	}

	public String getToken() {
		return token;
	}
}
