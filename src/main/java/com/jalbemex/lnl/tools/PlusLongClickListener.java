/*
 * On long press, turns on repeated increments through RepeatRunnable.
 */
package com.jalbemex.lnl.tools;

import android.view.View;

class PlusLongClickListener implements View.OnLongClickListener {
	final NumberEditDialog owner;

	PlusLongClickListener(NumberEditDialog owner) {
		this.owner = owner;
	}

	@Override
	public boolean onLongClick(View view) {
		// RepeatRunnable keeps incrementing while this flag stays true.
		owner.increasing = true;
		// Posts the first step at once; later steps are posted by the runnable itself.
		owner.handler.post(new RepeatRunnable(owner, owner.input));
		// Returning false leaves the long press unconsumed.
		return false;
	}
}
