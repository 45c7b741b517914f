/*
 * Shows bottle feeding per day as a list and a three-line chart. loadData fills the adapter with
 * bottle day records for the configured statistics period. List rows and exported lines use
 * formatSummary, while refreshChart reloads the data and builds the chart from the records itself.
 * getValue, getChartValue and getColorRes return 0 here. Record volumes are divided by 100 for
 * display.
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

public class BottleStats extends StatsBase {

    public BottleStats(ActivityStats activity) {
        super(activity);
        titleRes = R.string.export_bottle_progress;
    }

    /**
     * Shows the total volume in the record's own unit, so a bottleTotal of 12550 is formatted from
     * 125.5. The mother's milk part is appended only when bottleFirst is positive, and a zero
     * total shows ?.
     */
    final StringBuilder formatSummary(DayRecord rec) {
        StringBuilder sb = new StringBuilder();
        String unitName = activity.getUnitName(rec.bottleUnit);
        if (rec.bottleTotal > 0) {

            sb.append(ActivityUtils.formatNumber(rec.bottleTotal / 100f, rec.bottleUnit)).append(unitName);

            if (rec.bottleFirst > 0)
                sb.append(activity.getString(R.string._mom_milk_)).append(ActivityUtils.formatNumber(rec.bottleFirst / 100f, rec.bottleUnit)).append(unitName);
        } else
            sb.append("?");
        return sb;
    }

    @Override
    protected float getValue(DayRecord d) {
        return 0;
    }

    @Override
    protected String getTitle() {
        return activity.getString(R.string.bottle_feeding_progress) + (" [" + activity.getUnitName(activity.settings.volumeUnit) + "]");
    }

    @Override
    public void appendLegend(SpannableStringBuilder sb) {
        // Each color is formatted as eight hex digits of ARGB, and substring(2) drops the alpha
        // byte to leave RRGGBB for the HTML font tag; ff3366cc becomes 3366cc. The three entries
        // use the same colors as the chart's total, average and mother's milk series.
        sb.append(Html.fromHtml("<b><font color=\"#" + String.format("%08x", activity.getResources().getColor(R.color.act_bottle)).substring(2) +
                "\">\u2022\u2022\u2022 </font></b>" + " " + activity.getString(R.string.total_milk) + "<br/>"));
        sb.append(Html.fromHtml("<b><font color=\"#" + String.format("%08x", activity.getResources().getColor(R.color.gray6)).substring(2) +
                "\">\u2022\u2022\u2022 </font></b>" + " " + activity.getString(R.string.total_average) + "<br/>"));
        sb.append(Html.fromHtml("<b><font color=\"#" + String.format("%08x", activity.getResources().getColor(R.color.blue_start)).substring(2) +
                "\">\u2022\u2022\u2022 </font></b>" + " " + activity.getString(R.string.mom_milk)));
    }

    @Override
    protected float getChartValue(DayRecord day) {
        return 0;
    }


    @Override
    protected void loadData() {
        loadEntries(activity, adapter, activity.settings.statsPeriod, new int[]{EventType.bottle.ordinal()});
    }

    @Override
    protected int getColorRes() {
        return 0;
    }

    @Override
    protected String describeItem(DayRecord item) {
        return formatDate(item.date) + " " + formatSummary(item).toString();
    }

    @Override
    protected ArrayAdapter<DayRecord> createAdapter() {
        return new BottleListAdapter(this, activity, R.layout.item_list_simple);
    }

    @Override
    public void refreshChart() {
        loadData();
        // Clearing first keeps repeated refreshes from stacking headers and charts.
        activity.babyFragment.chartContainer.removeAllViews();

        TextView header = new TextView(activity);
        activity.babyFragment.chartContainer.addView(header);
        // With no records only the header text is shown and no chart is built.
        if (adapter.isEmpty()) {
            header.setText(R.string.no_event_all);
            return;
        }
        // count is the last index. The header reads the last item as the start of the range and
        // item 0 as its end.
        int count = adapter.getCount() - 1;

        long f = adapter.getItem(count).date;
        long t = adapter.getItem(0).date;
        if (ActivityUtils.isLandscape(activity))
            header.setText(getTitle() + ", " + formatDate(f) + " - " + formatDate(t));
        else {
            header.setText(getTitle());
            TextView header2 = new TextView(activity);
            activity.babyFragment.chartContainer.addView(header2);
            header2.setText(formatDate(f) + " - " + formatDate(t));
        }


        ChartPoint[] points = new ChartPoint[adapter.getCount()];
        ChartPoint[] momPoints = new ChartPoint[adapter.getCount()];
        ChartPoint[] averages = new ChartPoint[adapter.getCount()];
        String[] texts = new String[adapter.getCount()];
        float totalAvg = -1;
        boolean momUsed = false;
        // Walking from the last item down puts it at x = 0, so item i lands at x = count - i.
        for (int i = count; i >= 0; i--) {
            DayRecord d = adapter.getItem(i);
            // Each day is converted from its own unit to the unit in settings before scaling by
            // 1/100, so days stored in different units share one axis.
            float volumeFactor = ActivityUtils.getVolumeFactor(d.bottleUnit, activity.settings.volumeUnit);
            float value = d.bottleTotal * volumeFactor / 100;


            // The mean of all days so far, count - i of them before this one: values 100, 200,
            // 300 give 150, then 200.
            if (totalAvg == -1)
                totalAvg = value;
            else
                totalAvg = (totalAvg * (count - i) + value) / (count - i + 1);
            // Days without mother's milk plot 0, and that series is added only if some day had it.
            if (d.bottleFirst > 0) {
                momUsed = true;
                momPoints[count - i] = new ChartPoint(count - i, volumeFactor * d.bottleFirst / 100);
            } else
                momPoints[count - i] = new ChartPoint(count - i, 0f);
            averages[count - i] = new ChartPoint(count - i, totalAvg);
            points[count - i] = new ChartPoint(count - i, value);
            texts[count - i] = formatDay(d);
        }

        ChartSeries s = new ChartSeries("", activity.getResources().getColor(R.color.act_bottle), points);
        ChartSeries s2 = new ChartSeries("", activity.getResources().getColor(R.color.blue_start), momPoints);
        ChartSeries s3 = new ChartSeries("", activity.getResources().getColor(R.color.gray6), averages);
        // A new ChartView replaces the previous one on each refresh.
        activity.babyFragment.chart = new ChartView(activity, "");
        activity.babyFragment.chart.multiLine = true;
        setRange(points.length);

        activity.babyFragment.chart.addSeries(s);
        activity.babyFragment.chart.addSeries(s3);
        if (momUsed)
            activity.babyFragment.chart.addSeries(s2);
        activity.babyFragment.chart.setXLabels(texts);
        activity.babyFragment.chartContainer.addView(activity.babyFragment.chart);
    }
}
