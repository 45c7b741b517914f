/*
 * Reorders the baby list when a drag ends: the entry is taken out of its old slot and put back at
 * the drop position, and its checked flag moves with it.
 */
package com.jalbemex.lnl.tools;

import com.mobeta.android.dslv.DragSortListView;

class BabyDragListener implements DragSortListView.DropListener{
	final ActivityCustomBaby activity;
	BabyDragListener(ActivityCustomBaby activity){
		this.activity = activity;
	}
	@Override
	public void drop(int from, int to) {
		if(from != to){ 
			DragSortListView lv = activity.getDragListView();
			Integer elem = activity.babyAdapter.getItem(from); 
			activity.babyAdapter.remove(elem);
			activity.babyAdapter.insert(elem, to);
			lv.moveCheckState(from, to);
		}
	}
}
