/*
 * Robolectric tests of ActivityGrowth's weight, length and head pages, fed by growth events stored
 * through EventStore. setUp loads a metric profile and stores two measurements, one logged in
 * metric and one in imperial units. Tests then reload the profile with other display units and
 * open the screen either directly or from the main drawer. They read the chart's series and
 * private fields by reflection, along with the list rows and the export text. Dates are built
 * relative to the current month, so the ages in months are the same on every run.
 */
package com.jalbemex.babylog;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;

import com.jalbemex.chart.ChartSeries;
import com.jalbemex.chart.ChartView;
import com.jalbemex.lnl.data.EventStore;
import com.jalbemex.lnl.db.EventDbAdapter;
import com.jalbemex.lnl.tools.ActivityUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import static com.jalbemex.babylog.StatsPagesTest.idle;
import static com.jalbemex.babylog.StatsPagesTest.rows;
import static com.jalbemex.babylog.StatsPagesTest.series;
import static com.jalbemex.babylog.StatsPagesTest.shared;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The growth pages of ActivityGrowth on measurements logged through EventStore. */
@RunWith(RobolectricTestRunner.class)
public class GrowthPagesTest {
    private Application app;
    private SharedPreferences prefs;
    /**
     * Rebuilt each time profile reloads preferences, and passed to EventStore when events are
     * added.
     */
    private AppSettings s;
    private EventDbAdapter db;

