package com.jalbemex.babylog;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.jalbemex.lnl.data.Event;
import com.jalbemex.lnl.tools.ActivityUtils;
import com.jalbemex.lnl.tools.ResourceIdArrays;
import com.jalbemex.lnl.tools.ValueCallback;

/**
 * Measurements screen: length, weight and head circumference typed in the number dialog, in the
 * length and weight units of the settings. Values are stored as hundredths, the units packed into
 * extra4 as 8 + 4 * weightUnit + 2 * lengthUnit (read back by getGroupIndex/getSubIndex).
 */
public class ActivityMeasure extends ActivityAction implements ValueCallback {
	TextView lengthView;
	TextView weightView;
	TextView headCircView;
	// 0 length, 1 weight, 2 head circumference: the field the open dialog writes to.
	int editedField;

	float length;
	float weight;
	float headCirc;

	int lengthValue() {
		return Math.round(length * 100);
	}

	int weightValue() {
		return Math.round(weight * 100);
	}

	int headCircValue() {
		return Math.round(headCirc * 100);
	}

	int unitsValue() {
		return 8 + 4 * settings.weightUnit + 2 * settings.lengthUnit;
	}

	@Override
	protected int getLayoutId() {
		return (R.layout.activity_mesure);
	}

	/**
	 * Values recorded in other units are converted to the units of the settings.
	 */
	@Override
	protected void bindRecord(final Event evt) {
		((EditText) findViewById(R.id.editNote)).setText(evt.note);
		int lUnit = ActivityUtils.getSubIndex(evt.extra4);
		int wUnit = ActivityUtils.getGroupIndex(evt.extra4);
		float lf = (lUnit != settings.lengthUnit) ? ActivityUtils.getLengthFactor(lUnit) : 1f;
		float wf = (wUnit != settings.weightUnit) ? ActivityUtils.getWeightFactor(wUnit) : 1f;
		editedField = 0;
		onValueSet(evt.extra1 * lf / 100, 2);
		editedField = 1;
		onValueSet(evt.extra2 * wf / 100, 3);
		editedField = 2;
		onValueSet(evt.extra3 * lf / 100, 2);
	}

	@Override
	public void onValueSet(Float value, int valueType) {
		String text = ActivityUtils.formatNumber(value, valueType);
		switch (editedField) {
		case 0:
			length = value;
			lengthView.setText(text);
			break;
		case 1:
			weight = value;
			weightView.setText(text);
			break;
		case 2:
			headCirc = value;
			headCircView.setText(text);
			break;
		}
	}

	@Override
	protected void initViews() {
		ActivityUtils.setActionHeader(this, R.drawable.act_measure, ResourceIdArrays.mainColorIds[settings.themeIndex], R.string.add_measurements, true);
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		saveButton.setOnClickListener(new MeasureSaveClickListener(this));

		int lengthUnit = (settings.lengthUnit == 0) ? R.string.cm : R.string.inches;
		((TextView) findViewById(R.id.lbULength)).setText(lengthUnit);
		((TextView) findViewById(R.id.lbUWeight)).setText((settings.weightUnit == 0) ? R.string.kg : R.string.pounds);
		((TextView) findViewById(R.id.lbUHead)).setText(lengthUnit);

		lengthView = findViewById(R.id.txtLength);
		weightView = findViewById(R.id.txtWeight);
		headCircView = findViewById(R.id.txtHead);
		lengthView.setOnClickListener(new MeasureLengthClickListener(this));
		weightView.setOnClickListener(new MeasureWeightClickListener(this));
		headCircView.setOnClickListener(new MeasureHeadClickListener(this));

		loadState();
	}
}
