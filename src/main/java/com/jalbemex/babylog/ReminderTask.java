package com.jalbemex.babylog;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.jalbemex.lnl.data.Alert;
import com.jalbemex.lnl.data.Event;
import com.jalbemex.lnl.data.EventStore;
import com.jalbemex.lnl.data.EventType;
import com.jalbemex.lnl.db.EventDbAdapter;
import com.jalbemex.lnl.tools.ActivityUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * One pass over all enabled alerts; settings are reloaded each run so edits made since the last
 * pass apply.
 */
class ReminderTask implements Runnable
{
    final NursingService service;

    ReminderTask(NursingService service)
    {
        this.service = service;
    }

    @Override
    public void run()
    {
        try
        {
            // Load the alerts fresh from the preferences
            AppSettings settings = new AppSettings();
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(service.getBaseContext());
            settings.load(prefs, service);

            // For each alarm, test if it's fired
            for (Alert alert : settings.alerts)
            {
                if (alert.enabled)
                {
                    Date now = new Date();
                    Date checkTime = new Date(alert.value);

                    // Check type of alert
                    switch (alert.type)
                    {
                        // Type 0 fires at a fixed time of day.
                        case 0:
                            // Fixed time alert
                            service.showAlertIfDue(alert, now, checkTime);
                            break;

                        // Delay alerts are relative to the last event of this type
                        case 1:

                            // Get the last occurrence of this item
                            EventType type = ActivityUtils.getEntryType(ActivityUtils.actionOrder[alert.action]);
                            // Type 1 treats the hours and minutes of alert.value as a delay after
                            // the last such event; a start at 09:30 plus 2:15 gives 11:45.
                            Event event = EventStore.getLastEvent(new EventDbAdapter(service), alert.babyId, type);
                            if (event == null) {
                                break;
                            }

                            // Add this alert time to the current event time
                            Calendar calendar = new GregorianCalendar();
                            calendar.setTimeInMillis(event.startTime);
                            calendar.add(Calendar.MINUTE, checkTime.getMinutes());
                            calendar.add(Calendar.HOUR_OF_DAY, checkTime.getHours());

                            // Only fire if the delayed time falls on today
                            if (ActivityUtils.isSameDay(calendar.getTimeInMillis(), new Date().getTime()))
                            {
                                service.showAlertIfDue(alert, now, calendar.getTime());
                            }
                            break;

                        // Type 2 fires when today's count equals alert.value, at most once per day
                        // because of count, the time it last fired.
                        case 2:

                            // Count the number of occurrences of this item for the date
                            EventDbAdapter db = new EventDbAdapter(service);
                            int count = EventStore.countEvents(db, alert.babyId, new Date().getTime(), ActivityUtils.actionOrder[alert.action]);

                            // Only alert on exact number of events and don't repeat alerts
                            if (alert.value == count && !ActivityUtils.isSameDay(now.getTime(), alert.count))
                            {
                                service.showAlert(alert);

                                // Remember fired time for repetition check
                                alert.count = now.getTime();
                                // Saved right away so the once-a-day check holds across runs.
                                settings.saveAlerts(PreferenceManager.getDefaultSharedPreferences(service.getBaseContext()));
                            }
                            break;

                        // Type 3 counts logged events in count: it fires once when count reaches
                        // alert.value, then resets count to 0 so the counting starts over.
                        case 3:
                            // Fire when the alert time is not after the stored time
                            if (alert.value <= alert.count)
                            {
                                service.showAlert(alert);

                                // Reset the stored time and save
                                alert.count = 0;
                                settings.saveAlerts(PreferenceManager.getDefaultSharedPreferences(service.getBaseContext()));
                            }
                    }
                }
            }
        }
        catch (Exception e)
        {
            // Any failure ends this pass only; the remaining alerts are checked on the next run.
            e.printStackTrace();
        }

    }
}
