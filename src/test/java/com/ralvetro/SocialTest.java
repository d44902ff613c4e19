/*
 * Drives the activity's Facebook, Twitter and Google Play calls through a started engine and
 * checks that each service records a post, tweet or score only while signed in. Each test first
 * clears the static list its service class keeps, so entries from earlier tests cannot leak into
 * the comparison.
 */
package com.ralvetro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.facebook.widget.WebDialog;
import com.google.android.gms.games.GamesClient;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import twitter4j.Twitter;

public class SocialTest extends EngineTest {

	@Test
	public void facebookSignsInAndPostsOnlyWhileSignedIn() throws Exception {
		launch();
		startEngine(320, 480);
		// With no system.SP_FACEBOOK_APPID in the launch settings, Facebook_Init fails; the next
		// launch supplies the id 123, so it succeeds.
		assertFalse(activity.Facebook_Init(activity.Facebook_New(5)));
		launch("system.SP_FACEBOOK_APPID=123");
		startEngine(320, 480);
		WebDialog.sent.clear();
		NLK_Facebook fb = activity.Facebook_New(5);
		assertTrue(activity.Facebook_Init(fb));
		// This publish comes before login, so it must not reach WebDialog.sent; the expected list
		// below holds one feed entry only.
		activity.Facebook_Publish(fb, "Title", "Msg", "Play", "http://127.0.0.1/game", "Desc", "http://127.0.0.1/p.png");
		activity.Facebook_Login(fb);
		idle();
		ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals("com.facebook.LoginActivity", login.intent.getComponent().getClassName());
		assertFalse(activity.Facebook_IsLogged(fb));
		// Sign-in completes only when the login activity's result is delivered; RESULT_OK with an
		// empty Intent is enough.
		activity.onActivityResult(login.requestCode, Activity.RESULT_OK, new Intent());
		assertTrue(activity.Facebook_IsLogged(fb));

		activity.Facebook_Publish(fb, "Title", "Msg", "Play", "http://127.0.0.1/game", "Desc", "http://127.0.0.1/p.png");
		activity.Facebook_Cheers(fb, "Join", "Come play");
		activity.Facebook_Follow(fb, "42");
		idle();
		// The dialog parameters come out in key order, and Cheers sends an empty data field.
		assertEquals(Arrays.asList(
				"feed {caption=Play, description=Desc, link=http://127.0.0.1/game, message=Msg, name=Title, picture=http://127.0.0.1/p.png}",
				"apprequests {data=, message=Come play, title=Join}"), WebDialog.sent);
		// Follow opens the page for the given id as an ordinary started activity, not one waiting
		// for a result.
		assertEquals("https://www.facebook.com/42", shadowOf(activity).getNextStartedActivity().getDataString());
		activity.Facebook_SetProperty(fb, 1, "gold");
		// A property that was never set reads back as the empty string.
		assertEquals(Arrays.asList("gold", ""), Arrays.asList(activity.Facebook_GetProperty(fb, 1), activity.Facebook_GetProperty(fb, 2)));
		activity.Facebook_Logout(fb);
		assertFalse(activity.Facebook_IsLogged(fb));
		activity.Facebook_Exit(fb);
	}

	@Test
	public void twitterSignsInAndTweetsOnlyWhileSignedIn() throws Exception {
		launch("system.SP_TWITTER_KEY=ck", "system.SP_TWITTER_SECRET=cs");
		startEngine(320, 480);
		Twitter.statuses.clear();
		NLK_Twitter twitter = activity.Twitter_New(6);
		assertTrue(activity.Twitter_Init(twitter));
		activity.Twitter_Publish(twitter, "early", "http://127.0.0.1/", "");
		activity.Twitter_Login(twitter);
		// Unlike Facebook, Twitter_Login signs in at once, with no activity result in between.
		assertTrue(activity.Twitter_IsLogged(twitter));
		activity.Twitter_Publish(twitter, "Scored 100", "http://127.0.0.1/game", "");
		activity.Twitter_Logout(twitter);
		assertFalse(activity.Twitter_IsLogged(twitter));
		activity.Twitter_Publish(twitter, "late", "http://127.0.0.1/", "");
		// Only the tweet sent while signed in is kept, made of the message, a space and the link.
		assertEquals(Arrays.asList("Scored 100 http://127.0.0.1/game"), Twitter.statuses);
		activity.Twitter_Exit(twitter);
	}

	@Test
	public void googlePlaySignsInWithTheUserPublishesScoresAndShowsLeaderboards() throws Exception {
		launch();
		startEngine(320, 480);
		GamesClient.scores.clear();
		assertTrue(activity.GooglePlay_Init());
		// Publishing before sign-in opens the chooser with RC_SIGN_IN, and this score is never
		// recorded.
		activity.GooglePlay_PublishScore("early", 1);
		idle();
		ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(NLK_GooglePlayGames.RC_SIGN_IN, chooser.requestCode);
		activity.onActivityResult(chooser.requestCode, Activity.RESULT_OK, new Intent());
		idle();
		activity.GooglePlay_PublishScore("board", 100);
		activity.GooglePlay_ShowScores();
		idle();
		assertEquals("com.google.android.gms.games.VIEW_LEADERBOARDS", shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
		// The sign-in must outlast a pause, stop, start and resume, since the 200 score below is
		// still expected.
		controller.pause().stop().start().resume();
		idle();
		activity.GooglePlay_PublishScore("board", 200);
		activity.GooglePlay_Exit();
		// After GooglePlay_Exit, a score is dropped.
		activity.GooglePlay_PublishScore("late", 3);
		idle();
		assertEquals(Arrays.asList("board 100", "board 200"), GamesClient.scores);
	}
}
