/*
 * Opens a folder picker in the user's theme, starting at the path shown in the save dialog's path
 * field, and reports the chosen folder to the main activity. It needs showSaveBackupDialog to have
 * set that field first.
 */
package com.jalbemex.lnl.tools;

import android.view.View;

import com.jalbemex.babylog.ActivityMain;
import com.jalbemex.babylog.R;

final class ChoosePathClickListener implements View.OnClickListener{
	final ActivityMain activity;
	ChoosePathClickListener(ActivityMain activity){
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		FileDialog fileDialog = new FileDialog(activity, R.string.choose_folder, R.string.set_path, BackupDialogs.pathView.getText().toString(), true, ResourceIdArrays.themeStyleIds[activity.settings.themeIndex]);
		fileDialog.setSelectionListener(activity);
		fileDialog.show();
	}
}
