/*
 * Updates the open dialog's labels when the browser changes directory.
 */
package com.jalbemex.lnl.tools;

import com.jalbemex.babylog.R;

class OpenDialogPathListener implements PathChangeListener {
	final OpenDialogLayout layout;

	OpenDialogPathListener(OpenDialogLayout layout) {
		this.layout = layout;
	}
	
	public void onPathChanged(String newPath) {
		//The displayed directory changed
		layout.pathView.setText(layout.getResources().getString(R.string.path) + " " + newPath);
		// Moving to another directory clears the file label back to its bare prefix.
		layout.fileView.setText(layout.getResources().getString(R.string.file) + " ");
	}
}
