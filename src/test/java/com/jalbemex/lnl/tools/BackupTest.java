/*
 * Drives backup and restore end to end through the main screen's navigation drawer under
 * Robolectric. Each test adds events with EventStore, opens the save dialog through saveDialog,
 * edits its fields, presses OK through press, and then checks files under the shadow external
 * storage. Restore tests delete the nursing database and load a file back through the open-backup
 * file dialog. The checks rest on events(), which flattens every stored event of baby 1 into one
 * string, so a list taken before saving must equal the list read after restoring. AsyncTasks run
 * inline and press idles the main looper, so each step's results exist before the next assertion.
 */
package com.jalbemex.lnl.tools;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jalbemex.babylog.ActivityMain;
import com.jalbemex.babylog.AppSettings;
import com.jalbemex.babylog.R;
import com.jalbemex.babylog.ScreenUtil;
import com.jalbemex.lnl.data.Event;
import com.jalbemex.lnl.data.EventStore;
import com.jalbemex.lnl.db.EventDbAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Backup and restore from the main screen's drawer. */
@RunWith(RobolectricTestRunner.class)
public class BackupTest {
    /**
     * A fresh activity is built in setUp for every test; dialogs, the database and the preferences
     * are all reached through it.
     */
    private ActivityMain main;
    /**
     * Root of the shadow external storage; backups are written here unless a test picks another
     * folder.
     */
    private File ext;

    @Before
    public void setUp() {
        // Storage is marked mounted before the activity starts, so any storage state check made
        // after this passes.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ext = Environment.getExternalStorageDirectory();
        // The shadow storage root may not exist yet; creating it lets tests write files straight
        // into it.
        ext.mkdirs();
        // AsyncTasks run on the calling thread as soon as they are executed, so a backup or
        // restore started by a click has finished when the click returns; only work posted back to
        // the main looper still waits for idle().
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Context app = RuntimeEnvironment.getApplication();
        SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(app);
        AppSettings s = new AppSettings();
        // Loading first keeps every setting at its stored or default value, so only the baby
        // fields set below change before saving.
        s.load(p, app);
        s.hasBabyBlob = true;
        s.babyName = "Mia";
        // Birth date is 40 days before today at 09:00, earlier than every event the tests add,
        // which are at most four days back.
        s.babyBirthDate = day(-40, 9, 0);
        s.save(p);
        // The settings are saved before the activity is built, so they are already in the
        // preferences when it is created; setup() takes it through its launch lifecycle to a
        // visible state.
        main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        // Runs whatever the launch posted to the main looper before a test starts.
        idle();
    }

    /**
     * Three events of different kinds go out through the dialog with sending ticked, and the
     * medicine note holds a line break; they come back into an emptied database. Restoring the
     * same file a second time must still give the list taken before saving, so a repeated import
     * adds no duplicates.
     */
    @Test
    public void backupThroughDialogRestoresIntoFreshDatabase() throws Exception {
        EventDbAdapter db = new EventDbAdapter(main);
        EventStore.addBottle(db, 1, day(-2, 8, 15).getTime(), 1200, 300, 1, "warm", main.settings);
        EventStore.addNurse(db, 1, day(-1, 22, 5).getTime(), "left first", 600000, 420000, 2, main.settings);
        EventStore.addMedicine(db, 1, day(0, 6, 40).getTime(), "Vitamin D\ndrops", main.settings);
        List<String> before = events();

        Dialog save = saveDialog("weekly");
        ((CheckBox) save.findViewById(R.id.chk_also_send)).setChecked(true);
        press(save, DialogInterface.BUTTON_POSITIVE);
        // The archive is named from the typed name plus .bcl; the .bclx records file, which the
        // archive holds as its entry, must not be left beside it.
        File bcl = new File(ext, "weekly.bcl");
        assertTrue(bcl.exists());
        assertFalse(new File(ext, "weekly.bclx").exists());
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("file://" + bcl.getPath(), send.getParcelableExtra(Intent.EXTRA_STREAM).toString());

        // Dropping the database named nursing leaves no events, which the next line confirms, so
        // the restore is the only source of what events() reads back.
        main.deleteDatabase("nursing");
        assertEquals(0, events().size());
        restore("weekly.bcl");
        assertEquals(before, events());
        // After the import, the latest dialog shows the imported text, and the day lists on the
        // main screen include today's 06:40 medicine event.
        assertTrue(latestDialogText().contains(main.getString(R.string.imported)));
        assertTrue(shownStarts().contains(day(0, 6, 40).getTime()));
        restore("weekly.bcl");
        assertEquals(before, events());
    }

