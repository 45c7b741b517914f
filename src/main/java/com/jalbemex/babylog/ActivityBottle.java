/*
 * Records a bottle feed split into mother's milk and formula, each entered either by dragging a
 * 200-step seek bar scaled to an adjustable maximum or by typing a value in a picker. motherManual
 * and formulaManual mark an amount typed in or read from a saved record, so display updates keep
 * that exact amount instead of one derived from the bar. editing and motherMode select what
 * onValueSet changes: the maximum or the current amount, for milk or for formula.
 */
package com.jalbemex.babylog;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jalbemex.lnl.data.Event;
import com.jalbemex.lnl.tools.ActivityUtils;
import com.jalbemex.lnl.tools.ValueCallback;

public class ActivityBottle extends ActivityAction implements ValueCallback {
  TextView curMotherView;
	TextView curFormulaView;
  private TextView maxMotherView;
  private TextView maxFormulaView;
  private TextView motherUnitView;
  private TextView formulaUnitView;
  SeekBar motherSeekBar;
  SeekBar formulaSeekBar;

  float motherAmount;
	float formulaAmount;
  boolean motherManual;
  boolean formulaManual;
  boolean motherMode;
  boolean editing;

	/**
	 * Unit 0 rounds to whole numbers and any other unit to one decimal, e.g. 12.34 becomes 12.3.
	 */
	float roundValue(float f) {
		return (settings.volumeUnit == 0) ? Math.round(f) : Math.round(f * 10.0f) / 10.0f;
	}

	/**
	 * Maps bar progress to a volume, e.g. progress 100 with maxMother 240 gives 120; while
	 * motherManual is set, the stored amount is shown unchanged instead.
	 */
	final void updateMotherDisplay(int val) {
    float amount = settings.maxMother * val / 200;
	  if (!motherManual) motherAmount = amount;

	  curMotherView.setText(ActivityUtils.formatNumber(motherAmount, settings.volumeUnit));
  }

	final void updateFormulaDisplay(int progress) {
		float amount = settings.maxFormula * progress / 200;
		if (!formulaManual) formulaAmount = amount;

		curFormulaView.setText(ActivityUtils.formatNumber(formulaAmount, settings.volumeUnit));
	}

  final int maxPickerValue() {
	  return (settings.volumeUnit == 0) ? 999 : 99;
	}

	private void updateMaxDisplay() {
		maxMotherView.setText(ActivityUtils.formatNumber(settings.maxMother, settings.volumeUnit));
		maxFormulaView.setText(ActivityUtils.formatNumber(settings.maxFormula, settings.volumeUnit));
  }

  /**
   * Method which return the id of activity desired layout.
   *
   * @return The layout id desired.
   */
  @Override
  protected int getLayoutId() {
    return (R.layout.activity_bottle);
  }

  /**
   * Need to read the given activity event object to fill the
   * layout content views.
   *
   * @param evt The activity event object.
   */
  @Override
  protected void bindRecord(final Event evt) {
    EditText txt = findViewById(R.id.editNote);
    txt.setText(evt.note);

    // Saved amounts are stored in hundredths and scaled by the factor getVolumeFactor gives for
    // the record's extra3 and the current unit; with r 1, extra1 12000 and maxMother 240, progress
    // is 200 * 12000 / 240 / 100 = 100 and the amount 120.
    float r = ActivityUtils.getVolumeFactor(evt.extra3, settings.volumeUnit);
    if (evt.extra1 > 0) {
	    float amount = 200 * r * evt.extra1 / settings.maxMother / 100;

      // An amount above the current maximum puts the bar at its end, while the manual flag keeps
      // the exact saved amount on display.
      if (amount > 200) amount = 200;
      motherSeekBar.setProgress(Math.round(amount));
      motherAmount = evt.extra1 * r / 100;
      motherManual = true;
      updateMotherDisplay(Math.round(amount));
    }
    if (evt.extra2 > 0) {
	    float amount = 200 * r * evt.extra2 / settings.maxFormula / 100;
	    if (amount > 200) amount = 200;
      formulaSeekBar.setProgress(Math.round(amount));
      formulaAmount = evt.extra2 * r / 100;
	    formulaManual = true;
      updateFormulaDisplay(Math.round(amount));
    }
  }