    /** Noon on the given day of the month monthsAgo months back. */
    static long month(int monthsAgo, int day) {
        // Example: monthsAgo 5 and day 1 give noon on the 1st of the month five months before the
        // current one.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.add(Calendar.MONTH, -monthsAgo);
        c.set(Calendar.DAY_OF_MONTH, day);
        c.set(Calendar.HOUR_OF_DAY, 12);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /** A boy born on the 1st five months ago, the given weight and length units, all measurements listed. */
    private void profile(String weight, String length) {
        // Every key is committed before load, so s reflects the chosen weight and length units;
        // hDigSizeNewGrow 2 is the list period the settings test later replaces with 0.
        prefs.edit().putString("hBBlob", "b,<Ben,<" + month(5, 1) + ",<0")
                .putString("hUMWeight", weight).putString("hUMLength", length).putString("hDigSizeNewGrow", "2").putInt("hUMFirstVersion", 1).commit();
        s = new AppSettings();
        s.load(prefs, app);
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        db = new EventDbAdapter(app);
        profile("0", "0");
        // 1 month old, kg and cm; 3.5 months old, lb and inches (unit code 8 + 4 + 2)
        EventStore.addGrowth(db, 1, month(4, 1), "", 5500, 450, 3800, 8, s);
        // Values are hundredths in the order length, weight, head: the event above is 55.0 cm,
        // 4.50 kg, 38.0 cm, and this one is 24.0 in, 14.00 lb, 16.0 in.
        EventStore.addGrowth(db, 1, month(2, 16), "", 2400, 1400, 1600, 14, s);
    }

    /**
     * Builds and sets up the screen, then calls idle so the work it posts has run before any
     * assertion.
     */
    static ActivityGrowth open(Intent intent) {
        ActivityGrowth a = Robolectric.buildActivity(ActivityGrowth.class, intent).setup().get();
        idle();
        return a;
    }

    /** The series the chart draws. */
    @SuppressWarnings("unchecked")
    static List<ChartSeries> drawn(ChartView chart) throws Exception {
        // visibleSeries is private, so reflection is the way to see which series survive the
        // reference switch.
        Method m = ChartView.class.getDeclaredMethod("visibleSeries");
        m.setAccessible(true);
        return (List<ChartSeries>) m.invoke(chart);
    }

    static float[] values(ChartSeries c, boolean x) {
        // As the assertions read it, x is the age in months and y the value in the page's unit.
        float[] v = new float[c.points.length];
        for (int i = 0; i < v.length; i++) v[i] = x ? c.points[i].x : c.points[i].y;
        return v;
    }

    static String date(long t) {
        // The pattern uses the default locale, and the row and export texts are expected to match
        // it.
        return new SimpleDateFormat("dd MMM yyyy").format(new Date(t));
    }

    /** The page's chart: nine reference curves 3 %..97 % then the measurements; returns the measurement series. */
    static ChartSeries checkCurves(ActivityGrowth a, float firstReference) throws Exception {
        // The first reference point must sit at age 0, with a y within 0.01 of the value passed
        // in.
        List<ChartSeries> all = series(a.chart);
        String[] titles = {"3%", "5%", "10%", "25%", "50%", "75%", "90%", "95%", "97%", a.getString(R.string.measurements)};
        assertEquals(titles.length, all.size());
        for (int i = 0; i < titles.length; i++) assertEquals(titles[i], all.get(i).title);
        assertEquals(firstReference, all.get(0).points[0].y, 0.01f);
        assertEquals(0f, all.get(0).points[0].x, 0f);
        return all.get(9);
    }

    /** The reference switch hides the nine curves and keeps the measurements, and shows them again. */
    static void checkToggle(ActivityGrowth a) throws Exception {
        assertEquals(10, drawn(a.chart).size());
        a.referenceButton.performClick();
        assertEquals(Arrays.asList(series(a.chart).get(9)), drawn(a.chart));
        a.referenceButton.performClick();
        assertEquals(10, drawn(a.chart).size());
    }

    @Test
    public void weightPageInPoundsFromTheDrawer() throws Exception {
        // Weight unit 1 is set before the main screen loads, so the page opens in pounds.
        profile("1", "0");
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        idle();
        ((NavigationView) main.findViewById(R.id.navigation_drawer)).getMenu().performIdentifierAction(R.id.navGrowths, 0);
        // The drawer item starts ActivityGrowth for a result, and that Intent is replayed to build
        // the screen.
        ActivityGrowth a = open(shadowOf(main).getNextStartedActivityForResult().intent);
        assertEquals("Weight growth", a.getSupportActionBar().getTitle().toString());
        assertEquals("Weight growth [lb]\n" + date(month(4, 1)) + " - " + date(month(2, 16)), ScreenUtil.texts(a.chartContainer));
        // The first curve at birth is 2.5 kg, shown as 2.5 / 0.453592, about 5.51 lb.
        ChartSeries m = checkCurves(a, 2.5f / 0.453592f);
        // With birth on the 1st five months ago, the 1st four months ago is age 1 and the 16th two
        // months ago is 3.5.
        assertArrayEquals(new float[]{1f, 3.5f}, values(m, true), 0.001f);
        // The 4.50 kg entry converts to about 9.92 lb, while the 14 lb entry stays as logged.
        assertArrayEquals(new float[]{4.5f / 0.453592f, 14f}, values(m, false), 0.001f);
        checkToggle(a);

        // The toggle shows the list instead of the chart, and each row keeps the unit its event
        // was logged in.
        a.toggleButton.performClick();
        assertEquals(Arrays.asList(date(month(4, 1)) + " | 4.50kg", date(month(2, 16)) + " | 14.00lb"), rows(a));
        shadowOf(a).clickMenuItem(R.id.action_export);
        // The export lists the newest measurement first, each line opened by a newline.
        assertEquals("\n" + date(month(2, 16)) + " 14.00lb\n" + date(month(4, 1)) + " 4.50kg", shared(a));
    }

    @Test
    public void lengthPageInCentimetres() throws Exception {
        // The profile's metric length unit applies, so the inch entry is converted below.
        ActivityGrowth a = open(new Intent());
        shadowOf(a).clickMenuItem(R.id.page_length);
        idle();
        assertEquals("Length growth", a.getSupportActionBar().getTitle().toString());
        ChartSeries m = checkCurves(a, 46.3f);
        // 24.0 in is drawn as 24 × 2.54 = 60.96 cm.
        assertArrayEquals(new float[]{55f, 24f * 2.54f}, values(m, false), 0.001f);
        checkToggle(a);
        a.toggleButton.performClick();
        assertEquals(Arrays.asList(date(month(4, 1)) + " | 55.0cm", date(month(2, 16)) + " | 24.0in"), rows(a));
    }

    @Test
    public void headPageInInches() throws Exception {
        // Length unit 1 turns the head page to inches: the first curve value 32.1 cm is about
        // 12.64 in, and the 38.0 cm entry about 14.96 in.
        profile("0", "1");
        ActivityGrowth a = open(new Intent());
        shadowOf(a).clickMenuItem(R.id.page_head);
        idle();
        assertEquals("Head circumference growth", a.getSupportActionBar().getTitle().toString());
        ChartSeries m = checkCurves(a, 32.1f / 2.54f);
        assertArrayEquals(new float[]{38f / 2.54f, 16f}, values(m, false), 0.001f);
        checkToggle(a);
        a.toggleButton.performClick();
        assertEquals(Arrays.asList(date(month(4, 1)) + " | 38.0cm", date(month(2, 16)) + " | 16.0in"), rows(a));
    }

    /**
     * getDeclaredField sees only fields declared on the object's own class, not inherited ones.
     */
    static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    @Test
    public void growthSettingsSetListPeriodAndChartWindow() throws Exception {
        // A third event, weight 7.00 kg five days ago; under period 2 all three measurements are
        // drawn.
        EventStore.addGrowth(db, 1, System.currentTimeMillis() - 5 * 86400000L, "", 0, 700, 0, 8, s);
        ActivityGrowth a = open(new Intent());
        assertEquals(3, series(a.chart).get(9).points.length);
        // window mode 0: the last 2 months up to the first month past today's age (5 months and some days)
        int last = (int) (0.5f + 5 + (Calendar.getInstance().get(Calendar.DAY_OF_MONTH) - 1) / 30f) + 1;
        assertEquals(last - 2, field(a.chart, "viewStart"));
        assertEquals(2, field(a.chart, "viewSize"));
        shadowOf(a).clickMenuItem(R.id.action_conf);
        ShadowActivity.IntentForResult req = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(ActivityPrefsStat.class.getName(), req.intent.getComponent().getClassName());
        // The new period 0 and graph size 2 go straight into preferences; returning the
        // ActivityPrefsStat result makes the screen reread them.
        prefs.edit().putString("hDigSizeNewGrow", "0").putString("hGraphSizeNewGrow", "2").commit();
        shadowOf(a).receiveResult(req.intent, Activity.RESULT_OK, new Intent());
        idle();
        // Under period 0 one point remains, and the window runs from 0 over all last months.
        assertEquals(1, series(a.chart).get(9).points.length);
        assertEquals(0, field(a.chart, "viewStart"));
        assertEquals(last, field(a.chart, "viewSize"));
    }

    @Test
    public void packedUnitCode() {
        // From 8 up, the weight unit sits at value 4 and the length unit at value 2: 14 = 8 + 4 +
        // 2 gives group 1 and sub 1.
        for (int w = 0; w < 2; w++)
            for (int l = 0; l < 2; l++) {
                assertEquals(w, ActivityUtils.getGroupIndex(8 + 4 * w + 2 * l));
                assertEquals(l, ActivityUtils.getSubIndex(8 + 4 * w + 2 * l));
            }
        // codes below 8 give both units
        assertEquals(1, ActivityUtils.getGroupIndex(1));
        assertEquals(1, ActivityUtils.getSubIndex(1));
        // Code 0 gives sub index 0.
        assertEquals(0, ActivityUtils.getSubIndex(0));
    }

    @Test
    public void ageFromTheDueDateAndCurvesOfTheBabysSex() throws Exception {
        // A girl whose due date is four months back, so ages count from it: the 1st four months
        // ago is age 0 and the 16th two months ago is 2.5.
        prefs.edit().putString("hBBlob", "g,<Mia,<" + month(5, 1) + ",<0,<" + month(4, 1)).commit();
        ActivityGrowth a = open(new Intent());
        // The girls' first weight curve starts at 2.4 kg, against 2.5 kg for the boy.
        ChartSeries m = checkCurves(a, 2.4f);
        assertArrayEquals(new float[]{0f, 2.5f}, values(m, true), 0.001f);
    }

    @Test
    public void measurementsOfOneDayMerge() throws Exception {
        // Two events an hour either side of noon on the 10th fall on one day and merge into one
        // row, giving three rows with setUp's two. The row shows the first event's 5.00 kg rather
        // than the second's 9.99 kg, and the second's 58.0 cm length.
        EventStore.addGrowth(db, 1, month(3, 10) - 3600000L, "", 0, 500, 0, 8, s);
        EventStore.addGrowth(db, 1, month(3, 10) + 3600000L, "", 5800, 999, 0, 8, s);
        ActivityGrowth a = open(new Intent());
        a.toggleButton.performClick();
        assertEquals(date(month(3, 10)) + " | 5.00kg", rows(a).get(1));
        assertEquals(3, rows(a).size());
        shadowOf(a).clickMenuItem(R.id.page_length);
        assertEquals(date(month(3, 10)) + " | 58.0cm", rows(a).get(1));
    }
}
