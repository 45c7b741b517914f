/*
 * Checks that the ads-free and multiple-babies purchases unlock only through BillingManager's
 * static purchaseListener. Each test stores a baby profile and starts the main screen through
 * AppFlow's helpers. It then feeds purchases straight to the listener's callbacks and reads the
 * outcome from the stored settings and from which drawer items stay visible. Purchases come from
 * bought(), which builds them from JSON, so each test chooses the product id, the purchase state
 * and the response code.
 */
package com.jalbemex.lnl.tools.billing;

import android.support.design.widget.NavigationView;
import android.view.Menu;
import android.view.ViewGroup;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.jalbemex.babylog.ActivityMain;
import com.jalbemex.babylog.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static com.jalbemex.babylog.AppFlow.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Purchases. No store runs here, so only a purchase reported by this test unlocks anything. */
@RunWith(RobolectricTestRunner.class)
public class BillingManagerTest {
    /**
     * The drawer menu of the given screen; tests read item visibility here to see what is still
     * offered for sale.
     */
    static Menu drawer(ActivityMain m) {
        return ((NavigationView) m.findViewById(R.id.navigation_drawer)).getMenu();
    }

    /**
     * Builds one purchase from its JSON; the product id is also used to form the token, and
     * acknowledged is true. State 0 is used for completed purchases and 4 for the pending one.
     */
    static List<Purchase> bought(String sku, int state) throws Exception {
        return Collections.singletonList(new Purchase("{\"productId\":\"" + sku + "\",\"purchaseState\":" + state
                + ",\"purchaseToken\":\"token-" + sku + "\",\"acknowledged\":true}", "signature"));
    }

    /**
     * A billing result carrying only the response code.
     */
    static BillingResult result(int code) {
        return BillingResult.newBuilder().setResponseCode(code).build();
    }

    /**
     * Tapping both buy items with no store behind them must change neither stored flag and must
     * leave both items in the drawer.
     */
    @Test
    public void nothingIsBoughtWithoutAStore() {
        profile("Ann", daysAgo(10));
        ActivityMain m = startMain();
        drawer(m).performIdentifierAction(R.id.navAdsFree, 0);
        drawer(m).performIdentifierAction(R.id.navBuyMultiple, 0);
        // Runs anything the taps posted before the checks.
        shadowOf(getMainLooper()).idle();

        assertFalse(stored().noAds);
        assertEquals(0, stored().multiBabyStat);
        assertTrue(drawer(m).findItem(R.id.navAdsFree).isVisible());
        assertTrue(drawer(m).findItem(R.id.navBuyMultiple).isVisible());
    }

    /**
     * A completed ads-free purchase reported as an update, then a completed multiple-babies
     * purchase reported by a purchase query, each unlock their own feature, so both callbacks are
     * covered.
     */
    @Test
    public void reportedPurchasesUnlockAdsFreeAndMultipleBabies() throws Exception {
        profile("Ann", daysAgo(10));
        ActivityMain m = startMain();
        BillingManager.purchaseListener.onPurchasesUpdated(result(BillingClient.BillingResponseCode.OK),
                bought(BillingManager.SKU_ADS_FREE, 0));
        assertTrue(stored().noAds);
        assertFalse(drawer(m).findItem(R.id.navAdsFree).isVisible());
        assertTrue(drawer(m).findItem(R.id.navBuyMultiple).isVisible());
        // With ads off, the pager keeps no bottom margin.
        assertEquals(0, ((ViewGroup.MarginLayoutParams) m.findViewById(R.id.pager).getLayoutParams()).bottomMargin);

        BillingManager.purchaseListener.onQueryPurchasesResponse(result(BillingClient.BillingResponseCode.OK),
                bought(BillingManager.SKU_MULTIPLE_BABIES, 0));
        assertEquals(2, stored().multiBabyStat);
        assertFalse(drawer(m).findItem(R.id.navBuyMultiple).isVisible());
    }

    /**
     * The listener is static, so it must still reach the new screen when the old one is finished
     * first and destroyed only after the new one has started.
     */
    @Test
    public void purchasesStillUnlockAfterTheMainScreenRestartsItself() throws Exception {
        profile("Ann", daysAgo(10));
        ActivityController<ActivityMain> old = Robolectric.buildActivity(ActivityMain.class).setup();
        old.get().finish();                               // as on a theme or baby change: finish, start anew
        ActivityMain m = startMain();
        old.pause().stop().destroy();                     // the old screen goes away after the new one started
        BillingManager.purchaseListener.onPurchasesUpdated(result(BillingClient.BillingResponseCode.OK),
                bought(BillingManager.SKU_ADS_FREE, 0));
        assertTrue(stored().noAds);
        assertFalse(drawer(m).findItem(R.id.navAdsFree).isVisible());
    }

    /**
     * A pending state, a USER_CANCELED result and an unknown product id are each refused, so both
     * flags stay off and both buy items remain.
     */
    @Test
    public void onlyCompletedPurchasesUnlock() throws Exception {
        profile("Ann", daysAgo(10));
        ActivityMain m = startMain();
        BillingManager.purchaseListener.onPurchasesUpdated(result(BillingClient.BillingResponseCode.OK),
                bought(BillingManager.SKU_ADS_FREE, 4));                       // pending
        BillingManager.purchaseListener.onPurchasesUpdated(result(BillingClient.BillingResponseCode.USER_CANCELED),
                bought(BillingManager.SKU_MULTIPLE_BABIES, 0));
        BillingManager.purchaseListener.onPurchasesUpdated(result(BillingClient.BillingResponseCode.OK),
                bought("other_item", 0));
        assertFalse(stored().noAds);
        assertEquals(0, stored().multiBabyStat);
        assertTrue(drawer(m).findItem(R.id.navAdsFree).isVisible());
        assertTrue(drawer(m).findItem(R.id.navBuyMultiple).isVisible());
    }
}