	/**
	 * Called when a value picker dialog for the mother or formula volume fields
	 * returns a value.
	 *
   * @param value The picked volume value.
   * @param unit The picked volume unit.
   */
  @Override
  public void onValueSet(Float value, int unit) {
	  // Setting a new maximum clears the manual flag, so the shown amount follows the bar again
	  // against that maximum, e.g. progress 100 with a new maximum of 300 shows 150.
	  if (editing) {
		  if (motherMode) {
        motherManual = false;
			  settings.maxMother = value;
			  updateMotherDisplay(motherSeekBar.getProgress());
      } else {
        formulaManual = false;
        settings.maxFormula = value;
	      updateFormulaDisplay(formulaSeekBar.getProgress());
		  }
		  updateMaxDisplay();
	  } else {
		  // A typed amount sets the manual flag and moves the bar in proportion, e.g. 60 against a
		  // maximum of 240 gives progress 50; the text uses the unit the picker returned.
		  if (motherMode) {
        motherManual = true;
			  motherAmount = value;
	      motherSeekBar.setProgress((int) (value * 200 / settings.maxMother));
	      curMotherView.setText(ActivityUtils.formatNumber(motherAmount, unit));
		  } else {
        formulaManual = true;
	      formulaAmount = value;
	      formulaSeekBar.setProgress((int) (value * 200 / settings.maxFormula));
	      curFormulaView.setText(ActivityUtils.formatNumber(formulaAmount, unit));
		  }
	  }
  }

  /**
   * Need to initialize any content view inside the activity layout,
   * with default action settings.
   */
  @Override
  protected void initViews() {
    ActivityUtils.setActionHeader(this, R.drawable.act_bottle, R.color.act_bottle, R.string.start_bottle, true);
  }

  @Override
  public void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    saveButton.setOnClickListener(new BottleSaveClickListener(this));

	  maxMotherView = findViewById(R.id.maxMother);
	  maxFormulaView = findViewById(R.id.maxFormula);

	  String[] volumeUnits = getResources().getStringArray(R.array.w_unit);

  	motherUnitView = findViewById(R.id.lbUMM);
	  // Both unit labels show the w_unit entry at index settings.volumeUnit.
	  String strUnit = volumeUnits[settings.volumeUnit];
	  motherUnitView.setText(strUnit);
    formulaUnitView = findViewById(R.id.lbUMF);
	  formulaUnitView.setText(strUnit);

    curMotherView = findViewById(R.id.curMother);
    curMotherView.setText("0");
    curFormulaView = findViewById(R.id.curFormula);
    curFormulaView.setText("0");

    motherSeekBar = findViewById(R.id.sbMother);
    // Both bars span 200 steps, the scale every conversion in this class multiplies or divides by.
    motherSeekBar.setMax(200);
    formulaSeekBar = findViewById(R.id.sbFormula);
    formulaSeekBar.setMax(200);

	  motherSeekBar.setOnSeekBarChangeListener(new BottleMomSeekBarListener(this));
	  formulaSeekBar.setOnSeekBarChangeListener(new BottleFormulaSeekBarListener(this));

    loadState();
	  updateMaxDisplay();

    maxMotherView.setOnClickListener(new BottleMomMaxClickListener(this));
    maxFormulaView.setOnClickListener(new BottleFormulaMaxClickListener(this));
    curMotherView.setOnClickListener(new BottleMomMilkClickListener(this));
    curFormulaView.setOnClickListener(new BottleFormulaMilkClickListener(this));
  }
}
