package com.jalbemex.babylog;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.Calendar;
import java.util.Date;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Test helper (not a test): stored settings, a baby profile, and screens followed as the app opens them. */
public final class AppFlow {
    private AppFlow() { }

    public static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    public static AppSettings stored() {
        AppSettings s = new AppSettings();
        s.load(prefs(), RuntimeEnvironment.getApplication());
        return s;
    }

    public static void profile(String name, long birth) {
        AppSettings s = stored();
        s.babyName = name;
        s.babyBirthDate = new Date(birth);
        s.hasBabyBlob = true;
        s.save(prefs());
    }

    public static ActivityMain startMain() {
        return startMain(null);
    }

    /** The main screen, started with the given intent (null: as the launcher does), after its delayed start-up. */
    public static ActivityMain startMain(Intent intent) {
        ActivityMain m = Robolectric.buildActivity(ActivityMain.class, intent).setup().get();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        return m;
    }

    /** Starts the activity the caller asked for with that request code, as the system would. */
    public static <T extends Activity> ActivityController<T> follow(Activity from, Class<T> type, int requestCode) {
        ShadowActivity.IntentForResult r = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(type.getName(), r.intent.getComponent().getClassName());
        assertEquals(requestCode, r.requestCode);
        ActivityController<T> c = Robolectric.buildActivity(type, r.intent).setup();
        shadowOf(getMainLooper()).idle();
        return c;
    }

    /** Closes the child screen as the system does and hands its result to the caller. */
    public static void giveBack(Activity from, ActivityController<?> child) {
        Activity a = child.get();
        if (!a.isFinishing()) a.finish();
        child.pause().stop().destroy();
        shadowOf(from).receiveResult(a.getIntent(), shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
        shadowOf(getMainLooper()).idle();
    }

    public static long daysAgo(int n) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        c.add(Calendar.DATE, -n);
        return c.getTimeInMillis();
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
