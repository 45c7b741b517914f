/*
 * Reorders the toolbar action list when a drag ends: the entry is moved from its old slot to the
 * drop position, and its checked flag follows it.
 */
package com.jalbemex.lnl.tools;

import com.mobeta.android.dslv.DragSortListView;

class ToolbarDragListener implements DragSortListView.DropListener{
	final ActivityCustomToolbar toolbar;
	ToolbarDragListener(ActivityCustomToolbar toolbar){
		this.toolbar = toolbar;
	}
	@Override
	public void drop(int from, int to) {
		if(from != to){ 
			DragSortListView lv = toolbar.getDragListView();
			Integer elem = toolbar.toolbarAdapter.getItem(from);
			toolbar.toolbarAdapter.remove(elem);
			toolbar.toolbarAdapter.insert(elem, to);
			lv.moveCheckState(from, to);
		}
	}
}
