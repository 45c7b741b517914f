/*
 * Restores the default baby list: every babyOrder entry becomes its index plus one, so all entries
 * are positive. The adapter is then refilled in that order, and each row is checked.
 */
package com.jalbemex.lnl.tools;

import android.view.View;

import com.mobeta.android.dslv.DragSortListView;

class BabyResetClickListener implements View.OnClickListener {
	final ActivityCustomBaby activity;

	BabyResetClickListener(ActivityCustomBaby activity) {
		this.activity = activity;
	}
	
    @Override public void onClick(View view)
    {
    	activity.babyAdapter.clear();//Clear items added to adapter
        for (int a = 0; a < activity.settings.babyOrder.length; a++)
        {
        	// With three entries the order becomes 1, 2, 3, each positive and so checked.
        	activity.settings.babyOrder[a] = a + 1;
        	activity.babyAdapter.add(activity.settings.babyOrder[a]);
		}
        // Tells the list to redraw with the refilled items before the check states are set.
        activity.babyAdapter.notifyDataSetChanged();

    	//Check the items with a positive value
    	DragSortListView toList = activity.getDragListView();
        // After the reset above every value is positive, so each row ends up checked.
        for (int a = 0; a < activity.settings.babyOrder.length; a++) {
    		if (activity.settings.babyOrder[a] > 0)
    		{
    			toList.setItemChecked(a, true);
    		}
			else toList.setItemChecked(a, false);
		}
    }
}
