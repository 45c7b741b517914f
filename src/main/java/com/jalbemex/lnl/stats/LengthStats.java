/*
 * Length growth chart built on ChartBase. It picks the nine reference curves from babyIsGirl and
 * reads the length field of each day summary. Values are formatted with one decimal and the
 * entry's own unit. A click on the reference button goes to LengthToggleListener, which flips
 * referenceShown for the current chart and for later renders.
 */
package com.jalbemex.lnl.stats;

import android.widget.ArrayAdapter;

import com.jalbemex.babylog.ActivityGrowth;
import com.jalbemex.babylog.R;
import com.jalbemex.lnl.data.EventSummary;
import com.jalbemex.lnl.tools.ActivityUtils;

/**
 * Length growth chart. Values are kept in EventSummary.length in hundredths of a unit, so
 * 6120 means 61.2.
 */
public class LengthStats extends ChartBase {

    /**
     * Whether the reference curves are visible. It starts true and is flipped by
     * LengthToggleListener.
     */
    boolean referenceShown;

    public LengthStats(ActivityGrowth activity) {
        super(activity);

        referenceShown = true;
        referenceClickListener = new LengthToggleListener(this);
        titleRes = R.string.growth_charts;

        // babyIsGirl selects the second set of tables. Each set must stay ordered from the 3% curve
        // to the 97% curve to match the series labels.
        if (activity.settings.babyIsGirl) {
            referenceTables = new float[][] {
                    GrowthReferenceTables.curve28, GrowthReferenceTables.curve29, GrowthReferenceTables.curve30,
                    GrowthReferenceTables.curve31, GrowthReferenceTables.curve32, GrowthReferenceTables.curve33,
                    GrowthReferenceTables.curve34, GrowthReferenceTables.curve35, GrowthReferenceTables.curve36
            };
        } else {
            referenceTables = new float[][] {
                    GrowthReferenceTables.curve19, GrowthReferenceTables.curve20, GrowthReferenceTables.curve21,
                    GrowthReferenceTables.curve22, GrowthReferenceTables.curve23, GrowthReferenceTables.curve24,
                    GrowthReferenceTables.curve25, GrowthReferenceTables.curve26, GrowthReferenceTables.curve27
            };
        }
    }
    /**
     * Divides by 100 and prints one decimal, so 6120 becomes 61.2, followed by the unit named by
     * the entry's sub-index. A value of 0 or less prints a dash.
     */
    final CharSequence formatValue(EventSummary e) {
        StringBuilder sb = new StringBuilder();
        if (e.length > 0) {
            sb.append(ActivityUtils.formatNumber(e.length / 100f, 1));
            sb.append(lengthUnit(ActivityUtils.getSubIndex(e.units)));
        } else {
            sb.append("-");
        }
        return sb;
    }


    /**
     * When the entry's unit index differs from the chosen one, the value is also divided by the
     * chosen unit's length factor. Otherwise it is only divided by 100.
     */
    @Override
    protected float getValue(EventSummary e) {
        float scale = 1f;
        if (activity.settings.lengthUnit != ActivityUtils.getSubIndex(e.units)) {
            scale = 1f / ActivityUtils.getLengthFactor(activity.settings.lengthUnit);
        }

        return scale * e.length / 100f;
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

    /**
     * True when no day has a length above 0. render then shows the no-event text even if other
     * measurements exist.
     */
    @Override
    public boolean allValuesMissing() {
        int validCount = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            EventSummary e = adapter.getItem(i);
            if (e.length > 0) validCount++;
        }
        return validCount == 0;
    }

    @Override
    protected ArrayAdapter<EventSummary> createAdapter( ) {
        return new SummaryListAdapter(this, activity, R.layout.item_list_simple);
    }

    /**
     * The title names the chosen length unit in brackets.
     */
    @Override
    protected String title() {
        return activity.getString(R.string.length_growth) + " [" + lengthUnit(activity.settings.lengthUnit) + "]";
    }
}
