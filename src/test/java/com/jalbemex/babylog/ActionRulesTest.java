/*
 * Robolectric tests of the logging screens' shared rules, driven through the LoggingScreensTest
 * helpers that open or edit a screen, type into fields and save the event read back from the
 * store. Unit choices are written to the default shared preferences before a screen opens, so the
 * screen starts with them. Stored amounts are checked as scaled integers with their unit codes,
 * and the time, date, discard, header and repeat-button rules through clicks, toasts and dialogs.
 */
package com.jalbemex.babylog;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;

import com.jalbemex.lnl.data.Event;
import com.jalbemex.lnl.data.EventStore;
import com.jalbemex.lnl.data.EventType;
import com.jalbemex.lnl.db.EventDbAdapter;
import com.jalbemex.lnl.tools.ActivityUtils;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import static android.os.Looper.getMainLooper;
import static com.jalbemex.babylog.LoggingScreensTest.edit;
import static com.jalbemex.babylog.LoggingScreensTest.last;
import static com.jalbemex.babylog.LoggingScreensTest.number;
import static com.jalbemex.babylog.LoggingScreensTest.open;
import static com.jalbemex.babylog.LoggingScreensTest.save;
import static com.jalbemex.babylog.LoggingScreensTest.text;
import static com.jalbemex.babylog.LoggingScreensTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules the logging screens rest on: stored scaling and units, date and time limits, discard, the header. */
@RunWith(RobolectricTestRunner.class)
public class ActionRulesTest {
    /**
     * Milliseconds in a day, 24 * 60 * 60 * 1000.
     */
    static final long DAY = 86400000L;

    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** Settings as the settings screen leaves them: loaded, changed, saved. */
    static AppSettings settings() {
        // Loading before changing keeps every stored value the test does not touch when it saves
        // again.
        AppSettings s = new AppSettings();
        s.load(prefs(), RuntimeEnvironment.getApplication());
        return s;
    }

    @Test
    public void amountsAreStoredScaledWithTheirUnits() {
        AppSettings s = settings();
        s.volumeUnit = 1;                                         // US oz
        s.weightUnit = 1;                                         // pounds
        s.lengthUnit = 1;                                         // inches
        s.save(prefs());

        ActivityController<ActivityBottle> b = open(ActivityBottle.class);
        assertEquals("oz (US)", text(b.get(), R.id.lbUMF));
        number(b.get(), R.id.curMother, "2.54", 0);               // kept to one decimal in oz
        Event e = save(b, EventType.bottle);
        // 2.54 becomes 2.5 at one decimal, and 2.5 in hundredths is 250; extra3 holds the volume
        // unit index 1.
        assertEquals(250, e.extra1);                              // hundredths
        assertEquals(1, e.extra3);

        ActivityController<ActivityPump> p = open(ActivityPump.class);
        number(p.get(), R.id.txtLeftQty, "1.5", 0);
        e = save(p, EventType.pump);
        // 1.5 in thousandths is 1500, and the untouched right side's 100 becomes 100000.
        assertEquals(1500, e.extra1);                             // thousandths
        assertEquals(100000, e.extra2);                           // the last right amount (default 100) stays
        assertEquals(1, e.extra3);

        ActivityController<ActivityMeasure> m = open(ActivityMeasure.class);
        assertEquals(m.get().getString(R.string.pounds), text(m.get(), R.id.lbUWeight));
        number(m.get(), R.id.txtLength, "20.5", 0);
        number(m.get(), R.id.txtWeight, "8.25", 0);
        e = save(m, EventType.growth);
        // 20.5 and 8.25 in hundredths are 2050 and 825.
        assertEquals(2050, e.extra1);
        assertEquals(825, e.extra2);
        // With both units at 1 this is 8 + 4 + 2 = 14.
        assertEquals(14, e.extra4);                               // 8 + 4 * pounds + 2 * inches
        assertEquals(1, ActivityUtils.getGroupIndex(e.extra4));   // as the growth charts read it
        assertEquals(1, ActivityUtils.getSubIndex(e.extra4));
    }

