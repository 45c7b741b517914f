package com.jalbemex.lnl.tools;

import android.content.DialogInterface;

class FileDialogOkListener implements DialogInterface.OnClickListener {
	final FileDialog dialog;

	FileDialogOkListener(FileDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		//If  a fileselection listener was passed to the dialog, call the listener
		if (this.dialog.selectionListener != null) {
			// The texts are parsed from the labels; see getPathText and getFileText.
			this.dialog.selectionListener.onFileSelected(this.dialog.content.getPathText(), this.dialog.content.getFileText());
		}
	}
}
