package com.jalbemex.babylog;

import android.os.Bundle;
import android.widget.EditText;

import com.jalbemex.lnl.data.Event;
import com.jalbemex.lnl.tools.ActivityUtils;

/**
 * Bath event screen; only the note is stored, so binding a record fills just that field.
 */
public class ActivityBath extends ActivityAction {

	/**
	 * Method which return the id of activity desired layout.
	 *
	 * @return The layout id desired.
	 */
	@Override
	protected int getLayoutId() {
		return (R.layout.activity_bath);
	}

	/**
	 * Need to read the given activity event object to fill the
	 * layout content views.
	 *
	 * @param evt The activity event object.
	 */
  @Override
  protected void bindRecord(final Event evt) {
    EditText txt = (EditText) findViewById(R.id.editNote);
    txt.setText(evt.note);
	}

	/**
	 * Need to initialize any content view inside the activity layout,
	 * with default action settings.
	 */
	@Override
	protected void initViews() {

		ActivityUtils.setActionHeader(this, R.drawable.act_duck, R.color.act_bath, R.string.bath_time, true);
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		// super.onCreate must run first, since it creates saveButton; loadState then fills the
		// views.
		super.onCreate(savedInstanceState);

		saveButton.setOnClickListener(new BathSaveClickListener(this));

		loadState();
	}
}
