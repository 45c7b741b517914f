/*
 * Forwards every broadcast it receives to NursingService and copies the action, so the service can
 * tell a reminder alarm from other wakeups.
 */
package com.jalbemex.babylog;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Intent serviceIntent = new Intent(context, NursingService.class);
		serviceIntent.setAction(intent.getAction());
		context.startService(serviceIntent);
	}

}
