/*
 * Background service that drives reminders and a once-a-minute refresh. Every start broadcasts
 * FORCE_WIDGET_UPDATE and re-arms a one-shot RTC alarm for the next whole minute that broadcasts
 * ALARM_MINUTE. When started with ACTION_ALARM, it also runs a ReminderTask on a new thread and
 * arms an RTC_WAKEUP alarm for the earliest upcoming enabled alert. showAlert and showAlertIfDue
 * are package-visible helpers that display an alert either as a notification or as a launched
 * activity.
 */
package com.jalbemex.babylog;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;

import com.jalbemex.lnl.data.Alert;
import com.jalbemex.lnl.data.Event;
import com.jalbemex.lnl.data.EventStore;
import com.jalbemex.lnl.db.EventDbAdapter;
import com.jalbemex.lnl.tools.ActivityUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class NursingService extends Service {

	private AlarmManager alarmManager;
	private PendingIntent alarmIntent;

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null makes the service start-only; binding gives no interface.
		return null;
	}

	@Override
	public void onCreate() {
		alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent("com.jalbemex.lnl.ALARM_MINUTE");
		// Request code 0 and flags 0 give the same PendingIntent every time, so each
		// AlarmManager.set replaces the previous minute alarm instead of adding another.
		alarmIntent = PendingIntent.getBroadcast(this, 0, intent, 0);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		try {
			// A null intent or action throws here. The exception is logged, and the minute tick
			// below is still scheduled.
			if (intent.getAction().equals("com.jalbemex.lnl.ACTION_ALARM")) {
				refreshAndSchedule();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The tick runs in its own try, so a failure while refreshing reminders never stops the
		// per-minute chain.
		try {
			scheduleMinuteTick();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return Service.START_NOT_STICKY;
	}

	private void refreshAndSchedule() {
		// ReminderTask runs on its own thread. scheduleNextAlarm runs right away on the calling
		// thread and does not wait for it.
		ReminderTask task = new ReminderTask(this);
		Thread thread = new Thread(task);
		thread.start();

		// Start the next alarm
		scheduleNextAlarm();
	}

	final void showAlert(Alert alert) {
		// A notification alert posts a system notification; any other alert launches
		// ActivityFireAlert.
		if (alert.notification) {
			PendingIntent pendingIntent = PendingIntent.getActivity(this,
					0, new Intent(this, ActivityMain.class),
					PendingIntent.FLAG_ONE_SHOT);
			// type is used as a position in the alert_types string array and action as a
			// position in ActivityUtils.actionTitles; values out of range throw.
			String details = getString(
					R.string.type_s_for_action_s,
					getResources().getStringArray(R.array.alert_types)[alert.type],
					getString(ActivityUtils.actionTitles[alert.action]));
			NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this).setContentTitle(getString(R.string.nursing_log_) + alert.name)
					
					.setContentText(details)
					.setSmallIcon(R.drawable.alarm_clock)
					.setContentIntent(pendingIntent).setAutoCancel(true);
			if (alert.sound) {
				Uri soundUri = RingtoneManager
						.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
				notificationBuilder.setSound(soundUri);
			}
			if (alert.light) {
				// The LED blinks 500 ms on and 500 ms off.
				notificationBuilder.setLights(Color.argb(102, 255, 153, 0),
						500, 500);
			}
			if (alert.vibrate) {
				// Vibration patterns start with a delay: wait 500, vibrate 500, wait 500, vibrate
				// 500.
				notificationBuilder
						.setVibrate(new long[] { 500, 500, 500, 500 });
			}

			NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			// The alert id, cast to int, is the notification id, so the same alert firing again
			// replaces its earlier notification.
			mNotificationManager.notify((int) alert.id,
					notificationBuilder.build());
		} else {
			Intent intent = new Intent(getBaseContext(), ActivityFireAlert.class);
			// FLAG_ACTIVITY_NEW_TASK is required to start an activity from a service context.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			intent.putExtra("AlertID", alert.id);
			startActivity(intent);
		}

	}

	/**
	 * Only hour and minute are compared; date and seconds are ignored. For example, 08:30:05 and
	 * 08:30:59 on different days match.
	 */
	final void showAlertIfDue(Alert alert, Date d1, Date d2) {
		if (d1.getHours() == d2.getHours()
				&& d1.getMinutes() == d2.getMinutes()) {
			showAlert(alert);
		}
	}

	private void scheduleMinuteTick() {
		// Set our alarm to fire every minute
		sendBroadcast(new Intent("com.jalbemex.lnl.FORCE_WIDGET_UPDATE"));
		// Rounds up to the next whole minute, for example 10:15:42 becomes 10:16:00. Milliseconds
		// are not cleared, so the alarm may be up to 999 ms late.
		Calendar currentCal = Calendar.getInstance();
		currentCal.add(Calendar.MINUTE, 1);
		currentCal.set(Calendar.SECOND, 0);
		// RTC does not wake a sleeping device, so ticks pause while the screen is off.
		alarmManager.set(AlarmManager.RTC, currentCal.getTimeInMillis(),
				alarmIntent);
	}

	private void scheduleNextAlarm() {
		long now = new Date().getTime();
		// Long.MAX_VALUE is a sentinel; if no alert improves on it, no reminder alarm is armed.
		long timeInMillis = Long.MAX_VALUE;
		// Settings are loaded fresh on each call, so alerts edited since the last run are
		// included.
		AppSettings as = new AppSettings();
		as.load(PreferenceManager.getDefaultSharedPreferences(getBaseContext()), this);
		Calendar cal;

		for (Alert alert : as.alerts) {
			if (alert.enabled) {
				cal = new GregorianCalendar();
				Date d = new Date(alert.value);
				EventDbAdapter db;
				Event ev;
				switch (alert.type) {
					// Type 0 is a clock time. The alert's hour and minute are applied to today,
					// and the day moves to tomorrow if that time has passed. For example, at 21:00
					// an alert for 07:30 targets tomorrow 07:30. Seconds are carried over from
					// now.
					case 0:
						cal.setTimeInMillis(now);
						cal.set(GregorianCalendar.MINUTE, d.getMinutes());
						cal.set(GregorianCalendar.HOUR_OF_DAY, d.getHours());
						if (cal.getTimeInMillis() / 60000 <= now / 60000) {
							cal.add(GregorianCalendar.DATE, 1);
						}
						// Only targets in a strictly later minute count; the current minute has
						// moved to tomorrow above.
						if (cal.getTimeInMillis() / 60000 > now / 60000) {
							if (cal.getTimeInMillis() < timeInMillis) {
								timeInMillis = cal.getTimeInMillis();
							}
						}
						break;
					// Type 1 is an interval after the latest event of the alert's action for the
					// alert's baby, with alert.value's hour and minute as the delay. For example, a
					// last event at 13:10 plus 2:30 gives 15:40. With no such event, the alert is
					// skipped.
					case 1:
						db = new EventDbAdapter(this);
						ev = EventStore.getLastEvent(db, alert.babyId, ActivityUtils.getEntryType(ActivityUtils.actionOrder[alert.action]));
						if (ev == null) {
							break;
						}
						cal.setTimeInMillis(ev.startTime);
						cal.add(Calendar.MINUTE, d.getMinutes());
						cal.add(Calendar.HOUR_OF_DAY, d.getHours());
						if (cal.getTimeInMillis() / 60000 > now / 60000) {
							if (cal.getTimeInMillis() < timeInMillis) {
								timeInMillis = cal.getTimeInMillis();
							}
						}
						break;
				}
			}
		}
		// A single alarm for the earliest target. The fixed PendingIntent means it replaces any
		// previously armed reminder alarm.
		if (timeInMillis != Long.MAX_VALUE) {

			AlarmManager am = (AlarmManager) this.getSystemService(Context.ALARM_SERVICE);
			PendingIntent pi = PendingIntent.getBroadcast(
					this,
					0,
					new Intent("com.jalbemex.lnl.ACTION_ALARM"),
					0);
			am.set(AlarmManager.RTC_WAKEUP, timeInMillis, pi);
		}

	}
}
