package com.jalbemex.lnl.tools;

import android.view.MotionEvent;
import android.view.View;

/**
 * Ends the repeating decrement when the minus button is let go.
 */
class MinusTouchListener implements View.OnTouchListener {
	final NumberEditDialog owner;

	MinusTouchListener(NumberEditDialog owner) {
		this.owner = owner;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			owner.decreasing = false;
		}
		// Returning false lets the click and long-click listeners still see the touch.
		return false;
	}
}
