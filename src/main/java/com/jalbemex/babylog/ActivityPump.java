package com.jalbemex.babylog;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.jalbemex.lnl.data.Event;
import com.jalbemex.lnl.tools.ActivityUtils;
import com.jalbemex.lnl.tools.ValueCallback;

/**
 * Pumping screen: left and right amounts typed in the number dialog, in the volume unit of the
 * settings, the side used last and a note. The amounts are kept in settings.leftPumpQty and
 * rightPumpQty, so the next entry starts from them.
 */
public class ActivityPump extends ActivityAction implements ValueCallback {
	TextView leftValue;
	TextView rightValue;
	boolean leftSideSelected;

	/**
	 * Whole units when volumeUnit is 0, one decimal place otherwise.
	 */
	float roundValue(float f) {
		return (settings.volumeUnit == 0) ? Math.round(f) : Math.round(f * 10.0f) / 10.0f;
	}

	/**
	 * Largest value allowed in the picker: 999 in unit 0, 99 in the other units.
	 */
	final int maxPickerValue() {
		return (settings.volumeUnit == 0) ? 999 : 99;
	}

	@Override
	protected int getLayoutId() {
		return (R.layout.activity_pump);
	}

	/**
	 * Stored amounts are thousandths in the unit given by extra3 and are scaled to the current
	 * unit; extra4 is the side used last (0 left, 1 right, 2 both).
	 */
	@Override
	protected void bindRecord(final Event evt) {
		((EditText) findViewById(R.id.editNote)).setText(evt.note);
		float r = ActivityUtils.getVolumeFactor(evt.extra3, settings.volumeUnit);
		settings.leftPumpQty = evt.extra1 * r / 1000;
		settings.rightPumpQty = evt.extra2 * r / 1000;
		leftValue.setText(ActivityUtils.formatNumber(settings.leftPumpQty, settings.volumeUnit));
		rightValue.setText(ActivityUtils.formatNumber(settings.rightPumpQty, settings.volumeUnit));
		int[] sides = {R.id.left_brst, R.id.right_brst, R.id.both_brst};
		((RadioButton) findViewById(sides[evt.extra4])).setChecked(true);
	}

	@Override
	public void onValueSet(Float value, int unit) {
		if (leftSideSelected) {
			settings.leftPumpQty = value;
			leftValue.setText(ActivityUtils.formatNumber(value, unit));
		} else {
			settings.rightPumpQty = value;
			rightValue.setText(ActivityUtils.formatNumber(value, unit));
		}
	}

	@Override
	protected void initViews() {
		ActivityUtils.setActionHeader(this, R.drawable.act_pump, R.color.act_pump, R.string.b_pump, true);
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		saveButton.setOnClickListener(new PumpSaveClickListener(this));

		String strUnit = getResources().getStringArray(R.array.w_unit)[settings.volumeUnit];
		((TextView) findViewById(R.id.lbUPL)).setText(strUnit);
		((TextView) findViewById(R.id.lbUPR)).setText(strUnit);

		leftValue = findViewById(R.id.txtLeftQty);
		leftValue.setText(ActivityUtils.formatNumber(settings.leftPumpQty, settings.volumeUnit));
		rightValue = findViewById(R.id.txtRightQty);
		rightValue.setText(ActivityUtils.formatNumber(settings.rightPumpQty, settings.volumeUnit));
		leftValue.setOnClickListener(new PumpLeftQtyClickListener(this));
		rightValue.setOnClickListener(new PumpRightClickListener(this));

		loadState();
	}
}
