/*
 * Writes one bottle for baby 1 with EventStore.addBottle, reads it back through the day query and
 * checks type, start, both amounts and note. The next day and baby 2 on the same day both return
 * no rows.
 */
package com.jalbemex.lnl.data;

import android.database.Cursor;

import com.jalbemex.babylog.AppSettings;
import com.jalbemex.lnl.db.EventDbAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class EventStoreTest {
    @Test
    public void bottleIsReadBackByTheDayQuery() {
        EventDbAdapter db = new EventDbAdapter(RuntimeEnvironment.getApplication());
        Calendar c = Calendar.getInstance();
        // Calendar.set leaves the milliseconds of now, so the start is compared in whole seconds.
        c.set(2026, Calendar.MARCH, 2, 10, 30, 0);
        EventStore.addBottle(db, 1, c.getTimeInMillis(), 1200, 3000, 0, "warm", new AppSettings());
        db.open();
        Cursor cur = db.queryEventsSorted(1, c.getTimeInMillis(), false, false);
        assertEquals(1, cur.getCount());
        cur.moveToFirst();
        Event e = EventStore.fromCursor(cur);
        assertEquals(EventType.bottle.ordinal(), e.type);
        assertEquals(c.getTimeInMillis() / 1000, e.startTime / 1000);
        assertEquals(1200, e.extra1);
        assertEquals(3000, e.extra2);
        assertEquals("warm", e.note);
        cur.close();
        c.add(Calendar.DAY_OF_MONTH, 1);
        assertEquals(0, db.queryEventsSorted(1, c.getTimeInMillis(), false, false).getCount());
        // c was moved a day on, so this is baby 2 on the bottle's own day.
        assertEquals(0, db.queryEventsSorted(2, c.getTimeInMillis() - 86400000L, false, false).getCount());
    }
}
