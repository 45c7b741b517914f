/*
 * Robolectric tests that drive ActivityMain, ActivityBabySelect and ActivityCustomBaby against
 * AppSettings stored in preferences to check the multi-baby features. Static helpers seed two baby
 * profiles and a trial start value. Each test starts the main screen, clicks through the drawer
 * header to the selector and hands the selector's result back. The switch and add tests then
 * expect the main screen to finish and relaunch itself. Assertions reload settings from
 * preferences, so the order of the save calls in the seeding helpers decides which baby is current
 * when a test begins.
 */
package com.jalbemex.babylog;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;

import com.jalbemex.lnl.data.BabyRecord;
import com.jalbemex.lnl.tools.ActivityCustomBaby;
import com.mobeta.android.dslv.DragSortListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Date;

import static android.os.Looper.getMainLooper;
import static com.jalbemex.babylog.AppFlow.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Switching, adding and ordering babies, each baby's own profile, and the multi-baby trial. */
@RunWith(RobolectricTestRunner.class)
public class BabiesTest {
    /** Ann (baby 1, girl, current) and Ben (baby 2, boy, theme 4), trial started now. */
    static void twoBabies() {
        // Ann's profile is saved before currentBaby changes, so it lands in the first slot; the
        // tests rely on save storing the loaded profile under whatever baby number currentBaby
        // holds.
        AppSettings s = stored();
        s.babyName = "Ann";
        s.babyIsGirl = true;
        s.babyBirthDate = new Date(daysAgo(30));
        s.hasBabyBlob = true;
        s.save(prefs());
        s.babyCount = 2;
        s.saveBabyCount(prefs());
        // Ben is written only after currentBaby becomes 2, so his boy flag, birth date and theme 4
        // go to the second slot and leave Ann's untouched.
        s.currentBaby = 2;
        s.babyName = "Ben";
        s.babyIsGirl = false;
        s.babyBirthDate = new Date(daysAgo(5));
        s.themeIndex = 4;
        s.save(prefs());
        // Only the current-baby number is saved back, so Ben's stored profile stays as written
        // while loading starts on Ann, as the switch test's first title check shows.
        s.currentBaby = 1;
        s.saveCurrentBaby(prefs());
        // A trial started now still has all its days left; the add test sees 7 remaining right
        // after a start.
        trial(System.currentTimeMillis());
    }

    /**
     * Stores the multi-baby trial value as given: a start time in milliseconds, or the markers the
     * trial test checks, 1 after expiry and 2 when bought.
     */
    static void trial(long stat) {
        AppSettings s = stored();
        s.multiBabyStat = stat;
        s.saveMultiBabyStat(prefs());
    }

    /**
     * The tests expect this toolbar title to be the current baby's name followed by the
     * nursing_log string.
     */
    static String title(ActivityMain m) {
        return ((Toolbar) m.findViewById(R.id.toolbar)).getTitle().toString();
    }

    /**
     * The change-baby button and the trial text both sit in the drawer's first header view.
     */
    static View header(ActivityMain m, int id) {
        return m.navigationView.getHeaderView(0).findViewById(id);
    }

    /**
     * Checks that the old main screen is finishing and that the next Intent it started targets
     * ActivityMain, then starts that Intent so the test sees the screen rebuilt for the new
     * current baby.
     */
    static ActivityMain restarted(ActivityMain m) {
        assertTrue(m.isFinishing());
        Intent restart = shadowOf(m).getNextStartedActivity();
        assertEquals(ActivityMain.class.getName(), restart.getComponent().getClassName());
        return startMain(restart);
    }

