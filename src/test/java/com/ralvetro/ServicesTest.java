/*
 * Tests the activity's billing, AdMob, ChartBoost, push and DropBox services, reading the events
 * the engine receives from the log through pumped. Billing runs both with no store and with a
 * StoreStandIn bound to the in-app billing intent; the push tests play the system's part by
 * running each started GCMIntentService themselves; the DropBox test queues commands on an
 * NLK_DropBox and waits for the queue to empty before checking the account folder and local files.
 */
package com.ralvetro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;

import com.android.vending.billing.StoreStandIn;
import com.dropbox.client2.session.Session;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

public class ServicesTest extends EngineTest {

	@Test
	public void billingWithoutAStoreIsUnsupportedAndPurchasesFail() throws Exception {
		launch();
		startEngine(320, 480);
		assertFalse(activity.Billing_Init(4));
		activity.Billing_PurchaseItem("gem");
		// With no store Billing_Init fails, yet a purchase still ends in a PURCHASEITEM event for
		// gem, tagged with the id 4 given to Billing_Init.
		assertEquals(Arrays.asList("event shop PURCHASEITEM gem|@I4 4"), pumped("event shop"));
	}

	@Test
	public void billingRestoresBuysAndDescribesItemsThroughTheStore() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		StoreStandIn store = new StoreStandIn(app);
		store.own("sword");
		store.addProduct("gem", "$1.00", "Gem", "A red gem");
		// Binding the billing intent for that package now reaches store, so Billing_Init finds a
		// service and the owned sword is seen.
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
				new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
				new ComponentName("com.android.vending", "Billing"), store);
		launch();
		startEngine(320, 480);
		assertTrue(activity.Billing_Init(4));
		assertTrue(activity.Billing_IsItemPurchased("sword"));

		activity.Billing_PurchaseItem("gem");
		// The purchase launches an intent sender with NLK_Billing.REQUEST_CODE; the test answers
		// through onActivityResult with the store's reply.
		assertEquals(NLK_Billing.REQUEST_CODE, shadowOf(activity).getLastIntentSenderRequest().requestCode);
		// A cancelled result leaves gem unowned; after setPays(true), an OK result makes it owned.
		activity.onActivityResult(NLK_Billing.REQUEST_CODE, Activity.RESULT_CANCELED, store.answer());
		assertFalse(activity.Billing_IsItemPurchased("gem"));
		store.setPays(true);
		activity.Billing_PurchaseItem("gem");
		activity.onActivityResult(NLK_Billing.REQUEST_CODE, Activity.RESULT_OK, store.answer());
		assertTrue(activity.Billing_IsItemPurchased("gem"));

		assertTrue(activity.Billing_RequestItemInfo("gem"));
		assertTrue(activity.Billing_IsItemInfoReady());
		NLK_Billing.BillingItemInfo info = activity.Billing_GetItemInfo();
		assertEquals(Arrays.asList("gem", "$1.00", "Gem", "A red gem"), Arrays.asList(info.sku, info.price, info.title, info.desc));
		// Item info is handed over once; a second call gives null.
		assertNull(activity.Billing_GetItemInfo());
		assertTrue(NLK_Billing.ConsumeItem("gem"));
		assertFalse(NLK_Billing.ConsumeItem("gem"));
		// Events arrive in call order: the cancelled purchase, the paid one, which differs only in
		// the code after @I, then the info request.
		assertEquals(Arrays.asList("event shop PURCHASEITEM gem|@I6 4", "event shop PURCHASEITEM gem|@I0 4", "event shop REQUESTITEMINFO @I0 0"),
				pumped("event shop"));
	}

	@Test
	public void adMobShowsBannersAndFullScreenAdsAndFollowsTheActivity() throws Exception {
		launch();
		startEngine(320, 480);
		NLK_AdMob admob = activity.AdMob_New(5);
		assertTrue(activity.AdMob_Init(admob));
		// AdMob_NewAd returns each ad's index counting from 0, even for an ad with an empty unit
		// id; the arguments after the alignment are type, width and height.
		assertEquals(0, activity.AdMob_NewAd(admob, "unit", "top", RalveTroActivity.ADBANNER_ALIGN_TOP | RalveTroActivity.ADBANNER_ALIGN_HCENTER, 0, 320, 50));
		assertEquals(1, activity.AdMob_NewAd(admob, "", "none", RalveTroActivity.ADBANNER_ALIGN_BOTTOM, 1, 0, 0));
		activity.AdMob_NewAd(admob, "unit", "rect", 0, 0, 300, 250);
		activity.AdMob_NewAd(admob, "unit", "full", 0, 0, 728, 90);
		activity.AdMob_NewAd(admob, "unit", "screen", 0, RalveTroActivity.ADBANNER_TYPE_FULLSCREEN, 0, 0);
		idle();
		AdView top = (AdView) admob.FindAd(0);
		// TOP | HCENTER alignment becomes the gravity of the RelativeLayout holding the banner.
		assertEquals(Gravity.TOP | Gravity.CENTER_HORIZONTAL, ((RelativeLayout) top.getParent()).getGravity());
		// Sizes map as 320x50 to BANNER, 0x0 to SMART_BANNER, 300x250 to MEDIUM_RECTANGLE and
		// 728x90 to LEADERBOARD.
		assertEquals(Arrays.asList(AdSize.BANNER, AdSize.SMART_BANNER, AdSize.MEDIUM_RECTANGLE, AdSize.LEADERBOARD),
				Arrays.asList(top.getAdSize(), ((AdView) admob.FindAd(1)).getAdSize(), ((AdView) admob.FindAd(2)).getAdSize(),
						((AdView) admob.FindAd(3)).getAdSize()));
		// Each banner reports RECEIVED with its name; the full-screen ad adds ENTER_FULLSCREEN
		// before and CLICKED after its RECEIVED.
		assertEquals(Arrays.asList("event advertising ADBANNER_RECEIVED top|@I0 5", "event advertising ADBANNER_RECEIVED none|@I1 5",
				"event advertising ADBANNER_RECEIVED rect|@I0 5", "event advertising ADBANNER_RECEIVED full|@I0 5",
				"event advertising ENTER_FULLSCREEN  5", "event advertising ADBANNER_RECEIVED screen|@I0 5",
				"event advertising ADBANNER_CLICKED screen 5"), pumped("event advertising"));

		activity.AdMob_SetVisible(admob, false);
		idle();
		assertEquals(View.INVISIBLE, top.getVisibility());
		// AdMob is among the activity's pause and resume listeners, so its banners pause and
		// resume with the activity.
		controller.pause();
		idle();
		assertTrue(top.isPaused());
		controller.resume();
		idle();
		assertFalse(top.isPaused());
		activity.AdMob_DeleteAd(admob, 1);
		idle();
		// Deleting index 1 shifts the later ads down, so the medium rectangle is now at 1.
		assertEquals(AdSize.MEDIUM_RECTANGLE, ((AdView) admob.FindAd(1)).getAdSize());
		activity.AdMob_Exit(admob);
		idle();
		assertFalse(activity.onPauseResumeListenerList.contains(admob));
		assertNull(admob.FindAd(0));
	}

	@Test
	public void chartBoostNeedsItsKeysShowsInterstitialsAndBackClosesThem() throws Exception {
		launch();
		// Without ADVERTISING_ID and ADVERTISING_KEY in the config ChartBoost_Init fails; the
		// second launch writes both.
		assertFalse(activity.ChartBoost_Init(3));
		launch("advertising.ADVERTISING_ID=app", "advertising.ADVERTISING_KEY=sig");
		startEngine(320, 480);
		assertTrue(activity.ChartBoost_Init(3));
		idle();
		activity.ChartBoost_OnStop();
		activity.ChartBoost_OnStart();
		activity.ChartBoost_DoAction("SHOW_INTERSTITIAL", "");
		// Back closes the open interstitial once, giving LEAVE_FULLSCREEN; a second back finds
		// none and returns false.
		assertTrue(NLK_ChartBoost.onBackPressed());
		assertFalse(NLK_ChartBoost.onBackPressed());
		activity.ChartBoost_Exit();
		// After ChartBoost_Exit, showing adds no event, so only one enter and one leave are
		// logged.
		activity.ChartBoost_DoAction("SHOW_INTERSTITIAL", "");
		assertEquals(Arrays.asList("event advertising ENTER_FULLSCREEN  3", "event advertising LEAVE_FULLSCREEN  3"), pumped("event advertising"));
	}

	/** Plays the system's part: runs the next service start that the app asked for. */
	private void runStartedService() throws Exception {
		idle();
		Intent intent;
		do
			intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		while (intent.getComponent() == null || !intent.getComponent().getClassName().equals(GCMIntentService.class.getName()));
		// Cleared so that later getNextStartedActivity calls see only activities this service
		// starts.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		GCMIntentService service = Robolectric.buildService(GCMIntentService.class, intent).create().startCommand(0, 1).get();
		// The service stops itself once done; this polls every 10 ms for up to 5 s.
		long end = System.currentTimeMillis() + 5000;
		while (!shadowOf(service).isStoppedBySelf() && System.currentTimeMillis() < end)
			Thread.sleep(10);
		assertTrue(shadowOf(service).isStoppedBySelf());
		idle();
	}

	@Test
	public void pushRegistersOnceAndDeliversMessages() throws Exception {
		String[] config = { "system.SP_PUSH_NOTIFICATIONS=1", "system.SP_PUSH_SENDER_ID=1234" };
		launch(config);
		startEngine(320, 480);
		// The first launch asks for registration; running the service yields one
		// PUSH_NOTIFICATION_INIT with the new id.
		runStartedService();
		List<String> first = pumped("event system PUSH");
		assertEquals(1, first.size());
		assertTrue(first.get(0), first.get(0).matches("event system PUSH_NOTIFICATION_INIT APA91\\w+ 0"));
		controller.pause().stop().destroy();

		launch(config);
		startEngine(320, 480);
		// No service runs this time, yet the same INIT line arrives, so the id was kept from the
		// first run.
		assertEquals(first, pumped("event system PUSH"));
		Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").setClassName(activity, GCMIntentService.class.getName())
				.putExtra("message", "hello");
		RuntimeEnvironment.getApplication().startService(push);
		runStartedService();
		// The message extra reaches the engine as PUSH_NOTIFICATION_RECEIVED; index 1 skips the
		// INIT line, since launch cleared the log.
		assertEquals("event system PUSH_NOTIFICATION_RECEIVED @A|message|hello 0", pumped("event system PUSH").get(1));
		controller.pause().stop().destroy();
		controller = null;

		// With the activity destroyed, a received push starts RalveTroActivity carrying the
		// message, set to move to the back.
		RuntimeEnvironment.getApplication().startService(push);
		runStartedService();
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(RalveTroActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("hello", started.getStringExtra("push_message"));
		assertEquals("true", started.getStringExtra("movetasktoback"));

		// A new registration id with the app stopped reaches the engine at the next start.
		RuntimeEnvironment.getApplication().startService(new Intent("com.google.android.c2dm.intent.REGISTRATION")
				.setClassName(RuntimeEnvironment.getApplication(), GCMIntentService.class.getName()).putExtra("registration_id", "APA91new"));
		runStartedService();
		launch(config);
		startEngine(320, 480);
		assertEquals(Arrays.asList("event system PUSH_NOTIFICATION_INIT APA91new 0"), pumped("event system PUSH"));
	}

	/**
	 * Polls every 10 ms for up to 5 s until the box's command queue is empty, then asserts so a
	 * stuck queue fails.
	 */
	private static void drain(NLK_DropBox box) throws InterruptedException {
		long end = System.currentTimeMillis() + 5000;
		while (!box.commandsList.isEmpty() && System.currentTimeMillis() < end)
			Thread.sleep(10);
		assertTrue(box.commandsList.isEmpty());
	}

	@Test
	public void dropBoxRunsQueuedCommandsOnTheAccountFolder() throws Exception {
		launch();
		File local = Environment.getExternalStorageDirectory();
		local.mkdirs();
		// alpha.txt in external storage is the local file the box uploads and later downloads as
		// copy.txt.
		Files.write(new File(local, "alpha.txt").toPath(), "jewels".getBytes(StandardCharsets.UTF_8));
		NLK_DropBox box = new NLK_DropBox(activity, 7);
		assertTrue(box.Init());
		box.Open("key", "secret", Session.AccessType.APP_FOLDER, activity);
		drain(box);
		controller.pause().resume();
		// With APP_FOLDER, the account's files live in the app's dropbox directory under the key's
		// name.
		File account = new File(activity.getDir("dropbox", 0), "key");

		// Commands run in queue order, so GetFile sees beta.txt before the rename moves it to
		// docs/gamma.txt.
		box.CreateDirectory("docs");
		box.PutFile("/alpha.txt", "alpha.txt");
		box.GetDirectory("/docs/");
		box.PutFile("/alpha.txt", "beta.txt");
		box.GetFile("beta.txt", "/copy.txt");
		box.RenameFile("beta.txt", "/docs/gamma.txt");
		box.GetDirectory();
		box.FindFiles("/", "*.txt", 0);
		drain(box);
		assertEquals("jewels", new String(Files.readAllBytes(new File(local, "copy.txt").toPath()), StandardCharsets.UTF_8));
		assertTrue(new File(account, "docs/gamma.txt").exists());
		assertFalse(new File(account, "docs/beta.txt").exists());
		// FindFiles reaches into docs too; the list is sorted before comparing.
		assertEquals(Arrays.asList("/alpha.txt", "/docs/gamma.txt"), box.FilesList.stream().sorted().toList());
		assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> "/docs/".equals(l.msg)));

		box.DeleteFile("gamma.txt");
		box.RemoveDirectory("/docs");
		box.Close();
		drain(box);
		// Removing docs takes the folder away while alpha.txt stays, and Close clears isOpen.
		assertFalse(new File(account, "docs").exists());
		assertTrue(new File(account, "alpha.txt").exists());
		assertFalse(box.isOpen);
		box.Exit();
		// Exit removes the box from the activity's pause and resume listeners.
		assertFalse(activity.onPauseResumeListenerList.contains(box));
	}
}
