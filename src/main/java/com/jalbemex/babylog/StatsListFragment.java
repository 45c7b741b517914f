/*
 * Lists, for the current baby, the most recent event of each action the user has enabled, one row
 * per action, which EventListAdapter renders through labelFor, describe and formatTime. onStart
 * binds the host ActivityStats, the time pattern and a new adapter, and onResume then calls
 * reload, which needs all three. Returning from request 200 re-reads settings and rebuilds the
 * list.
 */
package com.jalbemex.babylog;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.jalbemex.lnl.db.EventDbAdapter;
import com.jalbemex.lnl.db.EventStatus;
import com.jalbemex.lnl.data.Event;
import com.jalbemex.lnl.data.EventStore;
import com.jalbemex.lnl.data.EventType;
import com.jalbemex.lnl.tools.ActivityUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class StatsListFragment extends Fragment {

	ActivityStats activity;
	private ListView eventList;
	private String diaperLabel, bottleStartLabel, bottleEndLabel,
			sleepStartLabel, sleepEndLabel, medicineLabel, solidFoodLabel,
			bathLabel, breastLabel, pumpLabel, growthLabel, timeFormat;

	private ArrayAdapter<Event> adapter;

	/**
	 * Each positive entry v in settings.customActions picks actionOrder[v - 1], and entries of
	 * zero or less are skipped: for {3, 0, 1} rows come from actionOrder[2] and then
	 * actionOrder[0].
	 */
	private void reload() {
		EventDbAdapter db = new EventDbAdapter(activity);
		adapter.clear();
		for (int i = 0; i < activity.settings.customActions.length; i++) {
			if (activity.settings.customActions[i] > 0)
				addEvent(
						db,
						ActivityUtils.getEntryType(ActivityUtils.actionOrder[activity.settings.customActions[i] - 1]));
		}
		eventList.setFastScrollEnabled(false);
		eventList.setAdapter(adapter);
	}

	private void addEvent(EventDbAdapter db, EventType type) {
		// An action with no recorded event for this baby adds no row.
		Event evt = EventStore.getLastEvent(db, activity.settings.currentBaby, type);
		if (evt != null)
			adapter.add(evt);
	}

	/**
	 * Generic events take the first line of their note; sleep and bottle pick the start or end
	 * label by comparing subtype with EventStatus.started; types without a case show "?".
	 */
	final String labelFor(Event evt) {
		EventType type = ActivityUtils.getEntryType(evt.type);
		String msg = "?";
		switch (type) {
		case generic:
			msg = ActivityUtils.firstLine(evt.note);
			break;
		case bath:
			msg = bathLabel;
			break;
		case diaper:
			msg = diaperLabel;
			break;
		case nurse:
			msg = breastLabel;
			break;
		case sleep:
			msg = (evt.subtype == EventStatus.started.ordinal() ? sleepStartLabel
					: sleepEndLabel);
			break;
		case bottle:
			msg = (evt.subtype == EventStatus.started.ordinal() ? bottleStartLabel
					: bottleEndLabel);
			break;
		case pump:
			msg = pumpLabel;
			break;
		case medicine:
			msg = medicineLabel;
			break;
		case solid:
			msg = solidFoodLabel;
			break;
		case growth:
			msg = growthLabel;
			break;
		}
		return msg;
	}

	/**
	 * timeFormat holds only the first line of the pattern chosen in onStart.
	 */
	final String formatTime(Event event) {
		return getString(R.string.at)
				+ new SimpleDateFormat(timeFormat).format(new Date(
						event.startTime));
	}

	/**
	 * Builds the "last event ... ago" text from the minutes since the event started. For sleep,
	 * extra1 is divided by 60 and compared with those minutes: started 90 minutes ago with extra1
	 * 3600 gives 60 minutes slept and 30 minutes awake; if the minutes slept exceed the minutes
	 * elapsed, the baby is shown as still sleeping.
	 */
	final String describe(Event evt) {
		long diff = ActivityUtils.diffInMinutes(new Date().getTime(),
				evt.startTime);
		String mesg = ActivityUtils.formatDuration(activity, diff);
		String prefix = "";
		if (ActivityUtils.getEntryType(evt.type) == EventType.sleep) {
			long sleptMinutes = evt.extra1 / 60;
			if (diff - sleptMinutes < 0)
				prefix = getString(R.string.baby_still_sleeping_);
			else
				prefix = getString(R.string.baby_awake_time_)
						+ ActivityUtils.formatDuration(activity, diff - sleptMinutes)
						+ "\n";
		}
		return prefix + getString(R.string.last_event_) + mesg + getString(R.string.ago);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Request 200 re-reads settings from the default preferences before reloading, so changed
		// actions show at once.
		case 200:
			activity.settings.load(
					PreferenceManager.getDefaultSharedPreferences(activity
							.getBaseContext()), activity);
			reload();
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The labels are read once here, and labelFor only returns these cached strings.
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		diaperLabel = getString(R.string.f_diaper);
		bottleStartLabel = getString(R.string.f_bottle_b);
		bottleEndLabel = getString(R.string.f_bottle_e);
		sleepStartLabel = getString(R.string.f_sleep_b);
		sleepEndLabel = getString(R.string.f_sleep_e);
		medicineLabel = getString(R.string.f_med);
		solidFoodLabel = getString(R.string.solid_food);
		bathLabel = getString(R.string.f_bath);
		breastLabel = getString(R.string.f_breast);
		pumpLabel = getString(R.string.b_pump);
		growthLabel = getString(R.string.measurements);
	}

	@Override
	public View onCreateView(LayoutInflater inflator, ViewGroup parent,
			Bundle savedState) {
		View rootView = inflator.inflate(R.layout.frag_list, parent, false);
		eventList = (ListView) rootView.findViewById(R.id.listStats);
		rootView.findViewById(R.id.lblHeader).setVisibility(View.GONE);
		return rootView;
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		menu.findItem(R.id.action_conf).setVisible(false);
		menu.findItem(R.id.action_export).setVisible(false);
	}

	@Override
	public void onResume() {
		super.onResume();
		reload();
	}

	@Override
	public void onStart() {
		super.onStart();
		activity = (ActivityStats) getActivity();
		// use24Hours picks the pattern that formatTime uses.
		timeFormat = ActivityUtils.firstLine(ActivityUtils.getTimePattern(activity.settings.use24Hours));
		adapter = new EventListAdapter(this, activity, R.layout.item_list);
	}
}