    @Test
    public void switchingBabiesReloadsTheMainScreenAndKeepsEachProfile() {
        twoBabies();
        ActivityMain m = startMain();
        // The title starts with Ann because twoBabies left currentBaby at 1.
        assertEquals("Ann" + m.getText(R.string.nursing_log), title(m));

        header(m, R.id.btn_change).performClick();
        ActivityController<ActivityBabySelect> bc = follow(m, ActivityBabySelect.class, 200);
        LinearLayout cards = bc.get().findViewById(R.id.baby_list);
        // One card per stored baby; the second card holds only Ben's text, so clicking it selects
        // baby 2.
        assertEquals(2, cards.getChildCount());
        assertEquals("Ben", ScreenUtil.texts(cards.getChildAt(1)));
        cards.getChildAt(1).performClick();
        // Handing the selector's result back is what leaves the main screen finishing, which
        // restarted then asserts.
        giveBack(m, bc);

        ActivityMain again = restarted(m);
        assertEquals("Ben" + m.getText(R.string.nursing_log), title(again));
        // The reloaded settings now carry Ben's number 2, his theme 4 and boy flag, while record 1
        // still holds Ann's name, girl flag and birth time from the seeding.
        AppSettings s = stored();
        assertEquals(2, s.currentBaby);
        assertEquals(4, s.themeIndex);
        assertFalse(s.babyIsGirl);
        BabyRecord ann = s.getBabyRecord(1);
        assertEquals("Ann", ann.name);
        assertTrue(ann.isGirl);
        assertEquals(daysAgo(30), ann.birthTime);
    }

    @Test
    public void addingABabyStartsTheTrialAndAsksForItsProfile() {
        profile("Ann", daysAgo(30));
        ActivityMain m = startMain();
        header(m, R.id.btn_change).performClick();
        ActivityController<ActivityBabySelect> bc = follow(m, ActivityBabySelect.class, 200);
        // The stored trial start must fall between this reading and the clock read at the final
        // assertion.
        long before = System.currentTimeMillis();
        // fab_new opens a confirm dialog; its positive button adds the baby, and idling the main
        // looper runs the work that click posts.
        bc.get().findViewById(R.id.fab_new).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        giveBack(m, bc);

        ActivityMain again = restarted(m);
        // The new baby has no profile yet (hasBabyBlob false), so the relaunched main screen goes
        // on to ActivityConf to ask for one.
        follow(again, ActivityConf.class, 116);
        AppSettings s = stored();
        assertEquals(2, s.babyCount);
        assertEquals(2, s.currentBaby);
        assertFalse(s.hasBabyBlob);
        assertEquals("Ann", s.getBabyRecord(1).name);
        assertTrue(s.multiBabyStat >= before && s.multiBabyStat <= System.currentTimeMillis());
        // A trial started moments ago shows 7 days remaining.
        assertEquals(again.getString(R.string.trial_rems, 7), AppFlow.text(again.navigationView.getHeaderView(0), R.id.txt_multi));
    }

    @Test
    public void babiesAreReorderedAndHidden() {
        profile("Ann", daysAgo(30));
        ActivityController<ActivityBabySelect> bc = Robolectric.buildActivity(ActivityBabySelect.class).setup();
        bc.get().findViewById(R.id.btnEdit).performClick();   // one baby: nothing to arrange
        assertNull(shadowOf(bc.get()).getNextStartedActivity());
        // Instead of a new screen, a dialog with the function_available text is shown.
        assertTrue(ScreenUtil.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains(bc.get().getString(R.string.function_available)));

        twoBabies();
        // twoBabies rewrites preferences under the open selector; pausing and resuming it lets the
        // edit button see two babies.
        bc.pause().resume();
        bc.get().findViewById(R.id.btnEdit).performClick();
        bc.pause();
        ActivityController<ActivityCustomBaby> cc = follow(bc.get(), ActivityCustomBaby.class, 994);
        DragSortListView list = cc.get().getDragListView();
        // Row 1 is Ben before the drop; mDropListener is private, so reflection hands the listener
        // a direct drop(0, 1), moving Ann below Ben as a drag would.
        assertEquals("Ben", ScreenUtil.texts(list.getChildAt(1)).split(" \\| ")[0]);
        ((DragSortListView.DropListener) ReflectionHelpers.getField(list, "mDropListener")).drop(0, 1);
        // Row 1 is now Ann, and clicking it hides her.
        list.performItemClick(list.getChildAt(1), 1, 1);
        giveBack(bc.get(), cc);
        bc.resume();

        // The stored arrangement is compared as a literal string; the resumed selector then shows
        // one card, Ben's, so the hidden baby is left out of the list.
        assertEquals("2.>-1", prefs().getString("hCustBabys", ""));
        LinearLayout cards = bc.get().findViewById(R.id.baby_list);
        assertEquals(1, cards.getChildCount());
        assertEquals("Ben", ScreenUtil.texts(cards.getChildAt(0)));
    }

