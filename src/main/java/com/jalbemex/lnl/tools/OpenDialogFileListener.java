/*
 * Shows the selected file name in the open dialog's file label.
 */
package com.jalbemex.lnl.tools;

import com.jalbemex.babylog.R;

class OpenDialogFileListener implements FileSelectedListener {
	final OpenDialogLayout layout;

	OpenDialogFileListener(OpenDialogLayout layout) {
		this.layout = layout;
	}

	/**
	 * The label is the file string, a space, then the name; getFileText removes the prefix length
	 * plus one to get the name back.
	 */
	public void onFileSelected(String path, String file) {
		//File was selected
		layout.fileView.setText(layout.getResources().getString(R.string.file) + " " + file);
	}
}
