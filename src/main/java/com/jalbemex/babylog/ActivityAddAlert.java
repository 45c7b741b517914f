/*
 * Form for creating or editing one Alert in settings.alerts for the current baby. The alert's
 * type, 0 to 3, decides what alert.value holds: a fixed time, a time of day shown as H:mm, a count
 * for today or an overall count. Each type keeps its own cached value in fixedTime, sinceTime,
 * todayCount or countValue, where -1 means unset, and applyTime copies the current type's cache
 * into alert.value, defaulting it first when needed. Sound, vibrate and light flags are mirrored
 * on screen by refreshSignals.
 */
package com.jalbemex.babylog;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.jalbemex.lnl.data.Alert;
import com.jalbemex.lnl.tools.ActivityUtils;
import com.jalbemex.lnl.tools.ResourceIdArrays;
import com.jalbemex.lnl.tools.ValueCallback;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ActivityAddAlert extends Activity implements ValueCallback {

    EditText nameField;
	Alert alert;

	String timePattern;
	
	private Spinner actionSpinner;
    Spinner typeSpinner;
    private ImageView vibrateIcon;
    private ImageView muteIcon;
    private ImageView flashIcon;
    
    private TextView signalsView;

	TextView timeView;

	private RadioGroup typeGroup;
	
	private int todayCount;
	private int countValue;
	
	private long eventId;
	boolean isEdit;
	private Button saveButton;

	private TimePickerDialog.OnTimeSetListener fixedPicker;
	private TimePickerDialog.OnTimeSetListener sincePicker;
	
	final AppSettings settings = new AppSettings();

	long sinceTime;
	long fixedTime;
	
	/**
	 * Formats with H:mm in the default time zone and swaps the colon for 'h', so 7:05 becomes
	 * 7h05.
	 */
	public static String formatTime(long start) {
		SimpleDateFormat fmt = new SimpleDateFormat("H:mm");
		return fmt.format(start).replace(':', 'h');
	}
	
	/**
	 * A new alert belongs to the current baby and takes an id one above the highest existing id.
	 */
	private void initAlert() {
		alert = new Alert();
		alert.babyId = settings.currentBaby;
		alert.id = nextAlertId();
	}
	
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		getWindow().setFormat(PixelFormat.RGBA_8888);
	}
	
	/**
	 * Position 1 opens the fixed-time picker in the user's 12 or 24-hour form, position 2 the
	 * since picker always in 24-hour form, both prefilled from alert.value; any other position
	 * does nothing.
	 */
	void showPicker(int position) {
		Date orig = new Date(alert.value);
		if (position == 1) {
			TimePickerDialog tpd = TimePickerDialog.newInstance(fixedPicker,
					orig.getHours(), orig.getMinutes(),
					settings.use24Hours);
			tpd.dismissOnPause(true);
			tpd.show(getFragmentManager(), "5");
		} else if (position == 2) {
			TimePickerDialog tpd = TimePickerDialog.newInstance(sincePicker,
					orig.getHours(), orig.getMinutes(), true);
			tpd.dismissOnPause(true);
			tpd.show(getFragmentManager(), "6");
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		settings.load(PreferenceManager.getDefaultSharedPreferences(getBaseContext()), this);
		setTheme(ResourceIdArrays.screenThemeIds[settings.themeIndex]);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addalert);
		
		// -1 marks every per-type cache as unset; in edit mode only the loaded type's cache is
		// filled below, so the others get defaults later in applyTime.
		fixedTime = -1;
		sinceTime = -1;
		todayCount = -1;
		countValue = -1;
		
		View title = findViewById(R.id.titleHelp);
		title.setOnClickListener(new AddAlertHelpClickListener(this));
		
		ActivityUtils.setActionHeaderSimple(this, R.drawable.alarm_clock, R.string.add_alert, true); 
		
        timePattern = ActivityUtils.getTimePattern(settings.use24Hours);

        nameField = (EditText) findViewById(R.id.editName);
        saveButton = ((Button) findViewById(R.id.btnSave));
        
		isEdit = getIntent().getIntExtra("lnlOp", FormMode.create.ordinal()) == FormMode.edit.ordinal();
		if(isEdit) {
			eventId = getIntent().getLongExtra("lnlEid", -1);
			// A missing lnlEid falls back to creating a new alert.
			if(eventId != -1) {
				loadAlert(eventId);
				nameField.setText(alert.name);
				saveButton.setText(R.string.update);
				switch(alert.type) {
				case 0:
					fixedTime = alert.value;
					break;
				case 1:
					sinceTime = alert.value;
					break;
				case 2:
					todayCount = (int) alert.value;
					break;
				case 3:
					countValue = (int) alert.value;
					break;
				}
			} else {
				isEdit = false;
				initAlert();
			}
		} else {
			initAlert();
		}

		timeView = (TextView) findViewById(R.id.tvTimeOrNumber);
		timeView.setOnClickListener(new AddAlertTimeClickListener(this)); 
		

		typeGroup = (RadioGroup) findViewById(R.id.grpType);
		// The notification flag picks which radio button starts checked.
		typeGroup.check(alert.notification?R.id.notif:R.id.alert);
		typeGroup.setOnCheckedChangeListener(new AlertTypeListener(this));
		
		actionSpinner = (Spinner) findViewById(R.id.action);
		actionSpinner.setAdapter(new ArrayAdapter<String>(this, R.layout.item_spinner, getActionNames()));
		actionSpinner.setSelection(alert.action);
		actionSpinner.setOnItemSelectedListener(new AlertSpinnerListener(this));
		
		typeSpinner = (Spinner) findViewById(R.id.aType);
		ArrayAdapter<String> typeAdapter = 
				new ArrayAdapter<String>(this, R.layout.item_spinner, getResources().getStringArray(R.array.alert_types));
		typeSpinner.setAdapter(typeAdapter);
		typeSpinner.setOnItemSelectedListener(new AddAlertItemSelectedListener(this));
		typeSpinner.setSelection(alert.type);

		// Shows the current type's value, with now as the default for a fixed time.
		applyTime(new Date());

		muteIcon = (ImageView) findViewById(R.id.s_mute);
		vibrateIcon = (ImageView) findViewById(R.id.s_vibrate);
		flashIcon = (ImageView) findViewById(R.id.s_flash);
		
		AddAlertToggleClickListener lis = new AddAlertToggleClickListener(this);
		muteIcon.setOnClickListener(lis);
		flashIcon.setOnClickListener(lis);
		vibrateIcon.setOnClickListener(lis);

		signalsView = (TextView) findViewById(R.id.alertSignals);
		refreshSignals();
		
		fixedPicker = new AddAlertFixedTimeSetListener(this);
		
		
		sincePicker = new AddAlertSinceTimeSetListener(this);
		
		View btn = findViewById(R.id.btnCancel);
		btn.setOnClickListener(new AddAlertCancelClickListener(this));

        saveButton.setOnClickListener(new SaveAlertListener(this));
	}

	private void setIconBackground(ImageView view, boolean enabled) {
		view.setBackgroundResource(enabled?R.drawable.back_gen_act:R.drawable.back_conf);
	}
	
	public static void setTimeText(TextView view, long value) {
		SimpleDateFormat fmt = new SimpleDateFormat("H:mm");
		view.setText(fmt.format(value).replace(':', 'h'));
	}
	
	/**
	 * Copies the cache for alert.type into alert.value, setting a default first when the cache is
	 * -1: the passed date for type 0, that day at 3:00 for type 1, 3 for type 2 and 20 for type 3.
	 * Types outside 0 to 3 change nothing.
	 */
	void applyTime(Date date) {
		switch(alert.type) {
		case 0:
			if(fixedTime == -1) {
				fixedTime = date.getTime();
			}
			alert.value = fixedTime;
			ActivityUtils.setFormattedDate(timeView, new Date(alert.value), timePattern);
			break;
		case 1:
			if(sinceTime == -1) {
				// Mutates the passed Date and keeps its seconds and milliseconds, so a call at
				// 14:27:41 gives 03:00:41 of the same day.
				date.setHours(3);
				date.setMinutes(0);
				sinceTime = date.getTime();
			}
			alert.value = sinceTime;
			setTimeText(timeView, alert.value);
			break;
		case 2:
			if(todayCount == -1) {
				todayCount = 3;
			}
			alert.value = todayCount;
			timeView.setText("" + alert.value);
			break;
		case 3:
			if(countValue == -1) {
				countValue = 20;
			}
			alert.value = countValue;
			timeView.setText("" + alert.value);
			break;
		}
	}
	
	/**
	 * Highest id plus one: an empty list gives 1, and ids 2 and 5 give 6.
	 */
	private long nextAlertId() {
		long id = 0L;
		for(int i = 0; i < settings.alerts.size(); i++) {
			if(settings.alerts.get(i).id > id) {
				id = settings.alerts.get(i).id;
			}
		}
		return 1 + id;
	}
	
	/**
	 * Takes the element itself from settings.alerts, so later changes to alert change that list
	 * entry; with no match alert keeps its previous value.
	 */
	private void loadAlert(long aid) {
		for(int i = 0; i < settings.alerts.size(); i++) {
			if(aid == settings.alerts.get(i).id) {
				alert = settings.alerts.get(i);
				break;
			}
		}
	}

	private String[] getActionNames() {
		String[] aNames = new String[ActivityUtils.actionTitles.length];
		for(int i = 0; i < ActivityUtils.actionTitles.length; i++) {
			aNames[i] = getString(ActivityUtils.actionTitles[i]);
		}
		return aNames;
	}

	/**
	 * Each icon's background reflects its flag, and the text joins the enabled signal names with "
	 * + " in sound, vibrate, light order, or shows the discreet string when none is on.
	 */
	final void refreshSignals() {
    	setIconBackground(flashIcon, alert.light);
    	setIconBackground(muteIcon, alert.sound);
    	setIconBackground(vibrateIcon, alert.vibrate);
		String signals = "";
		if(alert.sound) {
    		signals += getString(R.string.sound);
    	}
		if(alert.vibrate) {
			signals += (signals.length() > 0? " + ":"") + getString(R.string.vibrate);
    	} 
		if(alert.light) {
			signals += (signals.length() > 0? " + ":"") + getString(R.string.light);
    	}
    	
    	signals = (signals.length() == 0)?getString(R.string.discreet):signals;
    	signalsView.setText(signals);
	}

	@Override
	public void onValueSet(Float value, int valueType) {
		// -1 is ignored; other values are rounded, so 2.6 stores 3.
		if (value != -1) { 
			int val = Math.round(value);
			alert.value = val;
			
			// Only type 2 uses todayCount; any other type writes countValue.
			if (alert.type == 2) {
				todayCount = val;
			} else {
				countValue = val;
			}
			timeView.setText("" + val);
		}
	}
}
