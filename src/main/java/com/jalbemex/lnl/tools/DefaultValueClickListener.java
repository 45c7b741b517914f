/*
 * Puts the default string back into the given text view when clicked.
 */
package com.jalbemex.lnl.tools;

import android.view.View;
import android.widget.TextView;

class DefaultValueClickListener implements View.OnClickListener {
	final NumberEditDialog owner;
	final TextView view;
	final String defaultValue;

	DefaultValueClickListener(NumberEditDialog owner, TextView view, String defaultValue) {
		this.owner = owner;
		this.view = view;
		this.defaultValue = defaultValue;
	}

	@Override
	public void onClick(View v) {
		// The text view gets the exact string passed in, with no parsing or formatting.
		view.setText(defaultValue);
	}
}