    /**
     * Events are added out of order, and two days back the 20:00 bottle goes in before the 06:30
     * one; the text export must still list days oldest first and events within a day by time.
     */
    @Test
    public void textExportListsDaysInDateOrder() throws Exception {
        EventDbAdapter db = new EventDbAdapter(main);
        EventStore.addDiaper(db, 1, day(0, 7, 0).getTime(), 1, 0, "", main.settings);
        EventStore.addBottle(db, 1, day(-2, 20, 0).getTime(), 900, 0, 0, "late", main.settings);
        EventStore.addBottle(db, 1, day(-2, 6, 30).getTime(), 1100, 0, 0, "early", main.settings);
        EventStore.addSolid(db, 1, day(-1, 12, 0).getTime(), "Carrot", 1, main.settings);

        Dialog save = saveDialog("log");
        ((CheckBox) save.findViewById(R.id.chk_text_send)).setChecked(true);
        press(save, DialogInterface.BUTTON_POSITIVE);

        String text = new String(Files.readAllBytes(new File(ext, "log.txt").toPath()), Charset.defaultCharset());
        SimpleDateFormat f = new SimpleDateFormat("MMM dd, yyyy");
        List<String> headers = new ArrayList<>();
        // A day header is a line directly followed by a line of equals signs; the group captures
        // the header text.
        Matcher m = Pattern.compile("\n(.+)\n=+\n").matcher(text);
        while (m.find()) headers.add(m.group(1));
        List<String> expected = new ArrayList<>();
        // Expected headers are the three event days, from two days back to today, formatted as MMM
        // dd, yyyy in the default locale.
        for (int d = -2; d <= 0; d++) expected.add(f.format(day(d, 0, 0)));
        assertEquals(expected, headers);
        // Early (06:30) must come before late (20:00), and late must come before the next day's
        // header, so both bottles sit under their own day.
        assertTrue(text.indexOf("(early)") < text.indexOf("(late)"));
        assertTrue(text.indexOf("(late)") < text.indexOf(expected.get(1)));
    }

    /**
     * The folder picked in the file dialog replaces the path shown in the save dialog, and the
     * archive lands there instead of in the storage root.
     */
    @Test
    public void folderChosenInFileDialogReceivesTheBackup() {
        File sub = new File(ext, "Backups");
        sub.mkdirs();
        EventStore.addBath(new EventDbAdapter(main), 1, day(-1, 19, 0).getTime(), "", main.settings);
        Dialog save = saveDialog("bath");
        // change_path opens the folder dialog over the save dialog, so the folder dialog is now
        // the latest dialog.
        save.findViewById(R.id.change_path).performClick();
        Dialog folders = ShadowDialog.getLatestDialog();
        clickFile(folders, "Backups");
        press(folders, DialogInterface.BUTTON_POSITIVE);
        assertEquals(sub.getAbsolutePath(), ((TextView) save.findViewById(R.id.save_path)).getText().toString());
        press(save, DialogInterface.BUTTON_POSITIVE);
        assertTrue(new File(sub, "bath.bcl").exists());
        assertFalse(new File(ext, "bath.bcl").exists());
    }

    /**
     * A file already named same.bcl keeps its three bytes; the save stops and shows the
     * already_file message.
     */
    @Test
    public void existingFileIsNotOverwritten() throws Exception {
        File old = new File(ext, "same.bcl");
        Files.write(old.toPath(), new byte[]{1, 2, 3});
        EventStore.addBath(new EventDbAdapter(main), 1, day(-1, 19, 0).getTime(), "", main.settings);
        press(saveDialog("same"), DialogInterface.BUTTON_POSITIVE);
        assertEquals(3, old.length());
        assertTrue(latestDialogText().contains(main.getString(R.string.already_file)));
    }

    /**
     * Four events straddle the midnights around the chosen range: 23:59 four days back, 00:00
     * three days back, 23:59 two days back and 00:00 one day back. With from set three days back
     * and to set two days back, only the middle two must survive, so the range runs from the start
     * of its first day to the end of its last.
     */
    @Test
    public void dateRangeKeepsWholeFirstAndLastDayOnly() throws Exception {
        EventDbAdapter db = new EventDbAdapter(main);
        long[] times = {day(-4, 23, 59).getTime(), day(-3, 0, 0).getTime(), day(-2, 23, 59).getTime(), day(-1, 0, 0).getTime()};
        // Each note is that event's own start time, so no two events are alike.
        for (long t : times) EventStore.addBath(db, 1, t, "" + t, main.settings);
        Dialog save = saveDialog("range");
        ((CheckBox) save.findViewById(R.id.chkAll)).setChecked(false);
        pickDate(save, R.id.edt_from, day(-3, 0, 0));
        pickDate(save, R.id.edt_to, day(-2, 0, 0));
        press(save, DialogInterface.BUTTON_POSITIVE);
        main.deleteDatabase("nursing");
        restore("range.bcl");
        List<String> back = events();
        assertEquals(2, back.size());
        // A line holds the time between bars both in its start field and in its note, so either
        // match identifies the event.
        assertTrue(back.get(0).contains("|" + times[1] + "|"));
        assertTrue(back.get(1).contains("|" + times[2] + "|"));
    }

