package com.jalbemex.babylog;

import android.os.Bundle;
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
	void refreshSolidsList() {
		fillSpinner(solidsSpinner, settings.solidsList);
	}

	@Override
	protected int getLayoutId() {
		return (R.layout.activity_solid);
	}

	@Override
	protected void bindRecord(final Event evt) {
		bindListNote(solidsSpinner, evt);
		ratingBar.setRating(evt.extra1);
	}

	@Override
	protected void initViews() {
		ActivityUtils.setActionHeader(this, R.drawable.act_food, ResourceIdArrays.mainColorIds[settings.themeIndex], R.string.solid_food, true);
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		saveButton.setOnClickListener(new SolidsSaveListener(this));

		solidsSpinner = findViewById(R.id.spnSolids);
		ratingBar = findViewById(R.id.rbSolid);
		refreshSolidsList();
		findViewById(R.id.btnEditSolids).setOnClickListener(new SolidsEditClickListener(this));

		loadState();
	}
}
