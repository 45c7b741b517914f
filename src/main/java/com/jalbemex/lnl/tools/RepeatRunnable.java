/*
 * Runs one step up or down on the dialog's number, then posts a new copy of itself 50 ms later,
 * for as long as a direction flag stays true.
 */
package com.jalbemex.lnl.tools;

import android.widget.EditText;

class RepeatRunnable implements Runnable {
	final NumberEditDialog owner;
	final EditText input;

	public RepeatRunnable(NumberEditDialog owner, EditText input) {
		this.owner = owner;
		this.input = input;
	}

	@Override
	public void run() {
        // Increasing is checked first, so it wins when both flags are set.
        if(owner.increasing)
        {
			owner.increment(input);
            // One step every 50 ms gives about 20 changes a second.
            owner.handler.postDelayed(new RepeatRunnable(owner, input), 50);
        }
        else if(owner.decreasing)
        {
			owner.decrement(input);
            owner.handler.postDelayed(new RepeatRunnable(owner, input), 50);
        }
    }
}
