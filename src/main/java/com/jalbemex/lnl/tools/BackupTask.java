/*
 * Writes the current baby's events to a backup file off the UI thread, either all of them or only
 * those between the listener's start and end dates. The readable format goes straight to the
 * target as text grouped under date headers. The compact format first writes delimited records to
 * a side file named with an extra "x", zips that into the target, then deletes the side file. A
 * failure message is kept in one field, causes the target to be deleted, and is shown by
 * onPostExecute after it dismisses the progress dialog and before it offers to share any file that
 * still exists.
 */
package com.jalbemex.lnl.tools;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.jalbemex.babylog.R;
import com.jalbemex.lnl.db.EventDbAdapter;
import com.jalbemex.lnl.data.Event;
import com.jalbemex.lnl.data.EventStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

class BackupTask extends AsyncTask<String, Integer, Integer> {

    final BackupConfirmListener backupConfirmListener;
    final boolean readable;
    final boolean allRecords;
    final File targetFile;
    // Why the backup failed, shown to the user once the task ends; null while all goes well.
    String failure;

    BackupTask(BackupConfirmListener backupConfirmListener, boolean readable, boolean allRecords, File targetFile) {
        this.backupConfirmListener = backupConfirmListener;
        this.readable = readable;
        this.allRecords = allRecords;
        this.targetFile = targetFile;
    }

    @Override
    protected Integer doInBackground(String... paths) {
        // paths[0] is the absolute path of targetFile, as handed over by BackupConfirmListener.
        File f = new File(paths[0]);

        File tempFile;
        if (readable) {
            tempFile = f;
        } else {
            // For example, "backup.bcl" is first written as "backup.bclx" and only becomes the
            // real target after zipping.
            tempFile = new File(paths[0]+"x");
        }

        Cursor cursor;
        EventDbAdapter eventDb = new EventDbAdapter(backupConfirmListener.activity);
        // The adapter opened here is closed after the cursor is done, on the success path and on a
        // caught write error alike.
        eventDb.open();

        if (allRecords) {
            cursor = eventDb.queryBabyEvents(backupConfirmListener.activity.settings.currentBaby);
        } else {
            // The range query gets the start and end dates as millisecond timestamps.
            cursor = eventDb.queryEventsBetween(backupConfirmListener.activity.settings.currentBaby,
                    backupConfirmListener.startDate.getTime(), backupConfirmListener.endDate.getTime());
        }

        if (cursor != null) {
            int done = 0;

            try {
                int totalRec = cursor.getCount();
                // An empty cursor writes no file; the user is told that nothing was logged.
                if (cursor.moveToFirst()) {
                    FileOutputStream out = null;
                    try {
                        out = new FileOutputStream(tempFile);
                        OutputStreamWriter writer = new OutputStreamWriter(out);
                        long lastPublishTime = new Date().getTime();
                        // Starting one day after now makes the first event print a date header,
                        // unless it falls on tomorrow's date.
                        long lastDayTime = lastPublishTime + 1000 * 60 * 60 * 24;
                        do {
                            done++;
                            Event event = EventStore.fromCursor(cursor);

                            StringBuilder sb = new StringBuilder();

                            if (readable) {
                                // A header is written whenever an event's day differs from the
                                // last header's day, so each run of same-day events shares one
                                // header.
                                if (!ActivityUtils.isSameDay(lastDayTime, event.startTime)) {
                                    lastDayTime = event.startTime;
                                    String date = new SimpleDateFormat("MMM dd, yyyy").format(new Date(lastDayTime));
                                    sb.append('\n').append(date).append('\n');

                                    // The regex ".?" matches each character and then the empty
                                    // string at the end. A 12-character date therefore gets a row
                                    // of 13 '=' signs.
                                    String eq = date.replaceAll(".?","=");
                                    sb.append(eq).append("\n\n");
                                }

                                // Each event gives a "* time title" line, then the trimmed detail
                                // if any, then the note in parentheses if any, then a blank line.
                                sb.append("* ").append(backupConfirmListener.activity.formatTime(event) + " " + backupConfirmListener.activity.getEventTitle(event) + "\n");

                                if (!TextUtils.isEmpty(backupConfirmListener.activity.getEventDetail(event))) {
                                    sb.append(backupConfirmListener.activity.getEventDetail(event).trim()+"\n");
                                }

                                String noteText = backupConfirmListener.activity.getNoteText(event);
                                if (!TextUtils.isEmpty(noteText)) {
                                    sb.append("(" + noteText + ")\n");
                                }
                                sb.append("\n");
                            } else {
                                // Each compact record holds nine fields in a fixed order: extra1
                                // to extra4, note, startTime, subtype, endTime, type. Fields are
                                // joined by "<bit>" and the record ends with "<brec>". A null
                                // field is written as the text "null", and any reader must split
                                // in this same order.
                                sb.append(event.extra1).append("<bit>").append(event.extra2).append("<bit>").append(event.extra3).append("<bit>").append(event.extra4);
                                sb.append("<bit>").append(event.note).append("<bit>").append(event.startTime).append("<bit>");
                                sb.append(event.subtype).append("<bit>").append(event.endTime).append("<bit>").append(event.type);
                                sb.append("<brec>");
                            }

                            writer.write(sb.toString());

                            Date curDate = new Date();
                            long curTime = curDate.getTime();
                            // Progress is published at most about once a second, as the percentage
                            // of records written. With integer division, 37 of 200 records gives
                            // 100*37/200 = 18.
                            if (curTime - lastPublishTime > 1000) {
                                publishProgress(100 * done / totalRec);
                                lastPublishTime = curTime;
                            }

                        } while (cursor.moveToNext());

                        // Closing the writer flushes its buffered text and closes the file stream
                        // under it.
                        writer.close();

                    } catch (IOException e) {
                        e.printStackTrace();
                        // On a write error the file is closed and the task goes on, so the database
                        // adapter is closed and the partial files are deleted below.
                        failure = backupConfirmListener.activity.getString(R.string.backup_failed) + "\n" + e.getMessage();
                        try { if (out != null) out.close(); } catch (IOException ignored) {}
                    }
                } else {
                    failure = backupConfirmListener.activity.getString(R.string.nothing);
                }
            } finally {
                // The cursor is closed in the finally block, so it is released even if an
                // unchecked exception escapes the loop.
                cursor.close();
            }
        }

        eventDb.close();

        try {
            // Zipping happens only for the compact format and only when nothing has failed so far.
            if (!readable && failure == null) {
                ZipUtils.zipFile(tempFile, f);
            }
        } catch (IOException e) {
            e.printStackTrace();
            failure = backupConfirmListener.activity.getString(R.string.backup_failed) + "\n" + e.getMessage();
        }

        // In the compact format the side file is removed whatever the outcome, leaving only the
        // zipped target.
        if (!readable) {
            tempFile.delete();
        }
        // A failed backup leaves no partial file behind to be shared or restored.
        if (failure != null) f.delete();
        // The result value is not used; onPostExecute learns the outcome from the failure field.
        return null;
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        // This runs on the UI thread. progress[0] is the percentage computed in doInBackground.
        backupConfirmListener.activity.progressDialog.setProgress(progress[0]);
        super.onProgressUpdate(progress);
    }