    /**
     * Sixty pump records go out one minute apart, with non-ASCII letters and line breaks in their
     * notes, negative values and values around 100000. A generic event with an empty note follows
     * them, and every record must come back exactly.
     */
    @Test
    public void recordFormatRoundTripsAcrossReadChunks() throws Exception {
        EventDbAdapter db = new EventDbAdapter(main);
        for (int i = 0; i < 60; i++) {
            EventStore.addPump(db, 1, day(-3, 0, 0).getTime() + i * 60000L, "Ümlaut\nzeile " + i, -i, 100000 + i, i % 3, 2, main.settings);
        }
        EventStore.addGeneric(db, 1, day(-1, 10, 0).getTime(), "", main.settings);
        List<String> before = events();
        press(saveDialog("many"), DialogInterface.BUTTON_POSITIVE);
        main.deleteDatabase("nursing");
        restore("many.bcl");
        assertEquals(before, events());
    }

    /**
     * Only files ending in .bcl are imported: a valid archive renamed to .bcl.bak restores nothing
     * and shows no imported message.
     */
    @Test
    public void fileNotEndingInBclIsRefused() throws Exception {
        EventStore.addBath(new EventDbAdapter(main), 1, day(-1, 19, 0).getTime(), "", main.settings);
        press(saveDialog("old"), DialogInterface.BUTTON_POSITIVE);
        new File(ext, "old.bcl").renameTo(new File(ext, "old.bcl.bak"));
        main.deleteDatabase("nursing");
        restore("old.bcl.bak");
        assertEquals(0, events().size());
        assertFalse(latestDialogText().contains(main.getString(R.string.imported)));
    }

    /**
     * Two broken backups are tried. One is text that is not a zip archive; the other is a valid
     * archive whose records file holds a single record of just five fields. Both must end with the
     * import_failed message.
     */
    @Test
    public void brokenBackupIsReportedAsNotImported() throws Exception {
        Files.write(new File(ext, "junk.bcl").toPath(), "not an archive".getBytes());
        restore("junk.bcl");
        assertTrue(latestDialogText().contains(main.getString(R.string.import_failed)));

        File records = new File(ext, "short.bclx");
        Files.write(records.toPath(), "1<bit>0<bit>0<bit>0<bit>note<brec>".getBytes());
        // The entry is named short.bclx, matching the name the app's own archives use for the
        // records inside name.bcl.
        ZipUtils.zipFile(records, new File(ext, "short.bcl"));
        records.delete();
        restore("short.bcl");
        assertTrue(latestDialogText().contains(main.getString(R.string.import_failed)));
    }

    /**
     * A save with no events writes no archive and shows the nothing message; a text export into a
     * folder that does not exist shows backup_failed.
     */
    @Test
    public void failedBackupIsReportedAndLeavesNoFile() {
        Dialog save = saveDialog("empty");
        ((CheckBox) save.findViewById(R.id.chk_also_send)).setChecked(true);
        press(save, DialogInterface.BUTTON_POSITIVE);
        assertFalse(new File(ext, "empty.bcl").exists());
        assertTrue(latestDialogText().contains(main.getString(R.string.nothing)));

        EventStore.addBath(new EventDbAdapter(main), 1, day(-1, 19, 0).getTime(), "", main.settings);
        save = saveDialog("log");
        ((CheckBox) save.findViewById(R.id.chk_text_send)).setChecked(true);
        ((TextView) save.findViewById(R.id.save_path)).setText(new File(ext, "gone").getPath());
        press(save, DialogInterface.BUTTON_POSITIVE);
        assertTrue(latestDialogText().contains(main.getString(R.string.backup_failed)));
    }

