package com.jalbemex.lnl.tools;

import android.view.MotionEvent;
import android.view.View;

/**
 * Ends the repeating increment when the plus button is let go.
 */
class PlusTouchListener implements View.OnTouchListener {
	final NumberEditDialog owner;

	PlusTouchListener(NumberEditDialog owner) {
		this.owner = owner;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			owner.increasing = false;
		}
		// Returning false lets the click and long-click listeners still see the touch.
		return false;
	}
}
