// Stand-in for twitter4j's client factory (Twitter, a sign-in service, is not rebuilt here).
package twitter4j;

public class TwitterFactory {
	public Twitter getInstance() {
		return new Twitter();
	}
}
