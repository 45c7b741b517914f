/*
 * Raises the dialog's number by one step on each click.
 */
package com.jalbemex.lnl.tools;

import android.view.View;

class PlusClickListener implements View.OnClickListener {
	final NumberEditDialog owner;

	PlusClickListener(NumberEditDialog owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View view) {
		// increment stops at the dialog's maximum value.
		owner.increment(owner.input);
	}
}