    @Test
    public void editingConvertsAmountsStoredInOtherUnits() {
        EventDbAdapter db = new EventDbAdapter(RuntimeEnvironment.getApplication());
        // Both events are dated a day back and written with default settings, so they hold metric
        // amounts.
        long when = new Date().getTime() - DAY;
        EventStore.addBottle(db, 1, when, 6000, 0, 0, "", new AppSettings());             // 60 ml
        EventStore.addGrowth(db, 1, when, "", 5000, 350, 3500, 8, new AppSettings());     // 50 cm, 3.5 kg, 35 cm
        AppSettings s = settings();
        s.volumeUnit = 1;
        s.weightUnit = 1;
        s.lengthUnit = 1;
        s.save(prefs());

        ActivityController<ActivityBottle> b = edit(ActivityBottle.class, last(EventType.bottle).id);
        // 60 ml is about 2.03 US oz, shown at one decimal as 2.0 and saved again as 200 with unit
        // 1.
        assertEquals("2.0", text(b.get(), R.id.curMother));
        Event e = save(b, EventType.bottle);
        assertEquals(200, e.extra1);
        assertEquals(1, e.extra3);

        ActivityController<ActivityMeasure> m = edit(ActivityMeasure.class, last(EventType.growth).id);
        // 50 cm is 19.685 in: the field shows 19.7, but the save keeps two decimals, 1969.
        assertEquals("19.7", text(m.get(), R.id.txtLength));
        // 3.5 kg is about 7.716 lb, shown as 7.72 and saved as 772; 35 cm is about 13.78 in, saved
        // as 1378.
        assertEquals("7.72", text(m.get(), R.id.txtWeight));
        e = save(m, EventType.growth);
        assertEquals(1969, e.extra1);
        assertEquals(772, e.extra2);
        assertEquals(1378, e.extra3);
        // The unit code moves from 8, both metric, to 14 for pounds and inches.
        assertEquals(14, e.extra4);
    }

