/*
 * Shared base for the growth charts. It loads growth events for the current baby into an adapter
 * of per-day summaries, then either lists them or plots them against nine reference percentile
 * curves. Subclasses supply the measured value, the reference tables, the adapter and the texts.
 * showChart switches between list and chart, and both paths reload the adapter through loadRows
 * before using it. Reference values are multiplied by a scale fixed in the constructor, while each
 * subclass's getValue converts measurements. render replaces activity.chart with a new ChartView,
 * and the toggle listeners later act on that chart.
 */
package com.jalbemex.lnl.stats;

import android.content.Intent;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.jalbemex.chart.ChartPoint;
import com.jalbemex.chart.ChartSeries;
import com.jalbemex.chart.ChartView;
import com.jalbemex.chart.LegendPosition;
import com.jalbemex.babylog.ActivityGrowth;
import com.jalbemex.babylog.R;
import com.jalbemex.lnl.data.Event;
import com.jalbemex.lnl.data.EventStore;
import com.jalbemex.lnl.data.EventSummary;
import com.jalbemex.lnl.data.EventType;
import com.jalbemex.lnl.db.EventDbAdapter;
import com.jalbemex.lnl.tools.ActivityUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public abstract class ChartBase {

    /**
     * Number of age grid points, which caps the last grid index render can plot at ageCount - 1.
     */
    final private int ageCount = GrowthReferenceTables.gridPoints.length;

    /**
     * Nine curves set by the subclass, ordered from the 3% to the 97% percentile, since render
     * reads referenceTables[0] to [8] in that order. Each curve needs an entry for every grid
     * index render plots.
     */
    float[][] referenceTables;

    final ActivityGrowth activity;

    /**
     * Per-day summaries built by loadRows. render and the list view refill it before use, while
     * share reads whatever it currently holds.
     */
    final ArrayAdapter<EventSummary> adapter;

    /**
     * Multiplier for every reference curve value. It stays 1 unless the chosen unit index is
     * non-zero.
     */
    private float scale;

    /**
     * String resource shown in the share chooser title, set by each subclass.
     */
    int titleRes;

    /**
     * Installed on activity.referenceButton each time render draws a chart.
     */
    View.OnClickListener referenceClickListener;

    /**
     * createAdapter and isMetric are called here, before the subclass constructor body runs, so
     * their implementations must not rely on fields the subclass sets.
     */
    ChartBase(ActivityGrowth activity) {
        this.activity = activity;
        adapter = createAdapter();

        scale = 1f;

        // reference curves are scaled into the selected unit
        if (isMetric()) {
            // Unit index 0 keeps the scale at 1. Any other index divides by the factor
            // ActivityUtils gives for that unit.
            if (this.activity.settings.lengthUnit != 0) {
                scale = 1f / ActivityUtils.getLengthFactor(this.activity.settings.lengthUnit);
            }
        } else {
            if (this.activity.settings.weightUnit != 0) {
                scale = 1f / ActivityUtils.getWeightFactor(this.activity.settings.weightUnit);
            }
        }
    }

    /**
     * Queries up to rowCount + 1 growth events of the current baby and folds them into one
     * EventSummary per calendar day, replacing the adapter's contents. The first event of a day
     * sets all four fields. A later event that day fills only fields still 0, and only when its
     * units match. For example, a day with length 6100 and weight 0, followed by weight 5200 in
     * the same units, gives one item holding 6100 and 5200.
     */
    private static void loadRows(ActivityGrowth activity, ArrayAdapter<EventSummary> adapter, int rowCount) {

        EventDbAdapter dbAdapter = new EventDbAdapter(activity);
        dbAdapter.open();
        Cursor c = dbAdapter.queryEventsByType(activity.settings.currentBaby, new int[] {EventType.growth.ordinal()}, true, rowCount + 1);

        // Cleared even when the query returns null, so the adapter then stays empty.
        adapter.clear();


        // lastDay and lastItem track the day being merged. The item is added only when a new day
        // starts or the cursor ends.
        long lastDay = 0;
        EventSummary lastItem = null;

        if (c != null) {
            try {
                if (c.moveToFirst()) {
                    do {
                        Event e = EventStore.fromCursor(c);

                        // loop on values within a day
                        if (ActivityUtils.isSameDay(e.startTime, lastDay)) {
                            // Same-day events in other units are skipped, so one item never mixes
                            // values in different units.
                            if (lastItem.units == e.extra4) {
                                if (lastItem.length == 0) lastItem.length = e.extra1;
                                if (lastItem.weight == 0) lastItem.weight = e.extra2;
                                if (lastItem.headCirc == 0) lastItem.headCirc = e.extra3;
                            }
                        } else {
                            // start new day item
                            if (lastItem != null) adapter.add(lastItem);

                            lastDay = e.startTime;
                            lastItem = new EventSummary();
                            lastItem.timestamp = e.startTime;
                            lastItem.length = e.extra1;
                            lastItem.weight = e.extra2;
                            lastItem.headCirc = e.extra3;
                            lastItem.units = e.extra4;
                        }
                    } while (c.moveToNext());

                    // The last day has no following day to flush it, so it is added here.
                    if (lastItem != null) adapter.add(lastItem);
                }
            } finally {
                // Closing in finally releases the cursor even if EventStore.fromCursor throws.
                c.close();
            }
        }
        dbAdapter.close();
    }

    // age in months, days counted as fractions of a 30-day month
    private float ageInMonths(long timestamp) {
        Date start = activity.settings.babyBirthDate;
        // Age is counted from blobEndDate when it is set, otherwise from the birth date. From day
        // 10 to day 25 two months later gives 2 + 15/30 = 2.5. From day 20 to day 5 two months
        // later gives 2 - 15/30 = 1.5.
        if (activity.settings.blobEndDate != null) start = activity.settings.blobEndDate;
        // Months come from year * 12 + month of the Date getters, so only the calendar month and
        // the day of month count, not the time of day.
        int startMonths = start.getYear() * 12 + start.getMonth();

        Date mDate = new Date(timestamp);
        int measuredMonths = mDate.getYear() * 12 + mDate.getMonth();

        return (measuredMonths - startMonths) + (mDate.getDate() - start.getDate())/30f;
    }

    /**
     * Sets the visible window to count grid indexes ending at lastMonth. referenceMode 0 shows 2,
     * mode 1 shows 12, and any other mode shows lastMonth. For example, lastMonth 20 in mode 1
     * gives from 8 with count 12, and lastMonth 5 in mode 1 clamps from to 0.
     */
    private void updateScrollRange(int lastMonth) {
        int count, from;

        if (activity.settings.referenceMode == 0) {
            // let's display a range of 2 points
            count = 2;
        } else if (activity.settings.referenceMode == 1) {
            // let's display a range of 12 points
            count = 12;
        } else {
            // show the whole range
            count = lastMonth;
        }

        from = lastMonth - count;
        if (from < 0) { from = 0; }

        activity.chart.setViewPort(from, count);
        // A count of 0, which occurs when lastMonth is 0 in whole-range mode, turns scrolling off.
        activity.chart.setScrollable(count != 0);
    }

    private void reloadAdapter() {
        loadRows(activity, adapter, activity.settings.rowCount);
    }

    /**
     * Measurement to plot for an item. render only plots items where this is above 0.
     */
    protected abstract float getValue(EventSummary e);
    protected abstract String title();
    protected abstract String describe(EventSummary e);
    protected abstract boolean showReference();
    /**
     * Checked by render after reloading the adapter. When true, the chart area shows the no-event
     * text instead.
     */
    protected abstract boolean allValuesMissing();
    protected abstract boolean isMetric();
    protected abstract int colorRes();

    protected abstract ArrayAdapter<EventSummary> createAdapter();

    /**
     * Index 0 gives the kg string, and any other index gives pounds.
     */
    String weightUnit(int idx) {
        if (idx == 0) {
            return activity.getString(R.string.kg);
        } else {
            return activity.getString(R.string.pounds);
        }
    }

    /**
     * Index 0 gives the cm string, and any other index gives inches.
     */
    String lengthUnit(int idx) {
        if (idx == 0) {
            return activity.getString(R.string.cm);
        } else {
            return activity.getString(R.string.inches);
        }
    }

    /**
     * Builds a new formatter on each call, so the month name follows the default locale.
     */
    String formatDate(long timestamp) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy");
        return dateFormat.format(new Date(timestamp));
    }

    /**
     * Turning the chart on redraws it, which reloads the adapter. Turning it off reloads the
     * adapter and shows it as the list. The reference button is visible only with the chart.
     */
    public void showChart(boolean on) {
        activity.referenceButton.setVisibility(on ? View.VISIBLE : View.GONE);
        if (on) {
            activity.toggleButton.setImageResource(R.drawable.page);
            activity.listView.setVisibility(View.GONE);
            activity.chartContainer.setVisibility(View.VISIBLE);

            render();
        } else {
            activity.toggleButton.setImageResource(R.drawable.chart);
            activity.listView.setVisibility(View.VISIBLE);
            activity.chartContainer.setVisibility(View.GONE);

            reloadAdapter();
            activity.listView.setAdapter(adapter);
        }
    }

    /**
     * Shares the adapter's current items as plain text through a chooser, without reloading them.
     * The subject uses the baby's name plus the nursing_log string when a name is set, and
     * app_name_file otherwise.
     */
    public void share() {
        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.setType("text/plain");

        String baseName = activity.getString(R.string.app_name_file);
        String name = !TextUtils.isEmpty(activity.settings.babyName) ? (activity.settings.babyName + activity.getString(R.string.nursing_log)) : baseName;
        intent.putExtra(android.content.Intent.EXTRA_SUBJECT, name + " " + title());

        String body = activity.getString(R.string.nothing);
        if (adapter.getCount() > 0) {

            body = "";
            // Items are appended from the last index to the first, each on its own line, so the
            // body starts with a newline.
            for (int i = adapter.getCount()-1; i >= 0; i--) {
                body += "\n" + describe(adapter.getItem(i));
            }
        }

        intent.putExtra(android.content.Intent.EXTRA_TEXT, body);

        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.export) + " - " + activity.getString(titleRes)));
    }

    /**
     * Reloads the adapter and rebuilds chartContainer from scratch: a label, then a new ChartView
     * with nine reference series and one measurement series. Reference points cover grid indexes 0
     * to lastMonth, and each measurement sits at the item's age in months.
     */
    public void render() {

        reloadAdapter();

        // Removing the old label and chart keeps repeated renders from stacking views.
        activity.chartContainer.removeAllViews();

        TextView label = new TextView(activity);
        activity.chartContainer.addView(label);

        if (adapter.isEmpty() || allValuesMissing()) {
            label.setText(R.string.no_event_all);
        } else {
            String title = title();

            int firstMonth, lastMonth;
            firstMonth = 0;
            lastMonth = ageCount - 1;

            // Current age rounded to the nearest month, so 3.4 months gives 3 and 3.6 gives 4.
            int maxAge = (int) (0.5 + ageInMonths(new Date().getTime()));
            // lastMonth becomes the index of the first grid point above that age, so the curves
            // end one grid point past it. If no such point comes before the last index, lastMonth
            // stays ageCount - 1.
            for (int i = 0; i < lastMonth; i++) {
                if (GrowthReferenceTables.gridPoints[i] > maxAge) {
                    lastMonth = i;
                    break;
                }
            }

            // dateTo comes from the last adapter item and dateFrom from the first, in the order
            // the label shows them.
            long dateTo = adapter.getItem(adapter.getCount() - 1).timestamp;
            long dateFrom = adapter.getItem(0).timestamp;

            // Portrait puts the date range on a second line, while landscape puts it after a
            // colon.
            label.setText(
                    (!ActivityUtils.isLandscape(activity) ?
                            title + "\n" :
                            title + ": ")
                            + formatDate(dateFrom) + " - " + formatDate(dateTo));


            // Each reference array holds one point per grid index from firstMonth to lastMonth.
            ChartPoint[] points3 = new ChartPoint[lastMonth - firstMonth + 1];
            ChartPoint[] points5 = new ChartPoint[lastMonth - firstMonth + 1];
            ChartPoint[] points10 = new ChartPoint[lastMonth - firstMonth + 1];
            ChartPoint[] points25 = new ChartPoint[lastMonth - firstMonth + 1];
            ChartPoint[] points50 = new ChartPoint[lastMonth - firstMonth + 1];
            ChartPoint[] points75 = new ChartPoint[lastMonth - firstMonth + 1];
            ChartPoint[] points90 = new ChartPoint[lastMonth - firstMonth + 1];
            ChartPoint[] points95 = new ChartPoint[lastMonth - firstMonth + 1];
            ChartPoint[] points97 = new ChartPoint[lastMonth - firstMonth + 1];

            ArrayList<ChartPoint> tmpPoints = new ArrayList<>();

            String[] tickLabels = new String[lastMonth - firstMonth + 1];

            // Items with a value of 0 or less, such as days without this measurement, are left out
            // of the measurement series.
            for (int i = 0; i < adapter.getCount(); i++) {
                EventSummary entry = adapter.getItem(i);
                if (getValue(entry) > 0) {
                    float xVal = ageInMonths(entry.timestamp);
                    tmpPoints.add(new ChartPoint(xVal, getValue(entry)));
                }
            }

            // firstMonth is always 0 currently
            for (int i = lastMonth; i >= firstMonth; i--) {
                // The index lastMonth - i runs from 0 up to lastMonth. The tick label is that
                // index itself, the x value is gridPoints at that index, and each y is the curve
                // value there times scale.
                tickLabels[lastMonth - i] = String.valueOf(lastMonth - i);

                points3[lastMonth - i] = new ChartPoint(GrowthReferenceTables.gridPoints[lastMonth - i], scale * referenceTables[0][lastMonth - i]);
                points5[lastMonth - i] = new ChartPoint(GrowthReferenceTables.gridPoints[lastMonth - i], scale * referenceTables[1][lastMonth - i]);
                points10[lastMonth - i] = new ChartPoint(GrowthReferenceTables.gridPoints[lastMonth - i], scale * referenceTables[2][lastMonth - i]);
                points25[lastMonth - i] = new ChartPoint(GrowthReferenceTables.gridPoints[lastMonth - i], scale * referenceTables[3][lastMonth - i]);
                points50[lastMonth - i] = new ChartPoint(GrowthReferenceTables.gridPoints[lastMonth - i], scale * referenceTables[4][lastMonth - i]);
                points75[lastMonth - i] = new ChartPoint(GrowthReferenceTables.gridPoints[lastMonth - i], scale * referenceTables[5][lastMonth - i]);
                points90[lastMonth - i] = new ChartPoint(GrowthReferenceTables.gridPoints[lastMonth - i], scale * referenceTables[6][lastMonth - i]);
                points95[lastMonth - i] = new ChartPoint(GrowthReferenceTables.gridPoints[lastMonth - i], scale * referenceTables[7][lastMonth - i]);
                points97[lastMonth - i] = new ChartPoint(GrowthReferenceTables.gridPoints[lastMonth - i], scale * referenceTables[8][lastMonth - i]);
            }

            // Labels follow referenceTables[0] to [8]. The 5, 25, 75 and 95 curves share gray6
            // between the colored ones.
            ChartSeries series3 = new ChartSeries("3%", activity.getResources().getColor(R.color.green_end), points3);
            ChartSeries series5 = new ChartSeries("5%", activity.getResources().getColor(R.color.gray6), points5);
            ChartSeries series10 = new ChartSeries("10%", activity.getResources().getColor(R.color.green_start), points10);
            ChartSeries series25 = new ChartSeries("25%", activity.getResources().getColor(R.color.gray6), points25);
            ChartSeries series50 = new ChartSeries("50%", activity.getResources().getColor(R.color.yellow_end), points50);
            ChartSeries series75 = new ChartSeries("75%", activity.getResources().getColor(R.color.gray6), points75);
            ChartSeries series90 = new ChartSeries("90%", activity.getResources().getColor(R.color.blue_start), points90);
            ChartSeries series95 = new ChartSeries("95%", activity.getResources().getColor(R.color.gray6), points95);
            ChartSeries series97 = new ChartSeries("97%", activity.getResources().getColor(R.color.blue_end), points97);

            ChartPoint[] measurePoints = new ChartPoint[tmpPoints.size()];
            tmpPoints.toArray(measurePoints);
            ChartSeries seriesMeasure = new ChartSeries(activity.getString(R.string.measurements), activity.getResources().getColor(colorRes()), measurePoints);

            // A new ChartView replaces activity.chart on every render, and the toggle listeners
            // later update this instance.
            activity.chart = new ChartView(activity, "");

            activity.chart.setReferenceVisible(showReference());

            activity.referenceButton.setBackgroundResource(showReference() ? R.drawable.back_meas : R.drawable.back_conf);

            activity.referenceButton.setOnClickListener(referenceClickListener);

            // Unstacked drawing keeps each percentile curve at its own values.
            activity.chart.stacked = false;
            activity.chart.labelStep = 1;
            activity.chart.gridSpacing = 2;

            // Must run after the ChartView is created, because it configures activity.chart.
            updateScrollRange(lastMonth);

            activity.chart.addSeries(series3);
            activity.chart.addSeries(series5);
            activity.chart.addSeries(series10);
            activity.chart.addSeries(series25);
            activity.chart.addSeries(series50);
            activity.chart.addSeries(series75);
            activity.chart.addSeries(series90);
            activity.chart.addSeries(series95);
            activity.chart.addSeries(series97);

            activity.chart.addSeries(seriesMeasure);

            activity.chart.setXLabels(tickLabels);

            activity.chart.setLegendPosition(LegendPosition.TOP);

            activity.chartContainer.addView(activity.chart);

        }
    }
}
