package com.jalbemex.lnl.stats;

import android.widget.ArrayAdapter;

import com.jalbemex.babylog.ActivityGrowth;
import com.jalbemex.babylog.R;
import com.jalbemex.lnl.data.EventSummary;
import com.jalbemex.lnl.tools.ActivityUtils;

/**
 * Length growth chart. Values are kept in EventSummary.durationMinutes in hundredths of a unit, so
 * 6120 means 61.2.
 */
public class LogListPage extends ChartBase {

    boolean referenceShown;

    public LogListPage(ActivityGrowth activity) {
        super(activity);

        // Reference curves start visible, and the toggle listener flips this flag.
        referenceShown = true;
        unitClickListener = new LengthToggleListener(this);
        titleRes = R.string.growth_charts;

        // babyIsGirl selects the second set of tables. Each set must stay ordered from the 3% curve
        // to the 97% curve to match the series labels.
        if (activity.settings.babyIsGirl) {
            referenceTables = new float[][] {
                    LoudnessTables.curve28, LoudnessTables.curve29, LoudnessTables.curve30,
                    LoudnessTables.curve31, LoudnessTables.curve32, LoudnessTables.curve33,
                    LoudnessTables.curve34, LoudnessTables.curve35, LoudnessTables.curve36
            };
        } else {
            referenceTables = new float[][] {
                    LoudnessTables.curve19, LoudnessTables.curve20, LoudnessTables.curve21,
                    LoudnessTables.curve22, LoudnessTables.curve23, LoudnessTables.curve24,
                    LoudnessTables.curve25, LoudnessTables.curve26, LoudnessTables.curve27
            };
        }
    }
    /**
     * Shows the value with one decimal in the unit stored with the record. 6120 gives "61.2" plus
     * that unit. Zero or missing gives "-".
     */
    final CharSequence formatValue(EventSummary e) {
        StringBuilder sb = new StringBuilder();
        if (e.durationMinutes > 0) {
            sb.append(ActivityUtils.formatNumber(e.durationMinutes / 100f, 1));
            sb.append(lengthUnit(ActivityUtils.getSubIndex(e.level)));
        } else {
            sb.append("-");
        }
        return sb;
    }


    @Override
    protected float getValue(EventSummary e) {
        float scale = 1f;
        if (activity.settings.lengthUnit != ActivityUtils.getSubIndex(e.level)) {
            scale = 1f / ActivityUtils.getLengthFactor(activity.settings.lengthUnit);
        }

        return scale * e.durationMinutes / 100f;
    }

    @Override
    public boolean isMetric() {
        return true;
    }

    @Override
    protected String describe(EventSummary e) {
        return formatDate(e.timestamp) + " " + formatValue(e);
    }

    @Override
    protected boolean showReference() {
        return referenceShown;
    }

    @Override
    protected int colorRes() {
        return R.color.orange_end;
    }

    @Override
    public boolean allValuesMissing() {
        int validCount = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            EventSummary e = adapter.getItem(i);
            if (e.durationMinutes > 0) validCount++;
        }
        return validCount == 0;
    }

    @Override
    protected ArrayAdapter<EventSummary> createAdapter( ) {
        return new SummaryListAdapter(this, activity, R.layout.item_list_simple);
    }

    @Override
    protected String title() {
        return activity.getString(R.string.length_growth) + " [" + lengthUnit(activity.settings.lengthUnit) + "]";
    }
}
