/*
 * Takes a removed action out of the toolbar adapter and deletes the checked flag at that position,
 * so the rows below keep their own check states.
 */
package com.jalbemex.lnl.tools;

import com.mobeta.android.dslv.DragSortListView;

class ToolbarRemoveListener implements DragSortListView.RemoveListener{
	final ActivityCustomToolbar toolbar;
	ToolbarRemoveListener(ActivityCustomToolbar toolbar){
		this.toolbar = toolbar;
	}
	@Override
	public void remove(int which) {
		DragSortListView lv = toolbar.getDragListView();
		Integer elem = toolbar.toolbarAdapter.getItem(which);
		toolbar.toolbarAdapter.remove(elem);
		lv.removeCheckState(which);
	}
}
