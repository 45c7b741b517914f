/*
 * Robolectric tests of the event entry screens, the ActivityAction subclasses. Each screen is
 * started with the Intent extras the main screen or a day row sends, filled by setting views and
 * by clicking through the number and list dialogs, then saved. The save helper checks the closing
 * result and reads the newest stored event of that type back through EventDbAdapter. Each test
 * then compares the stored extra fields and note with what it entered. One test follows a bath
 * from the main screen's button to the refreshed day list, and one runs under a German locale.
 */
package com.jalbemex.babylog;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.jalbemex.lnl.data.Event;
import com.jalbemex.lnl.data.EventStore;
import com.jalbemex.lnl.data.EventType;
import com.jalbemex.lnl.db.EventDbAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Each logging screen, opened as the main screen opens it, filled through its views and saved to the database. */
@RunWith(RobolectricTestRunner.class)
public class LoggingScreensTest {

    /** Starts a screen with the Intent of the main screen's action button (EntryTypeListener). */
    static <T extends ActivityAction> ActivityController<T> open(Class<T> c) {
        // No lnlOp is set, unlike edit below, so the screen opens to add a new event.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), c).putExtra("lnlDate", new Date().getTime());
        return Robolectric.buildActivity(c, i).setup();
    }

    /** Starts a screen as a day row's "edit" does (DayDetailFragment). */
    static <T extends ActivityAction> ActivityController<T> edit(Class<T> c, long id) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), c)
                .putExtra("lnlOp", FormMode.edit.ordinal()).putExtra("lnlEid", id);
        return Robolectric.buildActivity(c, i).setup();
    }

    static Event last(EventType t) {
        // The newest event of type t for baby 1, read through a fresh adapter so the test sees
        // what reached the database.
        return EventStore.getLastEvent(new EventDbAdapter(RuntimeEnvironment.getApplication()), 1, t);
    }

    static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Taps a field that opens the number dialog, types the value, steps it with +/- and presses Set. */
    static void number(Activity a, int field, String value, int steps) {
        // new_max takes the typed value, each plus or minus click moves it by the field's own
        // step, and the looper is idled after Set so posted updates reach the field.
        a.findViewById(field).performClick();
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.new_max)).setText(value);
        for (int i = 0; i < Math.abs(steps); i++) d.findViewById(steps > 0 ? R.id.plus : R.id.minus).performClick();
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
    }

    /** Types into the list-edit dialog (medicines, foods) and presses OK. */
    static void editList(Activity a, int button, String list) {
        // The first EditText in the dialog takes the whole list, one item per line.
        a.findViewById(button).performClick();
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        List<EditText> in = new ArrayList<>();
        ScreenUtil.collect(d.getWindow().getDecorView(), EditText.class, in);
        in.get(0).setText(list);
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
    }

    /** Presses save: the screen closes with RESULT_OK and the event's date as lnlDate. Returns the stored event. */
    static Event save(ActivityController<? extends ActivityAction> c, EventType t) {
        // The result code and Intent are read from the shadow after the controller is destroyed,
        // so the screen's lifecycle has ended before the stored event is compared with the
        // returned lnlDate.
        Activity a = c.get();
        a.findViewById(R.id.btnSave).performClick();
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        c.pause().stop().destroy();
        Event e = last(t);
        assertEquals(e.startTime, shadowOf(a).getResultIntent().getLongExtra("lnlDate", 0));
        return e;
    }

    @Test
    public void bathFromTheMainScreenShowsOnTheDayList() {
        // A saved 20-day-old profile lets the main screen open on a baby instead of asking for
        // one.
        AppSettings s = ActionRulesTest.settings();
        s.hasBabyBlob = true;
        s.babyName = "Ada";
        s.babyBirthDate = new Date(new Date().getTime() - 20 * ActionRulesTest.DAY);
        s.save(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()));
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));        // the action buttons come 50 ms after start
        // The task button tagged 3 must start ActivityBath.
        main.findViewById(R.id.tasks_list).findViewWithTag(3).performClick();
        Intent i = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivityBath.class.getName(), i.getComponent().getClassName());
        // The captured Intent is replayed to build the bath screen.
        ActivityController<ActivityBath> c = Robolectric.buildActivity(ActivityBath.class, i).setup();
        type(c.get(), R.id.editNote, "warm water");
        assertEquals("warm water", save(c, EventType.bath).note);
        // The bath screen's result is delivered to the main screen, then every ListView in the
        // window is searched for the note.
        shadowOf(main).receiveResult(i, Activity.RESULT_OK, shadowOf(c.get()).getResultIntent());
        shadowOf(getMainLooper()).idle();
        StringBuilder rows = new StringBuilder();
        for (ListView l : ScreenUtil.lists(main.getWindow().getDecorView()))
            for (int k = 0; k < l.getChildCount(); k++) rows.append(ScreenUtil.texts(l.getChildAt(k))).append('\n');
        assertTrue(rows.toString(), rows.toString().contains("warm water"));
    }

    @Test
    public void bottleBySeekBarTypedAmountAndEditedMaximum() {
        ActivityController<ActivityBottle> c = open(ActivityBottle.class);
        ActivityBottle a = c.get();
        assertEquals("ml", text(a, R.id.lbUMM));
        ((SeekBar) a.findViewById(R.id.sbMother)).setProgress(100);         // half of the 100 ml maximum
        number(a, R.id.maxMother, "150", 0);                                  // maximum raised: the bar now means 75
        number(a, R.id.curFormula, "35", 0);                                  // exact formula amount
        // Raising the maximum to 150 keeps the bar at half, so the shown amount becomes 75.
        assertEquals("75", text(a, R.id.curMother));
        Event e = save(c, EventType.bottle);
        // 75 ml and 35 ml are stored as 7500 and 3500; the third amount is 0.
        assertEquals(7500, e.extra1);                                         // hundredths
        assertEquals(3500, e.extra2);
        assertEquals(0, e.extra3);
        // The raised maximum persists: a fresh settings read gives 150.
        assertEquals(150f, ActionRulesTest.settings().maxMother, 0f);
    }

    @Test
    public void diaper() {
        ActivityController<ActivityDiaper> c = open(ActivityDiaper.class);
        // A checked chkPee stores 1 in extra1, and rbStoolLoads stores 3 in extra2.
        c.get().findViewById(R.id.chkPee).performClick();
        c.get().findViewById(R.id.rbStoolLoads).performClick();
        type(c.get(), R.id.editNote, "rash");
        Event e = save(c, EventType.diaper);
        assertEquals(1, e.extra1);
        assertEquals(3, e.extra2);
        assertEquals("rash", e.note);
    }

    @Test
    public void genericStoresTitleAndText() {
        ActivityController<ActivityGeneric> c = open(ActivityGeneric.class);
        type(c.get(), R.id.editTitle, "Doctor");
        type(c.get(), R.id.editNote, "check-up");
        // Title and text share the note, joined by a newline.
        assertEquals("Doctor\ncheck-up", save(c, EventType.generic).note);
    }

    @Test
    public void medicineFromTheEditedListWhichPersists() {
        ActivityController<ActivityMeds> c = open(ActivityMeds.class);
        // Spinner position 1 is Syrup, the second line typed, and the saved note joins the name
        // and the typed note with a newline.
        editList(c.get(), R.id.btnEditMeds, "Drops\nSyrup");
        ((Spinner) c.get().findViewById(R.id.spnMeds)).setSelection(1);
        type(c.get(), R.id.editNote, "5 ml");
        assertEquals("Syrup\n5 ml", save(c, EventType.medicine).note);
        // A new screen still offers Drops and Syrup, so the edited list persisted, and a blank
        // entry leaves it unchanged.
        ActivityMeds b = open(ActivityMeds.class).get();
        editList(b, R.id.btnEditMeds, "  ");                                  // a blank list is not taken
        Spinner again = b.findViewById(R.id.spnMeds);
        assertEquals(2, again.getCount());
        assertEquals("Drops", again.getItemAtPosition(0));
    }

    @Test
    public void solidFoodWithRatingFromTheEditedList() {
        ActivityController<ActivitySolids> c = open(ActivitySolids.class);
        // As with medicines, the picked food and the typed note share the note, and rating 4 goes
        // to extra1.
        editList(c.get(), R.id.btnEditSolids, "Carrot\nBanana");
        ((Spinner) c.get().findViewById(R.id.spnSolids)).setSelection(1);
        ((RatingBar) c.get().findViewById(R.id.rbSolid)).setRating(4);
        type(c.get(), R.id.editNote, "liked it");
        Event e = save(c, EventType.solid);
        assertEquals("Banana\nliked it", e.note);
        assertEquals(4, e.extra1);
        // A fresh screen still starts its list with Carrot.
        Spinner again = open(ActivitySolids.class).get().findViewById(R.id.spnSolids);
        assertEquals("Carrot", again.getItemAtPosition(0));
    }

    @Test
    public void pumpLeftRightAndSide() {
        ActivityController<ActivityPump> c = open(ActivityPump.class);
        // 120 ml is stored as 120000; 80 plus one 1 ml step is 81 ml, stored as 81000; the
        // right-breast click leaves extra3 at 0 and extra4 at 1.
        number(c.get(), R.id.txtLeftQty, "120", 0);
        number(c.get(), R.id.txtRightQty, "80", 1);                          // ml step by 1
        c.get().findViewById(R.id.right_brst).performClick();
        type(c.get(), R.id.editNote, "evening");
        Event e = save(c, EventType.pump);
        assertEquals(120000, e.extra1);                                       // thousandths
        assertEquals(81000, e.extra2);
        assertEquals(0, e.extra3);
        assertEquals(1, e.extra4);
        assertEquals("evening", e.note);
    }

    @Test
    public void measurementsByNumberDialogs() {
        ActivityController<ActivityMeasure> c = open(ActivityMeasure.class);
        // 52.5 cm is stored as 5250; 3.5 kg plus one 0.01 step is 3.51, stored as 351; 35 cm minus
        // one 0.1 step is 34.9, stored as 3490.
        number(c.get(), R.id.txtLength, "52.5", 0);
        number(c.get(), R.id.txtWeight, "3.5", 1);                            // weight steps by 0.01
        number(c.get(), R.id.txtHead, "35", -1);                              // head steps by 0.1
        assertEquals("34.9", text(c.get(), R.id.txtHead));
        Event e = save(c, EventType.growth);
        assertEquals(5250, e.extra1);
        assertEquals(351, e.extra2);
        assertEquals(3490, e.extra3);
        assertEquals(8, e.extra4);                                            // cm and kg
    }

    @Test
    public void aDotTypedUnderACommaLocaleIsTheDecimalPoint() {
        Locale old = Locale.getDefault();
        // The default locale is restored in finally so the tests after this one run under the old
        // one.
        Locale.setDefault(Locale.GERMANY);
        try {
            ActivityController<ActivityMeasure> c = open(ActivityMeasure.class);
            number(c.get(), R.id.txtWeight, "3.5", 0);
            // 3.5 typed under a comma locale must give 3.50 kg, stored as 350.
            assertEquals(350, save(c, EventType.growth).extra2);
        } finally {
            Locale.setDefault(old);
        }
    }

    @Test
    public void editModeLoadsTheRowAndUpdatesIt() {
        // Edit mode must keep this start time from three hours ago rather than take the current
        // time.
        long when = new Date().getTime() - 3 * 3600000L;
        // extra1 1 and extra2 2 must show in edit mode as chkPee checked and rbStoolOk selected.
        EventStore.addDiaper(new EventDbAdapter(RuntimeEnvironment.getApplication()), 1, when, 1, 2, "old", new AppSettings());
        Event old = last(EventType.diaper);
        ActivityController<ActivityDiaper> c = edit(ActivityDiaper.class, old.id);
        ActivityDiaper a = c.get();
        // In edit mode the save button carries the update string.
        assertEquals(a.getString(R.string.update), text(a, R.id.btnSave));
        assertTrue(((CompoundButton) a.findViewById(R.id.chkPee)).isChecked());
        assertTrue(((CompoundButton) a.findViewById(R.id.rbStoolOk)).isChecked());
        assertEquals("old", text(a, R.id.editNote));
        // Unchecking pee and saving updates the same row: id and start time are unchanged, extra1
        // becomes 0 and extra2 stays 2.
        a.findViewById(R.id.chkPee).performClick();
        type(a, R.id.editNote, "new");
        Event e = save(c, EventType.diaper);
        assertEquals(old.id, e.id);
        assertEquals(when, e.startTime);
        assertEquals(0, e.extra1);
        assertEquals(2, e.extra2);
        assertEquals("new", e.note);
    }
}
