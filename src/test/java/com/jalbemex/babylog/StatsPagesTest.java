/*
 * Robolectric tests that log events through EventStore into the app database and then check what
 * the ActivityStats pages show. Each test opens the activity and switches pages by clicking menu
 * items. It then reads the result back in one of several ways: list rows built by the adapter,
 * chart series read by reflection, legend dialog text, shared text from the chooser intent, or
 * pixel colours of the week-map bitmap. Every UI action is followed by idling the main looper, so
 * that posted work finishes before the assertions run. setUp runs before each test and writes the
 * hBBlob preference that AppSettings.load reads.
 */
package com.jalbemex.babylog;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.Toolbar;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.jalbemex.chart.ChartSeries;
import com.jalbemex.chart.ChartView;
import com.jalbemex.lnl.data.EventStore;
import com.jalbemex.lnl.db.EventDbAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The statistics pages of ActivityStats, opened from its menu, on events logged through EventStore. */
@RunWith(RobolectricTestRunner.class)
public class StatsPagesTest {
    private Application app;
    private SharedPreferences prefs;
    /**
     * Settings passed to every EventStore call, loaded once per test after the hBBlob preference
     * is written.
     */
    private AppSettings s;
    /**
     * Adapter on the app's own database; the events written through it are the ones the pages are
     * expected to show.
     */
    private EventDbAdapter db;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // Committed synchronously before s.load, so the loaded settings already hold this value
        // with its timestamp 60 days back at noon.
        prefs.edit().putString("hBBlob", "g,<Anna,<" + at(60, 12, 0) + ",<0").commit();
        s = new AppSettings();
        s.load(prefs, app);
        db = new EventDbAdapter(app);
    }

    /** Local time daysAgo days back at hour:min. */
    static long at(int daysAgo, int hour, int min) {
        // Example: at(1, 8, 0) moves the calendar back one day, then sets 08:00:00.000 local time.
        // Zeroing seconds and milliseconds makes two calls with the same arguments return equal
        // values.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -daysAgo);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, min);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    static void idle() {
        // Runs every task queued on the main looper up to now; page loads and redraws are posted,
        // so views read before this would still hold old content.
        shadowOf(getMainLooper()).idle();
    }

    static ActivityStats open(Intent intent) {
        // setup() drives the activity through create, start and resume; idle() then lets the work
        // those steps posted finish.
        ActivityStats a = Robolectric.buildActivity(ActivityStats.class, intent).setup().get();
        idle();
        return a;
    }

    static void pick(Activity a, int id) {
        // Goes through the activity's options-item handling with this id, as a tap on the menu
        // entry would, then idles so the new page is built.
        shadowOf(a).clickMenuItem(id);
        idle();
    }

    /** The texts of every row of the shown list, as its adapter makes them (non-breaking spaces as spaces). */
    static List<String> rows(Activity a) {
        // Idles first so the adapter reflects the latest page and data before it is read.
        idle();
        List<String> out = new ArrayList<>();
        // Takes the first ListView found under the decor view, so the page's list must come first
        // in that search.
        ListView list = ScreenUtil.lists(a.getWindow().getDecorView()).get(0);
        for (int i = 0; i < list.getCount(); i++) {
            // A null convertView makes the adapter inflate a fresh row, so this works whether or
            // not the list has been laid out.
            View row = list.getAdapter().getView(i, null, list);
            StringBuilder sb = new StringBuilder();
            for (int id : new int[]{R.id.txt_time, R.id.txt_desc, R.id.txt_note}) {
                TextView t = row.findViewById(id);
                // Only non-empty fields are joined, with " | " between them; a row holding only a
                // date and a description becomes "date | description".
                if (t != null && t.getText().length() > 0) sb.append(sb.length() > 0 ? " | " : "").append(t.getText());
            }
            out.add(norm(sb));
        }
        return out;
    }

    /** The series a chart holds (ChartView keeps them private). */
    @SuppressWarnings("unchecked")
    static List<ChartSeries> series(ChartView chart) throws Exception {
        // Reads the private field by name, so renaming "series" in ChartView breaks every chart
        // assertion.
        Field f = ChartView.class.getDeclaredField("series");
        f.setAccessible(true);
        return (List<ChartSeries>) f.get(chart);
    }

    /** The points of a chart series as "x:y x:y ...". */
    static String ys(ChartSeries s) {
        StringBuilder sb = new StringBuilder();
        // Uses StringBuilder's float formatting; for example, points (0, 3.3814) and (1, 3.0) give
        // "0.0:3.3814 1.0:3.0".
        for (int i = 0; i < s.points.length; i++) sb.append(i > 0 ? " " : "").append(s.points[i].x).append(':').append(s.points[i].y);
        return sb.toString();
    }

    static String shared(Activity a) {
        // Takes the next started intent from the shadow, so a second call returns the following
        // one. The intent is expected to be a chooser that wraps the send intent in EXTRA_INTENT.
        Intent chooser = shadowOf(a).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        return send.getStringExtra(Intent.EXTRA_TEXT);
    }

    static String date(long t) {
        // Expected dates use this pattern in the default locale, so they match the pages only if
        // the pages print the same pattern.
        return new SimpleDateFormat("dd MMM yyyy").format(new Date(t));
    }

    static ChartView chart(ActivityStats a) {
        idle();
        // Reads the chart straight from the fragment field after idling, so the chart reflects the
        // page just picked.
        return a.babyFragment.chart;
    }

    /** Opens the chart legend; checks that its colours are those of the chart's series; returns its text. */
    static String legend(ActivityStats a) throws Exception {
        // The info button opens a dialog whose message holds one coloured span per legend entry.
        a.findViewById(R.id.f_info).performClick();
        idle();
        Spanned text = (Spanned) ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText();
        // Both sides are sets, so the check ignores order and duplicate colours; it fails if any
        // series colour has no span, or any span has no series.
        Set<Integer> colours = new TreeSet<>(), drawn = new TreeSet<>();
        for (ForegroundColorSpan c : text.getSpans(0, text.length(), ForegroundColorSpan.class)) colours.add(c.getForegroundColor());
        for (ChartSeries c : series(chart(a))) drawn.add(c.color);
        assertEquals(drawn, colours);
        // Closes the legend before returning, so the next step works on the page rather than on
        // the dialog.
        ShadowDialog.getLatestDialog().dismiss();
        return norm(text);
    }

    static String norm(CharSequence t) {
        // Replaces non-breaking spaces with plain spaces, so expected strings can be written with
        // ordinary spaces.
        return t.toString().replace('\u00a0', ' ');
    }

    @Test
    public void dailyDigestCountsTotalsDetailsAndShare() {
        // Bottle amounts add up as 5000 + 7550 + 0 + 10000 = 22550. The expected "226ml" and "mom
        // milk 50ml" match amounts in hundredths of a ml, with 225.5 rounded.
        EventStore.addBottle(db, 1, at(1, 8, 0), 5000, 7550, 0, "", s);
        EventStore.addBottle(db, 1, at(1, 12, 0), 0, 10000, 0, "", s);
        EventStore.addDiaper(db, 1, at(1, 9, 0), 1, 0, "", s);
        EventStore.addDiaper(db, 1, at(1, 10, 0), 0, 1, "", s);
        EventStore.addDiaper(db, 1, at(1, 11, 0), 1, 2, "", s);
        // 600000 ms and 1200000 ms give "left: 10m" and "right: 20m", for a total of 30m; the
        // sleep of 5400000 ms shows as 1h 30m.
        EventStore.addNurse(db, 1, at(1, 13, 0), "", 600000, 1200000, 0, s);
        EventStore.addSleep(db, 1, at(1, 14, 0), "", 5400000, s);
        EventStore.addPump(db, 1, at(1, 15, 0), "", 100000, 150000, 0, 0, s);
        EventStore.addSolid(db, 1, at(2, 9, 0), "", 0, s);
        // Logged 8 days back, outside the six-days-back-to-today span in the header, so no row for
        // it appears.
        EventStore.addDiaper(db, 1, at(8, 9, 0), 1, 0, "", s);
        ActivityStats a = open(new Intent());
        assertEquals("Daily digest", ((Toolbar) a.findViewById(R.id.toolbar)).getTitle().toString());
        assertEquals("Last week: " + date(at(6, 0, 0)) + " - " + date(at(0, 0, 0)), ((TextView) a.findViewById(R.id.lblHeader)).getText().toString());
        String day1 = date(at(1, 0, 0)) + " | Bottle: 2, 226ml\n    -mom milk 50ml\nDiapers: 3 (2 poops, 2 pees)\nBreast feeding: 1, 30m\n"
                + "    -left: 10m\n    -right: 20m\nBreast pump: 1, 250ml\n    -left: 100ml\n    -right: 150ml\nSleep: 1, 1h 30m";
        // Only days with events get a row, newest first; the solid-food day two days back comes
        // second.
        assertEquals(Arrays.asList(day1, date(at(2, 0, 0)) + " | Solid food: 1"), rows(a));

        pick(a, R.id.action_det);
        // The details item stores hDetStatMin as true, and the rows drop their indented sub-lines.
        assertTrue(prefs.getBoolean("hDetStatMin", false));
        assertEquals(date(at(1, 0, 0)) + " | Bottle: 2, 226ml\nDiapers: 3 (2 poops, 2 pees)\nBreast feeding: 1, 30m\nBreast pump: 1, 250ml\nSleep: 1, 1h 30m",
                rows(a).get(0));

        pick(a, R.id.action_export);
        // Exported with details now hidden: each day starts with a blank line and its date on its
        // own line, in the same order as the list.
        assertEquals("\n" + date(at(1, 0, 0)) + "\nBottle: 2, 226ml\nDiapers: 3 (2 poops, 2 pees)\nBreast feeding: 1, 30m\nBreast pump: 1, 250ml\nSleep: 1, 1h 30m\n"
                + "\n" + date(at(2, 0, 0)) + "\nSolid food: 1\n", shared(a));
    }

    @Test
    public void digestLongPressOpensThatDayOnTheMainScreen() {
        EventStore.addDiaper(db, 1, at(2, 9, 0), 1, 0, "", s);
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        idle();
        ((NavigationView) main.findViewById(R.id.navigation_drawer)).getMenu().performIdentifierAction(R.id.navStats, 0);
        ShadowActivity.IntentForResult req = shadowOf(main).getNextStartedActivityForResult();
        ActivityStats a = open(req.intent);
        ListView list = ScreenUtil.lists(a.getWindow().getDecorView()).get(0);
        // Calls the long-click listener directly for position 0, the only day row; true means the
        // press was handled.
        assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0));
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // Hands the stats result back to the main screen; idleFor then lets its delayed updates
        // run before the day title is checked.
        shadowOf(main).receiveResult(req.intent, Activity.RESULT_OK, shadowOf(a).getResultIntent());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(date(at(2, 0, 0)), ((TextView) main.findViewById(R.id.dayTitle)).getText().toString());
    }

    @Test
    public void latestEventsPageOpenedByShake() {
        long now = System.currentTimeMillis();
        // Times count back from now: the later bottle is 90 minutes ago, the diaper 240 minutes
        // ago, and the sleep started 120 minutes ago and lasted 60.
        EventStore.addBottle(db, 1, now - 180 * 60000L, 0, 5000, 0, "", s);
        EventStore.addBottle(db, 1, now - 90 * 60000L, 0, 6000, 0, "", s);
        EventStore.addDiaper(db, 1, now - 240 * 60000L, 1, 0, "", s);
        EventStore.addSleep(db, 1, now - 120 * 60000L, "", 3600000, s);
        // The ShakeIt extra opens the latest-events page instead of the daily digest.
        ActivityStats a = open(new Intent().putExtra("ShakeIt", true));
        assertEquals("Latest events", ((Toolbar) a.findViewById(R.id.toolbar)).getTitle().toString());
        List<String> rows = rows(a);
        // One row per event type, so the two bottles share a single row, which reports the later
        // one.
        assertEquals(3, rows.size());
        // the minute may tick over while the page is built
        assertTrue(rows.get(0), rows.get(0).matches("Bottle \\| Last event: 1 hour 3[01] minutes ago \\| at .*"));
        assertTrue(rows.get(1), rows.get(1).matches("Diaper \\| Last event: 4 hours [01] minutes? ago \\| at .*"));
        // The sleep ended 60 minutes ago, giving "awake for 1 hour", while its start gives "2
        // hours ago".
        assertTrue(rows.get(2), rows.get(2).matches("Sleep \\| Baby awake for: 1 hour [01] minutes? \\nLast event: 2 hours [01] minutes? ago \\| at .*"));
    }

    @Test
    public void bottlePageChartListLegendAndExport() throws Exception {
        // With hUMVolume set to "1", the page shows volumes in US ounces, as the expected title
        // shows.
        prefs.edit().putString("hUMVolume", "1").commit();
        EventStore.addBottle(db, 1, at(2, 9, 0), 4000, 6000, 0, "", s);
        EventStore.addBottle(db, 1, at(1, 9, 0), 0, 300, 1, "", s);
        ActivityStats a = open(new Intent());
        pick(a, R.id.stat_bottle);
        assertEquals("Bottle feeding progress [oz (US)] | " + date(at(2, 0, 0)) + " - " + date(at(1, 0, 0)), ScreenUtil.texts(a.findViewById(R.id.graphBottle)));
        List<ChartSeries> lines = series(chart(a));
        assertEquals(3, lines.size());
        // Total per day: 40 ml + 60 ml = 100 ml = 3.3814 oz two days back. The bottle from one day
        // back, logged with 300 and flag 1, counts as 3.0 oz.
        assertEquals("0.0:3.3814 1.0:3.0", ys(lines.get(0)));
        // Running average: first 3.3814, then (3.3814 + 3.0) / 2 = 3.1907.
        assertEquals("0.0:3.3814 1.0:3.1907", ys(lines.get(1)));
        // Mom milk only: 40 ml = 1.35256 oz, then 0 on the day without any.
        assertEquals("0.0:1.3525602 1.0:0.0", ys(lines.get(2)));

        // f_switch toggles between chart and list; the list is newest first, and each day appears
        // in the unit it was logged in.
        a.findViewById(R.id.f_switch).performClick();
        assertEquals(Arrays.asList(date(at(1, 0, 0)) + " | 3.0oz (US)", date(at(2, 0, 0)) + " | 100ml, mom milk: 40ml"), rows(a));

        // The second toggle brings the chart back, since the legend compares its colours with the
        // chart's series.
        a.findViewById(R.id.f_switch).performClick();
        String dots = "\u2022\u2022\u2022 ";
        assertEquals(dots + a.getString(R.string.total_milk) + "\n" + dots + a.getString(R.string.total_average) + "\n" + dots + a.getString(R.string.mom_milk),
                legend(a));

        pick(a, R.id.action_export);
        // The export runs oldest first, the opposite of the list order.
        assertEquals("\n" + date(at(2, 0, 0)) + " 100ml, mom milk: 40ml\n" + date(at(1, 0, 0)) + " 3.0oz (US)", shared(a));
    }

    @Test
    public void singleDayLineSitsInTheMiddleOfThePlot() {
        EventStore.addBottle(db, 1, at(1, 9, 0), 0, 4000, 0, "", s);
        ActivityStats a = open(new Intent());
        pick(a, R.id.stat_bottle);
        final List<Float> dots = new ArrayList<>();
        ChartView chart = chart(a);
        // The chart has no size until laid out; the canvas subclass records the x of each drawn
        // dot instead of painting.
        chart.layout(0, 0, 400, 300);
        chart.draw(new Canvas(Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawCircle(float cx, float cy, float radius, Paint paint) {
                dots.add(cx);
            }
        });
        assertEquals(2, dots.size());
        // With a single day of data, both dots must fall within 40 px of x = 200, the middle of
        // the 400-px width.
        for (float x : dots) assertEquals(200, x, 40);
    }

    @Test
    public void diaperPageChartAndList() throws Exception {
        EventStore.addDiaper(db, 1, at(2, 8, 0), 1, 0, "", s);
        EventStore.addDiaper(db, 1, at(2, 9, 0), 1, 0, "", s);
        EventStore.addDiaper(db, 1, at(2, 10, 0), 1, 1, "", s);
        // Two days back: three diapers with a nonzero first value and one with a nonzero second
        // value. One day back: one diaper with only a nonzero second value.
        EventStore.addDiaper(db, 1, at(1, 10, 0), 0, 2, "", s);
        ActivityStats a = open(new Intent());
        pick(a, R.id.stat_diapers);
        List<ChartSeries> bars = series(chart(a));
        // Per-day bars, oldest first at x = 0: 3 then 0 for the first value, 3 then 1 in total,
        // and 1 then 1 for the second value.
        assertEquals("0.0:3.0 1.0:0.0", ys(bars.get(0)));
        assertEquals("0.0:3.0 1.0:1.0", ys(bars.get(1)));
        assertEquals("0.0:1.0 1.0:1.0", ys(bars.get(2)));
        legend(a);
        a.findViewById(R.id.f_switch).performClick();
        // List text, newest first, matches the bars: "1 poops, 0 pees" for one day back and "1
        // poops, 3 pees" for two days back.
        assertEquals(Arrays.asList(date(at(1, 0, 0)) + " | 1, 1 poops, 0 pees", date(at(2, 0, 0)) + " | 3, 1 poops, 3 pees"), rows(a));
    }

    @Test
    public void pumpBreastAndSleepPages() throws Exception {
        EventStore.addPump(db, 1, at(1, 8, 0), "", 100000, 50000, 0, 0, s);
        EventStore.addPump(db, 1, at(1, 12, 0), "", 60000, 0, 0, 0, s);
        EventStore.addNurse(db, 1, at(1, 9, 0), "", 600000, 300000, 0, s);
        EventStore.addNurse(db, 1, at(1, 13, 0), "", 900000, 0, 0, s);
        EventStore.addSleep(db, 1, at(2, 13, 0), "", 7200000, s);
        ActivityStats a = open(new Intent());
        // Each entry holds the menu id, the first bar series, the second bar series and the single
        // list row. Examples: 100000 + 50000 + 60000 gives 210ml; 600000 + 300000 + 900000 ms
        // gives 30min; 7200000 ms gives 120min.
        Object[][] pages = {
                {R.id.stat_pump, "0.0:2.0", "0.0:210.0", date(at(1, 0, 0)) + " | 210ml (2 sessions)"},
                {R.id.stat_breast, "0.0:2.0", "0.0:30.0", date(at(1, 0, 0)) + " | 30min (2 sessions)"},
                {R.id.stat_sleep, "0.0:1.0", "0.0:120.0", date(at(2, 0, 0)) + " | 120min (1 session)"}};
        for (Object[] p : pages) {
            pick(a, (Integer) p[0]);
            List<ChartSeries> bars = series(chart(a));
            assertEquals(p[1], ys(bars.get(0)));
            assertEquals(p[2], ys(bars.get(1)));
            legend(a);
            a.findViewById(R.id.f_switch).performClick();
            assertEquals(Arrays.asList((String) p[3]), rows(a));
            // Switches back to the chart so the next page's chart and legend checks start from the
            // same view.
            a.findViewById(R.id.f_switch).performClick();
        }
    }

    @Test
    public void statsSettingsRedrawWithTheNewPeriod() {
        EventStore.addDiaper(db, 1, at(20, 9, 0), 1, 0, "", s);
        ActivityStats a = open(new Intent());
        // The only diaper is 20 days old, outside the default week, so the digest is empty.
        assertEquals(0, rows(a).size());
        pick(a, R.id.action_conf);
        ShadowActivity.IntentForResult req = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(ActivityPrefsStat.class.getName(), req.intent.getComponent().getClassName());
        // Writes the period choice that the settings screen would store, and only then hands back
        // RESULT_OK, which makes the page reload.
        prefs.edit().putString("hDigSizeNew", "1").commit();
        shadowOf(a).receiveResult(req.intent, Activity.RESULT_OK, new Intent());
        Calendar monthAgo = Calendar.getInstance();
        monthAgo.add(Calendar.MONTH, -1);
        // The header span now starts one calendar month back, which takes in the 20-day-old
        // diaper.
        assertEquals("Last month: " + date(monthAgo.getTimeInMillis()) + " - " + date(at(0, 0, 0)), ((TextView) a.findViewById(R.id.lblHeader)).getText().toString());
        assertEquals(1, rows(a).size());
    }

    @Test
    public void helpShowsTheIconsOfItsPlaceholders() {
        ActivityStats a = open(new Intent());
        pick(a, R.id.action_help);
        Spanned text = (Spanned) ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.text)).getText();
        // Splitting on "[[" and subtracting one counts the placeholders; the same count of
        // ImageSpans means each placeholder got an icon.
        assertEquals(14, text.toString().split("\\[\\[").length - 1);
        assertEquals(14, text.getSpans(0, text.length(), ImageSpan.class).length);
    }

    /** The week map's grid as WeekChartFragment lays out the cells: left edge, top, column width, hour height. */
    static float[] grid(ImageView img, boolean timeline) {
        // Returns left edge, top, column width and hour height. Example: if "24" measures 20 × 10
        // px on a 400-px-wide bitmap, left is 36, top is 26 and each column is (400 − 24 − 20) / 7
        // ≈ 50.9 px.
        Bitmap bmp = ((BitmapDrawable) img.getDrawable()).getBitmap();
        float th = img.getResources().getDimensionPixelSize(R.dimen.title_text_s);
        Paint p = new Paint();
        p.setTextSize(th);
        Rect b = new Rect();
        p.getTextBounds("24", 0, 2, b);
        // In timeline mode, the hour height splits what is left below the labels into 25 rows;
        // otherwise it is the text size itself.
        return new float[]{b.width() + 16, b.height() + 16, (bmp.getWidth() - 24 - b.width()) / 7f,
                timeline ? (bmp.getHeight() - 16 - b.height()) / 25f : th};
    }

    /** Hours of the week map's day column that show the colour. */
    static Set<Integer> hoursWith(ImageView img, int day, int color, boolean timeline) {
        Bitmap bmp = ((BitmapDrawable) img.getDrawable()).getBitmap();
        float[] g = grid(img, timeline);
        float dy = g[3];
        // Samples a single pixel column at the horizontal middle of the day's cell.
        int x = (int) (g[0] + day * g[2] + g[2] / 2), top = (int) g[1];
        Set<Integer> hours = new TreeSet<>();
        // Hour = (y + 1 − top) / dy, truncated. With top = 26 and dy = 10, y = 111 gives 86 / 10 =
        // 8.
        for (int y = top; y < top + 24 * dy; y++) if (bmp.getPixel(x, y) == rgb565(color)) hours.add((int) ((y + 1 - top) / dy));
        return hours;
    }

    static int rgb565(int color) {
        // Passes the colour through a 1 × 1 RGB_565 bitmap, so the expected value is rounded the
        // way such a bitmap stores it; the map pixels must match that rounding.
        Bitmap b = Bitmap.createBitmap(1, 1, Bitmap.Config.RGB_565);
        b.setPixel(0, 0, color);
        return b.getPixel(0, 0);
    }

    @Test
    public void weeklyHeatMapAndTimeline() {
        EventStore.addBottle(db, 1, at(0, 8, 10), 0, 100, 0, "", s);
        EventStore.addBottle(db, 1, at(0, 8, 40), 0, 100, 0, "", s);
        EventStore.addBottle(db, 1, at(0, 9, 15), 0, 100, 0, "", s);
        EventStore.addSleep(db, 1, at(0, 8, 30), "", 3600000, s);
        Calendar start = Calendar.getInstance();
        // Index of today within the week. With Monday as first day and today Wednesday: (4 − 2 +
        // 7) % 7 = 2.
        int day = (start.get(Calendar.DAY_OF_WEEK) - start.getFirstDayOfWeek() + 7) % 7;
        start.set(Calendar.DAY_OF_WEEK, start.getFirstDayOfWeek());
        SimpleDateFormat f = new SimpleDateFormat("dd MMM");
        ActivityStats a = open(new Intent());
        pick(a, R.id.stat_w_count);
        ImageView map = a.findViewById(R.id.mapImage);
        TextView title = a.findViewById(R.id.weekTitle);
        // The current week runs from its first day to today, and the next-week button stays
        // hidden.
        assertEquals(f.format(start.getTime()) + " - " + f.format(new Date()), title.getText().toString());
        assertEquals(View.GONE, a.findViewById(R.id.ibtnNext).getVisibility());
        // two bottles at 8 h take the top colour, one at 9 h the middle one, none at 10 h the background
        assertEquals(Collections.singleton(8), hoursWith(map, day, 0xff64b5f6, false));
        assertEquals(Collections.singleton(9), hoursWith(map, day, 0xff1565c0, false));

        // One week back, the title spans from 7 days before the week start to 6 days after that
        // point, and no bottles show at 8 h.
        a.findViewById(R.id.ibtnPrev).performClick();
        start.add(Calendar.DATE, -7);
        String prevWeek = f.format(start.getTime());
        start.add(Calendar.DATE, 6);
        assertEquals(prevWeek + " - " + f.format(start.getTime()), title.getText().toString());
        assertEquals(0, hoursWith(map, day, 0xff64b5f6, false).size());
        // Going forward again returns to the current week and hides the next button once more.
        a.findViewById(R.id.ibtnNext).performClick();
        assertEquals(View.GONE, a.findViewById(R.id.ibtnNext).getVisibility());

        // timeline of sleep: 8:30 to 9:30 fills parts of the 8 h and 9 h cells
        pick(a, R.id.stat_w_time);
        Spinner sp = a.findViewById(R.id.spActType);
        assertEquals(2, sp.getCount());
        // The spinner has two entries; entry 1 is the one that shows this sleep on the timeline.
        sp.setSelection(1);
        idle();
        assertEquals(new TreeSet<>(Arrays.asList(8, 9)), hoursWith(map, day, 0xff2196f3, true));
    }

    @Test
    public void timelineShowsEachSleepOfTheSameHour() {
        EventStore.addSleep(db, 1, at(0, 7, 0), "", 25 * 60000, s);
        EventStore.addSleep(db, 1, at(0, 7, 30), "", 25 * 60000, s);
        int day = (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - Calendar.getInstance().getFirstDayOfWeek() + 7) % 7;
        ActivityStats a = open(new Intent());
        pick(a, R.id.stat_w_time);
        ((Spinner) a.findViewById(R.id.spActType)).setSelection(1);
        idle();
        ImageView map = a.findViewById(R.id.mapImage);
        Bitmap bmp = ((BitmapDrawable) map.getDrawable()).getBitmap();
        float[] g = grid(map, true);
        // the left edge of the day's cells, where an hour drawn again would paint over what it holds
        int x = (int) (g[0] + day * g[2]);
        // 7:06 and 7:40 lie in the first and the second sleep
        assertEquals(rgb565(0xff2196f3), bmp.getPixel(x, (int) (g[1] + (7 + 6 / 60f) * g[3])));
        assertEquals(rgb565(0xff2196f3), bmp.getPixel(x, (int) (g[1] + (7 + 40 / 60f) * g[3])));
    }
}
