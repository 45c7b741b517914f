/*
 * Diaper usage statistics. loadData fills an adapter of DayRecords with diaper events for the
 * chosen stats period, through StatsBase.loadEntries. refreshChart rebuilds the chart container
 * from that adapter each time, drawing a stacked chart of wet count, total diapers and dirty count
 * with one x position per day. The same describe text feeds both the list rows and describeItem.
 */
package com.jalbemex.lnl.stats;

import android.text.Html;
import android.text.SpannableStringBuilder;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.jalbemex.chart.ChartPoint;
import com.jalbemex.chart.ChartSeries;
import com.jalbemex.chart.ChartView;
import com.jalbemex.babylog.ActivityStats;
import com.jalbemex.babylog.R;
import com.jalbemex.lnl.data.DayRecord;
import com.jalbemex.lnl.data.EventType;
import com.jalbemex.lnl.tools.ActivityUtils;

public class DiaperUsageStats extends StatsBase {

    public DiaperUsageStats(ActivityStats activity) {
        super(activity);
        titleRes = R.string.export_diapers_usage;
    }

    @Override
    protected float getValue(DayRecord e) {
        return 0;
    }

    @Override
    protected String getTitle() {
        return activity.getString(R.string.dia_usage);
    }

    /**
     * Gives the total diaper count, then the _poops_pees_ format filled with dirtyCount and
     * wetCount in that order.
     */
    final CharSequence describe(DayRecord record) {
        StringBuilder sb = new StringBuilder();
        sb.append(record.diaperCount).append(", ");
        sb.append(String.format(activity.getString(R.string._poops_pees_), record.dirtyCount, record.wetCount));
        return sb;
    }

    /**
     * Each line is a bold three-dot marker in a series color followed by a label. %08x prints the
     * ARGB color as eight hex digits, and substring(2) drops the alpha pair to leave the RRGGBB
     * form a font tag takes. For example, 0xFF336699 becomes 336699.
     */
    @Override
    public void appendLegend(SpannableStringBuilder ssb) {
        ssb.append(Html.fromHtml("<b><font color=\"#" + String.format("%08x", activity.getResources().getColor(R.color.act_bath)).substring(2) + "\">\u2022\u2022\u2022 </font></b> " + activity.getString(R.string.no_of_pees) + "<br/>"));
        ssb.append(Html.fromHtml("<b><font color=\"#" + String.format("%08x", activity.getResources().getColor(R.color.act_diaper)).substring(2) + "\">\u2022\u2022\u2022 </font></b> " + activity.getString(R.string.no_of_poops) + "<br/>"));
        ssb.append(Html.fromHtml("<b><font color=\"#" + String.format("%08x", activity.getResources().getColor(R.color.gray6)).substring(2) + "\">\u2022\u2022\u2022 </font></b> " + activity.getString(R.string.no_of_diapers) + "<br/>"));
    }

    @Override
    protected float getChartValue(DayRecord e) {
        return 0;
    }

    @Override
    protected int getColorRes() {
        return R.color.act_diaper;
    }

    @Override
    protected ArrayAdapter<DayRecord> createAdapter() {
        return new DiaperListAdapter(this, activity, R.layout.item_list_simple);
    }

    @Override
    protected void loadData() {
        loadEntries(activity, adapter, activity.settings.statsPeriod, new int[]{EventType.diaper.ordinal()});
    }

    @Override
    public void refreshChart() {
        loadData();

        activity.babyFragment.chartContainer.removeAllViews();

        TextView label = new TextView(activity);
        activity.babyFragment.chartContainer.addView(label);

        // An empty adapter shows only the no-event text and no chart.
        if (adapter.isEmpty()) {
            label.setText(R.string.no_event_all);
        } else {
            int count = adapter.getCount();
            // dateFrom is the last item and dateTo the first, matching the reversed x order below.
            long dateFrom = adapter.getItem(count - 1).date;
            long dateTo = adapter.getItem(0).date;

            // Landscape puts the title and dates on one label, while portrait adds a second
            // TextView for the dates.
            if (ActivityUtils.isLandscape(activity)) {
                label.setText(getTitle() + ", " + formatDate(dateFrom) + " - " + formatDate(dateTo));
            } else {
                label.setText(getTitle());
                TextView date = new TextView(activity);
                activity.babyFragment.chartContainer.addView(date);
                date.setText(formatDate(dateFrom) + " - " + formatDate(dateTo));
            }

            ChartPoint[] pointsPees = new ChartPoint[count];
            ChartPoint[] pointsPoops = new ChartPoint[count];
            ChartPoint[] pointsTotal = new ChartPoint[count];

            String[] tickLabels = new String[adapter.getCount()];

            // minY tracks the smallest wet or dirty count, starting from 100, and maxY the largest
            // diaper total. Together they set the y labels.
            int minY = 100, maxY = 0;
            // Walks from the last item to the first, placing each at x = count - 1 - i. With 3
            // items, item 2 lands at x 0 and item 0 at x 2.
            for (int i = count - 1; i >= 0; i--) {
                DayRecord record = adapter.getItem(i);
                pointsPees[count - 1 - i] = new ChartPoint(count - 1 - i, record.wetCount);
                pointsTotal[count - 1 - i] = new ChartPoint(count - 1 - i, record.diaperCount);
                pointsPoops[count - 1 - i] = new ChartPoint(count - 1 - i, record.dirtyCount);

                tickLabels[count - 1 - i] = formatDay(record);

                if (record.diaperCount > maxY) maxY = record.diaperCount;

                if (record.wetCount < minY) minY = record.wetCount;
                if (record.dirtyCount < minY) minY = record.dirtyCount;

            }

            ChartSeries seriesPees = new ChartSeries("", activity.getResources().getColor(R.color.act_bath), pointsPees);
            ChartSeries seriesPoops = new ChartSeries("", activity.getResources().getColor(R.color.act_diaper), pointsPoops);
            ChartSeries seriesTotal = new ChartSeries("", activity.getResources().getColor(R.color.gray6), pointsTotal);

            activity.babyFragment.chart = new ChartView(activity, "");
            activity.babyFragment.chart.stacked = true;
            // Receives the number of points, which is one per day.
            setRange(pointsPees.length);

            activity.babyFragment.chart.addSeries(seriesPees);

            activity.babyFragment.chart.addSeries(seriesTotal);
            activity.babyFragment.chart.addSeries(seriesPoops);

            activity.babyFragment.chart.setXLabels(tickLabels);

            // One label per integer from maxY down to minY. For example, minY 1 and maxY 4 give
            // labels 4, 3, 2, 1.
            String[] yVals = new String[maxY - minY + 1];
            for (int i = 0; i < yVals.length ; i++) {
                yVals[i] = "" + (yVals.length - i - 1 + minY);
            }

            activity.babyFragment.chart.setYLabels(yVals);


            activity.babyFragment.chartContainer.addView(activity.babyFragment.chart);
        }
    }

    @Override
    protected String describeItem(DayRecord record) {
        return formatDate(record.date) + " " + describe(record);
    }
}
