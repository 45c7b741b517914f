/*
 * Restores the default toolbar: settings.customActions is rewritten to 1, 2, ..., n and the
 * adapter is refilled in that order. Every row is then checked, since all the ids are positive.
 * The adapter is refreshed before the check loop so the positions match the new rows.
 */
package com.jalbemex.lnl.tools;

import android.view.View;

import com.mobeta.android.dslv.DragSortListView;

class ToolbarResetClickListener implements View.OnClickListener{
	final ActivityCustomToolbar toolbar;
	ToolbarResetClickListener(ActivityCustomToolbar toolbar){
		this.toolbar = toolbar;
	}
	@Override
	public void onClick(View v) {
		toolbar.toolbarAdapter.clear();
		for(int i=0;i<toolbar.settings.customActions.length;i++){
			toolbar.settings.customActions[i]=i+1;
			toolbar.toolbarAdapter.add(toolbar.settings.customActions[i]);
		}
		toolbar.toolbarAdapter.notifyDataSetChanged();
		DragSortListView lv = toolbar.getDragListView();
		for(int i=0;i<toolbar.settings.customActions.length;i++) lv.setItemChecked(i, toolbar.settings.customActions[i]>0);
	}
}
