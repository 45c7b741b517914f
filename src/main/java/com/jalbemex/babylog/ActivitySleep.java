package com.jalbemex.babylog;

import android.os.Bundle;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.jalbemex.lnl.data.ActionTimer;
import com.jalbemex.lnl.data.Event;
import com.jalbemex.lnl.data.EventStore;
import com.jalbemex.lnl.db.EventDbAdapter;
import com.jalbemex.lnl.tools.ActivityUtils;
import com.jalbemex.lnl.tools.DialogHelper;
import com.jalbemex.lnl.tools.ResourceIdArrays;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Sleep screen: the sleep starts at the action date and lasts either as long as the timer ran
 * (settings.sleepPlay on) or up to the wake-up time entered by hand. The timer is the start
 * chronometer of ActivityAction, so its picker sets the duration while it is stopped.
 *
 * While the timer runs, settings.sleepNote holds "date,start": the sleep date and the wall-clock
 * time at which the timer stood at zero (millis). The main screen shows a running timer while the
 * note is set, and reopening this screen resumes from it.
 */
public class ActivitySleep extends ActivityAction {
	Chronometer chronometer;
	ImageButton playButton;
	ActionTimer timer;
	ActionTimer endTimer;
	long endTime;
	TextView endTimeView;
	String timeFormat;

	@Override
	protected int getLayoutId() {
		return (R.layout.activity_sleep);
	}

	/**
	 * Elapsed millis of the timer: up to now while it runs, up to its pause otherwise.
	 */
	private long elapsed() {
		return (timer.running ? SystemClock.elapsedRealtime() : timer.time) - chronometer.getBase();
	}

	/**
	 * The stored duration (extra1, seconds) goes to the timer and sets the wake-up time.
	 */
	@Override
	protected void bindRecord(final Event evt) {
		((EditText) findViewById(R.id.editNote)).setText(evt.note);
		timer.time = SystemClock.elapsedRealtime();
		chronometer.setBase(timer.time - evt.extra1 * 1000L);
		endTime = evt.startTime + evt.extra1 * 1000L;
	}

	@Override
	protected void initViews() {
		ActivityUtils.setActionHeader(this, R.drawable.act_sleep, R.color.act_sleep, R.string.start_sleep, true);
	}

	/**
	 * Shows the timer or the wake-up time entry, as settings.sleepPlay says.
	 */
	void showSleepMode() {
		findViewById(R.id.timerBox).setVisibility(settings.sleepPlay ? View.VISIBLE : View.GONE);
		findViewById(R.id.endBox).setVisibility(settings.sleepPlay ? View.GONE : View.VISIBLE);
	}

	/**
	 * Stops the timer, clears the running note and saves the sleep. A new sleep that runs past
	 * midnight may be split into one entry per day (SleepSplitSaveListener).
	 */
	void saveAndExit() {
		long duration;
		if (settings.sleepPlay) {
			if (timer.running) {
				timer.running = ActivityUtils.stopTimer(chronometer, playButton, findViewById(R.id.timerBox), timer);
			}
			duration = elapsed();
		} else {
			// A wake-up time before the start is on the next day.
			if (endTime < date.getTime()) endTime = ActivityUtils.addDays(endTime, 1);
			duration = endTime - date.getTime();
		}
		String note = ((EditText) findViewById(R.id.editNote)).getText().toString();

		EventDbAdapter db = new EventDbAdapter(this);
		if (isEdit) {
			EventStore.updateSleep(db, eventId, settings.currentBaby, date.getTime(), note, duration, settings, eventTime);
		} else {
			dirty = false;
			settings.sleepNote = "";
			settings.saveNotes(PreferenceManager.getDefaultSharedPreferences(getBaseContext()));
			if (duration > ActivityUtils.millisToEndOfDay(date.getTime())) {
				new AlertDialog.Builder(this, ResourceIdArrays.themeStyleIds[settings.themeIndex])
						.setCustomTitle(DialogHelper.createHeaderView(this, getString(R.string.split_sleep), getResources().getDisplayMetrics().density))
						.setPositiveButton(android.R.string.yes, new SleepSplitSaveListener(this, duration, db, note))
						.setNegativeButton(android.R.string.no, new SleepSingleSaveListener(this, duration, db, note))
						.show();
				return;
			}
			EventStore.addSleep(db, settings.currentBaby, date.getTime(), note, duration, settings);
		}

		saveAndReturn();
	}

	/**
	 * A discarded new entry ends its running timer too.
	 */
	@Override
	void onBeforeFinish() {
		if (!isEdit) settings.sleepNote = "";
	}

	@Override
	protected void onPause() {
		// Leaving a new entry (btnContinue, home) keeps its running timer in the note.
		if (dirty) {
			settings.sleepNote = timer.running ? date.getTime() + "," + (System.currentTimeMillis() - elapsed()) : "";
			settings.saveNotes(PreferenceManager.getDefaultSharedPreferences(getBaseContext()));
		}
		super.onPause();
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		saveButton.setOnClickListener(new SaveExitClickListener(this));

		chronometer = startChronometer = findViewById(R.id.chronoSleep);
		timer = startState;
		endTimer = endState;
		timer.time = SystemClock.elapsedRealtime();
		chronometer.setBase(timer.time);
		initStartPicker();
		playButton = findViewById(R.id.btnPlay);
		playButton.setOnClickListener(new TimerToggleListener(this));
		findViewById(R.id.btnSleepMode).setOnClickListener(new SleepModeToggleListener(this));
		showSleepMode();

		timeFormat = timePattern;
		loadState();
		if (!isEdit) endTime = date.getTime();

		// Only a new entry owns the running note.
		dirty = !isEdit;
		if (dirty && !TextUtils.isEmpty(settings.sleepNote)) {
			String[] parts = settings.sleepNote.split(",");
			date = new Date(Long.parseLong(parts[0]));
			endTime = date.getTime();
			timer.time = SystemClock.elapsedRealtime();
			chronometer.setBase(timer.time - (System.currentTimeMillis() - Long.parseLong(parts[1])));
			timer.running = ActivityUtils.resumeTimer(chronometer, playButton, findViewById(R.id.timerBox), timer);
			ActivityUtils.setDateTexts(timeView, dateView, date, timePattern);
		}

		endTimeView = findViewById(R.id.txtEndTime);
		endTimeView.setText(new SimpleDateFormat(timeFormat).format(endTime));
		endTimeView.setOnClickListener(new SleepTimeClickListener(this));
	}
}
