package com.jalbemex.babylog;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.Spinner;

import com.jalbemex.lnl.data.Event;
import com.jalbemex.lnl.tools.ActivityUtils;
import com.jalbemex.lnl.tools.ResourceIdArrays;

/**
 * Solid food screen: a food picked from the editable list (settings.solidsList, one food per line),
 * a rating and a note; the food and note are stored as "food\nnote", the rating in extra1.
 */
public class ActivitySolids extends ActivityAction {
	Spinner solidsSpinner;
	RatingBar ratingBar;

	/**
	 * Refills the food spinner from settings.solidsList, one food per line.
	 */
	void loadShakeAnimation() {
		ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, settings.solidsList.split("\n"));
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		solidsSpinner.setAdapter(adapter);
	}

	@Override
	protected int getLayoutId() {
		return (R.layout.activity_solid);
	}

	@Override
	protected void bindRecord(final Event evt) {
		int cr = evt.note.indexOf("\n");
		String name = cr >= 0 ? evt.note.substring(0, cr) : evt.note;
		((EditText) findViewById(R.id.editNote)).setText(cr >= 0 ? evt.note.substring(cr + 1) : "");
		int pos = ((ArrayAdapter<String>) solidsSpinner.getAdapter()).getPosition(name);
		if (pos >= 0) solidsSpinner.setSelection(pos);
		ratingBar.setRating(evt.extra1);
	}

	@Override
	protected void initViews() {
		ActivityUtils.setActionHeader(this, R.drawable.act_food, ResourceIdArrays.arrayIds[settings.themeIndex], R.string.solid_food, true);
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		saveButton.setOnClickListener(new SolidsSaveListener(this));

		solidsSpinner = findViewById(R.id.spnSolids);
		ratingBar = findViewById(R.id.rbSolid);
		loadShakeAnimation();
		findViewById(R.id.btnEditSolids).setOnClickListener(new SolidsEditClickListener(this));

		loadState();
	}
}
