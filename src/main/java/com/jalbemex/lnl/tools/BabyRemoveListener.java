/*
 * Takes a removed entry out of the baby adapter and deletes the checked flag at that position, so
 * the rows below keep their own check states.
 */
package com.jalbemex.lnl.tools;

import com.mobeta.android.dslv.DragSortListView;

class BabyRemoveListener implements DragSortListView.RemoveListener{
	final ActivityCustomBaby activity;
	BabyRemoveListener(ActivityCustomBaby activity){
		this.activity = activity;
	}
	@Override
	public void remove(int which) {
		DragSortListView lv = activity.getDragListView();
		Integer elem = activity.babyAdapter.getItem(which);
		activity.babyAdapter.remove(elem);
		lv.removeCheckState(which);
	}
}
