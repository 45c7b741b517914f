/*
 * Checks the statistics loader: setUp stores a baby born at today's midnight under hBBlob, builds
 * an ActivityStats screen and takes its settings, and each test writes events for baby 1 through
 * EventStore. The days helper passes every event type to StatsBase.loadEntries and returns the
 * adapter of per-day records it fills. Times come from at, relative to today's midnight, so bounds
 * and day grouping hold on any run date.
 */
package com.jalbemex.lnl.stats;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.ArrayAdapter;

import com.jalbemex.babylog.ActivityStats;
import com.jalbemex.babylog.AppSettings;
import com.jalbemex.lnl.data.DayRecord;
import com.jalbemex.lnl.data.EventStore;
import com.jalbemex.lnl.data.EventType;
import com.jalbemex.lnl.db.EventDbAdapter;
import com.jalbemex.lnl.tools.ActivityUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;

/** The rules under the statistics pages: period bounds, per-day aggregation, volume units. */
@RunWith(RobolectricTestRunner.class)
public class StatsRulesTest {
    private ActivityStats activity;
    private AppSettings s;
    private EventDbAdapter db;

    @Before
    public void setUp() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        prefs.edit().putString("hBBlob", "g,<Anna,<" + at(0, 0, 0, 0) + ",<0").commit();
        activity = Robolectric.buildActivity(ActivityStats.class).setup().get();
        s = activity.settings;
        db = new EventDbAdapter(activity);
    }

    /** Local time back from today by months, days, then at minute m after midnight. */
    static long at(int months, int days, int hour, int m) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        c.add(Calendar.MONTH, -months);
        c.add(Calendar.DAY_OF_MONTH, -days);
        // A negative m goes back past midnight: at(0, 6, 0, -1) is 23:59 seven days back.
        c.add(Calendar.MINUTE, hour * 60 + m);
        return c.getTimeInMillis();
    }

    private ArrayAdapter<DayRecord> days(int period) {
        ArrayAdapter<DayRecord> a = new ArrayAdapter<>(activity, 0);
        // Type indexes 0 to n-1, so every event type is counted.
        int[] types = new int[EventType.values().length];
        for (int i = 0; i < types.length; i++) types[i] = i;
        StatsBase.loadEntries(activity, a, period, types);
        return a;
    }

    @Test
    public void periodBoundsWeekMonthYearAll() {
        // just inside and just outside: 6 days back, one month back, one year back, from midnight
        long[] times = {at(0, 6, 0, 1), at(0, 6, 0, -1), at(1, 0, 0, 1), at(1, 0, 0, -1), at(12, 0, 0, 1), at(12, 0, 0, -1)};
        for (long t : times) EventStore.addDiaper(db, 1, t, 1, 0, "", s);
        // Period 0 keeps only the 00:01 point six days back; each wider period adds the previous
        // one's outside point and its own inside point: 1, 3, 5, then all 6.
        assertEquals(1, days(0).getCount());
        assertEquals(3, days(1).getCount());
        assertEquals(5, days(2).getCount());
        assertEquals(6, days(3).getCount());
    }

    @Test
    public void perDayAggregationAndVolumeUnits() {
        // bottles: 100 ml, then 2 UK oz; the newest entry is read first and sets the day's unit
        EventStore.addBottle(db, 1, at(0, 2, 8, 0), 0, 10000, 0, "", s);
        // Both amount fields are counted: 3000 and 200 in unit 2, UK oz.
        EventStore.addBottle(db, 1, at(0, 2, 10, 0), 3000, 200, 2, "", s);
        // pump: 1 US oz, then 100 ml (thousandths)
        EventStore.addPump(db, 1, at(0, 2, 12, 0), "", 1000, 0, 1, 0, s);
        EventStore.addPump(db, 1, at(0, 2, 13, 0), "", 100000, 0, 0, 0, s);
        // Nurse lengths are in ms: 600000 and 300000 at 09:00, 120000 at 11:00.
        EventStore.addNurse(db, 1, at(0, 2, 9, 0), "", 600000, 300000, 0, s);
        EventStore.addNurse(db, 1, at(0, 2, 11, 0), "", 0, 120000, 1, s);
        EventStore.addSleep(db, 1, at(0, 2, 14, 0), "", 3600000, s);
        // Sleeps of 60 min and 10 min.
        EventStore.addSleep(db, 1, at(0, 2, 23, 59), "", 600000, s);
        EventStore.addDiaper(db, 1, at(0, 1, 0, 1), 1, 1, "", s);
        ArrayAdapter<DayRecord> d = days(3);
        assertEquals(2, d.getCount());

        DayRecord next = d.getItem(0);
        // The diaper at 00:01 forms its own, newer day, listed first, with wet and dirty both
        // counted.
        assertEquals(at(0, 1, 0, 1), next.date);
        assertEquals(1, next.diaperCount);
        assertEquals(1, next.wetCount);
        assertEquals(1, next.dirtyCount);
        assertEquals(0, next.bottleCount + next.sleepCount + next.nurseCount + next.pumpCount);

        DayRecord r = d.getItem(1);
        // A day's date is its newest entry, 23:59.
        assertEquals(at(0, 2, 23, 59), r.date);
        assertEquals(2, r.bottleCount);
        assertEquals(2, r.bottleUnit);
        // Summed in UK oz: 3000 + 200, plus 10000 ml units times 0.0351951, about 351.95, for
        // about 3551.95.
        assertEquals(3200 + 10000 * 0.0351951f, r.bottleTotal, 0.01f);
        assertEquals(3000, r.bottleFirst, 0.01f);
        assertEquals(2, r.pumpCount);
        assertEquals(0, r.pumpUnit);
        // Summed in ml, the unit of the 13:00 entry: 100000 plus 1000 US-oz units times 29.57355,
        // about 129573.55.
        assertEquals(100000 + 1000 * 29.57355f, r.pumpTotal, 0.1f);
        assertEquals(2, r.nurseCount);
        // 600000 + 300000 + 120000 ms is 1020 s; nurseFirst is 600, the first length of the 09:00
        // entry.
        assertEquals(1020, r.nurseTotal);
        assertEquals(600, r.nurseFirst);
        assertEquals(2, r.sleepCount);
        // 3600000 + 600000 ms is 4200 s.
        assertEquals(4200, r.sleepSeconds);
        assertEquals(0, r.diaperCount);

        // each factor undoes its reverse
        for (int from = 0; from < 3; from++)
            for (int to = 0; to < 3; to++)
                assertEquals(1f, ActivityUtils.getVolumeFactor(from, to) * ActivityUtils.getVolumeFactor(to, from), 0.001f);
        // One US oz is about 29.57 ml and one UK oz about 28.41 ml, so the ml-to-oz factors are
        // their reciprocals.
        assertEquals(29.57355f, 1 / ActivityUtils.getVolumeFactor(0, 1), 0.01f);
        assertEquals(28.413f, 1 / ActivityUtils.getVolumeFactor(0, 2), 0.01f);
    }
}
