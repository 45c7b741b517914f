/*
 * Robolectric tests of the day list in ActivityMain, with events seeded through EventStore and
 * EventDbAdapter and helpers shared from MainScreenJobsTest. Events placed around midnight pin the
 * bounds of a day's query. The sort preference and flag are changed to check ordering on the shown
 * page and on the previous one. The edit action is checked for the screen and extras each event
 * type launches, and the row delete is watched through a Firebase child listener. The size
 * qualifier fixes the screen configuration the tests run in.
 */
package com.jalbemex.babylog;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.jalbemex.lnl.data.EventStore;
import com.jalbemex.lnl.db.EventDbAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import static com.jalbemex.babylog.MainScreenJobsTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The rules the day view rests on: the day bounds of the query, the sort flag, the edit request, the delete. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class DayRulesTest {

    /**
     * The first five characters of a row are its HH:mm time, enough to compare order without the
     * rest of the text.
     */
    private static List<String> times(ActivityMain a) {
        List<String> out = new ArrayList<>();
        for (String r : rows(a)) out.add(r.substring(0, 5));
        return out;
    }

    @Test
    public void aDayHoldsOnlyItsOwnEventsOfTheCurrentBaby() {
        AppSettings s = baby(3);
        // 23:59 plus 59999 ms is 23:59:59.999, the last instant of yesterday.
        EventStore.addBath(db(), 1, today(-1, 23, 59) + 59999, "late", s);
        EventStore.addBath(db(), 1, today(0, 0, 0), "midnight", s);
        EventStore.addBath(db(), 1, today(0, 23, 59) + 59999, "night", s);
        // Tomorrow's 00:00 must be left out, so a day's upper bound is exclusive.
        EventStore.addBath(db(), 1, today(1, 0, 0), "tomorrow", s);
        // Baby 2's event at noon must not show on baby 1's list.
        EventStore.addBath(db(), 2, today(0, 12, 0), "other baby", s);
        ActivityMain a = start().get();
        List<String> r = rows(a);
        // Today holds the two events from 00:00:00.000 to 23:59:59.999, in time order; yesterday's
        // page holds only the late one.
        assertEquals(2, r.size());
        assertTrue(r.get(0).endsWith("midnight"));
        assertTrue(r.get(1).endsWith("night"));
        a.findViewById(R.id.ibtnPrev).performClick();
        r = rows(a);
        assertEquals(1, r.size());
        assertTrue(r.get(0).endsWith("late"));
    }

    @Test
    public void sortFlagOrdersByTimeOrTypeOnEveryPage() {
        AppSettings s = baby(3);
        EventStore.addDiaper(db(), 1, today(0, 7, 0), 1, 0, "", s);   // type 0
        EventStore.addBath(db(), 1, today(0, 8, 0), "", s);           // type 6
        EventStore.addBottle(db(), 1, today(0, 9, 0), 100, 0, 0, "", s); // type 1
        EventStore.addBath(db(), 1, today(-1, 7, 0), "", s);
        EventStore.addDiaper(db(), 1, today(-1, 8, 0), 1, 0, "", s);
        // The stored preference starts the list sorted by time, newest first.
        prefs().edit().putBoolean("hSortTime", true).commit();
        ActivityMain a = start().get();
        assertEquals(List.of("09:00", "08:00", "07:00"), times(a)); // by time, newest first
        // Clearing the in-memory flag and refreshing keeps time order but reverses it to oldest
        // first.
        a.settings.sortByTime = false;
        page(a).refreshList();
        assertEquals(List.of("07:00", "08:00", "09:00"), times(a)); // by time, oldest first
        // In type order, diaper (0), bottle (1) and bath (6) give 07:00, 09:00, 08:00.
        shadowOf(a).clickMenuItem(R.id.action_sort);
        assertEquals(List.of("07:00", "09:00", "08:00"), times(a)); // by type
        a.findViewById(R.id.ibtnPrev).performClick(); // built before the change, reloaded when shown
        // Yesterday's page also uses type order: the diaper at 08:00 comes before the bath at
        // 07:00.
        assertEquals(List.of("08:00", "07:00"), times(a));
    }

    @Test
    public void editRequestOpensTheScreenOfEachType() {
        baby(3);
        EventDbAdapter db = db();
        db.open();
        // One event of each of the ten types, each starting at the hour equal to its type, so
        // adapter item i is expected to be type i.
        for (int type = 0; type < 10; type++) db.saveEvent(1, type, 1, today(0, type, 0), today(0, type, 0), "x", 1, 1, 1, 1);
        db.close();
        ActivityMain a = start().get();
        // by EventType ordinal: diaper, bottle, sleep, nurse, pump, medicine, bath, generic, solid, growth
        Object[][] expect = {{ActivityDiaper.class, 110}, {ActivityBottle.class, 111}, {ActivitySleep.class, 113},
                {ActivityNurse.class, 115}, {ActivityPump.class, 120}, {ActivityMeds.class, 112}, {ActivityBath.class, 114},
                {ActivityGeneric.class, 118}, {ActivitySolids.class, 119}, {ActivityMeasure.class, 121}};
        DayDetailFragment page = page(a);
        for (int i = 0; i < 10; i++) {
            a.selectedEvent = page.adapter.getItem(i);
            assertEquals(i, a.selectedEvent.type);
            // Menu item id 0 acts as the edit entry, and the fragment must report the item
            // handled.
            assertTrue(page.onContextItemSelected(new RoboMenuItem(0)));
            ShadowActivity.IntentForResult next = shadowOf(a).getNextStartedActivityForResult();
            assertEquals(((Class<?>) expect[i][0]).getName(), next.intent.getComponent().getClassName());
            // Only the low 16 bits are compared, since a request started from a fragment can carry
            // extra bits above them.
            assertEquals(expect[i][1], next.requestCode & 0xffff);
            // Edit mode goes as the FormMode ordinal under lnlOp and the row id under lnlEid.
            assertEquals(FormMode.edit.ordinal(), next.intent.getIntExtra("lnlOp", -1));
            assertEquals(a.selectedEvent.id, next.intent.getLongExtra("lnlEid", -1));
        }
    }

    @Test
    public void deleteWithoutConfirmationIsAtOnceAndSyncsOnlyWhenSyncIsOn() {
        AppSettings s = baby(3);
        EventStore.addBath(db(), 1, today(0, 8, 0), "one", s);
        EventStore.addBath(db(), 1, today(0, 9, 0), "two", s);
        // Each node added under this Firebase path has its text child collected, so a delete's
        // upload can be counted.
        List<String> sent = new ArrayList<>();
        FirebaseDatabase.getInstance().getReference("storages3").child("unk3").addChildEventListener(new ChildEventListener() {
            public void onChildAdded(DataSnapshot d, String p) { sent.add(String.valueOf(d.child("text").getValue())); }
            public void onChildChanged(DataSnapshot d, String p) { }
            public void onChildRemoved(DataSnapshot d) { }
            public void onChildMoved(DataSnapshot d, String p) { }
            public void onCancelled(DatabaseError e) { }
        });
        ActivityMain a = start().get();
        int before = sent.size();
        // Acting on row 0 with menu item 1 removes the row at once, and with sync off nothing is
        // sent.
        rowMenu(a, 0, 1);
        assertEquals(1, rows(a).size()); // gone without a question
        assertTrue(rows(a).get(0).endsWith("two"));
        assertEquals(before, sent.size());
        // With autoSync3 on, the next delete pushes one node whose text ends with '-', and the
        // emptied list shows the no_event text.
        a.settings.autoSync3 = true;
        rowMenu(a, 0, 1);
        assertEquals(List.of(a.getString(R.string.no_event)), rows(a));
        assertEquals(before + 1, sent.size());
        assertTrue(sent.get(before).endsWith("-"));
    }
}