    @Override
    protected void onPostExecute(Integer result) {
        // The dialog is dismissed only if it still exists and is showing.
        if (backupConfirmListener.activity.progressDialog != null &&
                backupConfirmListener.activity.progressDialog.isShowing()) {
            backupConfirmListener.activity.progressDialog.dismiss();
        }
        if (failure != null) {
            DialogHelper.showTextDialog(backupConfirmListener.activity, ResourceIdArrays.themeStyleIds[backupConfirmListener.activity.settings.themeIndex], failure);
        }

        // A failed backup has already deleted its file, so sharing is offered only for a file that
        // is still there and only when the share box was checked.
        if (targetFile.exists() && backupConfirmListener.shareCheck.isChecked()) {

            final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
            emailIntent.setType("text/plain");
            emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, targetFile.getName());
            String msg = backupConfirmListener.activity.getString(R.string.backup_file);
            emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, msg);

            String filePath = targetFile.getPath();
            Uri uri = Uri.parse("file://" + filePath);
            if (uri != null) {
                emailIntent.putExtra(Intent.EXTRA_STREAM, uri);
            }

            // The chooser lets the user pick which app receives the backup.
            backupConfirmListener.activity.startActivity(Intent.createChooser(emailIntent, backupConfirmListener.activity.getString(R.string.also_share)));
        }
        super.onPostExecute(result);
    }
}
