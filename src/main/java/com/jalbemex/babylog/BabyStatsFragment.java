/*
 * Hosts one statistics view that shows either a chart or a list, chosen by the activity's
 * statIndex. onCreateView wires the switch and info buttons and finds the list and graph
 * container. onStart takes the hosting ActivityStats, builds the sections keyed by stat index,
 * refreshes the selected section's chart and removes the list dividers. The switch button and a
 * request code 200 result both go through toggleGraph; the info button shows legendText.
 */
package com.jalbemex.babylog;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.text.SpannableStringBuilder;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.jalbemex.lnl.stats.BottleStats;
import com.jalbemex.lnl.stats.BreastFeedingStats;
import com.jalbemex.lnl.stats.DiaperUsageStats;
import com.jalbemex.lnl.stats.PumpStats;
import com.jalbemex.lnl.stats.SleepStats;
import com.jalbemex.lnl.stats.StatsBase;
import com.jalbemex.lnl.tools.ActivityUtils;
import com.jalbemex.chart.ChartView;

public class BabyStatsFragment extends Fragment {
    /**
     * Keys are the stat indexes 1, 3, 4, 5 and 6; activity.statIndex must be one of them, since
     * get returns null for any other key.
     */
    public SparseArray<StatsBase> sections;

    public ListView listView;
    public LinearLayout chartContainer;

    public ChartView chart;

    public ImageButton toggleIcon;
    public View legendButton;

    ActivityStats activity;

    /**
     * The selected section appends its own legend to a fresh builder; nothing else is added here.
     */
    final CharSequence legendText() {
        SpannableStringBuilder ssb = new SpannableStringBuilder();

        sections.get(activity.statIndex).appendLegend(ssb);

        return ssb;
    }

    /**
     * Passes the opposite of listView.isShown() to showChart. GraphToggleClickListener changes the
     * list's visibility first, so this call sees the new state.
     */
    public void toggleGraph() {
        sections.get(activity.statIndex).showChart(!listView.isShown());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 200:
                activity.settings.load(PreferenceManager.getDefaultSharedPreferences(activity.getBaseContext()), activity);
                // After settings are reloaded, the current section redraws according to the list's
                // current visibility.
                toggleGraph();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.frag_graph, container, false);

        toggleIcon = (ImageButton) v.findViewById(R.id.f_switch);
        toggleIcon.setOnClickListener(new GraphToggleClickListener(this));

        legendButton = v.findViewById(R.id.f_info);
        legendButton.setOnClickListener(new GraphLegendClickListener(this));

        listView = (ListView) v.findViewById(R.id.listStats);
        chartContainer = (LinearLayout) v.findViewById(R.id.graphBottle);

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        activity = (ActivityStats) getActivity();

        // The sections are rebuilt on every start so they are created with the current activity.
        sections = new SparseArray<>();
        sections.put(6, new SleepStats(activity));

        sections.put(5, new BreastFeedingStats(activity));
        sections.put(4, new PumpStats(activity));
        sections.put(3, new DiaperUsageStats(activity));
        sections.put(1, new BottleStats(activity));

        // Only the selected section's chart is refreshed here.
        sections.get(activity.statIndex).refreshChart();
        ActivityUtils.removeListDividers(activity, listView);
    }
}
