/*
 * Base for the screens that log one kind of event for the current baby; a subclass supplies the
 * layout, the view setup and how a stored Event fills the form. onCreate applies the saved theme,
 * locks orientation, finds the last event of this action to build the subtitle and reads create or
 * edit mode from the intent. loadState then settles date from a stored event or from settings and
 * the intent. Start and end timers each pair a Chronometer with an ActionTimer, set through
 * showPicker and setBaseTime. saveAndReturn updates alert counters and returns the date;
 * finishWithoutSave leaves with no result.
 */
package com.jalbemex.babylog;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ArrayAdapter;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.jalbemex.lnl.data.ActionTimer;
import com.jalbemex.lnl.data.Alert;
import com.jalbemex.lnl.data.Event;
import com.jalbemex.lnl.data.EventStore;
import com.jalbemex.lnl.db.EventDbAdapter;
import com.jalbemex.lnl.tools.ActivityUtils;
import com.jalbemex.lnl.tools.BoundedDatePickerDialog;
import com.jalbemex.lnl.tools.DialogHelper;
import com.jalbemex.lnl.tools.ResourceIdArrays;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.util.Date;
import java.util.TimeZone;

public abstract class ActivityAction extends Activity {
	Date date;
	
	Chronometer startChronometer;
	/**
	 * startState.time holds the elapsedRealtime at which startChronometer's base was last set;
	 * showPicker subtracts the base from it to recover the elapsed time.
	 */
	final ActionTimer startState = new ActionTimer();
    
	Chronometer endChronometer;
	final ActionTimer endState = new ActionTimer();
	
	int actionIndex;
	String timePattern;
	long eventTime;
	long eventId;
	boolean isEdit;
	boolean dirty;
	
	Event lastRecord; 
	String lastSubtitle;
	
	final AppSettings settings = new AppSettings();

	TextView timeView;
	TextView dateView;
	
	private DatePickerDialog.OnDateSetListener dateListener;
	private TimePickerDialog.OnTimeSetListener timeListener;
	
	private TimePickerDialog.OnTimeSetListener startTimeListener;
	private TimePickerDialog.OnTimeSetListener endTimeListener;
	
	Animation shakeAnimation;
	Button saveButton;
	boolean pickerCancelled;
	
	/**
	 * Opens a seconds-enabled 24-hour picker prefilled with a timer's elapsed time: type 1 for the
	 * start timer, 2 for the end timer; any other type shows nothing.
	 */
	void showPicker(int type) {
		Date orig;
		TimeZone tz = TimeZone.getDefault();
		switch (type) {
		case 1:
			// Elapsed ms (time minus base) becomes a Date shifted back by the time-zone offset, so
			// the local getHours, getMinutes and getSeconds read the duration: 3,723,000 ms in a
			// zone one hour ahead gives Date(123,000), which reads locally as 1:02:03.
			orig = new Date(startState.time - startChronometer.getBase() - tz.getOffset(startState.time));
			pickerCancelled = false;
			TimePickerDialog tpd = TimePickerDialog.newInstance(startTimeListener, orig
					.getHours(), orig.getMinutes(), orig.getSeconds(), true);
			tpd.enableSeconds(true);
			tpd.dismissOnPause(true);
			tpd.setOnCancelListener(new ActionStartPickerCancelListener(this));
			tpd.show(getFragmentManager(), "2");
			break;
		case 2:
			orig = new Date(endState.time - endChronometer.getBase() - tz.getOffset(startState.time));
			pickerCancelled = false;
			TimePickerDialog endPickerDialog = TimePickerDialog.newInstance(endTimeListener,
					orig.getHours(), orig.getMinutes(), orig.getSeconds(), true);
			endPickerDialog.enableSeconds(true);
			endPickerDialog.dismissOnPause(true);
			endPickerDialog.setOnCancelListener(new ActionEndPickerCancelListener(this));
			endPickerDialog.show(getFragmentManager(), "3");
			break;
		}
	}

	/**
	 * Makes chrono show the given duration as already elapsed: state.time records now and the base
	 * is set that many ms earlier, so 1 h 2 min 3 s puts the base at now minus 3,723,000 ms.
	 */
	final void setBaseTime(int hours, int minutes, int seconds, ActionTimer state, Chronometer chrono) {
		state.time = SystemClock.elapsedRealtime();
		chrono.setBase(new Date(state.time - ((hours * 60 + minutes) * 60 * 1000) - (seconds * 1000)).getTime());
	}

	/**
	 * dateListener and timeListener are created only here, so showDatePicker and showTimePicker
	 * need loadState to have run first.
	 */
	private void bindClickListeners(TextView dView, TextView tView) {
		dView.setOnClickListener(new ActionDateClickListener(this));

		tView.setOnClickListener(new ActionTimeClickListener(this));
		
		dateListener = new ActionDateSetListener(this, dView, tView);
		timeListener = new ActionTimeSetListener(this, dView, tView);
	}
	
