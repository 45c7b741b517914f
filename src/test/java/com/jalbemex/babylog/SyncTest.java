/*
 * Robolectric tests of auto sync that simulate two devices in one process. Device B is a
 * ContextWrapper that suffixes preference and database names with "_b", and subclasses of the main
 * and sync screens attach it. setUp writes a baby profile for both devices and starts device A.
 * turnOnSync then walks a main screen through the drawer, the sync screen, sign-in and back,
 * chaining each activity result to the next. Tests write events through EventStore or push raw
 * messages into the Firebase database, idle the main looper, and compare each device's events with
 * rows() or the remote data with read().
 */
package com.jalbemex.babylog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.support.v7.widget.Toolbar;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.StubSignInActivity;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.jalbemex.lnl.data.Event;
import com.jalbemex.lnl.data.EventStore;
import com.jalbemex.lnl.data.EventType;
import com.jalbemex.lnl.data.SyncMsg;
import com.jalbemex.lnl.db.EventDbAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Auto sync. Device A is the app as it runs; device B is the same app in the same process with its own
 * preferences (so its own sync id and sync time) and its own database.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncTest {
    /**
     * Device A's context; tests that need B's storage wrap it in OtherDevice.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    private ActivityMain a;

    /** Device B's storage: the app's preference files and database under other names. */
    static class OtherDevice extends ContextWrapper {
        OtherDevice(Context base) { super(base); }

        @Override
        public SharedPreferences getSharedPreferences(String name, int mode) { return super.getSharedPreferences(name + "_b", mode); }

        @Override
        public File getDatabasePath(String name) { return super.getDatabasePath(name + "_b"); }
    }

    /** The main screen on device B. */
    public static class MainB extends ActivityMain {
        @Override
        protected void attachBaseContext(Context base) { super.attachBaseContext(new OtherDevice(base)); }
    }

    /** The auto-sync screen on device B. */
    public static class AutoSyncB extends ActivityAutoSync {
        @Override
        protected void attachBaseContext(Context base) { super.attachBaseContext(new OtherDevice(base)); }
    }

    @Before
    public void setUp() {
        // Manufacturer and model together make the device label that the sync screen lists and
        // that is stored under the user's node.
        ShadowBuild.setManufacturer("Acme");
        ShadowBuild.setModel("Tab 7");
        // Both devices get a baby profile before any main screen starts.
        profile(app);
        profile(new OtherDevice(app));
        a = Robolectric.buildActivity(ActivityMain.class).setup().get();
        idle();
    }

    @Test
    public void signInTurnsOnAutoSyncAndListsThisDevice() {
        ActivityAutoSync screen = turnOnSync(a, ActivityAutoSync.class);
        // This device's label is shown, followed by "(*)".
        assertEquals("Acme Tab 7 (*)", ((TextView) screen.findViewById(R.id.log)).getText().toString());
        assertEquals("User: local@localhost", ((TextView) screen.findViewById(R.id.user)).getText().toString());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(app);
        assertTrue(p.getBoolean("hAutoSync3", false));
        String id = p.getString("hSyncId3", "");
        // The stored sync id is the key of this device's entry under users/<uid>, and its "device"
        // child holds the label.
        assertEquals("Acme Tab 7", read(users().child(id)).get("device"));
        // The running main screen picks up the new settings from the sync screen's result, without
        // restarting.
        assertTrue(a.settings.autoSync3);
        assertEquals(id, a.settings.syncId);
    }

    @Test
    public void backOnTheSyncScreenItListensAgain() {
        turnOnSync(a, ActivityAutoSync.class);
        a.navigationView.getMenu().performIdentifierAction(R.id.navAutosync, 0);
        ActivityController<ActivityAutoSync> c = Robolectric.buildActivity(ActivityAutoSync.class,
                shadowOf(a).getNextStartedActivityForResult().intent).setup();
        idle();
        TextView log = c.get().findViewById(R.id.log);
        assertEquals("Acme Tab 7 (*)", log.getText().toString());
        // A full pause-to-resume cycle must leave the device list filled again.
        c.pause().stop().restart().start().resume();
        idle();
        assertEquals("Acme Tab 7 (*)", log.getText().toString());
    }

    @Test
    public void withoutNetworkSignInShowsNoNet() {
        // With no active network, pressing login starts no sign-in, shows the no_net dialog, and
        // leaves no user signed in.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        a.navigationView.getMenu().performIdentifierAction(R.id.navAutosync, 0);
        ActivityAutoSync screen = Robolectric.buildActivity(ActivityAutoSync.class,
                shadowOf(a).getNextStartedActivityForResult().intent).setup().get();
        screen.findViewById(R.id.login).performClick();
        idle();
        assertNull(shadowOf(screen).getNextStartedActivityForResult());
        assertTrue(ScreenUtil.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(app.getString(R.string.no_net)));
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
    }

    @Test
    public void savedEditedAndDeletedEventsFollowOnTheOtherDevice() {
        turnOnSync(a, ActivityAutoSync.class);
        MainB b = Robolectric.buildActivity(MainB.class).setup().get();
        turnOnSync(b, AutoSyncB.class);
        EventDbAdapter dbA = new EventDbAdapter(a);
        long t = day(0, 0, 20);
        EventStore.addBottle(dbA, 1, t, 1200, 300, 1, "warm\nmilk", a.settings);
        // The note holds non-ASCII characters and angle brackets, and the bottle note holds a
        // newline; B must store both unchanged.
        EventStore.addNurse(dbA, 2, t, "ünï <left>", 600000, 420000, 2, a.settings);
        idle();
        assertEquals(rows(a, 1), rows(b, 1));
        assertEquals(rows(a, 2), rows(b, 2));
        assertEquals(1, rows(b, 1).size());

        Event bottle = EventStore.getLastEvent(dbA, 1, EventType.bottle);
        // Moving the bottle's start by 10 minutes must replace B's row rather than add a second
        // one.
        EventStore.updateBottle(dbA, bottle.id, 1, t + 600000, 800, 0, 0, "cold", a.settings, t);
        idle();
        assertEquals(1, rows(b, 1).size());
        assertEquals(rows(a, 1), rows(b, 1));

        // Deleting on A removes the bottle on both devices and leaves baby 2's event alone.
        deleteThroughDayList(a, t + 600000);
        assertEquals(0, rows(a, 1).size());
        assertEquals(0, rows(b, 1).size());
        assertEquals(1, rows(b, 2).size());
    }

    @Test
    public void restartDoesNotReplayAppliedMessages() {
        turnOnSync(a, ActivityAutoSync.class);
        ActivityController<MainB> bc = Robolectric.buildActivity(MainB.class).setup();
        turnOnSync(bc.get(), AutoSyncB.class);
        EventStore.addBath(new EventDbAdapter(a), 1, day(0, 0, 10), "first", a.settings);
        idle();
        assertEquals(1, rows(bc.get(), 1).size());
        // a change made on B alone: the applied message must not come back after a restart
        EventDbAdapter dbB = new EventDbAdapter(bc.get());
        dbB.open();
        // A change made on B alone; this row must stay gone after B restarts.
        dbB.deleteEventByStart(1, EventType.bath.ordinal(), day(0, 0, 10));
        dbB.close();
        bc.pause().stop().destroy();

        MainB b = Robolectric.buildActivity(MainB.class).setup().get();
        // A new B main screen plus a connectivity broadcast brings sync back up without
        // re-applying the earlier bath.
        networkChanged();
        assertEquals(0, rows(b, 1).size());
        EventStore.addBath(new EventDbAdapter(a), 1, day(0, 0, 30), "second", a.settings);
        idle();
        // A new event still arrives, so B is listening again after the restart.
        assertEquals(1, rows(b, 1).size());
    }

    @Test
    public void forceSyncMarksThisDevice() {
        turnOnSync(a, ActivityAutoSync.class);
        a.invalidateOptionsMenu();
        idle();
        assertTrue(((Toolbar) a.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_sync).isVisible());
        long before = System.currentTimeMillis();
        shadowOf(a).clickMenuItem(R.id.action_sync);
        Object forced = read(users().child(a.settings.syncId)).get("forced");
        assertNotNull(forced);
        // The forced value is a time in ms no earlier than just before the click.
        assertTrue((Long) forced >= before);
    }

    @Test
    public void signOutTurnsSyncOff() {
        turnOnSync(a, ActivityAutoSync.class);
        a.navigationView.getMenu().performIdentifierAction(R.id.navAutosync, 0);
        ShadowActivity.IntentForResult open = shadowOf(a).getNextStartedActivityForResult();
        ActivityAutoSync screen = Robolectric.buildActivity(ActivityAutoSync.class, open.intent).setup().get();
        TextView login = screen.findViewById(R.id.login);
        assertEquals(app.getString(R.string.log_out), login.getText().toString());
        login.performClick();
        idle();
        assertEquals(app.getString(R.string.login), login.getText().toString());
        assertEquals(app.getString(R.string.no_logged), ((TextView) screen.findViewById(R.id.user)).getText().toString());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        screen.finish();
        // The sync screen's result, passed back to the main screen, turns hAutoSync3 off and hides
        // the sync menu item.
        shadowOf(a).receiveResult(open.intent, shadowOf(screen).getResultCode(), null);
        idle();
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("hAutoSync3", true));
        a.invalidateOptionsMenu();
        idle();
        assertFalse(((Toolbar) a.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_sync).isVisible());
        EventStore.addBath(new EventDbAdapter(a), 1, day(0, 0, 10), "", a.settings);
        deleteThroughDayList(a, day(0, 0, 10));
        assertEquals(0, rows(a, 1).size());
        // After sign-out, a local add and delete write nothing under storages3.
        assertTrue(read(FirebaseDatabase.getInstance().getReference("storages3")).isEmpty());
    }

    @Test
    public void reconnectsWhenNetworkReturnsAndHoldsWhileOffline() {
        turnOnSync(a, ActivityAutoSync.class);
        ActivityController<MainB> bc = Robolectric.buildActivity(MainB.class).setup();
        turnOnSync(bc.get(), AutoSyncB.class);
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        NetworkInfo net = cm.getActiveNetworkInfo();
        // Both devices see the network drop through the broadcast; the event added on A meanwhile
        // does not reach B.
        shadowOf(cm).setActiveNetworkInfo(null);
        networkChanged();
        EventStore.addBath(new EventDbAdapter(a), 1, day(0, 0, 10), "offline", a.settings);
        idle();
        assertEquals(0, rows(bc.get(), 1).size());

        bc.pause().stop().destroy();
        // B restarts while still offline and gets nothing until the network returns; then the
        // event from A arrives.
        MainB b = Robolectric.buildActivity(MainB.class).setup().get();
        networkChanged();
        assertEquals(0, rows(b, 1).size());
        shadowOf(cm).setActiveNetworkInfo(net);
        networkChanged();
        assertEquals(1, rows(b, 1).size());
    }

    @Test
    public void ownDeviceMessagesAreSkippedAndDeletionHitsOnlyItsEvent() {
        turnOnSync(a, ActivityAutoSync.class);
        long t = day(0, 0, 40);
        // The message carries A's own sync id, so A skips it; the diaper from another device is
        // applied.
        push(msg(EventType.bath, t, "x", 1), a.settings.syncId);
        push(msg(EventType.diaper, t, "y", 1), "other-device");
        idle();
        // Row form: type, start, end, subtype, note, then four extras.
        List<String> diaperOnly = Collections.singletonList(EventType.diaper.ordinal() + "|" + t + "|" + t + "|1|y|1|0|0|0");
        assertEquals(diaperOnly, rows(a, 1));

        push(msg(EventType.bath, t, "x", 1), "other-device");
        push(msg(EventType.bath, t, "x", 2), "other-device");
        // After baby 1 and baby 2 baths and this uploadSimple for baby 1, baby 1 still has only
        // the diaper and baby 2 keeps its bath.
        EventStore.uploadSimple(EventType.bath.ordinal(), t, 1, "other-device");
        idle();
        assertEquals(diaperOnly, rows(a, 1));
        assertEquals(1, rows(a, 2).size());
    }

    // --- helpers ---

    private static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    private void networkChanged() {
        // Receivers registered for CONNECTIVITY_ACTION react to this as a network change; idle
        // runs what they post.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
    }

    /**
     * A positive offset moves forward; day(-20, 9, 0) is 20 days back at 09:00:00.000.
     */
    private static long day(int offset, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, offset);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    private static void profile(Context device) {
        SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(device);
        AppSettings s = new AppSettings();
        s.load(p, device);
        // Fields set after load and saved to this device's default preferences, so each device
        // starts with a baby.
        s.hasBabyBlob = true;
        s.babyName = "Mia";
        s.babyBirthDate = new java.util.Date(day(-20, 9, 0));
        s.save(p);
    }

    /** Drawer "auto sync", log in on the sign-in screen, back to the main screen; returns the finished sync screen. */
    private static ActivityAutoSync turnOnSync(ActivityMain main, Class<? extends ActivityAutoSync> screenClass) {
        main.navigationView.getMenu().performIdentifierAction(R.id.navAutosync, 0);
        ShadowActivity.IntentForResult open = shadowOf(main).getNextStartedActivityForResult();
        // The main screen opens the sync screen with request code 301.
        assertEquals(301, open.requestCode);
        ActivityAutoSync screen = Robolectric.buildActivity(screenClass, open.intent).setup().get();
        screen.findViewById(R.id.login).performClick();
        ShadowActivity.IntentForResult login = shadowOf(screen).getNextStartedActivityForResult();
        Activity signIn = Robolectric.buildActivity(StubSignInActivity.class, login.intent).setup().get();
        // Each result is handed back from the activity that finished to the one that started it.
        // The sync screen sets its own result only after sign-in, so its finish must come after
        // that.
        shadowOf(screen).receiveResult(login.intent, shadowOf(signIn).getResultCode(), shadowOf(signIn).getResultIntent());
        idle();
        screen.finish();
        shadowOf(main).receiveResult(open.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        idle();
        return screen;
    }

    private static DatabaseReference users() {
        // Needs a signed-in user, so call it only after turnOnSync.
        return FirebaseDatabase.getInstance().getReference("users").child(FirebaseAuth.getInstance().getCurrentUser().getUid());
    }

    /** A message text as EventStore builds it: extras, note, start, status, end, type, baby. */
    private static String msg(EventType type, long t, String note, int baby) {
        // Fields are separated by "<bit>"; for example, a bath with note "x" for baby 1 builds
        // "1<bit>0<bit>0<bit>0<bit>x<bit>t<bit>1<bit>t<bit><bath ordinal><bit>1".
        return "1<bit>0<bit>0<bit>0<bit>" + note + "<bit>" + t + "<bit>1<bit>" + t + "<bit>" + type.ordinal() + "<bit>" + baby;
    }

    private static void push(String text, String device) {
        // push() adds each message under a new key below storages3/<uid>; the "ver3-1" text and
        // the device id go with it.
        FirebaseDatabase.getInstance().getReference().child("storages3").child(FirebaseAuth.getInstance().getCurrentUser().getUid())
                .push().setValue(new SyncMsg(text, "ver3-1", device));
    }

    /** The children under ref, read with a child listener as a client would. */
    private static Map<String, Object> read(DatabaseReference ref) {
        // LinkedHashMap keeps children in the order the listener reports them.
        final Map<String, Object> out = new LinkedHashMap<>();
        ChildEventListener l = new ChildEventListener() {
            public void onChildAdded(DataSnapshot s, String p) { out.put(s.getKey(), s.getValue()); }
            public void onChildChanged(DataSnapshot s, String p) { }
            public void onChildRemoved(DataSnapshot s) { }
            public void onChildMoved(DataSnapshot s, String p) { }
            public void onCancelled(DatabaseError e) { }
        };
        // Attaching a child listener reports each existing child through onChildAdded; idle
        // delivers those callbacks, and removing the listener stops collection.
        ref.addChildEventListener(l);
        idle();
        ref.removeEventListener(l);
        return out;
    }

    /** Long-press the event's row in the day list and choose "delete" in its menu. */
    private static void deleteThroughDayList(ActivityMain main, long start) {
        // Loads the day lists, then idleFor runs the delayed posts that fill them.
        main.preloadDays();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        for (ListView list : ScreenUtil.lists(main.getWindow().getDecorView())) {
            for (int i = 0; i < list.getChildCount(); i++) {
                // Child indexes count from the first visible row, so the item position adds that
                // offset.
                Object item = list.getItemAtPosition(list.getFirstVisiblePosition() + i);
                if (item instanceof Event && ((Event) item).startTime == start) {
                    list.getChildAt(i).performLongClick();
                    AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
                    // Position 1, the second entry of the row's menu, is the delete entry.
                    menu.getListView().performItemClick(null, 1, 1);
                    idle();
                    return;
                }
            }
        }
        // Reached only when no visible row in any list has this start time.
        fail("no row for " + start);
    }

    /** The baby's events in the device's database, one line each, in start order. */
    private static List<String> rows(Context device, int baby) {
        EventDbAdapter db = new EventDbAdapter(device);
        db.open();
        List<String> out = new ArrayList<>();
        // Each call opens the database of the given context, so device A or B decides which file
        // is read; cursor and adapter are closed before returning.
        Cursor c = db.queryBabyEvents(baby);
        while (c.moveToNext()) {
            Event e = EventStore.fromCursor(c);
            out.add(e.type + "|" + e.startTime + "|" + e.endTime + "|" + e.subtype + "|" + e.note
                    + "|" + e.extra1 + "|" + e.extra2 + "|" + e.extra3 + "|" + e.extra4);
        }
        c.close();
        db.close();
        return out;
    }
}
