/*
 * Shows a per-day digest list for the chosen stats interval and lets it be shared as plain text.
 * onStart takes the hosting ActivityStats and creates a DigestAdapter. onResume calls refreshList,
 * which rewrites the header and has StatsBase load DayRecords for every listed event type into the
 * adapter. buildDigest turns one record into styled text and is used by both DigestAdapter rows
 * and shareDigest. The details menu item flips detailStatMinimal, saves it and redraws the rows.
 */
package com.jalbemex.babylog;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jalbemex.lnl.data.DayRecord;
import com.jalbemex.lnl.data.EventType;
import com.jalbemex.lnl.stats.StatsBase;
import com.jalbemex.lnl.tools.ActivityUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DailyFragment extends Fragment {
    /**
     * Set in onStart; every method here that reads settings depends on onStart having run first.
     */
    ActivityStats activity;
    private ArrayAdapter<DayRecord> adapter;
    private ListView listView;

    private TextView header;

    /**
     * Builds one day's multi-line text. Each section is added only when its count field is above
     * zero, and a newline goes before it only when text already exists, so an empty record yields
     * empty text.
     */
    SpannableStringBuilder buildDigest(DayRecord stat) {
        SpannableStringBuilder ssb = new SpannableStringBuilder();

        // stat.bottleUnit chooses the unit name and number format for the bottle amounts; it is replaced by
        // stat.pumpUnit before the pump section.
        String unitNm = activity.getUnitName(stat.bottleUnit);


        if (stat.bottleCount > 0) {
            // stat.bottleTotal is scaled by 1/100 before formatting, so 12550 becomes 125.5 and is then
            // passed to ActivityUtils.formatNumber.
            ssb.append(formatEntry(R.color.act_bottle_light, R.string.bottle_milk, stat.bottleCount,
                    ActivityUtils.formatNumber(stat.bottleTotal / 100.0f, stat.bottleUnit) + unitNm));

            // This indented sub-line appears only when detailStatMinimal is false and stat.bottleFirst is above
            // zero.
            if (!activity.settings.detailStatMinimal && stat.bottleFirst > 0) {
                ssb.append(Html.fromHtml("<br/>&nbsp;&nbsp;&nbsp;&nbsp;-" + getString(R.string.mom_milk).toLowerCase() +
                        " " + ActivityUtils.formatNumber(stat.bottleFirst / 100.0f, stat.bottleUnit) + unitNm));
            }
        }

        if (stat.diaperCount > 0) {
            if (ssb.length() > 0) {
                ssb.append("\n");
            }

            // The color hex and the counts stat.diaperCount, stat.dirtyCount and stat.wetCount are passed to the
            // _diapers_poops_pees_ format in that order.
            ssb.append(Html.fromHtml(String.format(getString(R.string._diapers_poops_pees_),
                    hexColor(R.color.act_diaper_light), stat.diaperCount,
                    stat.dirtyCount, stat.wetCount)));
        }

        if (stat.nurseCount > 0) {
            if (ssb.length() > 0) {
                ssb.append("\n");
            }

            ssb.append(formatEntry(R.color.act_nurse_light, R.string.breast_feeding, stat.nurseCount,
                    formatDuration(stat.nurseTotal)));

            // The second breakdown line is derived as stat.nurseTotal minus stat.nurseFirst rather than read from a
            // field; for example, nurseTotal 1800 and nurseFirst 600 give 1200 for the right side.
            if (!activity.settings.detailStatMinimal) {
                ssb.append(Html.fromHtml("<br/>&nbsp;&nbsp;&nbsp;&nbsp;-" + getString(R.string.left_).toLowerCase()
                        + formatDuration(stat.nurseFirst) +
                        "<br/>&nbsp;&nbsp;&nbsp;&nbsp;-" + getString(R.string.right_).toLowerCase()
                        + formatDuration(stat.nurseTotal - stat.nurseFirst)));
            }
        }

        if (stat.solidCount > 0) {
            if (ssb.length() > 0) {
                ssb.append("\n");
            }

            ssb.append(Html.fromHtml(String.format(getString(R.string._solids_),
                    hexColor(R.color.act_solid_light), stat.solidCount)));
        }

        // Pump amounts use stat.pumpUnit for their unit, so the bottle and pump sections can show
        // different units.
        unitNm = activity.getUnitName(stat.pumpUnit);
        if (stat.pumpCount > 0) {
            if (ssb.length() > 0) {
                ssb.append("\n");
            }

            // Pump amounts are scaled by 1/1000, not 1/100 as for bottles, so 250000 becomes 250.
            ssb.append(formatEntry(R.color.act_pump_light, R.string.b_pump,
                    stat.pumpCount, ActivityUtils.formatNumber(stat.pumpTotal / 1000.0f, stat.pumpUnit) + unitNm));

            if (!activity.settings.detailStatMinimal) {
                // The right-side amount is derived as stat.pumpTotal minus stat.pumpFirst, so with 250000 and
                // 100000 it shows 150.
                ssb.append(Html.fromHtml("<br/>&nbsp;&nbsp;&nbsp;&nbsp;-" + getString(R.string.left_).toLowerCase() +
                        ActivityUtils.formatNumber(stat.pumpFirst / 1000.0f, stat.pumpUnit) + unitNm +
                        "<br/>&nbsp;&nbsp;&nbsp;&nbsp;-" + getString(R.string.right_).toLowerCase() +
                        ActivityUtils.formatNumber((stat.pumpTotal - stat.pumpFirst) / 1000.0f, stat.pumpUnit) + unitNm));
            }
        }

        if (stat.sleepCount > 0) {
            if (ssb.length() > 0) {
                ssb.append("\n");
            }
            ssb.append(formatEntry(R.color.act_sleep_light, R.string.f_sleep_e,
                    stat.sleepCount, formatDuration(stat.sleepSeconds)));
        }

        return ssb;
    }

    /**
     * Fills the _daily_digest_ format with the color hex, the label text, the count and the
     * formatted value, then parses the HTML into spans.
     */
    private Spanned formatEntry(int colorId, int labelId,
                                int cnt, String value) {
        return Html.fromHtml(String.format(getString(R.string._daily_digest_),
                hexColor(colorId), getString(labelId), cnt, value));
    }

    private String hexColor(int colorId) {
        // Prints the resolved color as eight hex digits and drops the first two, the alpha byte,
        // leaving RRGGBB for the HTML markup; for example, 0xFF336699 gives 336699.
        return String.format("%08x", getResources().getColor(colorId)).substring(2);
    }

    private String formatDate(long cTime) {
        // A new formatter is made on each call and uses the default locale and time zone.
        SimpleDateFormat df = new SimpleDateFormat("dd MMM yyyy");
        return df.format(cTime);
    }

    /**
     * The argument is a count of seconds, shown as whole hours and the leftover minutes. For
     * example, 5400 gives 1 and 30, printed as 1, R.string.h, 30, R.string.min. Under an hour, the
     * first part is omitted.
     */
    private String formatDuration(int seconds) {
        int hours = seconds / (60 * 60);
        int minutes = (seconds - hours * (60 * 60)) / 60;

        return (hours > 0 ? hours + getString(R.string.h) : "") + minutes + getString(R.string.min);
    }

    /**
     * updateHeader also loads the entries into the adapter, and the adapter is then attached to
     * the list.
     */
    private void refreshList() {
        updateHeader();
        listView.setFastScrollEnabled(true);
        listView.setAdapter(adapter);
    }

    private void updateHeader() {
        // An interval of 0 means week and 1 means month; any other value means year. The shown
        // range runs from the period start to now.
        header.setText(String.format(getString(R.string.stat_interval),
                activity.settings.statsPeriod == 0 ? getString(R.string.week) :
                        activity.settings.statsPeriod == 1 ? getString(R.string.month) :
                                getString(R.string.year), formatDate(ActivityUtils.getPeriodStart(activity.settings.statsPeriod).getTimeInMillis()),
                formatDate(new Date().getTime())));

        // The array lists the event-type ordinals that StatsBase loads into the adapter; changing
        // it changes which events feed each DayRecord.
        StatsBase.loadEntries(activity, adapter, activity.settings.statsPeriod,
                new int[]{EventType.bottle.ordinal(), EventType.diaper.ordinal(), EventType.nurse.ordinal(),
                        EventType.solid.ordinal(), EventType.pump.ordinal(), EventType.sleep.ordinal(),
                        EventType.medicine.ordinal(), EventType.bath.ordinal(),
                        EventType.growth.ordinal(), EventType.generic.ordinal()});
    }

    /**
     * Builds an ACTION_SEND text intent with one block per adapter row: a date line, then the
     * digest text with its styling dropped by toString. It then opens a chooser; an empty adapter
     * sends R.string.nothing instead.
     */
    public void shareDigest() {
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");

        String bname = getString(R.string.app_name_file);

        // A non-empty babyName replaces the default subject name with babyName followed by
        // nursing_log.
        if (!TextUtils.isEmpty(activity.settings.babyName)) {
            bname = activity.settings.babyName + getText(R.string.nursing_log);
        }

        sendIntent.putExtra(Intent.EXTRA_SUBJECT, String.format(getString(R.string._s_daily_digest), bname));
        StringBuilder tsb = new StringBuilder();

        if (adapter.getCount() > 0) {
            for (int i = 0; i < adapter.getCount(); i++) {
                DayRecord stat = adapter.getItem(i);

                tsb.append("\n");
                tsb.append(StatsBase.formatDate(stat.date));
                tsb.append("\n");
                String temp = buildDigest(stat).toString().trim();

                // A day whose digest is blank after trimming contributes only its date line.
                if (!TextUtils.isEmpty(temp)) {
                    tsb.append(temp);
                    tsb.append("\n");
                }
            }


        } else {
            tsb.append(getString(R.string.nothing));
        }

        sendIntent.putExtra(Intent.EXTRA_TEXT, tsb.toString());
        startActivity(Intent.createChooser(sendIntent, getString(R.string.export_daily_digest)));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 200 is handled: settings are reloaded from preferences and the list is
        // rebuilt so the new values show.
        switch (requestCode) {
            case 200:
                activity.settings.load(PreferenceManager.getDefaultSharedPreferences(activity.getBaseContext()), activity);
                refreshList();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without this call, onCreateOptionsMenu and onOptionsItemSelected are not invoked for
        // this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        inflater.inflate(R.menu.daily, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.frag_list, container, false);
        listView = (ListView) v.findViewById(R.id.listStats);
        header = (TextView) v.findViewById(R.id.lblHeader);

        // A long press on a row hands that day back to the caller and closes the activity.
        listView.setOnItemLongClickListener(new DigestItemLongClickListener(this));
        return v;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_det) {
            // Flipping and saving the flag and then calling notifyDataSetChanged makes every row
            // run buildDigest again with the new value; no data reload is needed.
            activity.settings.detailStatMinimal = !activity.settings.detailStatMinimal;
            activity.settings.save(PreferenceManager.getDefaultSharedPreferences(activity.getBaseContext()));
            adapter.notifyDataSetChanged();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // The item title follows the current flag each time the menu is prepared.
        menu.findItem(R.id.action_det).setTitle(activity.settings.detailStatMinimal ? R.string.det_max : R.string.det_min);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing on every resume reloads the data for the current interval.
        refreshList();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The host must be an ActivityStats or this cast throws; a new adapter is created on every
        // start, and onResume then attaches it.
        activity = (ActivityStats) getActivity();
        adapter = new DigestAdapter(this, activity, R.layout.item_list_dig);

    }
}
