// Stand-in for twitter4j's error type (Twitter, a sign-in service, is not rebuilt here).
package twitter4j;

public class TwitterException extends Exception {
	public TwitterException(String message) {
		super(message);
	}
}
