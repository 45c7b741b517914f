/*
 * Exercises reminders from end to end: the list screen ActivityAlert, the form ActivityAddAlert,
 * the alert list that AppSettings keeps in preferences, and the chain that fires them. In that
 * chain the ACTION_ALARM broadcast starts NursingService, whose thread arms the next wake alarm,
 * posts notifications or starts ActivityFireAlert. All steps share the default preferences: setUp
 * writes a baby profile, store() appends alerts, and stored() reloads them into a fresh
 * AppSettings, so the checks see what was persisted rather than an object in memory. A test must
 * store its alerts before it opens a screen or starts the service, because both read the
 * preferences when they start.
 */
package com.jalbemex.babylog;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.jalbemex.lnl.data.Alert;
import com.jalbemex.lnl.data.EventStore;
import com.jalbemex.lnl.db.EventDbAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The reminder screens, their storage and their firing through AlarmReceiver, NursingService, ReminderTask. */
@RunWith(RobolectricTestRunner.class)
public class RemindersTest {
    /**
     * Both fields are set anew by setUp before each test.
     */
    private Application app;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // A baby profile is written before each test. Its timestamp is now minus 30 days, at
        // 86400000 ms a day, and the list tests expect alerts with babyId 1 to be the ones shown.
        prefs.edit().putString("hBBlob", "g,<Anna,<" + (System.currentTimeMillis() - 86400000L * 30) + ",<0").commit();
    }

    private Alert alert(long id, int baby, String name, int type, int action, long value) {
        // Each alert built here is enabled and uses a notification. Tests change other flags
        // afterwards where they need them.
        Alert a = new Alert();
        a.id = id;
        a.babyId = baby;
        a.name = name;
        a.type = type;
        a.action = action;
        a.value = value;
        a.enabled = true;
        a.notification = true;
        return a;
    }

    private void store(Alert... alerts) {
        AppSettings s = new AppSettings();
        // Loading before adding keeps alerts stored by earlier calls, so repeated store() calls
        // accumulate entries.
        s.load(prefs, app);
        for (Alert a : alerts) s.alerts.add(a);
        s.saveAlerts(prefs);
    }

    private List<Alert> stored() {
        // A new AppSettings each time, so the result reflects only what was saved to the
        // preferences.
        AppSettings s = new AppSettings();
        s.load(prefs, app);
        return s.alerts;
    }

    private ActivityAlert openList() {
        ActivityAlert a = Robolectric.buildActivity(ActivityAlert.class).setup().get();
        // Idling lets the list adapter lay out its rows before tests read the children.
        shadowOf(getMainLooper()).idle();
        return a;
    }

    private static ListView list(Activity a) {
        return a.findViewById(R.id.listAlerts);
    }

    private static String row(Activity a, int i) {
        ListView l = list(a);
        View v = l.getChildAt(i);
        // A row reads as its time text, then " / ", then its description, for example "Bottle
        // (notification) / After 5 events today".
        return ((TextView) v.findViewById(R.id.txt_time)).getText() + " / " + ((TextView) v.findViewById(R.id.txt_desc)).getText();
    }

    /** Taps row i (AlertItemClickListener opens its context menu) and picks the menu item. */
    private static void pick(ActivityAlert a, int i, int item) {
        ListView l = list(a);
        // The row click opens the context menu. The chosen item is then fed straight to
        // onContextItemSelected, with id 0 meaning edit and 1 meaning delete in these tests.
        l.performItemClick(l.getChildAt(i), i, l.getItemIdAtPosition(i));
        shadowOf(getMainLooper()).idle();
        a.onContextItemSelected(new RoboMenuItem(item));
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void listShowsNoReminderRowThenTheCurrentBabysReminders() {
        ActivityAlert a = openList();
        // With no alerts stored, the list still has one row, which holds the no_alert text.
        assertEquals(1, list(a).getCount());
        assertEquals(app.getString(R.string.no_alert), ((TextView) list(a).getChildAt(0).findViewById(R.id.txt_desc)).getText().toString());

        // The second alert belongs to babyId 2, so it is stored but not listed.
        store(alert(1, 1, "Bottle", 2, 0, 5), alert(2, 2, "Other baby", 2, 0, 4));
        // The screen is built again so it reads the alerts just stored.
        a = openList();
        assertEquals(1, list(a).getCount());
        // Type 2 with value 5 is shown as "After 5 events today".
        assertEquals("Bottle (notification) / After 5 events today", row(a, 0));
    }

    @Test
    public void addReminderThroughTheFormRefusesEmptyNameAndPersists() {
        ActivityAlert list = openList();
        list.findViewById(R.id.fab_new).performClick();
        Intent started = shadowOf(list).getNextStartedActivity();
        // The form is built from the intent the add button started, so it receives the same
        // extras.
        ActivityAddAlert add = Robolectric.buildActivity(ActivityAddAlert.class, started).setup().get();

        add.findViewById(R.id.btnSave).performClick();
        // An empty name gives a toast, keeps the form open and stores nothing.
        assertEquals(app.getString(R.string.the_name_must_not_be_empty), ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
        assertEquals(0, stored().size());

        ((EditText) add.findViewById(R.id.editName)).setText("Diapers");
        ((Spinner) add.findViewById(R.id.aType)).setSelection(2);
        // Idling after each spinner change lets its selection handler update the form before the
        // next step.
        shadowOf(getMainLooper()).idle();
        ((Spinner) add.findViewById(R.id.action)).setSelection(2);
        shadowOf(getMainLooper()).idle();
        ((RadioButton) add.findViewById(R.id.alert)).performClick();
        // According to the checks below, these two switch taps leave sound and light on and
        // vibrate off.
        add.findViewById(R.id.s_mute).performClick();
        add.findViewById(R.id.s_flash).performClick();
        // For this type and action the form starts at 3. One tap on plus in the number dialog
        // makes it 4.
        assertEquals("3", ((TextView) add.findViewById(R.id.tvTimeOrNumber)).getText().toString());
        add.findViewById(R.id.tvTimeOrNumber).performClick();
        AlertDialog number = (AlertDialog) ShadowDialog.getLatestDialog();
        number.findViewById(R.id.plus).performClick();
        number.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("4", ((TextView) add.findViewById(R.id.tvTimeOrNumber)).getText().toString());
        add.findViewById(R.id.btnSave).performClick();
        assertTrue(add.isFinishing());
        // Saving sends ACTION_ALARM, so the service plans again with the new alert.
        assertEquals("com.jalbemex.lnl.ACTION_ALARM", shadowOf(app).getBroadcastIntents().get(0).getAction());

        List<Alert> saved = stored();
        assertEquals(1, saved.size());
        Alert s = saved.get(0);
        assertEquals("Diapers", s.name);
        // babyId comes from the profile written in setUp, not from anything set in the form.
        assertEquals(1, s.babyId);
        assertEquals(2, s.type);
        assertEquals(2, s.action);
        assertEquals(4, s.value);
        assertTrue(s.enabled && s.sound && s.light && !s.vibrate && !s.notification);

        // Handing the form's result to the list makes it reload, so the new alert replaces the
        // no_alert row.
        shadowOf(list).receiveResult(started, Activity.RESULT_OK, new Intent());
        shadowOf(getMainLooper()).idle();
        assertEquals("Diapers (alert) / After 4 events today", row(list, 0));
        assertEquals(View.VISIBLE, list(list).getChildAt(0).findViewById(R.id.tb_onOff).getVisibility());
    }

    @Test
    public void editReminderKeepsOneEntry() {
        store(alert(4, 1, "Nap", 3, 4, 20));
        ActivityAlert list = openList();
        // Editing through the row menu keeps the alert's id of 4 and its type. The save replaces
        // the entry instead of adding a second one.
        pick(list, 0, 0);
        Intent started = shadowOf(list).getNextStartedActivity();
        ActivityAddAlert edit = Robolectric.buildActivity(ActivityAddAlert.class, started).setup().get();
        EditText name = edit.findViewById(R.id.editName);
        assertEquals("Nap", name.getText().toString());
        name.setText("Long nap");
        edit.findViewById(R.id.btnSave).performClick();

        List<Alert> saved = stored();
        assertEquals(1, saved.size());
        assertEquals("Long nap", saved.get(0).name);
        assertEquals(4, saved.get(0).id);
        assertEquals(3, saved.get(0).type);
    }

    @Test
    public void deleteRightAwayOrAfterConfirmationWhenSet() {
        store(alert(1, 1, "Bottle", 2, 0, 5), alert(2, 1, "Nap", 2, 4, 2));
        ActivityAlert list = openList();
        // Without hConfDelete, the delete takes effect at once and the remaining alert moves to
        // row 0.
        pick(list, 0, 1);
        assertEquals(1, stored().size());
        assertEquals("Nap (notification) / After 2 events today", row(list, 0));

        // The screen is reopened so it reads hConfDelete, which is now set.
        prefs.edit().putBoolean("hConfDelete", true).commit();
        list = openList();
        pick(list, 0, 1);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        // Until the positive button is pressed, the alert is still stored.
        assertEquals(1, stored().size());
        ((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(0, stored().size());
        assertEquals(app.getString(R.string.no_alert), ((TextView) list(list).getChildAt(0).findViewById(R.id.txt_desc)).getText().toString());
    }

    @Test
    public void switchOffAndOnPersists() {
        store(alert(1, 1, "Bottle", 2, 0, 5));
        ActivityAlert list = openList();
        View toggle = list(list).getChildAt(0).findViewById(R.id.tb_onOff);
        // Each tap of the switch writes the enabled flag straight to the preferences.
        toggle.performClick();
        assertFalse(stored().get(0).enabled);
        toggle.performClick();
        assertTrue(stored().get(0).enabled);
    }

    @Test
    public void scrollingTheListChangesNoReminderSwitch() {
        Alert[] many = new Alert[20];
        for (int i = 0; i < many.length; i++) {
            many[i] = alert(i + 1, 1, "R" + i, 2, 0, 5);
            // Alerts with ids 1 to 10 are enabled and ids 11 to 20 are off.
            many[i].enabled = i < 10;
        }
        store(many);
        ActivityAlert list = openList();
        // Fewer rows exist than alerts, so rows are recycled as the list scrolls.
        assertTrue(list(list).getChildCount() < many.length);
        // rows scrolled out are bound again to the reminders scrolled in
        while (list(list).getLastVisiblePosition() < many.length - 1) {
            // Each step scrolls by one row's height and idles, so new rows are bound before the
            // next check.
            list(list).scrollListBy(list(list).getChildAt(0).getHeight());
            shadowOf(getMainLooper()).idle();
        }
        assertEquals("R19 (notification) / After 5 events today", row(list, list(list).getChildCount() - 1));
        // After scrolling to the end, no alert has had its enabled flag changed by a recycled
        // row's switch.
        for (Alert a : stored()) assertEquals(a.id <= 10, a.enabled);
    }

    /** Starts NursingService with the intent and waits for the ReminderTask thread it starts. */
    private NursingService startService(Intent intent) throws InterruptedException {
        // Threads alive before the start are noted, so any thread the service starts can be found
        // afterwards and joined for up to 10 s each.
        java.util.Set<Thread> before = Thread.getAllStackTraces().keySet();
        // startCommand(0, 1) delivers the intent with no flags and a start id of 1.
        NursingService s = Robolectric.buildService(NursingService.class, intent).create().startCommand(0, 1).get();
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (!before.contains(t)) t.join(10000);
        }
        return s;
    }

    private Intent alarmReachesService() {
        // The broadcast reaches the receiver on the main looper. Idling runs it, and it starts
        // NursingService with the same action.
        app.sendBroadcast(new Intent("com.jalbemex.lnl.ACTION_ALARM"));
        shadowOf(getMainLooper()).idle();
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(NursingService.class.getName(), service.getComponent().getClassName());
        assertEquals("com.jalbemex.lnl.ACTION_ALARM", service.getAction());
        return service;
    }

    /** The reminder alarm NursingService armed, if any. */
    private ShadowAlarmManager.ScheduledAlarm wakeAlarm() {
        ShadowAlarmManager am = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm wake = null;
        for (ShadowAlarmManager.ScheduledAlarm a : am.getScheduledAlarms()) {
            // The last RTC_WAKEUP alarm in the scheduled list is kept, and alarms of other types
            // are skipped.
            if (a.type == AlarmManager.RTC_WAKEUP) wake = a;
        }
        return wake;
    }

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void alarmReachesServiceWhichSchedulesTheNextReminder() throws Exception {
        long now = System.currentTimeMillis();
        // Type 0 fires at a fixed time. "Off" is the nearest, at one hour, but it is disabled and
        // so is skipped.
        Alert off = alert(3, 1, "Off", 0, 0, now + 3600000L);
        off.enabled = false;
        store(alert(1, 1, "Late", 0, 0, now + 3 * 3600000L), alert(2, 1, "Soon", 0, 0, now + 2 * 3600000L), off);
        startService(alarmReachesService());

        ShadowAlarmManager.ScheduledAlarm wake = wakeAlarm();
        assertNotNull(wake);
        // The armed alarm is "Soon", two hours ahead, checked within 60 s.
        assertTrue(Math.abs(wake.triggerAtTime - (now + 2 * 3600000L)) < 60000);
        assertEquals("com.jalbemex.lnl.ACTION_ALARM", shadowOf(wake.operation).getSavedIntent().getAction());
        // None of the three alerts is due yet, so no notification is posted.
        assertEquals(0, shadowOf(notifications()).size());
    }

    @Test
    public void dailyReminderDueNowIsArmedAgainForTomorrow() throws Exception {
        long now = System.currentTimeMillis();
        // A daily alert due now is moved to the same minute on the next day.
        store(alert(1, 1, "Morning", 0, 0, now));
        startService(alarmReachesService());

        Calendar tomorrow = Calendar.getInstance();
        tomorrow.setTimeInMillis(now);
        tomorrow.add(Calendar.DATE, 1);
        ShadowAlarmManager.ScheduledAlarm wake = wakeAlarm();
        assertNotNull(wake);
        assertEquals(tomorrow.getTimeInMillis() / 60000, wake.triggerAtTime / 60000);
    }

    @Test
    public void everyNEventsCountsLoggedDiapersAndPostsTheNotification() throws Exception {
        // Type 3 with action 2 and value 2 fires on every second diaper event.
        Alert every2 = alert(7, 1, "Change", 3, 2, 2);
        every2.sound = true;
        store(every2);
        for (int i = 0; i < 2; i++) {
            ActivityDiaper d = Robolectric.buildActivity(ActivityDiaper.class).setup().get();
            // Each diaper saved through ActivityDiaper raises the alert's count, so two saves give
            // 2.
            d.findViewById(R.id.btnSave).performClick();
            assertTrue(d.isFinishing());
        }
        assertEquals(2, stored().get(0).count);

        startService(alarmReachesService());
        // The notification id is the alert id, and once it has fired the count goes back to 0.
        android.app.Notification n = shadowOf(notifications()).getNotification(7);
        assertNotNull(n);
        assertEquals(app.getString(R.string.nursing_log_) + "Change", shadowOf(n).getContentTitle().toString());
        assertEquals("Events overall for " + app.getString(R.string.changing_diapers), shadowOf(n).getContentText().toString());
        assertEquals(0, stored().get(0).count);
    }

    @Test
    public void fullScreenReminderShowsAndIsDismissed() throws Exception {
        Alert due = alert(5, 1, "Pump now", 3, 8, 1);
        due.count = 1;
        // With notification off, a due alert opens ActivityFireAlert instead of posting a
        // notification. Its count of 1 meets its value of 1.
        due.notification = false;
        store(due);
        startService(alarmReachesService());
        assertEquals(0, shadowOf(notifications()).size());
        Intent fire = shadowOf(app).getNextStartedActivity();
        assertEquals(ActivityFireAlert.class.getName(), fire.getComponent().getClassName());

        ActivityFireAlert a = Robolectric.buildActivity(ActivityFireAlert.class, fire).setup().get();
        assertEquals("Pump now", ((TextView) a.findViewById(R.id.fireName)).getText().toString());
        assertEquals("Events overall for " + app.getString(R.string.b_pump), ((TextView) a.findViewById(R.id.fireDetails)).getText().toString());
        a.findViewById(R.id.btnDismiss).performClick();
        assertTrue(a.isFinishing());
    }

    /** When each kind is due: fixed time, delay after the baby's last event of the action, count today, every N. */
    @Test
    public void eachKindFiresWhenDue() throws Exception {
        long t0 = System.currentTimeMillis();
        AppSettings s = new AppSettings();
        s.load(prefs, app);
        EventDbAdapter db = new EventDbAdapter(app);
        // Baby 1 has a diaper 2 hours ago and a bottle now. Baby 2's diaper, 5 hours ago, belongs
        // to a baby that is not current.
        EventStore.addDiaper(db, 1, t0 - 2 * 3600000L, 1, 0, "", s);
        EventStore.addDiaper(db, 2, t0 - 5 * 3600000L, 1, 0, "", s);
        EventStore.addBottle(db, 1, t0, 100, 0, 0, "", s);
        Calendar twoHours = Calendar.getInstance();
        twoHours.set(Calendar.HOUR_OF_DAY, 2);
        twoHours.set(Calendar.MINUTE, 0);
        // Today at 02:00 is the delay value the type 1 alerts use for the two hours described
        // above.
        long delay = twoHours.getTimeInMillis();
        Alert notYet = alert(8, 1, "3rd", 3, 0, 3);
        notYet.count = 2;
        Alert off = alert(9, 1, "Off", 3, 0, 1);
        off.count = 5;
        off.enabled = false;
        // Expected below: 2 because it is due now, 4 because baby 1's diaper is 2 hours old, and 6
        // because one bottle is logged today. Not firing are 1 (no bath logged), 3 (later), 5
        // (other baby), 7 (needs 2 bottles), 8 (count 2 of 3) and 9 (disabled).
        store(alert(1, 1, "No bath yet", 1, 3, delay), alert(2, 1, "Now", 0, 0, t0), alert(3, 1, "Later", 0, 0, t0 + 3600000L),
                alert(4, 1, "2h after diaper", 1, 2, delay), alert(5, 2, "Baby 2", 1, 2, delay),
                alert(6, 1, "1 bottle", 2, 0, 1), alert(7, 1, "2 bottles", 2, 0, 2), notYet, off);

        startService(alarmReachesService());
        // Due-now results depend on the minute. If the run crossed a minute boundary, only the
        // alerts that must not fire are checked.
        boolean sameMinute = t0 / 60000 == System.currentTimeMillis() / 60000;
        NotificationManager nm = notifications();
        for (int id : new int[] {1, 3, 5, 7, 8, 9}) assertNull("alert " + id, shadowOf(nm).getNotification(id));
        if (sameMinute) {
            assertNotNull(shadowOf(nm).getNotification(6));
            assertNotNull(shadowOf(nm).getNotification(2));
            assertNotNull(shadowOf(nm).getNotification(4));
        }

        nm.cancelAll();
        // A second run after clearing shows that alert 6, a count-today alert, does not post again
        // on the same day.
        startService(alarmReachesService());
        assertNull("count today fires once a day", shadowOf(nm).getNotification(6));
    }

    @Test
    public void storedFormatRoundTrip() {
        // The name contains ">" and "," and the value and count are large, so the stored text must
        // keep all of these apart.
        Alert a = alert(12, 3, "Bottle > 3h, left", 1, 9, 123456789L);
        a.count = 987654321L;
        a.notification = false;
        a.sound = true;
        a.light = true;
        Alert b = alert(13, 1, "Second", 2, 1, 4);
        b.enabled = false;
        b.vibrate = true;
        store(a, b);
        List<Alert> back = stored();
        // Both alerts come back in the order they were stored, with every flag and number intact.
        assertEquals(2, back.size());
        Alert r = back.get(0);
        assertEquals(12, r.id);
        assertEquals(3, r.babyId);
        assertEquals("Bottle > 3h, left", r.name);
        assertEquals(1, r.type);
        assertEquals(9, r.action);
        assertEquals(123456789L, r.value);
        assertEquals(987654321L, r.count);
        assertTrue(r.enabled && !r.notification && r.sound && r.light && !r.vibrate);
        r = back.get(1);
        assertEquals("Second", r.name);
        assertTrue(!r.enabled && r.notification && !r.sound && !r.light && r.vibrate);
    }
}
