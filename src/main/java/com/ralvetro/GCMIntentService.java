/*
 * Receives cloud push callbacks and forwards them to the running RalveTroActivity as "system"
 * events through its static activity reference. A message becomes a PUSH_NOTIFICATION_RECEIVED
 * event, and a registration id becomes PUSH_NOTIFICATION_INIT when an activity exists.
 */
package com.ralvetro;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;

public class GCMIntentService extends GCMBaseIntentService {

    @Override
    protected void onError(Context context, String errorId) {
    	RalveTroActivity.DebugLog("OnERROR:"+errorId);
    }
	@Override
	protected void onMessage(Context context, Intent intent) {
		RalveTroActivity.DebugLog("OnMESSAGE");
		// Params are a pipe-separated list after the "@A|" prefix, so a message "hi" gives
		// "@A|message|hi".
		String _params = "@A|";
        String _message = intent.getStringExtra("message");
        _params+="message|"+_message;
		Log.v("GCMIntentService", "onMessage: " + _message);
		if(RalveTroActivity.activity!=null) {
	        RalveTroActivity.activity.DoEvent("system", "PUSH_NOTIFICATION_RECEIVED", _params);
	        // The activity's own intent is relaunched with SINGLE_TOP only when the app is already
	        // in front, so a push never pulls a backgrounded app forward.
	        if(RalveTroActivity.isAppOnForeground(context)) {
	            Intent i = RalveTroActivity.activity.getIntent();
	            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_SINGLE_TOP);
	            context.startActivity(i);
	        }
		}else {
			// With no live activity the event cannot be sent, so the activity is started with the
			// text in the "push_message" extra and "movetasktoback" set to "true".
			Log.v("GCMIntentService", "NewTask - RalveTroActivity");
	        Intent i = new Intent(context, RalveTroActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
        	i.putExtra("push_message",_message);
        	i.putExtra("movetasktoback","true");
            context.startActivity(i);
		}
	}
    @Override
    protected void onRegistered(Context context, String registrationId) {
    	RalveTroActivity.DebugLog("OnREGISTERED:"+registrationId);
        // With no activity, the next start reads the stored id and sends it to the engine.
        if(RalveTroActivity.activity!=null)
            RalveTroActivity.activity.DoEvent("system", "PUSH_NOTIFICATION_INIT", registrationId);
    }

    @Override
    protected void onUnregistered(Context context, String registrationId) {
    	RalveTroActivity.DebugLog("OnUNREGISTERED");
    }
}
