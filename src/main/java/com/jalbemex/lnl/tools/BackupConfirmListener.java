/*
 * Handles the positive button of the backup dialog. It reads the typed file name and the format
 * and range check boxes, builds the target path inside the folder shown by BackupDialogs.pathView,
 * and starts a BackupTask to write the file in the background. An empty name, or the name of a
 * file that already exists, is refused with a message dialog before any work starts. The listener
 * also carries the activity, the date range and the share check box, which the task reads while it
 * runs and after it ends.
 */
package com.jalbemex.lnl.tools;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.CheckBox;
import android.widget.EditText;

import com.jalbemex.babylog.ActivityMain;
import com.jalbemex.babylog.R;

import java.io.File;
import java.util.Date;

final class BackupConfirmListener implements DialogInterface.OnClickListener {

    final EditText nameInput;
    final CheckBox textFormatCheck;
    final CheckBox allRecordsCheck;
    final ActivityMain activity;
    final Date startDate;
    final Date endDate;
    final CheckBox shareCheck;

    BackupConfirmListener(EditText nameInput, CheckBox textFormatCheck, CheckBox allRecordsCheck,
                          ActivityMain activity, Date startDate, Date endDate, CheckBox shareCheck) {
        this.nameInput = nameInput;
        this.textFormatCheck = textFormatCheck;
        this.allRecordsCheck = allRecordsCheck;
        this.activity = activity;
        this.startDate = startDate;
        this.endDate = endDate;
        this.shareCheck = shareCheck;
    }

    public void onClick(DialogInterface dialogInterface, int i) {
        final String name = nameInput.getText().toString();
        final boolean readable = textFormatCheck.isChecked();
        final boolean allRecords = allRecordsCheck.isChecked();
        // Any non-empty text is accepted as the name; only the extension is adjusted below.
        if (!TextUtils.isEmpty(name)) {
            String fileName = name;
            if (readable) {
                // The extension follows the format box and is added only if missing. With the text
                // format, "log" becomes "log.txt". With the compact format, "log" becomes
                // "log.bcl" and "log.txt" becomes "log.txt.bcl".
                if (!fileName.endsWith(".txt")) {
                    fileName += ".txt";
                }
            } else if (!fileName.endsWith(".bcl")) {
                fileName += ".bcl";
            }
            File f = new File(BackupDialogs.pathView.getText()+ File.separator+fileName);
            // An existing file is never overwritten, and the dialog stays dismissed, so the user
            // must start the backup again with another name.
            if (f.exists()) {
                DialogHelper.showTextDialog(activity, ResourceIdArrays.themeStyleIds[activity.settings.themeIndex], activity.getString(R.string.already_file));
                return;
            }

            AsyncTask<String, Integer, Integer> task = new BackupTask(this, readable, allRecords, f);

            // The activity's shared progress dialog starts at 0. The task raises it through
            // onProgressUpdate and dismisses it in onPostExecute.
            activity.progressDialog.setProgress(0);
            activity.progressDialog.setMessage(activity.getString(R.string.save_bckp));
            activity.progressDialog.show();
            // The task receives the same absolute path twice: as the file passed to its
            // constructor and as its only execute argument.
            task.execute(new String[] {f.getAbsolutePath()});

        } else {
            DialogHelper.showTextDialog(activity, ResourceIdArrays.themeStyleIds[activity.settings.themeIndex], activity.getString(R.string.name_file_not_be_empty));
        }
    }
}
