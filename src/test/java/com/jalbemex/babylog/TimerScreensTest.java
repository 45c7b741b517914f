/*
 * Drives the nursing and sleep timer screens by clicks under Robolectric, advances the main
 * looper's clock so the chronometers run, then reads the saved events back from the database for
 * the day of the start time. A @Before step writes a baby profile into default preferences and
 * clears the "hNewDate" flag, so each screen keeps the lnlDate extra that open passes. The helpers
 * share the app and prefs fields, and click, answer and pass each run the looper so posted work
 * finishes before an assertion. Tests also cover confirmation dialogs, splitting a sleep at
 * midnight, the per-baby running note, and the main screen's animation and notification during a
 * session.
 */
package com.jalbemex.babylog;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.jalbemex.lnl.data.Event;
import com.jalbemex.lnl.data.EventStore;
import com.jalbemex.lnl.db.EventDbAdapter;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Nursing and sleep timer screens and the running-timer state on the main screen. Time passes on the emulated
 * clock (SystemClock) that the chronometers use; the wall clock is the real one.
 */
@RunWith(RobolectricTestRunner.class)
public class TimerScreensTest {
    private Application app;
    /**
     * Default preferences the screens read; tests set flags such as hConfTimer or hSleepPlay here
     * before calling open.
     */
    private SharedPreferences prefs;

    @Before
    public void babyProfile() {
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        AppSettings s = new AppSettings();
        // Loading first means the fields not set below keep their loaded values when the settings
        // are saved.
        s.load(prefs, app);
        s.hasBabyBlob = true;
        s.babyIsGirl = true;
        s.babyName = "Ann";
        // Birth on May 1 at 10:00, before every date the tests use (May 14 to 16).
        s.babyBirthDate = new Date(at(1, 10, 0));
        s.save(prefs);
        // New entries take the day and time the caller sends (lnlDate), so the times below are fixed.
        prefs.edit().putBoolean("hNewDate", false).commit();
    }

    /** A local time on May {day}, 2024. */
    private static long at(int day, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        // clear() zeroes seconds and milliseconds, so at(14, 10, 0) is exactly May 14 10:00:00.000
        // and can be compared with a stored startTime by assertEquals.
        c.clear();
        c.set(2024, Calendar.MAY, day, hour, minute);
        return c.getTimeInMillis();
    }

    private <T extends Activity> ActivityController<T> open(Class<T> screen, long date) {
        // setup() takes the screen through create, start and resume, so its views exist when this
        // returns; the controller is returned so a test can later pause, stop and destroy it.
        return Robolectric.buildActivity(screen, new Intent(app, screen).putExtra("lnlDate", date)).setup();
    }

    private static void pass(long seconds) {
        // Runs every task that falls due within the given seconds of emulated time, which is what
        // makes a started chronometer count; a stopped one gains nothing.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        // Idling after the click lets dialogs, result codes and finish calls posted by the handler
        // happen before the test checks them.
        shadowOf(getMainLooper()).idle();
    }

    private static String chrono(Activity a, int id) {
        return ((Chronometer) a.findViewById(id)).getText().toString();
    }

