/*
 * Robolectric tests that drive the About screen, the help dialog, the invite share and the ad
 * placement through clicks and recorded intents. Each test stores a baby profile through AppFlow
 * and starts the main screen, then builds child screens from recorded intents or directly. The
 * helpers below read back what a click started, what the newest dialog shows, and a bottom margin.
 */
package com.jalbemex.babylog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.jalbemex.lnl.tools.InviteHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import static android.os.Looper.getMainLooper;
import static com.jalbemex.babylog.AppFlow.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** About, help and invite, and the ads while the app is not paid for (purchases: BillingManagerTest). */
@RunWith(RobolectricTestRunner.class)
public class AboutBillingTest {
    /**
     * Clicks the view and takes the oldest started intent not yet read from the shadow's queue, so
     * each call sees only what its own click started.
     */
    static Intent clicked(Activity a, int id) {
        a.findViewById(id).performClick();
        return shadowOf(a).getNextStartedActivity();
    }

    /**
     * Idles the main looper first so a dialog posted by the click exists before the newest
     * dialog's texts are gathered.
     */
    static String dialogText() {
        shadowOf(getMainLooper()).idle();
        return ScreenUtil.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    static int bottomMargin(View v) {
        return ((ViewGroup.MarginLayoutParams) v.getLayoutParams()).bottomMargin;
    }

    @Test
    public void aboutButtonsSendTheirIntents() {
        profile("Ann", daysAgo(10));
        ActivityMain m = startMain();
        // Under Robolectric the drawer item only records the intent, so the test builds
        // ActivityAbout itself from that same intent.
        m.navigationView.getMenu().performIdentifierAction(R.id.navAbout, 0);
        Intent open = shadowOf(m).getNextStartedActivity();
        assertEquals(ActivityAbout.class.getName(), open.getComponent().getClassName());
        ActivityAbout a = Robolectric.buildActivity(ActivityAbout.class, open).setup().get();

        Intent mail = clicked(a, R.id.btn_contact);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[]{"feedback@mail.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).contains(a.getString(R.string.app_name)));
        assertEquals(InviteHelper.getStoreUrl(0), clicked(a, R.id.btn_rate).getDataString());
        assertEquals(InviteHelper.getStoreUrl(1), clicked(a, R.id.btn_bms).getDataString());
        assertEquals(InviteHelper.getDeveloperUrl(), clicked(a, R.id.btn_jalbemex).getDataString());
        // Every social link must open a view intent whose data starts with http, which also admits
        // https.
        for (int id : new int[]{R.id.facebook, R.id.googleplus, R.id.twitter, R.id.youtube, R.id.vimeo}) {
            Intent link = clicked(a, id);
            assertEquals(Intent.ACTION_VIEW, link.getAction());
            assertTrue(link.getDataString(), link.getDataString().startsWith("http"));
        }
        a.findViewById(R.id.btn_new).performClick();
        assertTrue(dialogText().contains(a.getString(R.string.title_whatisnew)));
        a.findViewById(R.id.btn_thanks).performClick();
        assertTrue(dialogText().contains(a.getString(R.string.about_thanks)));
    }

    @Test
    public void helpOpensFromTheDrawerAndFromAScreenWithItsIcons() {
        profile("Ann", daysAgo(10));
        ActivityMain m = startMain();
        m.navigationView.getMenu().performIdentifierAction(R.id.navHelp, 0);
        Dialog help = ShadowDialog.getLatestDialog();
        assertTrue(help.isShowing());
        Spanned text = (Spanned) ((TextView) help.findViewById(R.id.text)).getText();
        // Counts the opening brackets in the plain text: a limit of -1 keeps trailing empty parts,
        // so "a[[x]]b[[y]]" splits into 3 parts and gives 2.
        int placeholders = text.toString().split("\\[\\[", -1).length - 1;
        assertTrue(placeholders > 0);
        // Each placeholder must carry exactly one ImageSpan, which is what SpanHelper.formatHelp
        // adds per match.
        assertEquals(placeholders, text.getSpans(0, text.length(), ImageSpan.class).length);
        help.findViewById(R.id.facebook).performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(m).getNextStartedActivity().getAction());

        ActivityAbout a = Robolectric.buildActivity(ActivityAbout.class).setup().get();
        a.findViewById(R.id.titleHelp).performClick();
        Dialog again = ShadowDialog.getLatestDialog();
        // The About screen's help title must build a new dialog with the same text rather than
        // show the drawer's one again.
        assertNotSame(help, again);
        assertEquals(text.toString(), ((TextView) again.findViewById(R.id.text)).getText().toString());
    }

    @Test
    public void inviteIsSharedAndItsResultReturnsThroughTheMainScreen() {
        profile("Ann", daysAgo(10));
        ActivityMain m = startMain();
        ActivityAbout a = Robolectric.buildActivity(ActivityAbout.class).setup().get();
        a.findViewById(R.id.btn_bcl).performClick();
        ShadowActivity.IntentForResult invite = shadowOf(a).getNextStartedActivityForResult();
        // The invite is started for a result with request code 912 and the plain share action.
        assertEquals(912, invite.requestCode);
        assertEquals(Intent.ACTION_SEND, invite.intent.getAction());
        assertEquals(a.getString(R.string.this_is_g_inv), invite.intent.getStringExtra(Intent.EXTRA_TEXT));

        // An OK result with data and a cancelled one with null data both reach the main screen;
        // neither may finish it or change its toolbar title.
        shadowOf(m).receiveResult(invite.intent, Activity.RESULT_OK, new Intent());
        shadowOf(m).receiveResult(invite.intent, Activity.RESULT_CANCELED, null);
        shadowOf(getMainLooper()).idle();
        assertFalse(m.isFinishing());
        assertEquals("Ann" + m.getText(R.string.nursing_log),
                ((android.support.v7.widget.Toolbar) m.findViewById(R.id.toolbar)).getTitle().toString());
    }

    @Test
    public void adsShowWhileUnpaidWithAnInterstitialEveryFifthReturn() {
        profile("Ann", daysAgo(10));
        ActivityMain m = startMain();
        assertTrue(m.findViewById(R.id.adBanner).isShown());
        assertTrue(bottomMargin(m.findViewById(R.id.pager)) > 0);      // room kept for the banner
        assertNotNull(m.mInterstitialAd);
        // A one-element array lets the anonymous subclass count show calls from inside its
        // methods.
        int[] shown = {0};
        // The stub always reports loaded, so whether show runs depends only on the main screen's
        // count of returns.
        m.mInterstitialAd = new InterstitialAd(m) {
            @Override public boolean isLoaded() { return true; }
            @Override public void show() { shown[0]++; }
        };
        m.navigationView.getMenu().performIdentifierAction(R.id.navAlerts, 0);
        Intent alerts = shadowOf(m).getNextStartedActivity();
        for (int i = 1; i <= 11; i++) {
            shadowOf(m).receiveResult(alerts, Activity.RESULT_CANCELED, null);
            // (i - 1) / 5 stays 0 for returns 1 to 5, becomes 1 at return 6 and 2 at return 11, so
            // an interstitial shows after each five counted returns.
            assertEquals("return " + i, (i - 1) / 5, shown[0]);
        }

        ActivityStats s = Robolectric.buildActivity(ActivityStats.class).setup().get();
        shadowOf(getMainLooper()).idle();
        assertTrue(s.findViewById(R.id.adBanner).isShown());
        assertEquals(0, bottomMargin(s.findViewById(R.id.container)));  // nothing loads: no gap
        // The banner's private listener is fetched by reflection and fired by hand to act as a
        // finished load.
        AdListener banner = ReflectionHelpers.getField(s.adBanner, "listener");
        banner.onAdLoaded();
        // After a load the container keeps the banner height plus 3 dp; at density 2 that is the
        // height plus 6 pixels.
        assertEquals(s.adBanner.getHeight() + (int) (3 * s.density), bottomMargin(s.findViewById(R.id.container)));
    }

    @Test
    public void noAdsOnceAdsAreRemoved() {
        profile("Ann", daysAgo(10));
        AppSettings st = stored();
        // The paid state is stored before the main screen starts, so it is already set when the
        // screen is created.
        st.noAds = true;
        st.saveNoAds(prefs());
        ActivityMain m = startMain();
        assertNull(m.mInterstitialAd);
        assertEquals(0, bottomMargin(m.findViewById(R.id.pager)));
        m.navigationView.getMenu().performIdentifierAction(R.id.navAlerts, 0);
        Intent alerts = shadowOf(m).getNextStartedActivity();
        for (int i = 0; i < 6; i++) shadowOf(m).receiveResult(alerts, Activity.RESULT_CANCELED, null);
        // Six returns, enough for an interstitial while unpaid, leave the stored return counter at
        // 0.
        assertEquals(0, prefs().getInt("hInterstitCount", 0));

        ActivityStats s = Robolectric.buildActivity(ActivityStats.class).setup().get();
        // No listener is set on the stats banner, so no load callback can add a gap below it.
        assertNull(ReflectionHelpers.getField(s.adBanner, "listener"));
        assertEquals(0, bottomMargin(s.findViewById(R.id.container)));
    }
}
