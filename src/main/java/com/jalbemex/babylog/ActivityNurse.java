package com.jalbemex.babylog;

import android.os.Bundle;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.ImageButton;

import com.jalbemex.lnl.data.ActionTimer;
import com.jalbemex.lnl.data.Event;
import com.jalbemex.lnl.data.EventStore;
import com.jalbemex.lnl.db.EventDbAdapter;
import com.jalbemex.lnl.tools.ActivityUtils;

import java.util.Date;

/**
 * Nursing screen with a timer per side, run one at a time or both together. The left timer is
 * the start chronometer of ActivityAction and the right one the end chronometer, so their pickers
 * set the times while they are stopped.
 *
 * While a timer runs, settings.nurseNote holds "date,saved,leftMs,rightMs,running,side": the event
 * date and the wall-clock time the note was written (millis), the elapsed millis of each side at
 * that time, the running sides (1 left, 2 right, 3 both) and the side used last. The main screen
 * shows a running timer while the note is set, and reopening this screen resumes from it.
 */
public class ActivityNurse extends ActivityAction {
	Chronometer leftChronometer;
	Chronometer rightChronometer;
	ImageButton leftButton;
	ImageButton rightButton;
	ImageButton bothButton;
	ActionTimer leftTimer;
	ActionTimer rightTimer;
	boolean bothActive;
	// Side used last: 0 left, 1 right, 2 both.
	int side;

	@Override
	protected int getLayoutId() {
		return (R.layout.activity_nurse);
	}

	/**
	 * Elapsed millis of a timer: up to now while it runs, up to its pause otherwise.
	 */
	private static long elapsed(Chronometer chrono, ActionTimer timer) {
		return (timer.running ? SystemClock.elapsedRealtime() : timer.time) - chrono.getBase();
	}

	/**
	 * Shows the given elapsed time on a stopped timer.
	 */
	private static void setElapsed(Chronometer chrono, ActionTimer timer, long millis) {
		timer.time = SystemClock.elapsedRealtime();
		chrono.setBase(timer.time - millis);
	}

	/**
	 * Stored seconds per side (extra1 left, extra2 right) and the last side (extra3).
	 */
	@Override
	protected void bindRecord(final Event evt) {
		((EditText) findViewById(R.id.editNote)).setText(evt.note);
		setElapsed(leftChronometer, leftTimer, evt.extra1 * 1000L);
		setElapsed(rightChronometer, rightTimer, evt.extra2 * 1000L);
		side = evt.extra3;
	}

	@Override
	protected void initViews() {
		ActivityUtils.setActionHeader(this, R.drawable.act_breastfeeding, R.color.act_nurse, R.string.breast_feeding, true);
	}

	/**
	 * Saves both durations and the last side, clears the running note and returns.
	 */
	void saveAndExit() {
		long leftMillis = elapsed(leftChronometer, leftTimer);
		long rightMillis = elapsed(rightChronometer, rightTimer);
		// A timer still running is the side used last.
		if (leftTimer.running && rightTimer.running) side = 2;
		else if (leftTimer.running) side = 0;
		else if (rightTimer.running) side = 1;
		String note = ((EditText) findViewById(R.id.editNote)).getText().toString();

		EventDbAdapter db = new EventDbAdapter(this);
		if (isEdit) {
			EventStore.updateNurse(db, eventId, settings.currentBaby, date.getTime(), note, leftMillis, rightMillis, side, settings, eventTime);
		} else {
			EventStore.addNurse(db, settings.currentBaby, date.getTime(), note, leftMillis, rightMillis, side, settings);
			dirty = false;
			settings.nurseNote = "";
			settings.saveNotes(PreferenceManager.getDefaultSharedPreferences(getBaseContext()));
		}

		saveAndReturn();
	}

	/**
	 * A discarded new entry ends its running timer too.
	 */
	@Override
	void onBeforeFinish() {
		if (!isEdit) settings.nurseNote = "";
	}

	@Override
	protected void onPause() {
		// Leaving a new entry (btnContinue, home) keeps its running timers in the note.
		if (dirty) {
			settings.nurseNote = (leftTimer.running || rightTimer.running)
					? date.getTime() + "," + System.currentTimeMillis() + "," + elapsed(leftChronometer, leftTimer) + ","
					+ elapsed(rightChronometer, rightTimer) + "," + ((leftTimer.running ? 1 : 0) + (rightTimer.running ? 2 : 0)) + "," + side
					: "";
			settings.saveNotes(PreferenceManager.getDefaultSharedPreferences(getBaseContext()));
		}
		super.onPause();
	}

	/**
	 * Resumes the timers kept in settings.nurseNote.
	 */
	private void resumeFromNote() {
		String[] parts = settings.nurseNote.split(",");
		date = new Date(Long.parseLong(parts[0]));
		long gap = System.currentTimeMillis() - Long.parseLong(parts[1]);
		int running = Integer.parseInt(parts[4]);
		side = Integer.parseInt(parts[5]);
		setElapsed(leftChronometer, leftTimer, Long.parseLong(parts[2]) + ((running & 1) != 0 ? gap : 0));
		setElapsed(rightChronometer, rightTimer, Long.parseLong(parts[3]) + ((running & 2) != 0 ? gap : 0));
		if ((running & 1) != 0) {
			leftTimer.running = ActivityUtils.resumeTimer(leftChronometer, leftButton, findViewById(R.id.leftBreast), leftTimer);
		}
		if ((running & 2) != 0) {
			rightTimer.running = ActivityUtils.resumeTimer(rightChronometer, rightButton, findViewById(R.id.rightBreast), rightTimer);
		}
		if (running == 3) bothActive = ActivityUtils.showPauseButton(bothButton);
		ActivityUtils.setDateTexts(timeView, dateView, date, timePattern);
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		saveButton.setOnClickListener(new NurseBackClickListener(this));

		leftChronometer = startChronometer = findViewById(R.id.chronoLeft);
		rightChronometer = endChronometer = findViewById(R.id.chronoRight);
		leftTimer = startState;
		rightTimer = endState;
		setElapsed(leftChronometer, leftTimer, 0);
		setElapsed(rightChronometer, rightTimer, 0);
		initStartPicker();
		initEndPicker();

		leftButton = findViewById(R.id.btnLeft);
		rightButton = findViewById(R.id.btnRight);
		bothButton = findViewById(R.id.btnBoth);
		leftButton.setOnClickListener(new NurseLeftBreastClickListener(this));
		rightButton.setOnClickListener(new NurseRightBreastClickListener(this));
		bothButton.setOnClickListener(new NurseSwitchBreastClickListener(this));

		loadState();

		// Only a new entry owns the running note.
		dirty = !isEdit;
		if (dirty && !TextUtils.isEmpty(settings.nurseNote)) resumeFromNote();
	}
}