	protected abstract int getLayoutId();
	
	private void loadShakeAnimation() {
		shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.btn_shake);
	}
	
	void showDatePicker() {
		
		// Date.getYear counts from 1900, hence the +1900; getMonth is zero-based like the dialog.
		// Dates before the stored birth date are blocked when a baby is stored, otherwise -1L is
		// passed as the minimum.
		BoundedDatePickerDialog ddp = new BoundedDatePickerDialog(this, dateListener, date.getYear() + 1900, date.getMonth(), date.getDate());
        if (settings.hasBabyBlob) {
        	ddp.setMinDate(settings.babyBirthDate.getTime());
        } else {
        	ddp.setMinDate(-1L);
        }
        ddp.show();
	}
	
	void showTimePicker() {
		TimePickerDialog tpd = TimePickerDialog.newInstance(timeListener,
				date.getHours(), date.getMinutes(), settings.use24Hours);
		tpd.dismissOnPause(true);
		tpd.show(getFragmentManager(), "1");
	}

	void confirmCancel() {
		// A confirmation is shown only on the sleep and nurse layouts, when confirmTimer is on and
		// a timer is running; otherwise the screen closes straight away.
		if ((getLayoutId() == R.layout.activity_sleep || getLayoutId() == R.layout.activity_nurse) 
				&& settings.confirmTimer && (endState.running || startState.running)) {
			DialogHelper.createConfirmDialog(this, 
					R.string.cancel_action, 
					ResourceIdArrays.themeStyleIds[settings.themeIndex],
					new ActionCancelDialogListener(this))
			.show();
		} else {
			finishWithoutSave(); 
		}
	}

	/**
	 * Position of this screen's layout in ActivityUtils.actionLayouts, or -1; onCreate uses it as
	 * an index into actionOrder, so every subclass layout must be listed there or onCreate throws.
	 */
	private int indexOfAction() {
		for (int i = 0; i < ActivityUtils.actionLayouts.length; i++) {
			if (ActivityUtils.actionLayouts[i] == getLayoutId()) {
				return i;
			}
		}

		return -1;
	}

	protected abstract void initViews();

	protected abstract void bindRecord(Event lastRecord);
	
	/**
	 * No setResult is called, so the caller receives RESULT_CANCELED; the subclass hook runs
	 * before notes are saved.
	 */
	final void finishWithoutSave() {
		dirty = false;
		onBeforeFinish();
		settings.saveNotes(PreferenceManager.getDefaultSharedPreferences(getBaseContext()));
		finish();
	}
	
	void onBeforeFinish() {
	}

	/**
	 * Needs saveButton, dateView and timeView, so it must run after onCreate. In edit mode a
	 * missing lnlEid or an id with no stored event drops back to create mode but keeps the current
	 * time rather than calling initDate.
	 */
	void loadState() {
		date = new Date();
		if(isEdit) {
			eventId = getIntent().getLongExtra("lnlEid", -1);
			if(eventId != -1) {
				EventDbAdapter eDb = new EventDbAdapter(this);
				Event rec = EventStore.getEvent(eDb, eventId);
				if(rec != null) {
					date = new Date(rec.startTime);
					eventTime = rec.startTime;
					saveButton.setText(R.string.update);
					bindRecord(rec);
				} else {
					isEdit = false;
				}
			} else {
				isEdit = false;
			}
		} else {
			initDate();
		}
		bindClickListeners(dateView, timeView);
		
		ActivityUtils.setDateTexts(timeView, dateView, date, timePattern);
	}
	
	void initDate() {
		date = resolveDate();
	}
	
	Date resolveDate() {
		// With newDateDefault the current time wins; otherwise the caller's lnlDate extra is used,
		// or now when that extra is absent.
		return settings.newDateDefault?new Date():new Date(getIntent().getLongExtra("lnlDate", new Date().getTime()));
	}
	
	/**
	 * Fills a picker spinner with one entry per line of list.
	 */
	void fillSpinner(Spinner spinner, String list) {
		// An empty list yields a single blank entry, since splitting an empty string gives one
		// empty element.
		ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, list.split("\n"));
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
	}

	/**
	 * Reads a "name\nnote" record: selects the name in the spinner when it is still listed and
	 * puts the rest into the note field.
	 */
	void bindListNote(Spinner spinner, Event evt) {
		// For a note of "Left", a newline, then "slept well", Left is selected and "slept well"
		// goes into the note field; a note with no newline is all name and clears the field. The
		// spinner must hold an ArrayAdapter of strings as fillSpinner sets, and a name not listed
		// (position -1) leaves the selection unchanged.
		int cr = evt.note.indexOf("\n");
		String name = cr >= 0 ? evt.note.substring(0, cr) : evt.note;
		((EditText) findViewById(R.id.editNote)).setText(cr >= 0 ? evt.note.substring(cr + 1) : "");
		int pos = ((ArrayAdapter<String>) spinner.getAdapter()).getPosition(name);
		if (pos >= 0) spinner.setSelection(pos);
	}

	void saveAndReturn() {
		int indexOfAction = indexOfAction();
		
		boolean isDirty = false;
		// Each enabled type 3 alert tied to this action counts one more save; preferences are
		// written only when one changed, while the broadcast goes out either way.
		for(Alert alert:settings.alerts) {
			if(alert.enabled && alert.type == 3 && alert.action == indexOfAction) {
				alert.count++;
				isDirty = true;
			}
		}
		if(isDirty) {
			settings.saveAlerts(PreferenceManager.getDefaultSharedPreferences(getBaseContext()));
		}
		sendBroadcast(new Intent("com.jalbemex.lnl.ACTION_ALARM"));

		Intent data = new Intent();
		data.putExtra("lnlDate", date.getTime());
		setResult(RESULT_OK, data);
		finish();
	}
	
	/**
	 * Must run before showPicker(1), which hands startTimeListener to the dialog.
	 */
	void initStartPicker() {
		startChronometer.setOnClickListener(new ActionStartClickListener(this));
		
		startTimeListener = new ActionStartTimeSetListener(this);
	}
	
	/**
	 * Must run before showPicker(2), which hands endTimeListener to the dialog.
	 */
	void initEndPicker() {
		endChronometer.setOnClickListener(new ActionEndTimeClickListener(this));
		
		endTimeListener = new ActionEndTimeSetListener(this);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		settings.load(PreferenceManager.getDefaultSharedPreferences(getBaseContext()), this);
		setTheme(ResourceIdArrays.screenThemeIds[settings.themeIndex]);

		super.onCreate(savedInstanceState);
		setContentView(getLayoutId());
		
		// Locks the screen to the orientation it opened in, so it does not rotate while open.
		if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}

		// initViews runs before timeView, dateView and saveButton are assigned below, so a
		// subclass cannot use them there.
		initViews();
		
		lastRecord = EventStore.getLastEvent(new EventDbAdapter(this), settings.currentBaby, ActivityUtils.getEntryType(ActivityUtils.actionOrder[indexOfAction()]));
		
		TextView sub = (TextView)findViewById(R.id.actionSubtitle);
		if(lastRecord != null) {
			Date now = new Date();
			// Minutes from that event's start to now, formatted into the subtitle; lastSubtitle
			// keeps the finished text.
			long mins = ActivityUtils.diffInMinutes(now.getTime(), lastRecord.startTime);
			String last = ActivityUtils.formatDuration(this, mins);
			sub.setText(getString(R.string.last_) + last + getString(R.string.ago));
		} else {
			sub.setText(getString(R.string.last_) + getString(R.string.never));
		}
		lastSubtitle = sub.getText().toString();

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		findViewById(R.id.img_time).setOnClickListener(new ActionToggleClickListener(this));

		timeView = (TextView) findViewById(R.id.actionTime);
		dateView = (TextView) findViewById(R.id.actionDate);
		
		saveButton = ((Button) findViewById(R.id.btnSave));
		// A missing lnlOp means create; only edit's ordinal turns on edit mode, which loadState
		// may still turn off.
		isEdit = getIntent().getIntExtra("lnlOp", FormMode.create.ordinal()) == FormMode.edit.ordinal();
		saveButton.setText(R.string.save);
		
        timePattern = ActivityUtils.getTimePattern(settings.use24Hours);
        
        // Action listeners
        View title = findViewById(R.id.titleHelp);
        title.setOnClickListener(new ActionHelpClickListener(this));
        
        View btnDiscard = findViewById(R.id.btnCancel); 
        btnDiscard.setOnClickListener(new ActionDiscardClickListener(this));
    
        View btnContinue = findViewById(R.id.btnContinue); 
        // Not every layout has btnContinue, so it is wired only when present.
        if(btnContinue != null) {
        	btnContinue.setOnClickListener(new ActionFinishClickListener(this));
        }
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onBackPressed()
	 */
	@Override
	public void onBackPressed() {
		confirmCancel();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		loadShakeAnimation();
	}

	
	@Override
	protected void onPause() {
		settings.save(PreferenceManager.getDefaultSharedPreferences(getBaseContext()));
		super.onPause();
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onAttachedToWindow()
	 */
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		getWindow().setFormat(PixelFormat.RGBA_8888);
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onTouchEvent(android.view.MotionEvent)
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
	    // Touches outside the window are consumed and dropped; all others get the default
	    // handling.
	    return (event.getAction() == MotionEvent.ACTION_OUTSIDE)
		    ? true
		    : super.onTouchEvent(event);
	}
	
}
