/*
 * Places the big and small home-screen widgets through Robolectric's shadow AppWidgetManager and
 * reads the views it inflates. setUp stores a baby named Anna, born 30 days before now, as an
 * hBBlob string and loads AppSettings from it, so tests can compare widget colors with the
 * settings. Events are added at offsets from the real wall clock, so each "ago" text allows a
 * one-minute spread. The last test follows the minute broadcast to NursingService, checks the
 * refreshed text, and checks that the next RTC alarm is armed on a minute boundary.
 */
package com.jalbemex.babylog;

import android.app.AlarmManager;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.jalbemex.lnl.data.EventStore;
import com.jalbemex.lnl.db.EventDbAdapter;
import com.jalbemex.lnl.tools.ResourceIdArrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAppWidgetManager;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The two home-screen widgets as the system places them, and the minute tick that refreshes them. */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {
    /**
     * One minute in milliseconds; 30 * 1440 * MIN is 30 days.
     */
    private static final long MIN = 60000L;
    private Application app;
    private SharedPreferences prefs;
    private AppSettings settings;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // Fields are separated by ",<"; the birth time is now minus 30 days.
        prefs.edit().putString("hBBlob", "g,<Anna,<" + (System.currentTimeMillis() - 30 * 1440 * MIN) + ",<0").commit();
        settings = new AppSettings();
        settings.load(prefs, app);
    }

    private ShadowAppWidgetManager widgets() {
        return shadowOf(AppWidgetManager.getInstance(app));
    }

    private static String text(View widget, int id) {
        return ((TextView) widget.findViewById(id)).getText().toString();
    }

    @Test
    public void bigWidgetShowsNameAndTimeSinceEachActionsLastEvent() {
        long now = System.currentTimeMillis();
        EventDbAdapter db = new EventDbAdapter(app);
        // A bottle for baby 1 at 30 min ago, a diaper for baby 1 at 300 min ago, and a nurse entry
        // for baby 2 at 10 min ago.
        EventStore.addBottle(db, 1, now - 30 * MIN, 120, 0, 0, "", settings);
        EventStore.addDiaper(db, 1, now - 300 * MIN, 1, 0, "", settings);
        EventStore.addNurse(db, 2, now - 10 * MIN, "", 600000, 0, 0, settings);

        int id = widgets().createWidget(NursingWidgetBig.class, R.layout.widget_big);
        View w = widgets().getViewFor(id);
        assertEquals("Anna's log - last event", text(w, R.id.widget_day_tm));
        // 30 or 31, since a minute boundary may pass between adding and reading.
        assertTrue(text(w, R.id.txt_act_1), text(w, R.id.txt_act_1).matches("3[01] mins ago"));
        assertEquals(settings.nightColor, ((TextView) w.findViewById(R.id.txt_act_1)).getCurrentTextColor());
        // 300 min reads as 5 hours, plus 0 or 1 minute of drift.
        assertTrue(text(w, R.id.txt_act_2), text(w, R.id.txt_act_2).matches("5 hours [01] mins? ago"));
        assertEquals(settings.morningColor, ((TextView) w.findViewById(R.id.txt_act_2)).getCurrentTextColor());
        // No third row shows, so baby 2's nursing entry is not counted for baby 1.
        assertEquals(View.GONE, w.findViewById(R.id.act_3).getVisibility());
        assertEquals(View.GONE, w.findViewById(R.id.widget_sel).getVisibility());

        // Tapping the image opens the main screen.
        w.findViewById(R.id.img_es).performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(ActivityMain.class.getName(), open.getComponent().getClassName());
    }

    @Test
    public void smallWidgetShowsNothingLoggedThemeAndBabyPickerWhenBought() {
        // Two babies and hMultiBabyStat set make the baby picker appear.
        prefs.edit().putInt("hCntBaby", 2).putLong("hMultiBabyStat", 2).commit();
        int id = widgets().createWidget(NursingWidgetSmall.class, R.layout.widget_small);
        View w = widgets().getViewFor(id);
        assertEquals("Anna's log - last event", text(w, R.id.widget_day_tm));
        assertEquals(app.getString(R.string.nothing), text(w, R.id.txt_act_1));
        assertEquals(View.GONE, w.findViewById(R.id.act_2).getVisibility());
        // The title background is the first shade color.
        assertEquals(app.getResources().getColor(ResourceIdArrays.shadeColorIds[0]),
                ((ColorDrawable) w.findViewById(R.id.title).getBackground()).getColor());

        assertEquals(View.VISIBLE, w.findViewById(R.id.widget_sel).getVisibility());
        w.findViewById(R.id.widget_sel).performClick();
        assertEquals(ActivityBabySelect.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /** The minute tick: ALARM_MINUTE reaches NursingService, which refreshes the widgets and re-arms the tick. */
    @Test
    public void minuteTickRefreshesWidgetsAndReschedulesItself() {
        // With no events yet, the first row reads "nothing".
        int id = widgets().createWidget(NursingWidgetBig.class, R.layout.widget_big);
        assertEquals(app.getString(R.string.nothing), text(widgets().getViewFor(id), R.id.txt_act_1));
        // The new diaper does not show until the tick refreshes the widget.
        EventStore.addDiaper(new EventDbAdapter(app), 1, System.currentTimeMillis() - 5 * MIN, 1, 0, "", settings);

        app.sendBroadcast(new Intent("com.jalbemex.lnl.ALARM_MINUTE"));
        shadowOf(getMainLooper()).idle();
        // The broadcast only starts NursingService; the test then builds the service from the same
        // intent and runs one command.
        Intent tick = shadowOf(app).getNextStartedService();
        assertEquals(NursingService.class.getName(), tick.getComponent().getClassName());
        long before = System.currentTimeMillis();
        Robolectric.buildService(NursingService.class, tick).create().startCommand(0, 1);
        shadowOf(getMainLooper()).idle();
        // About 5 minutes after the diaper, allowing one minute of drift.
        assertTrue(text(widgets().getViewFor(id), R.id.txt_act_1).matches("[56] mins ago"));

        ShadowAlarmManager am = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        assertEquals(1, am.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm next = am.getScheduledAlarms().get(0);
        assertEquals(AlarmManager.RTC, next.type);
        // The next tick falls after the refresh began and within a minute of now.
        assertTrue(next.triggerAtTime > before && next.triggerAtTime <= System.currentTimeMillis() + MIN);
        // Less than 1000 ms past a whole minute, so the tick lands on the minute.
        assertTrue(next.triggerAtTime % MIN < 1000);

        // Firing the alarm starts the service again with the ALARM_MINUTE action, closing the
        // loop.
        am.fireAlarm(next);
        shadowOf(getMainLooper()).idle();
        Intent again = shadowOf(app).getNextStartedService();
        assertNotNull(again);
        assertEquals("com.jalbemex.lnl.ALARM_MINUTE", again.getAction());
    }
}
