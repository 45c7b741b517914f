package com.jalbemex.babylog;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.jalbemex.lnl.data.Event;
import com.jalbemex.lnl.data.EventStore;
import com.jalbemex.lnl.db.EventDbAdapter;
import com.jalbemex.lnl.tools.ActivityUtils;
import com.jalbemex.lnl.tools.ResourceIdArrays;

/**
 * Generic action screen: a title and a text, stored together in the note as "title\ntext".
 */
public class ActivityGeneric extends ActivityAction implements View.OnClickListener {

	@Override
	protected int getLayoutId() {
		return (R.layout.activity_gen);
	}

	/**
	 * The first line of the note is the title and the rest is the text.
	 */
	@Override
	protected void bindRecord(final Event evt) {
		int cr = evt.note.indexOf("\n");
		((EditText) findViewById(R.id.editTitle)).setText(cr >= 0 ? evt.note.substring(0, cr) : evt.note);
		((EditText) findViewById(R.id.editNote)).setText(cr >= 0 ? evt.note.substring(cr + 1) : "");
	}

	@Override
	protected void initViews() {
		ActivityUtils.setActionHeader(this, R.drawable.ic_action_help, ResourceIdArrays.mainColorIds[settings.themeIndex], R.string.generic_action, true);
	}

	@Override
	public void onClick(View v) {
		EventDbAdapter db = new EventDbAdapter(this);
		String title = ((EditText) findViewById(R.id.editTitle)).getText().toString();
		String text = title + "\n" + ((EditText) findViewById(R.id.editNote)).getText().toString();

		if (isEdit) {
			EventStore.updateGeneric(db, eventId, settings.currentBaby, date.getTime(), text, settings, eventTime);
		} else {
			EventStore.addGeneric(db, settings.currentBaby, date.getTime(), text, settings);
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
