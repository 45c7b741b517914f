/*
 * Robolectric tests drive the settings screens with real clicks, then check both the stored
 * AppSettings and what the main or statistics screen shows afterwards. Each test seeds state with
 * the AppFlow helpers such as profile and prefs before it starts an activity. A screen opened from
 * another is obtained with follow and, once closed, passed to giveBack before the parent is
 * checked. Dialogs are read with ShadowDialog.getLatestDialog, so each one must be opened just
 * before it is used. The main looper is idled after clicks whose effect is posted rather than run
 * at once.
 */
package com.jalbemex.babylog;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.jalbemex.lnl.data.EventStore;
import com.jalbemex.lnl.db.EventDbAdapter;
import com.jalbemex.lnl.tools.ActivityCustomToolbar;
import com.jalbemex.lnl.tools.ResourceIdArrays;
import com.mobeta.android.dslv.DragSortListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static com.jalbemex.babylog.AppFlow.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Preferences, baby profile, theme, photo and toolbar customisation. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Reads the first row of the first shown list on the pager's current page; it throws if that
     * page has no list, and it fails if the list has no row yet.
     */
    static String firstRowTime(ActivityMain m) {
        View page = m.pagerAdapter.getItem(m.mPager.getCurrentItem()).getView();
        ListView list = ScreenUtil.lists(page).get(0);
        return ScreenUtil.texts(list.getChildAt(0));
    }

    /**
     * Opens the date picker by clicking the button and confirms a date, which only works if that
     * click leaves a DatePickerDialog as the latest dialog.
     */
    static void pickDate(View button, long time) {
        button.performClick();
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        // Only year, month and day reach the dialog, so the time of day in time is dropped.
        d.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        d.getButton(Dialog.BUTTON_POSITIVE).performClick();
        // Idling lets any work the date listener posts finish before the caller reads the button
        // text.
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Formats with the default locale, so expected strings match what the screen renders on the
     * same machine.
     */
    static String day(String pattern, long time) {
        return new SimpleDateFormat(pattern).format(new Date(time));
    }

    @Test
    public void preferencesFromTheDrawerApplyOnReturn() {
        profile("Ann", daysAgo(10));
        EventStore.addBottle(new EventDbAdapter(RuntimeEnvironment.getApplication()), 1, daysAgo(0), 5000, 0, 0, "",
                stored());
        ActivityMain m = startMain();
        // The same stored bottle is read twice: as 12:00 AM in 12-hour mode here, and as 00:00
        // after the switch.
        assertTrue(firstRowTime(m), firstRowTime(m).contains("12:00 AM"));

        m.navigationView.getMenu().performIdentifierAction(R.id.navSett, 0);
        ActivityController<ActivityPrefs> pc = follow(m, ActivityPrefs.class, 100);
        ActivityPrefs p = pc.get();
        PreferenceFragmentCompat f = (PreferenceFragmentCompat) p.getSupportFragmentManager()
                .findFragmentById(R.id.prefsContainer);
        f.findPreference("h24Hours").performClick();
        p.findViewById(R.id.btnClose).performClick();
        assertTrue(p.isFinishing());
        // The switch is asserted on the main screen only after giveBack, so the row is rebuilt
        // when the main screen resumes, not while the preference changes.
        giveBack(m, pc);

        assertTrue(prefs().getBoolean("h24Hours", false));
        assertTrue(firstRowTime(m), firstRowTime(m).contains("00:00"));
    }

    @Test
    public void statisticsPreferencesChangeTheDigestPeriod() {
        profile("Ann", daysAgo(10));
        ActivityStats s = Robolectric.buildActivity(ActivityStats.class).setup().get();
        shadowOf(getMainLooper()).idle();
        // The default digest period shows the week label in the header.
        assertTrue(text(s, R.id.lblHeader), text(s, R.id.lblHeader).contains(s.getString(R.string.week)));

        shadowOf(s).clickMenuItem(R.id.action_conf);
        ShadowActivity.IntentForResult r = shadowOf(s).getNextStartedActivityForResult();
        assertEquals(ActivityPrefsStat.class.getName(), r.intent.getComponent().getClassName());
        ActivityPrefsStat p = Robolectric.buildActivity(ActivityPrefsStat.class, r.intent).setup().get();
        PreferenceFragmentCompat f = (PreferenceFragmentCompat) p.getSupportFragmentManager()
                .findFragmentById(R.id.prefsContainer);
        f.findPreference("hDigSizeNew").performClick();
        shadowOf(getMainLooper()).idle();
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(d.getListView()).performItemClick(1);
        shadowOf(getMainLooper()).idle();
        // Picking list item 1 stores the string "1", not an int, under hDigSizeNew.
        assertEquals("1", prefs().getString("hDigSizeNew", ""));
        p.findViewById(R.id.btnClose).performClick();

        // The result is RESULT_CANCELED, yet the header changes to month, so the statistics screen
        // re-reads the setting whatever the result code is.
        shadowOf(s).receiveResult(r.intent, Activity.RESULT_CANCELED, null);
        shadowOf(getMainLooper()).idle();
        assertTrue(text(s, R.id.lblHeader), text(s, R.id.lblHeader).contains(s.getString(R.string.month)));
    }

    @Test
    public void profileOpensByItselfRefusesAnEmptyNameAndSaves() {
        // No profile is seeded, so starting the main screen is enough to open the profile screen.
        ActivityMain m = startMain();
        ActivityController<ActivityConf> cc = follow(m, ActivityConf.class, 116);
        ActivityConf c = cc.get();

        c.findViewById(R.id.btnSave).performClick();
        assertEquals(c.getString(R.string.the_name_must_not_be_empty), ShadowToast.getTextOfLatestToast());
        // Saving with an empty name only shows the toast; the screen stays open and nothing is
        // stored.
        assertFalse(c.isFinishing());

        ((EditText) c.findViewById(R.id.txtName)).setText("Mia");
        assertEquals(c.getString(R.string.boy), text(c, R.id.txtGender));
        c.findViewById(R.id.ibtnGender).performClick();
        assertEquals(c.getString(R.string.girl), text(c, R.id.txtGender));
        pickDate(c.findViewById(R.id.btnDoB), daysAgo(20));
        pickDate(c.findViewById(R.id.btnDoB), daysAgo(-3));   // a birth date in the future stops at today
        // A date three days ahead is shown as today.
        assertEquals(day("EEEE, dd MMM yyyy", daysAgo(0)), text(c, R.id.btnDoB));
        // Picking a valid date again sets the birth date that is saved and checked below.
        pickDate(c.findViewById(R.id.btnDoB), daysAgo(20));
        c.findViewById(R.id.btnSave).performClick();
        assertTrue(c.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(c).getResultCode());
        giveBack(m, cc);

        AppSettings s = stored();
        assertEquals("Mia", s.babyName);
        assertTrue(s.babyIsGirl);
        assertEquals(daysAgo(20), s.babyBirthDate.getTime());
        Toolbar bar = m.findViewById(R.id.toolbar);
        // The title is the name joined directly to the nursing_log string, with no separator added
        // by the test.
        assertEquals("Mia" + m.getText(R.string.nursing_log), bar.getTitle().toString());
    }

    @Test
    public void dueDateStaysWithinBirthAndBirthPlus120Days() {
        profile("Ann", daysAgo(10));
        ActivityConf c = Robolectric.buildActivity(ActivityConf.class).setup().get();
        long birth = daysAgo(10);
        // Birth is 10 days ago, so a due date 5 days before birth is raised to the birth date
        // itself.
        pickDate(c.findViewById(R.id.btnExpD), birth - 5 * 86400000L);
        assertEquals(day("dd MMM yyyy", birth), text(c, R.id.btnExpD));
        pickDate(c.findViewById(R.id.btnExpD), daysAgo(-200));
        // The upper bound is birth plus 120 days: 10 days ago plus 120 gives 110 days ahead, so a
        // pick 200 days ahead is cut to daysAgo(-110).
        assertEquals(day("dd MMM yyyy", daysAgo(-110)), text(c, R.id.btnExpD));
        // A pick exactly on the bound is kept unchanged.
        pickDate(c.findViewById(R.id.btnExpD), daysAgo(-110));
        assertEquals(day("dd MMM yyyy", daysAgo(-110)), text(c, R.id.btnExpD));
        c.findViewById(R.id.btnSave).performClick();
        assertEquals(daysAgo(-110), stored().blobEndDate.getTime());
    }

    @Test
    public void saveStoresADueDateOnlyWhenOneWasStoredOrPicked() {
        profile("Ann", daysAgo(10));
        ActivityConf c = Robolectric.buildActivity(ActivityConf.class).setup().get();
        ((EditText) c.findViewById(R.id.txtName)).setText("Anna");
        c.findViewById(R.id.btnSave).performClick();
        assertEquals("Anna", stored().babyName);
        // The due date was never picked and none was stored, so saving leaves blobEndDate null.
        assertNull(stored().blobEndDate);

        AppSettings s = stored();
        s.blobEndDate = new Date(daysAgo(-20));
        // A due date written straight into storage is loaded by a freshly built profile screen and
        // saved back unchanged, even though the user never touched it.
        s.save(prefs());
        c = Robolectric.buildActivity(ActivityConf.class).setup().get();
        c.findViewById(R.id.btnSave).performClick();
        assertEquals(daysAgo(-20), stored().blobEndDate.getTime());
    }

    @Test
    public void cancelKeepsTheStoredProfile() {
        profile("Ann", daysAgo(10));
        ActivityController<ActivityConf> cc = Robolectric.buildActivity(ActivityConf.class).setup();
        ActivityConf c = cc.get();
        assertEquals("Ann", text(c, R.id.txtName));
        ((EditText) c.findViewById(R.id.txtName)).setText("Bob");
        c.findViewById(R.id.ibtnGender).performClick();
        c.findViewById(R.id.btnCancel).performClick();
        assertTrue(c.isFinishing());
        // The lifecycle runs to destroy before storage is read, so a save done in a pause or stop
        // callback would show up in the checks below.
        cc.pause().stop().destroy();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(c).getResultCode());
        AppSettings s = stored();
        assertEquals("Ann", s.babyName);
        // Both edits are dropped: the name stays Ann and the gender goes back to boy.
        assertFalse(s.babyIsGirl);
    }

    @Test
    public void pickedThemeIsSavedAndTheMainScreenUsesIt() {
        profile("Ann", daysAgo(10));
        ActivityMain m = startMain();
        m.navigationView.getHeaderView(0).findViewById(R.id.img_edit).performClick();
        ActivityController<ActivityConf> cc = follow(m, ActivityConf.class, 116);
        ActivityConf c = cc.get();
        c.findViewById(R.id.edtTheme).performClick();
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        // The theme dialog lists 12 entries; index 3 is picked, and the same index selects the
        // name in themeNameIds and the colour in mainColorIds.
        assertEquals(12, d.getListView().getAdapter().getCount());
        shadowOf(d.getListView()).performItemClick(3);
        assertEquals(c.getText(ResourceIdArrays.themeNameIds[3]).toString(), text(c, R.id.edtTheme));
        c.findViewById(R.id.btnSave).performClick();
        giveBack(m, cc);

        assertEquals(3, stored().themeIndex);
        // Saving a new theme finishes the main screen and starts a fresh ActivityMain, and the
        // theme only takes effect on the fresh one.
        assertTrue(m.isFinishing());
        Intent restart = shadowOf(m).getNextStartedActivity();
        assertEquals(ActivityMain.class.getName(), restart.getComponent().getClassName());
        ActivityMain again = Robolectric.buildActivity(ActivityMain.class, restart).setup().get();
        TypedValue tv = new TypedValue();
        again.getTheme().resolveAttribute(R.attr.colorPrimary, tv, true);
        // colorPrimary is resolved from the rebuilt activity's theme and compared as a raw colour
        // int.
        assertEquals(again.getResources().getColor(ResourceIdArrays.mainColorIds[3]), tv.data);
    }

    @Test
    public void photoFromCameraOrGalleryIsCroppedSavedAndRotated() throws Exception {
        profile("Ann", daysAgo(10));
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        shadowOf(pm).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        // The crop intent used by the app needs a resolvable activity; this fake entry lets it
        // target a fixed component.
        ResolveInfo crop = new ResolveInfo();                 // one crop app is installed
        crop.activityInfo = new ActivityInfo();
        crop.activityInfo.name = "org.example.crop.Crop";
        crop.activityInfo.packageName = "org.example.crop";
        crop.activityInfo.applicationInfo = new android.content.pm.ApplicationInfo();
        shadowOf(pm).addResolveInfoForIntent(new Intent("com.android.camera.action.CROP").setType("image/*"), crop);
        // The fake media provider has to be registered before the profile screen starts.
        Robolectric.setupContentProvider(MediaStand.class, MediaStore.AUTHORITY);
        ActivityConf c = Robolectric.buildActivity(ActivityConf.class).setup().get();

        c.findViewById(R.id.ibtnPicture).performClick();
        // Item 0 of the picture dialog is the camera, started with request code 1.
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(0);
        ShadowActivity.IntentForResult camera = shadowOf(c).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        assertEquals(1, camera.requestCode);

        c.findViewById(R.id.ibtnPicture).performClick();
        // Item 1 is the gallery, request code 3, sent as a chooser whose EXTRA_INTENT holds an
        // ACTION_PICK intent.
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(1);
        ShadowActivity.IntentForResult gallery = shadowOf(c).getNextStartedActivityForResult();
        assertEquals(3, gallery.requestCode);
        assertEquals(Intent.ACTION_PICK, ((Intent) gallery.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

        Uri picked = Uri.parse("content://media/external/images/media/7");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // A 40x20 PNG is registered as the picked image's content, so the copy made from the
        // gallery uri has real bytes.
        shadowOf(c.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(c).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picked));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        ShadowActivity.IntentForResult cropping = shadowOf(c).getNextStartedActivityForResult();
        // Cropping uses request code 2 and is sent straight to the registered crop component, with
        // photoUri as its data.
        assertEquals(2, cropping.requestCode);
        assertEquals(new ComponentName("org.example.crop", "org.example.crop.Crop"), cropping.intent.getComponent());
        assertEquals(c.photoUri, cropping.intent.getData());

        Bundle extras = new Bundle();
        extras.putParcelable("data", Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888));
        // The crop result returns its bitmap in the data extra, and that bitmap is written to
        // babyIcon1.png in the app's files folder.
        shadowOf(c).receiveResult(cropping.intent, Activity.RESULT_OK, new Intent().putExtras(extras));
        File icon = new File(c.getFilesDir(), "babyIcon1.png");
        assertEquals(40, BitmapFactory.decodeFile(icon.getPath()).getWidth());
        c.findViewById(R.id.rotate_right).performClick();
        // A right rotation turns the 40x20 icon into 20x40, so the width drops from 40 to 20.
        assertEquals(20, BitmapFactory.decodeFile(icon.getPath()).getWidth());

        // AsyncTasks run inline, so the drawer header has its image as soon as startMain returns.
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
        ActivityMain m = startMain();                    // the drawer header shows the photo
        ImageView head = m.navigationView.getHeaderView(0).findViewById(R.id.icon_head);
        // A height of 40 shows that the header loads the rotated icon, not the original 40x20 one.
        assertEquals(40, ((BitmapDrawable) head.getDrawable()).getBitmap().getHeight());
    }

    @Test
    public void galleryImageThatCannotBeCopiedLeavesThePhoto() throws Exception {
        profile("Ann", daysAgo(10));
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        ActivityConf c = Robolectric.buildActivity(ActivityConf.class).setup().get();
        c.findViewById(R.id.ibtnPicture).performClick();
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(1);
        ShadowActivity.IntentForResult gallery = shadowOf(c).getNextStartedActivityForResult();

        // a file stands where the app's picture folder goes, so the copy cannot be written
        File folder = new File(android.os.Environment.getExternalStorageDirectory(), c.getString(R.string.app_name));
        // Only the parent folder is created; the app's own folder path is then taken by a one-byte
        // file, so no directory can be made there.
        folder.getParentFile().mkdirs();
        java.nio.file.Files.write(folder.toPath(), new byte[]{1});
        Uri picked = Uri.parse("content://media/external/images/media/7");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(c.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(c).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picked));
        // With the copy impossible, no photo uri is set.
        assertNull(c.photoUri);
    }

    /** The system's media store, which turns the camera's file:// output into a content uri. */
    public static class MediaStand extends ContentProvider {
        /**
         * Every call, whatever its method, answers with the same content uri under EXTRA_STREAM,
         * standing for the media store's reply to a camera file.
         */
        @Override public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
            return out;
        }

        /**
         * Returning true marks the provider as loaded; the data methods below are never relied on
         * and return null or 0.
         */
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * Button tags are 0-based indexes, so adding 1 gives the action numbers used in hCustActions;
     * children without a tag are not action buttons and are skipped.
     */
    static List<Integer> actionButtons(ActivityMain m) {
        List<Integer> out = new ArrayList<>();
        LinearLayout tasks = m.findViewById(R.id.tasks_list);
        for (int i = 0; i < tasks.getChildCount(); i++) {
            if (tasks.getChildAt(i).getTag() != null) out.add(1 + (Integer) tasks.getChildAt(i).getTag());
        }
        return out;
    }

    @Test
    public void toolbarReorderHideAndResetReachTheMainScreen() {
        profile("Ann", daysAgo(10));
        ActivityMain m = startMain();
        assertEquals(List.of(1, 2, 3, 4, 5, 6, 7, 8, 9, 10), actionButtons(m));

        m.navigationView.getMenu().performIdentifierAction(R.id.navCustAB, 0);
        ActivityController<ActivityCustomToolbar> tc = follow(m, ActivityCustomToolbar.class, 990);
        ActivityCustomToolbar t = tc.get();
        DragSortListView list = t.getDragListView();
        ((DragSortListView.DropListener) ReflectionHelpers.getField(list, "mDropListener")).drop(0, 2);
        // Clicking the row now first, action 2, hides it, which shows in the stored string as -2.
        list.performItemClick(list.getChildAt(0), 0, 0);
        giveBack(m, tc);
        assertEquals("-2.>3.>1.>4.>5.>6.>7.>8.>9.>10", prefs().getString("hCustActions", ""));
        // A hidden action, stored with a minus sign, gets no button, so 2 is missing and the rest
        // keep the new order.
        assertEquals(List.of(3, 1, 4, 5, 6, 7, 8, 9, 10), actionButtons(m));

        m.navigationView.getMenu().performIdentifierAction(R.id.navCustAB, 0);
        tc = follow(m, ActivityCustomToolbar.class, 990);
        // Tapping titleHelp resets the order, and the main screen gets back all ten buttons in
        // order 1 to 10.
        tc.get().findViewById(R.id.titleHelp).performClick();
        giveBack(m, tc);
        assertEquals(List.of(1, 2, 3, 4, 5, 6, 7, 8, 9, 10), actionButtons(m));
    }

    @Test
    public void toolbarOrderString() {
        AppSettings s = stored();
        // The stored form keeps the order and signs exactly as given: each number joined with
        // ".>", with negatives for hidden actions.
        System.arraycopy(new int[]{3, -1, 2, 4, 5, 6, 7, 8, 9, -10}, 0, s.customActions, 0, 10);
        s.saveCustomActions(prefs());
        assertEquals("3.>-1.>2.>4.>5.>6.>7.>8.>9.>-10", prefs().getString("hCustActions", ""));
        assertArrayEquals(new int[]{3, -1, 2, 4, 5, 6, 7, 8, 9, -10}, stored().customActions);

        // An all-hidden string is not kept as stored; loading brings the first action back as 1.
        prefs().edit().putString("hCustActions", "-1.>-2.>-3.>-4.>-5.>-6.>-7.>-8.>-9.>-10").commit();
        assertEquals(1, stored().customActions[0]);        // one button always stays
        prefs().edit().putString("hCustActions", "2.>1.>3").commit();
        // A string with only three entries is not padded; the whole order falls back to the
        // default 1 to 10.
        assertArrayEquals(new int[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10}, stored().customActions);
    }
}