    /**
     * The archive is rebuilt so that a folder entry Photos/ comes before the records entry; with a
     * Photos folder already present, the restore must still find the records and import them all.
     */
    @Test
    public void archiveWithAFolderEntryRestoresWhenTheFolderExists() throws Exception {
        EventStore.addBath(new EventDbAdapter(main), 1, day(-1, 19, 0).getTime(), "", main.settings);
        press(saveDialog("dir"), DialogInterface.BUTTON_POSITIVE);
        List<String> before = events();
        File bcl = new File(ext, "dir.bcl"), records = new File(ext, "dir.bclx");
        try (ZipFile z = new ZipFile(bcl)) {
            // Copies the records entry out of the app's archive so it can be written again into
            // the rebuilt one.
            Files.copy(z.getInputStream(z.getEntry(records.getName())), records.toPath());
        }
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(bcl))) {
            out.putNextEntry(new ZipEntry("Photos/"));
            // putNextEntry closes the open folder entry first, so the folder entry stays empty.
            out.putNextEntry(new ZipEntry(records.getName()));
            out.write(Files.readAllBytes(records.toPath()));
        }
        // The folder named by the entry exists before the restore runs.
        new File(ext, "Photos").mkdirs();
        main.deleteDatabase("nursing");
        restore("dir.bcl");
        assertEquals(before, events());
    }

    // --- helpers ---

    private static Date day(int offset, int hour, int minute) {
        // Local time offset days from today at hour:minute, with seconds and milliseconds cleared;
        // for example day(-2, 8, 15) is two days ago at 08:15:00.000. Adding to DAY_OF_MONTH rolls
        // over month and year ends.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, offset);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }

    private static void idle() {
        // Runs every task already due on the paused main looper.
        shadowOf(getMainLooper()).idle();
    }

    private void nav(int id) {
        ((NavigationView) main.findViewById(R.id.navigation_drawer)).getMenu().performIdentifierAction(id, 0);
        idle();
    }

    private Dialog saveDialog(String name) {
        nav(R.id.navSaveBack);
        // The save dialog opened by the menu item is now the latest dialog.
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.save_name)).setText(name);
        return d;
    }

    private static String latestDialogText() {
        // All text in the latest dialog's view tree as ScreenUtil.texts collects it, so tests can
        // look for a message string inside it.
        return ScreenUtil.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    private static void press(Dialog d, int which) {
        ((AlertDialog) d).getButton(which).performClick();
        // Idles after the click so anything the button posted has run before the caller asserts.
        idle();
    }

    private void restore(String fileName) {
        // Opens the load dialog from the drawer, selects the file by name and confirms.
        nav(R.id.navLoadBack);
        Dialog d = ShadowDialog.getLatestDialog();
        clickFile(d, fileName);
        press(d, DialogInterface.BUTTON_POSITIVE);
    }

    /** Clicks the row of the file dialog's list that shows the given file. */
    private static void clickFile(Dialog d, String name) {
        // The first ListView found in the dialog's view tree is taken as the file list.
        ListView list = find(d.getWindow().getDecorView(), ListView.class);
        // The search starts at index 1 and casts every row from there to File; row 0 is never
        // compared.
        for (int i = 1; i < list.getAdapter().getCount(); i++) {
            if (((File) list.getAdapter().getItem(i)).getName().equals(name)) {
                // The clicked view is null, and both the position and the id are i.
                list.performItemClick(null, i, i);
                return;
            }
        }
        // Fails the test with the file's name when no row shows that file.
        throw new AssertionError(name + " not listed");
    }

    private static void pickDate(Dialog save, int viewId, Date date) {
        save.findViewById(viewId).performClick();
        // Clicking the date field opens a DatePickerDialog, which is now the latest dialog.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        // Calendar months start at 0, as updateDate expects, so the month is passed on as read.
        picker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * Depth-first search in child order that returns the first view of the type, including the
     * root itself, or null when there is none.
     */
    private static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = find(((ViewGroup) v).getChildAt(i), type);
                if (t != null) return t;
            }
        }
        return null;
    }

    /** Start times of the events in the day lists on screen. */
    private List<Long> shownStarts() {
        List<Long> out = new ArrayList<>();
        // Every ListView on the main screen counts and each of its items is cast to Event, so all
        // of these adapters must hold Event items.
        for (ListView list : ScreenUtil.lists(main.getWindow().getDecorView())) {
            for (int i = 0; i < list.getAdapter().getCount(); i++) out.add(((Event) list.getAdapter().getItem(i)).startTime);
        }
        return out;
    }

    /** The current baby's events in the database, one line each, in start order. */
    private List<String> events() {
        // A new adapter is opened and closed on each call, so it reads whatever database exists
        // after a delete or a restore.
        EventDbAdapter db = new EventDbAdapter(main);
        db.open();
        List<String> out = new ArrayList<>();
        // Baby id 1 is the id every test passes when it adds events.
        Cursor c = db.queryBabyEvents(1);
        while (c.moveToNext()) {
            Event e = EventStore.fromCursor(c);
            // Every field is kept and joined by bars in a fixed order, so two lists are equal only
            // when every event round-trips unchanged.
            out.add(e.type + "|" + e.startTime + "|" + e.endTime + "|" + e.subtype + "|" + e.note
                    + "|" + e.extra1 + "|" + e.extra2 + "|" + e.extra3 + "|" + e.extra4);
        }
        c.close();
        db.close();
        return out;
    }
}
