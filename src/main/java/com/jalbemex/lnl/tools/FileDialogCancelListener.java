/*
 * Sends the owning FileDialog to its closeListener when Cancel is pressed.
 */
package com.jalbemex.lnl.tools;

import android.content.DialogInterface;

class FileDialogCancelListener implements DialogInterface.OnClickListener {
	final FileDialog dialog;

	FileDialogCancelListener(FileDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Does nothing when no closeListener was set.
		if (this.dialog.closeListener != null) this.dialog.closeListener.onResult(this.dialog);
	}
}
