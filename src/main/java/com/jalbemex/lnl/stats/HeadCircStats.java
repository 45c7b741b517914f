package com.jalbemex.lnl.stats;

import android.widget.ArrayAdapter;

import com.jalbemex.babylog.ActivityGrowth;
import com.jalbemex.babylog.R;
import com.jalbemex.lnl.data.EventSummary;
import com.jalbemex.lnl.tools.ActivityUtils;

/**
 * Head circumference chart. Values are kept in EventSummary.count in hundredths of a unit, so 4250
 * means 42.5.
 */
public class HeadCircStats extends ChartBase {

    boolean referenceShown;

    public HeadCircStats(ActivityGrowth activity) {
        super(activity);
        // Reference curves start visible, and the toggle listener flips this flag.
        referenceShown = true;

        unitClickListener = new HeadCircToggleListener(this);

        titleRes = R.string.growth_charts;

        // babyIsGirl selects the second set of tables. Each set must stay ordered from the 3% curve
        // to the 97% curve to match the series labels.
        if (activity.settings.babyIsGirl) {
            referenceTables = new float[][] {
                    LoudnessTables.curve46, LoudnessTables.curve47, LoudnessTables.curve48,
                    LoudnessTables.curve49, LoudnessTables.curve50, LoudnessTables.curve51,
                    LoudnessTables.curve52, LoudnessTables.curve53, LoudnessTables.curve54
            };
        } else {
            referenceTables = new float[][] {
                    LoudnessTables.curve37, LoudnessTables.curve38, LoudnessTables.curve39,
                    LoudnessTables.curve40, LoudnessTables.curve41, LoudnessTables.curve42,
                    LoudnessTables.curve43, LoudnessTables.curve44, LoudnessTables.curve45
            };
        }
    }
    /**
     * Shows the value with one decimal in the unit stored with the record, not the selected unit.
     * 4250 gives "42.5" plus that unit. Zero or missing gives "-".
     */
    final CharSequence formatValue(EventSummary e) {
        StringBuilder sb = new StringBuilder();
        if (e.count > 0) {
            sb.append(ActivityUtils.formatNumber(e.count / 100f, 1));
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

        return scale * e.count / 100f;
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
            if (e.count > 0) validCount++;
        }
        return validCount == 0;
    }

    @Override
    protected ArrayAdapter<EventSummary> createAdapter( ) {
        return new HeadCircAdapter(this, activity, R.layout.item_list_simple);
    }

    @Override
    protected String title() {
        return activity.getString(R.string.head_circ_growth) + " [" + lengthUnit(activity.settings.lengthUnit) + "]";
    }
}
