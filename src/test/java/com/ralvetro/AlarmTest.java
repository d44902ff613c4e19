/*
 * Checks, under Robolectric, that the activity's alarm calls schedule, find and cancel
 * AlarmManager broadcasts aimed at NLK_Alarm, and that such a broadcast reaches a running engine
 * as an ALARM_WAKEUP event. With the activity destroyed, NLK_Alarm's receiver is called directly
 * and must start RalveTroActivity or, with ALARM_WAKEUP_ALWAYS_STARTS_APPLICATION cleared, post a
 * notification whose tap intent carries the alarm id and message. Notifications made by the
 * activity, and the boot broadcast, are traced to the engine the same way, through the log lines
 * EngineTest reads after a frame.
 */
package com.ralvetro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

public class AlarmTest extends EngineTest {
	private final Application app = RuntimeEnvironment.getApplication();

	private ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
	}

	/** Schedules alarm 3 and returns the broadcast it will deliver. */
	private Intent scheduleAndTakeBroadcast() throws Exception {
		assertTrue(activity.System_SetAlarm(3, 5000, 0, "wake"));
		// The saved Intent inside the alarm's PendingIntent is the broadcast the system would send
		// when alarm 3 fires, so tests send it or hand it on themselves.
		return shadowOf(alarms().getNextScheduledAlarm().operation).getSavedIntent();
	}

	@Test
	public void alarmsAreScheduledFoundAndCancelled() throws Exception {
		launch();
		activity.System_SetAlarm(3, 5000, 0, "once");
		activity.System_SetAlarm(4, 6000, 60000, "daily");
		ShadowAlarmManager.ScheduledAlarm once = alarms().getScheduledAlarms().get(0);
		ShadowAlarmManager.ScheduledAlarm daily = alarms().getScheduledAlarms().get(1);
		// Alarm 3 uses RTC_WAKEUP with its trigger time passed through unchanged and interval 0, a
		// one-off alarm; alarm 4's 60000 ms interval makes it repeat.
		assertEquals(Arrays.asList(AlarmManager.RTC_WAKEUP, 5000L, 0L), Arrays.asList(once.getType(), once.getTriggerAtMs(), once.getIntervalMs()));
		assertEquals(Arrays.asList(6000L, 60000L), Arrays.asList(daily.getTriggerAtMs(), daily.getIntervalMs()));
		Intent broadcast = shadowOf(once.operation).getSavedIntent();
		assertEquals("com.ralvetro.alarm", broadcast.getAction());
		assertEquals(NLK_Alarm.class.getName(), broadcast.getComponent().getClassName());
		assertEquals("once", broadcast.getStringExtra("alarm_message"));
		assertTrue(activity.System_IsAlarm(3));
		assertFalse(activity.System_IsAlarm(5));
		activity.System_CancelAlarm(3);
		assertFalse(activity.System_IsAlarm(3));
		// Cancelling alarm 3 leaves alarm 4 as the only scheduled alarm.
		assertEquals(1, alarms().getScheduledAlarms().size());
	}

	@Test
	public void anAlarmReachesTheRunningEngine() throws Exception {
		launch();
		startEngine(320, 480);
		app.sendBroadcast(scheduleAndTakeBroadcast());
		// pumped draws a frame first so the queued event reaches the log, with id 3 and message
		// wake in its payload.
		assertEquals(Arrays.asList("event system ALARM_WAKEUP @I3|@@wake 0"), pumped("event system ALARM"));
	}

	@Test
	public void anAlarmStartsTheAppOrPostsANotificationWhenItIsNotRunning() throws Exception {
		launch();
		Intent broadcast = scheduleAndTakeBroadcast();
		// Destroying the activity leaves no running engine; nulling controller stops tearDown from
		// destroying it a second time.
		controller.pause().stop().destroy();
		controller = null;
		new NLK_Alarm().onReceive(app, broadcast);
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(RalveTroActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(Arrays.asList("3", "wake"), Arrays.asList(started.getStringExtra("alarm_id"), started.getStringExtra("alarm_message")));

		// With the static flag cleared, the receiver posts notification 3 instead of starting the
		// activity; finally sets it back to true so later tests see it set again.
		RalveTroActivity.ALARM_WAKEUP_ALWAYS_STARTS_APPLICATION = false;
		try {
			new NLK_Alarm().onReceive(app, broadcast);
		} finally {
			RalveTroActivity.ALARM_WAKEUP_ALWAYS_STARTS_APPLICATION = true;
		}
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification n = shadowOf(nm).getNotification(3);
		assertEquals("wake", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// Tapping the notification would deliver this intent; its extras repeat the alarm id, as
		// the string 3, and the message.
		Intent tap = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(Arrays.asList("3", "wake"), Arrays.asList(tap.getStringExtra("notification_id"), tap.getStringExtra("notification_message")));
	}

	@Test
	public void notificationsArePostedTappedAndCancelled() throws Exception {
		launch();
		startEngine(320, 480);
		assertEquals("", activity.System_GetParamString("EXTRA_DATA"));
		RalveTroActivity.System_CreateNotification(activity, 8, "Title", "Text", "Ticker", 1234);
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification n = shadowOf(nm).getNotification(8);
		assertEquals("Title", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("Text", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(app.getResources().getIdentifier("ic_launcher", "drawable", app.getPackageName()), n.icon);
		// getIdentifier gives 0 for a missing resource, so a nonzero icon shows that ic_launcher
		// exists.
		assertTrue(n.icon != 0);
		// Handing the tap intent to newIntent plays the user's tap: the engine gets the same
		// ALARM_WAKEUP event an alarm gives, and EXTRA_DATA takes the message.
		controller.newIntent(shadowOf(n.contentIntent).getSavedIntent());
		assertEquals(Arrays.asList("event system ALARM_WAKEUP @I8|@@Text 0"), pumped("event system ALARM"));
		assertEquals("Text", activity.System_GetParamString("EXTRA_DATA"));
		RalveTroActivity.System_DestroyNotification(activity, 8);
		assertNull(shadowOf(nm).getNotification(8));
	}

	@Test
	public void bootStartsTheAppInTheBackgroundAndTheEngineGetsSystemBoot() throws Exception {
		// The boot broadcast arrives before any activity exists; the receiver starts one with
		// movetasktoback set to true.
		new NLK_Alarm().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals("true", started.getStringExtra("movetasktoback"));
		launch(started);
		startEngine(320, 480);
		// SYSTEM_BOOT is logged some time after startEngine, so the log is polled every 20 ms for
		// up to 5 s; the assert prints the whole log on failure.
		long end = System.currentTimeMillis() + 5000;
		while (!log().contains("event system SYSTEM_BOOT  0") && System.currentTimeMillis() < end)
			Thread.sleep(20);
		assertTrue(log().toString(), log().contains("event system SYSTEM_BOOT  0"));
	}
}
