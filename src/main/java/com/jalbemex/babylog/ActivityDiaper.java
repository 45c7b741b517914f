package com.jalbemex.babylog;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;

import com.jalbemex.lnl.data.Event;
import com.jalbemex.lnl.data.EventStore;
import com.jalbemex.lnl.db.EventDbAdapter;
import com.jalbemex.lnl.tools.ActivityUtils;

/**
 * Diaper screen: pee yes/no and the stool amount (0 none, 1 traces, 2 ok, 3 loads) plus a note.
 */
public class ActivityDiaper extends ActivityAction implements View.OnClickListener {
	// Stool radio buttons in the order of the stored code.
	static final int[] stoolIds = {R.id.rbStoolNone, R.id.rbStoolTraces, R.id.rbStoolOk, R.id.rbStoolLoads};

	@Override
	protected int getLayoutId() {
		return (R.layout.activity_diaper);
	}

	@Override
	protected void bindRecord(final Event evt) {
		((EditText) findViewById(R.id.editNote)).setText(evt.note);
		((CheckBox) findViewById(R.id.chkPee)).setChecked(evt.extra1 > 0);
		((RadioButton) findViewById(stoolIds[evt.extra2])).setChecked(true);
	}

	@Override
	protected void initViews() {
		ActivityUtils.setActionHeader(this, R.drawable.act_nappy, R.color.act_diaper, R.string.changing_diapers, true);
	}

	/**
	 * Save button: stores pee as 1/0 in extra1 and the stool code in extra2.
	 */
	@Override
	public void onClick(View v) {
		EventDbAdapter db = new EventDbAdapter(this);
		String notes = ((EditText) findViewById(R.id.editNote)).getText().toString();
		int pee = ((CheckBox) findViewById(R.id.chkPee)).isChecked() ? 1 : 0;
		int stool = 0;
		for (int i = 0; i < stoolIds.length; i++) {
			if (((RadioButton) findViewById(stoolIds[i])).isChecked()) stool = i;
		}

		if (isEdit) {
			EventStore.updateDiaper(db, eventId, settings.currentBaby, date.getTime(), pee, stool, notes, settings, eventTime);
		} else {
			EventStore.addDiaper(db, settings.currentBaby, date.getTime(), pee, stool, notes, settings);
		}

		saveAndReturn();
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		saveButton.setOnClickListener(this);

		loadState();
	}
}
