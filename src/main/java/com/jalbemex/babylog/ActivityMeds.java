package com.jalbemex.babylog;

import android.os.Bundle;
import android.widget.Spinner;

import com.jalbemex.lnl.data.Event;
import com.jalbemex.lnl.tools.ActivityUtils;
import com.jalbemex.lnl.tools.ResourceIdArrays;

/**
 * Medicine screen: a medicine picked from the editable list (settings.medsList, one name per line)
 * and a note, stored together as "medicine\nnote".
 */
public class ActivityMeds extends ActivityAction {
	Spinner medsSpinner;

	@Override
	protected int getLayoutId() {
		return (R.layout.activity_med);
	}

	/**
	 * The first line of the note selects the medicine when it is still in the list; the rest is
	 * the note.
	 */
	@Override
	protected void bindRecord(final Event evt) {
		bindListNote(medsSpinner, evt);
	}

	@Override
	protected void initViews() {
		ActivityUtils.setActionHeader(this, R.drawable.act_pills, ResourceIdArrays.mainColorIds[settings.themeIndex], R.string.take_medicine, true);
	}

	/**
	 * Fills the spinner from settings.medsList, one medicine per line.
	 */
	void refreshMedsList() {
		fillSpinner(medsSpinner, settings.medsList);
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		saveButton.setOnClickListener(new MedsSaveClickListener(this));

		medsSpinner = findViewById(R.id.spnMeds);
		refreshMedsList();
		findViewById(R.id.btnEditMeds).setOnClickListener(new MedsEditClickListener(this));

		loadState();
	}
}
