package com.ralvetro;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the alarms that System_SetAlarm schedules (action com.ralvetro.alarm, extras alarm_id
 * and alarm_message) and the boot broadcast. An alarm reaches the running engine as ALARM_WAKEUP;
 * with the app not running it starts RalveTroActivity (ALARM_WAKEUP_ALWAYS_STARTS_APPLICATION) or
 * posts a notification whose tap brings the alarm back. Alarms do not outlive a reboot, so the boot
 * broadcast starts the app in the background, and the engine gets SYSTEM_BOOT to set them again.
 */
public class NLK_Alarm extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		// The boot broadcast has no alarm extras, so it returns before reading them.
		if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
			StartApp(context, "boot", "true", "movetasktoback", "true");
			return;
		}
		String _id = intent.getStringExtra("alarm_id");
		String _message = intent.getStringExtra("alarm_message");
		RalveTroActivity.DebugLog("NLK_Alarm :: ID:" + _id + " MSG:" + _message);
		if (RalveTroActivity.activity != null) {
			// The payload is "@I<id>|@@<message>", e.g. "@I5|@@wake".
			RalveTroActivity.activity.DoEvent("system", "ALARM_WAKEUP", "@I" + _id + "|@@" + _message);
		} else if (RalveTroActivity.ALARM_WAKEUP_ALWAYS_STARTS_APPLICATION) {
			StartApp(context, "alarm_id", _id, "alarm_message", _message);
		} else {
			String title = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
			// The alarm id becomes the notification id, so it must be a decimal integer; otherwise
			// parseInt throws.
			RalveTroActivity.System_CreateNotification(context, Integer.parseInt(_id), title, _message, _message, System.currentTimeMillis());
		}
	}

	/** Starts RalveTroActivity in a new task with these two extras. */
	private static void StartApp(Context context, String key1, String value1, String key2, String value2) {
		Intent i = new Intent(context, RalveTroActivity.class);
		// A receiver's context is not an activity, so NEW_TASK is needed; CLEAR_TOP reuses a
		// running instance instead of stacking another.
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		i.putExtra(key1, value1);
		i.putExtra(key2, value2);
		context.startActivity(i);
	}
}
