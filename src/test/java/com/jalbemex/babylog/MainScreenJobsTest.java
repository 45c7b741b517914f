/*
 * Drives ActivityMain under Robolectric at phone size, checking toolbar texts, day pages, menus,
 * the drawer, dialogs and the screens it starts. Each test first writes a profile through baby()
 * and events through EventStore on db(), then builds the activity with start(), so the activity
 * reads them when it is created. prefs() and db() both work on the application Robolectric gives
 * the test, which is how the saved data reaches the activity. rows(), dayTitle() and rowMenu()
 * read whatever page the pager currently shows, so they follow any change of day. Times come from
 * today() and are compared through day(), so every expected value is relative to the clock and
 * zone of the run.
 */
package com.jalbemex.babylog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalbemex.lnl.data.EventStore;
import com.jalbemex.lnl.db.EventDbAdapter;
import com.jalbemex.lnl.tools.ActivityCustomToolbar;
import com.jalbemex.lnl.tools.ActivityUtils;
import com.jalbemex.lnl.tools.StringLabels;
import com.roomorama.caldroid.CaldroidFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.time.LocalDate;
import java.time.Period;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The jobs of the main screen, each started as a user starts it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class MainScreenJobsTest {
    // ---- helpers shared with DayRulesTest ----

    static SharedPreferences prefs() {
        // Every helper that reads or writes settings uses this default preferences file of the
        // test application, and it is the file ActivityMain loads its settings from.
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** Saves a baby profile "Anna" born daysOld days ago, with extra settings applied by the caller. */
    static AppSettings baby(int daysOld) {
        AppSettings s = new AppSettings();
        // Loading first keeps whatever the preferences already hold, so only the fields set below
        // change when the profile is saved.
        s.load(prefs(), RuntimeEnvironment.getApplication());
        s.hasBabyBlob = true;
        s.babyName = "Anna";
        // The birth date is now minus daysOld days, so baby(10) gives the subtitle of 1 week and 3
        // days checked in the first test.
        s.babyBirthDate = new Date(ActivityUtils.addDays(new Date().getTime(), -daysOld));
        // With the 24-hour clock, row times read as "08:30" and "18:15" in the expected strings.
        s.use24Hours = true;
        // The save must happen before start(), because the activity reads the profile while it is
        // being created.
        s.save(prefs());
        // The settings are returned so a test can pass them to EventStore, or change more fields
        // and save again, as the delete test does with confirmDelete.
        return s;
    }

    static EventDbAdapter db() {
        // Events added through this adapter land in the application's database, which the day
        // pages list.
        return new EventDbAdapter(RuntimeEnvironment.getApplication());
    }

    /** Midnight today plus the given offset (negative days go back). */
    static long today(int days, int hour, int minute) {
        // For example, today(-1, 9, 0) is yesterday at 09:00 in the system zone, as epoch
        // milliseconds.
        return LocalDate.now().plusDays(days).atTime(hour, minute).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    static ActivityController<ActivityMain> start() {
        // setup() takes the activity through create, start, resume and visible. idle() then runs
        // the work it posted, such as building pager pages and filling lists.
        ActivityController<ActivityMain> c = Robolectric.buildActivity(ActivityMain.class).setup();
        idle();
        return c;
    }

    static void idle() {
        // Advances the paused main looper by 100 ms and runs every task that falls due in that
        // time. Callers use it after any action whose effect is posted rather than run at once.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    static DayDetailFragment page(ActivityMain a) {
        // Uses the pager's current index, so after a button, a swipe or a result moves the day, it
        // returns the page now shown.
        return (DayDetailFragment) a.pagerAdapter.getItem(a.mPager.getCurrentItem());
    }

    /** Texts of the rows the current day page shows. */
    static List<String> rows(ActivityMain a) {
        // Idling first lets a list refilled by a click or a result lay out its rows before its
        // children are read.
        idle();
        ListView list = page(a).getView().findViewById(R.id.listTasks);
        List<String> out = new ArrayList<>();
        // Only the rows that are laid out are counted. Each row becomes one string, and the
        // expected values show its texts joined by " | ". An empty day gives a single row holding
        // the no_event text.
        for (int i = 0; i < list.getChildCount(); i++) out.add(ScreenUtil.texts(list.getChildAt(i)));
        return out;
    }

    static String dayTitle(ActivityMain a) {
        // The header above the pager is compared against day(), so it must use the same "dd MMM
        // yyyy" form.
        return ((TextView) a.findViewById(R.id.dayTitle)).getText().toString();
    }

    static String day(int days) {
        // Noon keeps the instant well inside the local day, so the formatted date is that day
        // whatever the zone offset.
        return new SimpleDateFormat("dd MMM yyyy").format(new Date(today(days, 12, 0)));
    }

    /** Taps the row at pos and picks item (0 edit, 1 delete) of the context menu it opens. */
    static void rowMenu(ActivityMain a, int pos, int item) {
        ListView list = page(a).getView().findViewById(R.id.listTasks);
        // A plain item click, not a long press, is what opens the row's menu dialog.
        list.performItemClick(list.getChildAt(pos), pos, list.getItemIdAtPosition(pos));
        // The menu is a framework AlertDialog whose list holds the choices, unlike the support
        // AlertDialog used for the delete question.
        android.app.AlertDialog menu = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        ListView items = menu.getListView();
        items.performItemClick(items.getChildAt(item), item, item);
        // Idling lets the work posted by the chosen menu item run before the test checks its
        // result.
        idle();
    }

    // ---- jobs ----

    @Test
    public void dayLogShowsTodaysEventsNameAndAge() {
        AppSettings s = baby(10);
        // The amount 12000 is shown as "120" followed by mlUnit in the row expected below, which
        // means the list divides it by 100.
        EventStore.addBottle(db(), 1, today(0, 8, 30), 12000, 0, 0, "warm", s);
        ActivityMain a = start().get();
        Toolbar bar = a.findViewById(R.id.toolbar);
        // The title is the baby's name followed by the nursing_log text.
        assertEquals("Anna" + a.getText(R.string.nursing_log), bar.getTitle().toString());
        // 10 days old is 1 week and 3 days, written with the singular _week_ text.
        assertEquals("1" + a.getString(R.string._week_) + "3" + a.getString(R.string._days) + a.getString(R.string._old),
                bar.getSubtitle().toString());
        assertEquals(day(0), dayTitle(a));
        List<String> r = rows(a);
        assertEquals(1, r.size());
        assertEquals("08:30 | " + StringLabels.bottleEndLabel + " | " + StringLabels.momMilkLabel + " 120" + StringLabels.mlUnit + " | warm", r.get(0));
        // Once a profile exists, the activity starts no other screen on launch.
        assertNull(shadowOf(a).getNextStartedActivity());
        // Yesterday has no events, so its page shows only the no_event row.
        a.findViewById(R.id.ibtnPrev).performClick();
        assertEquals(List.of(a.getString(R.string.no_event)), rows(a));
    }

    @Test
    public void withoutProfileTheProfileScreenOpens() {
        // No profile is saved here, so the activity opens ActivityConf for a result with request
        // code 116, the same code the drawer header's edit button uses.
        ActivityMain a = start().get();
        ShadowActivity.IntentForResult next = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(ActivityConf.class.getName(), next.intent.getComponent().getClassName());
        assertEquals(116, next.requestCode);
    }

    @Test
    public void prevNextButtonsAndSwipeMoveTheDay() {
        baby(2); // three pages: two days ago, yesterday, today
        ActivityMain a = start().get();
        View prev = a.findViewById(R.id.ibtnPrev), next = a.findViewById(R.id.ibtnNext);
        // Today is the last page, so the next button is hidden there.
        assertEquals(View.GONE, next.getVisibility());
        prev.performClick();
        assertEquals(day(-1), dayTitle(a));
        assertEquals(View.VISIBLE, next.getVisibility());
        a.mPager.setCurrentItem(0); // a swipe ends in the same page selection
        assertEquals(day(-2), dayTitle(a));
        // The first page is the day of birth, so the previous button is hidden there.
        assertEquals(View.GONE, prev.getVisibility());
        next.performClick();
        assertEquals(day(-1), dayTitle(a));
        assertEquals(View.VISIBLE, prev.getVisibility());
    }

    @Test
    public void calendarJumpsToTheChosenDate() {
        baby(30);
        ActivityMain a = start().get();
        // Tapping the day title adds a CaldroidFragment tagged "calendar".
        a.findViewById(R.id.dayTitle).performClick();
        idle();
        CaldroidFragment cal = (CaldroidFragment) a.getSupportFragmentManager().findFragmentByTag("calendar");
        assertTrue(cal.isAdded());
        // The listener is called directly, as a tap on a date in the calendar would call it.
        cal.getCaldroidListener().onSelectDate(new Date(today(-5, 10, 0)), null);
        idle();
        assertEquals(day(-5), dayTitle(a));
        // After a choice, the calendar fragment is removed from the manager.
        assertNull(a.getSupportFragmentManager().findFragmentByTag("calendar"));
    }

    @Test
    public void shakeOpensTheLatestEvents() {
        baby(3);
        ActivityController<ActivityMain> c = start();
        ActivityMain a = c.get();
        SensorManager sm = (SensorManager) a.getSystemService(Context.SENSOR_SERVICE);
        // An accelerometer is added to the shadow sensor manager, so a listener asking for one can
        // get it.
        Sensor acc = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sm).addSensor(acc);
        // Pausing and resuming has the activity register with the sensor manager again, now that
        // an accelerometer exists.
        c.pause().resume();
        shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder(acc, new float[]{30f, -20f, 9.8f}).build());
        assertNull(shadowOf(a).getNextStartedActivity()); // shake setting off
        // The live settings object is changed directly, so the next reading sees the setting
        // switched on without a save.
        a.settings.shakeEnabled = true;
        shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder(acc, new float[]{0f, 9.8f, 9.8f}).build());
        ShadowActivity.IntentForResult next = shadowOf(a).getNextStartedActivityForResult();
        // With shake on, the reading starts ActivityStats for a result, with the ShakeIt extra set
        // to true.
        assertEquals(ActivityStats.class.getName(), next.intent.getComponent().getClassName());
        assertTrue(next.intent.getBooleanExtra("ShakeIt", false));
    }

    @Test
    public void sortAndDetailMenuItemsPersist() {
        AppSettings s = baby(3);
        // The bottle is at 09:00 and the diaper at 07:00 with a note, so the diaper comes first
        // both by time and by type.
        EventStore.addBottle(db(), 1, today(0, 9, 0), 5000, 0, 0, "", s);
        EventStore.addDiaper(db(), 1, today(0, 7, 0), 1, 0, "dry at last", s);
        ActivityMain a = start().get();
        assertTrue(rows(a).get(0).startsWith("07:00")); // by time (the default)
        // The sort item flips hDateSort from its default of true to false and saves the change at
        // once.
        assertTrue(shadowOf(a).clickMenuItem(R.id.action_sort));
        assertFalse(prefs().getBoolean("hDateSort", true));
        assertTrue(rows(a).get(0).startsWith("07:00 | " + a.getString(R.string.f_diaper))); // by type: diaper 0 first
        // The detail item sets hDetMin, which hides notes such as "dry at last" from the rows.
        assertTrue(shadowOf(a).clickMenuItem(R.id.action_det));
        assertTrue(prefs().getBoolean("hDetMin", false));
        assertFalse(rows(a).get(0).contains("dry at last"));
    }

    @Test
    public void shareTheDayAsText() {
        AppSettings s = baby(3);
        EventStore.addBath(db(), 1, today(0, 18, 15), "bubbles", s);
        ActivityMain a = start().get();
        // Export starts a chooser, and the send intent travels inside it as EXTRA_INTENT.
        assertTrue(shadowOf(a).clickMenuItem(R.id.action_export));
        Intent send = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_SUBJECT).startsWith("Anna"));
        // The text for one event is its time and label, then the note in parentheses on its own
        // line, then a blank line.
        assertEquals("18:15 " + a.getString(R.string.f_bath) + "\n(bubbles)\n\n", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void editFromTheRowOpensTheEventScreenInEditMode() {
        AppSettings s = baby(3);
        EventStore.addBath(db(), 1, today(0, 18, 15), "bubbles", s);
        ActivityMain a = start().get();
        // Item 0 of the row menu is edit. The row tap also sets selectedEvent, whose id the edit
        // intent carries.
        rowMenu(a, 0, 0);
        ShadowActivity.IntentForResult next = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(ActivityBath.class.getName(), next.intent.getComponent().getClassName());
        // The edit screen gets the ordinal of FormMode.edit in lnlOp and the event id in lnlEid.
        assertEquals(FormMode.edit.ordinal(), next.intent.getIntExtra("lnlOp", -1));
        assertEquals(a.selectedEvent.id, next.intent.getLongExtra("lnlEid", -1));
        // Saved under another day: the main screen follows it.
        shadowOf(a).receiveResult(next.intent, android.app.Activity.RESULT_OK, new Intent().putExtra("lnlDate", today(-2, 9, 0)));
        assertEquals(day(-2), dayTitle(a));
    }

    @Test
    public void deleteFromTheRowAsksThenRemoves() {
        AppSettings s = baby(3);
        // confirmDelete is saved before start(), so the activity asks before deleting.
        s.confirmDelete = true;
        s.save(prefs());
        EventStore.addBath(db(), 1, today(0, 18, 15), "bubbles", s);
        ActivityMain a = start().get();
        rowMenu(a, 0, 1);
        // The question is a support AlertDialog. Until its positive button is pressed, the row
        // stays in the list.
        android.support.v7.app.AlertDialog ask = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(1, rows(a).size());
        assertTrue(rows(a).get(0).contains("bubbles"));
        ask.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(List.of(a.getString(R.string.no_event)), rows(a));
    }

    @Test
    public void toolsPanelButtonOpensTheLoggingScreenForTheShownDay() {
        baby(3);
        ActivityMain a = start().get();
        View panel = a.findViewById(R.id.tools_list);
        // The tools button shows the panel of logging buttons.
        a.findViewById(R.id.btn_open_tools).performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());
        // Moving to yesterday first shows that the logging screen gets the shown day, not today.
        a.findViewById(R.id.ibtnPrev).performClick();
        LinearLayout buttons = a.findViewById(R.id.tasks_list);
        buttons.getChildAt(2).performClick(); // third button: diaper
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(ActivityDiaper.class.getName(), i.getComponent().getClassName());
        // lnlDate carries an instant on the day shown, and is compared through the same date
        // format as the header.
        assertEquals(day(-1), new SimpleDateFormat("dd MMM yyyy").format(new Date(i.getLongExtra("lnlDate", 0))));
        // No lnlOp is sent, unlike the edit path, so the screen opens for a new event.
        assertFalse(i.hasExtra("lnlOp"));
    }

    @Test
    public void drawerItemsOpenTheirScreens() {
        baby(3);
        ActivityMain a = start().get();
        NavigationView nav = a.findViewById(R.id.navigation_drawer);
        // Each entry holds a drawer item id, the screen it must open and the request code of that
        // start.
        Object[][] screens = {
                {R.id.navStats, ActivityStats.class, 117}, {R.id.navAlerts, ActivityAlert.class, 131},
                {R.id.navGrowths, ActivityGrowth.class, 127}, {R.id.navCustAB, ActivityCustomToolbar.class, 990},
                {R.id.navSett, ActivityPrefs.class, 100}, {R.id.navAutosync, ActivityAutoSync.class, 301}};
        for (Object[] e : screens) {
            // performIdentifierAction runs the item as a tap in the drawer would.
            nav.getMenu().performIdentifierAction((Integer) e[0], 0);
            ShadowActivity.IntentForResult next = shadowOf(a).getNextStartedActivityForResult();
            assertEquals(((Class<?>) e[1]).getName(), next.intent.getComponent().getClassName());
            assertEquals(e[2], next.requestCode);
        }
        nav.getMenu().performIdentifierAction(R.id.navAbout, 0);
        // About is started without a result, so it is read from the plain started-activity queue.
        assertEquals(ActivityAbout.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        for (int id : new int[]{R.id.navSaveBack, R.id.navLoadBack, R.id.navHelp}) {
            // The dialog shown before the tap is kept so the check can prove the tap opened a new
            // one. Dismissing it leaves no open dialog for the next item.
            Dialog before = ShadowDialog.getLatestDialog();
            nav.getMenu().performIdentifierAction(id, 0);
            assertNotSame(before, ShadowDialog.getLatestDialog());
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            ShadowDialog.getLatestDialog().dismiss();
        }
        // Purchases: the store is absent here, so nothing opens and nothing is unlocked.
        shadowOf(a).clearNextStartedActivities();
        nav.getMenu().performIdentifierAction(R.id.navAdsFree, 0);
        nav.getMenu().performIdentifierAction(R.id.navBuyMultiple, 0);
        assertNull(shadowOf(a).getNextStartedActivity());
        assertFalse(a.settings.noAds);
    }

    @Test
    public void drawerHeaderOpensProfileAndBabySwitch() {
        baby(3);
        ActivityMain a = start().get();
        View header = ((NavigationView) a.findViewById(R.id.navigation_drawer)).getHeaderView(0);
        header.findViewById(R.id.img_edit).performClick();
        ShadowActivity.IntentForResult next = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(ActivityConf.class.getName(), next.intent.getComponent().getClassName());
        assertEquals(116, next.requestCode);
        // The change button opens ActivityBabySelect with request code 200.
        header.findViewById(R.id.btn_change).performClick();
        next = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(ActivityBabySelect.class.getName(), next.intent.getComponent().getClassName());
        assertEquals(200, next.requestCode);
        // The same baby picked again keeps the screen.
        shadowOf(a).receiveResult(next.intent, android.app.Activity.RESULT_OK, new Intent());
        assertFalse(a.isFinishing());
    }

    @Test
    public void toolbarClickCyclesTheAgeDisplay() {
        // 45 days old is 6 weeks and 3 days in the default age form.
        baby(45);
        ActivityMain a = start().get();
        Toolbar bar = a.findViewById(R.id.toolbar);
        String old = a.getString(R.string._old);
        assertEquals("6" + a.getString(R.string._weeks_) + "3" + a.getString(R.string._days) + old, bar.getSubtitle().toString());
        // The first click switches to days only and saves hAgeType as 1.
        bar.performClick();
        assertEquals("45" + a.getString(R.string._days) + old, bar.getSubtitle().toString());
        assertEquals(1, prefs().getInt("hAgeType", -1));
        bar.performClick();
        // The third form comes from java.time's Period over the same 45 days, for example 1 month
        // and 14 days when the month counted is 31 days long.
        Period p = Period.between(LocalDate.now().minusDays(45), LocalDate.now());
        String ymd = (p.getMonths() == 1 ? "1" + a.getString(R.string._month_) : "")
                + (p.getDays() == 1 ? "1" + a.getString(R.string._day) : p.getDays() + a.getString(R.string._days));
        assertEquals(ymd + old, bar.getSubtitle().toString());
        // A third click wraps back to the first form and saves hAgeType as 0.
        bar.performClick();
        assertEquals(0, prefs().getInt("hAgeType", -1));
    }

    @Test
    public void startupSendsTheAlarmAndSetsUpButtonsAndTitles() {
        baby(3);
        ActivityMain a = start().get();
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // Startup sends the ACTION_ALARM broadcast, the same one a saved reminder sends.
        assertTrue(sent.stream().anyMatch(i -> "com.jalbemex.lnl.ACTION_ALARM".equals(i.getAction())));
        LinearLayout buttons = a.findViewById(R.id.tasks_list);
        assertEquals(10 + 1, buttons.getChildCount()); // ten actions and the end space
        // The first logging button carries the tag 0.
        assertEquals(0, buttons.getChildAt(0).getTag());
        assertEquals(View.GONE, a.findViewById(R.id.ibtnNext).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.ibtnPrev).getVisibility());
        assertEquals(day(0), dayTitle(a));
    }

    @Test
    @Config(qualifiers = "sw720dp-w1280dp-h800dp-land")
    public void largeScreenShowsTheDayWithAFixedDrawer() {
        AppSettings s = baby(3);
        EventStore.addBath(db(), 1, today(0, 18, 15), "bubbles", s);
        ActivityMain a = start().get();
        // The large landscape qualifier sets largeDevice, and the drawer is then shown on screen
        // without being opened.
        assertTrue(a.largeDevice);
        assertTrue(a.findViewById(R.id.navigation_drawer).isShown());
        assertTrue(rows(a).get(0).contains("bubbles"));
        assertTrue(shadowOf(a).clickMenuItem(R.id.action_sort));
    }
}