    @Test
    public void eachBabyKeepsItsOwnProfileRecord() {
        AppSettings s = stored();
        // A name containing '>' must come back unchanged in the record.
        s.babyName = "Ann>Lee";
        s.babyIsGirl = true;
        s.babyBirthDate = new Date(daysAgo(40));
        // The end date is read back later as the record's dueTime.
        s.blobEndDate = new Date(daysAgo(20));
        s.themeIndex = 7;
        s.hasBabyBlob = true;
        s.save(prefs());
        s.currentBaby = 2;
        s.babyName = "Cy";
        s.babyIsGirl = false;
        s.babyBirthDate = new Date(daysAgo(3));
        // A null end date for baby 2 must reload as null.
        s.blobEndDate = null;
        s.themeIndex = 2;
        s.save(prefs());
        s.currentBaby = 3;
        s.hasBabyBlob = false;                     // a newly added baby keeps an empty slot
        s.save(prefs());

        // Reloading keeps baby 3 current with no profile, while getBabyRecord(1) still returns
        // every field of Ann's profile.
        s = stored();
        assertEquals(3, s.currentBaby);
        assertFalse(s.hasBabyBlob);
        BabyRecord ann = s.getBabyRecord(1);
        assertEquals("Ann>Lee", ann.name);
        assertTrue(ann.isGirl);
        assertEquals(daysAgo(40), ann.birthTime);
        assertEquals(7, ann.themeIndex);
        assertEquals(daysAgo(20), ann.dueTime);

        // Saving only the current-baby number and reloading loads Cy's fields, and baby 3's record
        // has a null name because its slot was saved empty.
        s.currentBaby = 2;
        s.saveCurrentBaby(prefs());
        s = stored();
        assertTrue(s.hasBabyBlob);
        assertEquals("Cy", s.babyName);
        assertFalse(s.babyIsGirl);
        assertEquals(daysAgo(3), s.babyBirthDate.getTime());
        assertEquals(2, s.themeIndex);
        assertNull(s.blobEndDate);
        assertNull(s.getBabyRecord(3).name);
    }

    @Test
    public void trialCountsSevenDaysThenExpires() {
        profile("Ann", daysAgo(30));
        long hour = 3600000L;                       // the trial counts calendar days
        // Started three days ago plus an hour, so 7 minus 3 gives 4 days remaining.
        trial(daysAgo(3) + hour);
        ActivityMain m = startMain();
        assertEquals(m.getString(R.string.trial_rems, 4), AppFlow.text(m.navigationView.getHeaderView(0), R.id.txt_multi));
        assertEquals(View.VISIBLE, header(m, R.id.btn_change).getVisibility());

        // On the seventh day the text still counts, showing 0 rather than the expired message.
        trial(daysAgo(7) + hour);
        m = startMain();
        assertEquals(m.getString(R.string.trial_rems, 0), AppFlow.text(m.navigationView.getHeaderView(0), R.id.txt_multi));

        for (long start : new long[]{daysAgo(8) + hour, daysAgo(-8) + hour}) {   // also a clock set back
            // Both a start eight days back and one eight days ahead count as expired: the text
            // changes, the change button is hidden and the stored value becomes 1.
            trial(start);
            m = startMain();
            assertEquals(m.getString(R.string.trial_period_expired), AppFlow.text(m.navigationView.getHeaderView(0), R.id.txt_multi));
            assertEquals(View.GONE, header(m, R.id.btn_change).getVisibility());
            assertEquals(1, stored().multiBabyStat);
        }

        trial(2);                                   // bought
        m = startMain();
        // With the value 2 the trial text is gone, the change button shows and the buy-multiple
        // drawer item is hidden.
        assertEquals(View.GONE, header(m, R.id.txt_multi).getVisibility());
        assertEquals(View.VISIBLE, header(m, R.id.btn_change).getVisibility());
        assertFalse(m.navigationView.getMenu().findItem(R.id.navBuyMultiple).isVisible());
    }
}
