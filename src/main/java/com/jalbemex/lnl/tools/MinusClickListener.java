/*
 * Lowers the dialog's number by one step on each click.
 */
package com.jalbemex.lnl.tools;

import android.view.View;

class MinusClickListener implements View.OnClickListener {
	final NumberEditDialog owner;

	MinusClickListener(NumberEditDialog owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View view) {
		// decrement sets the value to zero when it would drop below zero.
		owner.decrement(owner.input);
	}
}
