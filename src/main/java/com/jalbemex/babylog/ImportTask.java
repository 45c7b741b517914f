package com.jalbemex.babylog;

import android.os.AsyncTask;

import com.jalbemex.lnl.db.EventDbAdapter;
import com.jalbemex.lnl.tools.DialogHelper;
import com.jalbemex.lnl.tools.ResourceIdArrays;
import com.jalbemex.lnl.tools.ZipUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Date;

/**
 * Unzips a backup next to the source file and imports its records into the current profile in the
 * background.
 */
class ImportTask extends AsyncTask<String, Integer, Integer> {
    final ActivityMain activity;

    ImportTask(ActivityMain activity) {
        super();
        this.activity = activity;
    }

    private Integer importFile(String... params) {
        File src = new File(params[0]);
        // The unzipped database file is expected at the archive path plus "x".
        File db = new File(params[0]+ "x");

        EventDbAdapter eventsData = new EventDbAdapter(activity);
        BufferedReader dbReader = null;
        //Выносим разархивирование файла из основного потока
        try {
            // An IOException here skips the import, which then reports a failure.
            ZipUtils.unzipFile(src, src.getParentFile());

            // проверяем наличие файла базы
            if (db.exists()) {

                // The byte length of the file is used as the divisor for progress; it is never
                // zero here because the file exists and was read.
                long total = db.length();

                eventsData.open();

                dbReader = new BufferedReader(new FileReader(db));
                char[] cbuf = new char[1024];
                int read;
                int recordCounter = 0;
                StringBuilder sb =  new StringBuilder();
                long lastUpdate = new Date().getTime();
                // The file is read in 1024-char chunks. Records are split only up to the last
                // "<brec>" so a record cut by a chunk boundary waits for the next read.
                while((read = dbReader.read(cbuf)) >= 0) {
                    sb.append(cbuf, 0, read);
                    String s = sb.toString();

                    int end = s.lastIndexOf("<brec>");
                    if (end != -1) {
                        String[] data = s.substring(0, end).split("<brec>");
                        for (String current: data) {
                            // Field order inside a record: 0-3 are ints, 4 is text, 5 and 7 are
                            // longs, 6 and 8 are ints. A short or non-numeric record throws and
                            // fails the import.
                            String[] item = current.split("<bit>");
                            recordCounter++;
                            eventsData.saveEvent(activity.settings.currentBaby,
                                    Integer.parseInt(item[8]),
                                    Integer.parseInt(item[6]),
                                    Long.parseLong(item[5]),
                                    Long.parseLong(item[7]),
                                    item[4],
                                    Integer.parseInt(item[0]),
                                    Integer.parseInt(item[1]),
                                    Integer.parseInt(item[2]),
                                    Integer.parseInt(item[3])
                            );

                            // Publish progress no more often than once a second
                            long updateTime = new Date().getTime();
                            // Limits progress updates to roughly once per second so the UI thread
                            // is not flooded.
                            if (updateTime - lastUpdate > 1000L) {
                                lastUpdate = updateTime;
                                // Scales records against file bytes, for example 500 records in a
                                // 100000-byte file gives 40. The int multiply overflows after
                                // about 268000 records.
                                publishProgress((int)(recordCounter * 8000 /total));
                            }
                        }
                        // Trailing text after the last "<brec>" never becomes a record, so the
                        // file must end with that marker.
                        sb.delete(0, end+"<brec>".length());// Удаляем использованные данные, остается неполная запись в конце
                    }
                }
                // после выполнения удаляем файлы из каталога приложения
                //noinspection ResultOfMethodCallIgnored
                db.delete();
            }
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            // -1 tells onPostExecute that the import failed.
            return -1;
        } finally {
            // Closed on success and on failure alike.
            eventsData.close();
            try {
                if (dbReader != null) dbReader.close();
            } catch (IOException ignored) {
            }
        }

        // null when the import ran to its end.
        return null;
    }

    protected void onImportProgress(Integer... values) {
        int value = values[0];
        // Assumes progressDialog is non-null, unlike onImportFinished, which checks it.
        activity.progressDialog.setProgress(value);
        super.onProgressUpdate(values);
    }

    protected void onImportFinished(Integer result) {
        if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
            activity.progressDialog.dismiss();
        }
        DialogHelper.showMessageDialog(activity, ResourceIdArrays.themeStyleIds[activity.settings.themeIndex], result == null ? R.string.imported : R.string.import_failed);
        // Reloads the day list so the imported events show up.
        activity.preloadDays();
        super.onPostExecute(result);
    }

    @Override
    protected Integer doInBackground(String... params) {
        return importFile(params);
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        onImportProgress(values);
    }

    @Override
    protected void onPostExecute(Integer result) {
        onImportFinished(result);
    }
}
