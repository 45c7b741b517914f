/*
 * Shows breast feeding per day. loadData fills the adapter with nurse day records for the
 * configured period, and each record is summarized as whole minutes plus a session count. getValue
 * supplies the session count and getChartValue the minutes, matching the two legend entries.
 * NursingListAdapter renders the list rows.
 */
package com.jalbemex.lnl.stats;

import android.text.Html;
import android.text.SpannableStringBuilder;
import android.widget.ArrayAdapter;

import com.jalbemex.babylog.ActivityStats;
import com.jalbemex.babylog.R;
import com.jalbemex.lnl.data.DayRecord;
import com.jalbemex.lnl.data.EventType;

public class BreastFeedingStats extends StatsBase {

    public BreastFeedingStats(ActivityStats activity) {
        super(activity);
        titleRes = R.string.export_breast_fd;
    }

    final CharSequence formatSummary(DayRecord rec) {
        StringBuilder sb = new StringBuilder();
        if (rec.nurseTotal > 0) {
            // nurseTotal / 60 is integer division when the field is an integer, so 119 seconds
            // shows as 1 min.
            sb.append(Math.round(rec.nurseTotal / 60)).append(activity.getString(R.string.mins));
            // A count of exactly 1 takes the singular session format; 0 or more than 1 takes the
            // plural one.
            if (rec.nurseCount == 1)
                sb.append(String.format(activity.getString(R.string._s_session_), rec.nurseCount));
            else
                sb.append(String.format(activity.getString(R.string._s_sessions_), rec.nurseCount));
        } else
            sb.append("?");
        return sb;
    }

    @Override
    protected float getValue(DayRecord d) {
        return d.nurseCount;
    }

    @Override
    protected String getTitle() {
        return activity.getString(R.string.breast_fd_progress) + (" [" + activity.getString(R.string.mins) + "]");
    }

    @Override
    public void appendLegend(SpannableStringBuilder sb) {
        // Drops the alpha byte of each ARGB color to get the RRGGBB that the HTML font tag
        // expects.
        sb.append(Html.fromHtml("<b><font color=\"#" + String.format("%08x", activity.getResources().getColor(R.color.gray6)).substring(2) +
                "\">\u2022\u2022\u2022 </font></b>" + " " + activity.getString(R.string.no_of_nursing) + "<br/>"));
        sb.append(Html.fromHtml("<b><font color=\"#" + String.format("%08x", activity.getResources().getColor(R.color.act_nurse)).substring(2) +
                "\">\u2022\u2022\u2022 </font></b>" + " " + activity.getString(R.string.time_b_feeding) + "<br/>"));
    }

    /**
     * Rounds the same way as formatSummary, so the chart and the list agree; 150 seconds plots as
     * 2 when nurseTotal is an integer.
     */
    @Override
    protected float getChartValue(DayRecord day) {
        return Math.round(day.nurseTotal / 60);
    }

    @Override
    protected void loadData() {
        loadEntries(activity, adapter, activity.settings.statsPeriod, new int[]{EventType.nurse.ordinal()});
    }

    @Override
    protected int getColorRes() {
        return R.color.act_nurse;
    }

    @Override
    protected String describeItem(DayRecord item) {
        // Export line: the date followed by the same summary the list shows.
        return formatDate(item.date) + " " + formatSummary(item);
    }

    @Override
    protected ArrayAdapter<DayRecord> createAdapter() {
        return new NursingListAdapter(this, activity, R.layout.item_list_simple);
    }
}