    /** Opens the screen on a given day (main screen's lnlDate, with "new entries now" off) and presses OK in the time picker. */
    static ActivityController<ActivityBath> pickTime(long day) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ActivityBath.class).putExtra("lnlDate", day);
        ActivityController<ActivityBath> c = Robolectric.buildActivity(ActivityBath.class, i).setup();
        c.get().findViewById(R.id.actionTime).performClick();
        shadowOf(getMainLooper()).idle();
        // The time picker is a framework fragment found by its tag "1"; OK is pressed without
        // changing the time, so the start stays at the day passed in.
        TimePickerDialog t = (TimePickerDialog) c.get().getFragmentManager().findFragmentByTag("1");
        t.getDialog().findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_ok).performClick();
        shadowOf(getMainLooper()).idle();
        return c;
    }

    @Test
    public void aFutureTimeIsRefusedAPastOneKept() {
        // Turning off the new-entries-now preference makes the screen start at the lnlDate day
        // instead of the current time.
        prefs().edit().putBoolean("hNewDate", false).commit();
        // Yesterday is cut to whole minutes, since the picker works in minutes, so the saved start
        // equals it exactly.
        long now = new Date().getTime(), yesterday = (now - DAY) / 60000 * 60000;
        assertEquals(yesterday, save(pickTime(yesterday), EventType.bath).startTime);

        // A day ahead is refused with a toast; the event then saves with a start between just
        // before the call and just after the save, which is the current time.
        ActivityController<ActivityBath> c = pickTime(now + DAY);
        assertEquals(c.get().getString(R.string.not_allowed_future), ShadowToast.getTextOfLatestToast());
        Event e = save(c, EventType.bath);
        assertTrue(e.startTime >= now - 1000 && e.startTime <= new Date().getTime());
    }

    @Test
    public void theDatePickerStaysBetweenBirthAndToday() {
        AppSettings s = settings();
        s.hasBabyBlob = true;
        s.babyName = "Ada";
        s.babyBirthDate = new Date(new Date().getTime() - 10 * DAY);
        s.save(prefs());
        ActivityDiaper a = open(ActivityDiaper.class).get();
        a.findViewById(R.id.actionDate).performClick();
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Both dates lie three days outside the allowed range, one before birth and one after
        // today.
        Date before = new Date(s.babyBirthDate.getTime() - 3 * DAY), after = new Date(new Date().getTime() + 3 * DAY);
        d.updateDate(after.getYear() + 1900, after.getMonth(), after.getDate());
        DatePicker p = d.getDatePicker();
        // Going past today clamps to today's day of month; going before birth clamps to the birth
        // day.
        assertEquals(new Date().getDate(), p.getDayOfMonth());
        d.updateDate(before.getYear() + 1900, before.getMonth(), before.getDate());
        assertEquals(s.babyBirthDate.getDate(), p.getDayOfMonth());
        d.getButton(Dialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        // The confirmed date appears on the date action in dd MMM yyyy form.
        assertEquals(new SimpleDateFormat("dd MMM yyyy").format(s.babyBirthDate), text(a, R.id.actionDate));
    }

    @Test
    public void discardAndBackLeaveWithoutSaving() {
        ActivityDiaper a = open(ActivityDiaper.class).get();
        a.findViewById(R.id.chkPee).performClick();
        type(a, R.id.editNote, "not this one");
        a.findViewById(R.id.btnCancel).performClick();
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());

        ActivityDiaper b = open(ActivityDiaper.class).get();
        b.onBackPressed();
        assertTrue(b.isFinishing());
        // No diaper event exists afterwards, so neither the discard nor the back press stored
        // anything.
        assertNull(last(EventType.diaper));
    }

    @Test
    public void headerShowsLastTimeTogglesClockAndOpensHelp() {
        // The last bath is 2 days and 210 minutes, 3.5 hours, old, and the header rounds down to 2
        // days 3 hours.
        EventStore.addBath(new EventDbAdapter(RuntimeEnvironment.getApplication()), 1,
                new Date().getTime() - 2 * DAY - 210 * 60000L, "", new AppSettings());
        ActivityController<ActivityBath> c = open(ActivityBath.class);
        ActivityBath a = c.get();
        assertEquals("Last: 2 days 3 hours ago", text(a, R.id.actionSubtitle));
        // A screen with no stored event of its type shows never.
        assertEquals("Last: never", text(open(ActivityGeneric.class).get(), R.id.actionSubtitle));

        // The clock starts in 12-hour form; the clock icon switches it to 24-hour, and pausing the
        // screen stores that choice.
        assertEquals(new SimpleDateFormat("h:mm a").format(a.date), text(a, R.id.actionTime));
        a.findViewById(R.id.img_time).performClick();
        assertEquals(new SimpleDateFormat("HH:mm").format(a.date), text(a, R.id.actionTime));
        c.pause();
        assertTrue(settings().use24Hours);

        a.findViewById(R.id.titleHelp).performClick();
        Dialog help = ShadowDialog.getLatestDialog();
        assertTrue(help.isShowing());
        assertTrue(ScreenUtil.texts(help.getWindow().getDecorView()).contains("Long-press an event to edit or delete it."));
    }

    @Test
    public void holdingPlusRepeatsUntilLetGo() {
        ActivityBottle a = open(ActivityBottle.class).get();
        a.findViewById(R.id.curFormula).performClick();
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText in = d.findViewById(R.id.new_max);
        in.setText("10");
        View plus = d.findViewById(R.id.plus);
        plus.performLongClick();
        // Steps come at 0, 50, 100, 150 and 200 ms within the 220 ms idle, five in all, so 10
        // becomes 15.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(220));     // a step at once, then one each 50 ms
        // The UP event reaches PlusTouchListener, which clears the repeat flag; the 500 ms idle
        // afterwards shows that no step follows.
        plus.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("15", in.getText().toString());
        in.setText("98");
        // From 98 the repeat runs unreleased for 500 ms, yet the value stops at 100.
        plus.performLongClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("100", in.getText().toString());                   // capped at the maximum
    }
}
