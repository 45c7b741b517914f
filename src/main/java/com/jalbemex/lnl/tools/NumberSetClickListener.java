/*
 * Reports the dialog's text as a float, together with the dialog's valueType, when Set is pressed.
 */
package com.jalbemex.lnl.tools;

import android.content.DialogInterface;
import android.widget.TextView;

class NumberSetClickListener implements DialogInterface.OnClickListener {
	final NumberEditDialog owner;
	final ValueCallback callback;
	final TextView view;

	NumberSetClickListener(NumberEditDialog owner, ValueCallback callback, TextView view) {
		this.owner = owner;
		this.callback = callback;
		this.view = view;
	}

	/**
	 * Parsing follows the locale. Text such as "abc" fails to parse, so the callback gets -1
	 * instead.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		//Set new number, or -1 if the text is not a number
		try {callback.onValueSet(ActivityUtils.parseFloatLocale(view.getText().toString()), owner.valueType);}
		catch (NumberFormatException e) {e.printStackTrace(); callback.onValueSet(-1.0F, owner.valueType);}
	}
}