    /** The play or pause image a timer button shows. */
    private static int icon(Activity a, int id) {
        // getCreatedFromResId gives the resource the drawable was loaded from, so it compares with
        // ic_pause_circle while a timer runs and ic_play_circle while it is stopped.
        return shadowOf(((ImageButton) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static void pickTime(Activity a, String tag, int hour, int minute, int second) {
        TimePickerDialog tpd = (TimePickerDialog) a.getFragmentManager().findFragmentByTag(tag);
        // Calls the listener directly, as confirming the dialog would; for a nurse chronometer the
        // values are a length, so 0, 7, 30 shows 07:30 and saves 450 s.
        tpd.getOnTimeSetListener().onTimeSet(tpd, hour, minute, second);
    }

    /**
     * Presses a button of the newest dialog, which must be an AlertDialog; BUTTON_POSITIVE
     * confirms and BUTTON_NEGATIVE declines in the tests below.
     */
    private static void answer(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(getMainLooper()).idle();
    }

    private static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        // An empty string when no dialog exists or the newest was dismissed makes a contains check
        // fail as an assertion instead of a null access.
        return d != null && d.isShowing() ? ScreenUtil.texts(d.getWindow().getDecorView()) : "";
    }

    /** The events of baby 1 on the day of the given time. */
    private List<Event> events(long day) {
        EventDbAdapter db = new EventDbAdapter(app);
        db.open();
        List<Event> out = new ArrayList<>();
        // The day query for baby 1 on the day holding the given time; the cursor is closed before
        // the adapter.
        Cursor c = db.queryEventsSorted(1, day, true, false);
        while (c.moveToNext()) out.add(EventStore.fromCursor(c));
        c.close();
        db.close();
        return out;
    }

    private Event only(long day) {
        List<Event> list = events(day);
        // Fails unless the day holds exactly one entry, so a double save or an unexpected split
        // shows up here.
        assertEquals(1, list.size());
        return list.get(0);
    }

    private static View taskButton(ActivityMain main, int action) {
        // Task buttons carry a tag equal to their action number; action 1 opens ActivityNurse, as
        // the main-screen test shows.
        return ((ViewGroup) main.findViewById(R.id.tasks_list)).findViewWithTag(action);
    }

    // --- nursing ---

    @Test
    public void nurseLeftThenRightRunOneAtATimeAndSaveSecondsAndLastSide() {
        ActivityNurse a = open(ActivityNurse.class, at(14, 10, 0)).get();
        click(a, R.id.btnLeft);
        pass(60);
        // Starting the right side stops the left, so left keeps 60 s and right counts only the
        // following 30 s.
        click(a, R.id.btnRight);
        pass(30);
        assertEquals(R.drawable.ic_play_circle, icon(a, R.id.btnLeft));
        assertEquals(R.drawable.ic_pause_circle, icon(a, R.id.btnRight));
        click(a, R.id.btnSave);

        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        Event e = only(at(14, 10, 0));
        // extra1 holds left seconds, extra2 right seconds, extra3 the side used last: 1 here after
        // right, 0 in the next test after left.
        assertEquals(60, e.extra1);
        assertEquals(30, e.extra2);
        assertEquals(1, e.extra3);
    }

    @Test
    public void nurseBothThenPauseAndResumeOneSide() {
        ActivityNurse a = open(ActivityNurse.class, at(14, 10, 0)).get();
        // Both sides start together and run 40 s; the second click stops both.
        click(a, R.id.btnBoth);
        pass(40);
        click(a, R.id.btnBoth);
        assertEquals(R.drawable.ic_play_circle, icon(a, R.id.btnRight));
        // The 100 s while stopped add nothing; left then runs 20 s more, for left 40 + 20 = 60 and
        // right 40.
        pass(100);
        click(a, R.id.btnLeft);
        pass(20);
        click(a, R.id.btnLeft);
        click(a, R.id.btnSave);

        Event e = only(at(14, 10, 0));
        assertEquals(60, e.extra1);
        assertEquals(40, e.extra2);
        assertEquals(0, e.extra3);
    }

    @Test
    public void nursePickerIsRefusedWhileItsTimerRuns() {
        ActivityNurse a = open(ActivityNurse.class, at(14, 10, 0)).get();
        click(a, R.id.btnLeft);
        // Tapping the running side's chronometer shows please_stop_chrono and opens no picker
        // under tag "2".
        click(a, R.id.chronoLeft);
        assertTrue(dialogText().contains(a.getString(R.string.please_stop_chrono)));
        assertNull(a.getFragmentManager().findFragmentByTag("2"));

        click(a, R.id.btnLeft);
        click(a, R.id.chronoRight);
        // Once stopped, the right chronometer opens its picker under tag "3"; 7 min 30 s is saved
        // as 450 s in extra2.
        pickTime(a, "3", 0, 7, 30);
        assertEquals("07:30", chrono(a, R.id.chronoRight));
        click(a, R.id.btnSave);
        assertEquals(450, only(at(14, 10, 0)).extra2);
    }

    @Test
    public void nurseLeftRunningWithContinueResumesWhenOpenedAgain() {
        ActivityController<ActivityNurse> c = open(ActivityNurse.class, at(14, 10, 0));
        click(c.get(), R.id.btnRight);
        pass(90);
        // Continue closes the screen without writing an entry, as the empty day below shows.
        click(c.get(), R.id.btnContinue);
        assertTrue(c.get().isFinishing());
        c.pause().stop().destroy();
        assertTrue(events(at(14, 10, 0)).isEmpty());

        // Opened again for another day: the running session keeps its date and counts on, also for the
        // (real, wall-clock) time the test took to reopen it.
        ActivityNurse a = open(ActivityNurse.class, at(15, 8, 0)).get();
        // Reopened, the right side is still running.
        assertEquals(R.drawable.ic_pause_circle, icon(a, R.id.btnRight));
        pass(30);
        click(a, R.id.btnSave);
        int seconds = only(at(14, 10, 0)).extra2;
        // 90 s before and 30 s after, plus the real time spent reopening, so 120 to 129 s are
        // accepted; the entry sits on May 14, not May 15.
        assertTrue(seconds + " s", seconds >= 120 && seconds < 130);
        // Saving clears the stored running session.
        assertEquals("", loadSettings().nurseNote);
    }

    @Test
    public void nurseSaveAsksFirstWhileATimerRunsAndTheSettingIsOn() {
        // With hConfTimer on, saving while a side runs asks first instead of finishing.
        prefs.edit().putBoolean("hConfTimer", true).commit();
        ActivityNurse a = open(ActivityNurse.class, at(14, 10, 0)).get();
        click(a, R.id.btnLeft);
        pass(5);
        click(a, R.id.btnSave);
        assertTrue(dialogText().contains(a.getString(R.string.save_exit_action)));
        assertFalse(a.isFinishing());

        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(a.isFinishing());
        Event e = only(at(14, 10, 0));
        // Confirming saves the 5 s counted so far as left time, with left as last side.
        assertEquals(5, e.extra1);
        assertEquals(0, e.extra3);
    }

    // --- sleep ---

    @Test
    public void sleepTimerStartPauseResumeSavesDuration() {
        ActivitySleep a = open(ActivitySleep.class, at(14, 10, 0)).get();
        click(a, R.id.btnPlay);
        // Runs 20 min, stops for 10 min, runs 5 min more: only the 25 running minutes, 1500 s, are
        // saved.
        pass(20 * 60);
        click(a, R.id.btnPlay);
        pass(10 * 60);
        click(a, R.id.btnPlay);
        pass(5 * 60);
        click(a, R.id.btnSave);

        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals(25 * 60, only(at(14, 10, 0)).extra1);
    }

    @Test
    public void sleepEnteredByHandWithWakeUpTimeAndTheToggleIsKept() {
        ActivityController<ActivitySleep> c = open(ActivitySleep.class, at(14, 10, 0));
        assertEquals(View.VISIBLE, c.get().findViewById(R.id.timerBox).getVisibility());
        // The mode toggle hides the timer; after back and a fresh open the same mode shows, so the
        // choice is stored.
        click(c.get(), R.id.btnSleepMode);
        assertEquals(View.GONE, c.get().findViewById(R.id.timerBox).getVisibility());
        c.get().onBackPressed();
        c.pause().stop().destroy();

        ActivitySleep a = open(ActivitySleep.class, at(14, 10, 0)).get();
        assertEquals(View.VISIBLE, a.findViewById(R.id.endBox).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.timerBox).getVisibility());
        click(a, R.id.txtEndTime);
        pickTime(a, "4", 12, 15, 0);
        // Start 10:00 and wake-up 12:15 give 2 h 15 min, 8100 s; the label uses a 12-hour format.
        assertEquals("12:15 PM", ((TextView) a.findViewById(R.id.txtEndTime)).getText().toString());
        click(a, R.id.btnSave);
        assertEquals(2 * 3600 + 15 * 60, only(at(14, 10, 0)).extra1);
    }

    @Test
    public void sleepAsksBeforeSavingOrDiscardingARunningTimer() {
        prefs.edit().putBoolean("hConfTimer", true).commit();
        ActivitySleep a = open(ActivitySleep.class, at(14, 10, 0)).get();
        click(a, R.id.btnPlay);
        pass(60);
        click(a, R.id.btnCancel);
        assertTrue(dialogText().contains(a.getString(R.string.cancel_action)));
        // Declining the cancel question keeps the screen open with the timer still counting.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(a.isFinishing());

        click(a, R.id.btnSave);
        assertTrue(dialogText().contains(a.getString(R.string.save_exit_action)));
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(a.isFinishing());
        // The dialogs take no emulated time, so exactly the 60 s run is saved.
        assertEquals(60, only(at(14, 10, 0)).extra1);
    }

    @Test
    public void sleepPastMidnightIsSplitIntoOneEntryPerDay() {
        ActivitySleep a = open(ActivitySleep.class, at(14, 23, 0)).get();
        click(a, R.id.btnPlay);
        // Starts at 23:00 and runs 150 min, to 01:30 the next day, so save asks the split_sleep
        // question.
        pass(150 * 60);
        click(a, R.id.btnSave);
        assertTrue(dialogText().contains(a.getString(R.string.split_sleep)));
        answer(DialogInterface.BUTTON_POSITIVE);

        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        Event first = only(at(14, 23, 0));
        Event second = only(at(15, 0, 0));
        assertEquals(at(14, 23, 0), first.startTime);
        // The first part ends a second before midnight, 3599 s, and the second starts at 00:00
        // with the remaining 90 min, 5400 s.
        assertEquals(3599, first.extra1);
        assertEquals(at(15, 0, 0), second.startTime);
        assertEquals(90 * 60, second.extra1);
        // The split save also clears the stored running sleep.
        assertEquals("", loadSettings().sleepNote);
    }

    // --- main screen ---

    @Test
    public void mainScreenAnimatesAndNotifiesWhileNursingRunsUntilSaved() {
        // pass(1) lets work posted at startup run before the task list is used.
        ActivityController<ActivityMain> mc = Robolectric.buildActivity(ActivityMain.class).setup();
        pass(1);
        ActivityMain main = mc.get();
        taskButton(main, 1).performClick();
        // Robolectric only records the start, so the nurse screen is built from the same intent by
        // hand.
        Intent toNurse = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivityNurse.class.getName(), toNurse.getComponent().getClassName());
        ActivityController<ActivityNurse> nc = Robolectric.buildActivity(ActivityNurse.class, toNurse).setup();
        click(nc.get(), R.id.btnLeft);
        pass(60);
        click(nc.get(), R.id.btnContinue);
        nc.pause().stop().destroy();
        // After continue the main screen receives RESULT_CANCELED, as no entry was saved.
        shadowOf(main).receiveResult(toNurse, Activity.RESULT_CANCELED, null);
        pass(1);

        Drawable bg = taskButton(main, 1).getBackground();
        // Task 1 has a running AnimationDrawable background while its session is open; task 4 has
        // none.
        assertTrue(bg instanceof AnimationDrawable && ((AnimationDrawable) bg).isRunning());
        assertFalse(taskButton(main, 4).getBackground() instanceof AnimationDrawable);
        mc.pause().stop().destroy();
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        // After the main screen is destroyed, a notification with id 0 names the running action.
        Notification n = shadowOf(nm).getNotification(0);
        assertNotNull(n);
        assertEquals(app.getString(R.string.action_s_) + app.getString(R.string.breast_feeding),
                n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // Opened again from the launcher (the notification): stop and save the session.
        mc = Robolectric.buildActivity(ActivityMain.class).setup();
        pass(1);
        main = mc.get();
        taskButton(main, 1).performClick();
        toNurse = shadowOf(main).getNextStartedActivity();
        nc = Robolectric.buildActivity(ActivityNurse.class, toNurse).setup();
        // The left side is running again on open, so this click stops it before saving.
        click(nc.get(), R.id.btnLeft);
        click(nc.get(), R.id.btnSave);
        // The OK result with the nurse screen's result intent is what the main screen receives
        // after a save.
        shadowOf(main).receiveResult(toNurse, Activity.RESULT_OK, shadowOf(nc.get()).getResultIntent());
        nc.pause().stop().destroy();
        pass(1);

        assertFalse(taskButton(main, 1).getBackground() instanceof AnimationDrawable);
        StringBuilder rows = new StringBuilder();
        for (ListView list : ScreenUtil.lists(main.getWindow().getDecorView())) rows.append(ScreenUtil.texts(list));
        assertTrue(rows.toString(), rows.toString().contains(app.getString(R.string.breast_feeding)));
        // The 60 s session shows as one minute, with left marked as last used.
        assertTrue(rows.toString(), rows.toString().contains("Left: 1m (last used)"));
        mc.pause().stop().destroy();
        // With no session left, destroying the main screen leaves no notification.
        assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
    }

    // --- rules ---

    private AppSettings loadSettings() {
        // Reads the settings fresh from preferences, to see what a screen stored.
        AppSettings s = new AppSettings();
        s.load(prefs, app);
        return s;
    }

    @Test
    public void wakeUpBeforeTheStartIsNextDayAndOnlyASleepPastMidnightIsSplit() {
        // With hSleepPlay false the wake-up field is there on open, without using the toggle.
        prefs.edit().putBoolean("hSleepPlay", false).commit();
        ActivitySleep a = open(ActivitySleep.class, at(14, 22, 0)).get();
        click(a, R.id.txtEndTime);
        pickTime(a, "4", 23, 59, 0);
        click(a, R.id.btnSave);
        assertTrue(a.isFinishing());
        // 22:00 to 23:59 stays within one day: a single entry of 119 min, 7140 s, saved with no
        // question.
        assertEquals(119 * 60, only(at(14, 22, 0)).extra1);

        a = open(ActivitySleep.class, at(15, 23, 0)).get();
        click(a, R.id.txtEndTime);
        // A wake-up at 00:30 is before the 23:00 start, so it is read as the next day: 90 min.
        pickTime(a, "4", 0, 30, 0);
        click(a, R.id.btnSave);
        assertFalse(a.isFinishing());
        // Declining the split keeps one 5400 s entry on May 15 and none on May 16.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(a.isFinishing());
        assertEquals(90 * 60, only(at(15, 23, 0)).extra1);
        assertTrue(events(at(16, 0, 0)).isEmpty());
    }

    @Test
    public void runningNoteIsKeptPerBabyAndClearedOnDiscard() {
        // Third baby, no timer was ever run for the first two.
        prefs.edit().putInt("hCntBaby", 3).putInt("hCurBaby", 3).commit();

        // Baby 3 is current here, and no timer note exists for babies 1 and 2.
        ActivityController<ActivitySleep> c = open(ActivitySleep.class, at(14, 10, 0));
        click(c.get(), R.id.btnPlay);
        pass(60);
        click(c.get(), R.id.btnContinue);
        c.pause().stop().destroy();
        // Continue stores a running note for baby 3 only; with baby 2 current the note reads
        // empty.
        assertFalse(loadSettings().sleepNote.isEmpty());
        prefs.edit().putInt("hCurBaby", 2).commit();
        assertEquals("", loadSettings().sleepNote);
        prefs.edit().putInt("hCurBaby", 3).commit();

        ActivitySleep a = open(ActivitySleep.class, at(15, 10, 0)).get();
        // The stored note brings the timer back running on the next open.
        assertEquals(R.drawable.ic_pause_circle, icon(a, R.id.btnPlay));
        // Without hConfTimer, cancel closes at once and clears the note.
        click(a, R.id.btnCancel);
        assertTrue(a.isFinishing());
        assertEquals("", loadSettings().sleepNote);
    }
}
