/*
 * Robolectric tests of the subscription shop. Each test first calls startWithStore, which resets
 * the settings and fills StandInStore with three subscriptions whose ids are built from the app's
 * package name. It then starts MainActivity with a guest car, creates the BillingManager and runs
 * the looper until idle. After that the test drives the drawer and the subscription page through
 * SettingsHarness.tap, using view ids. The store and BillingManager's static fields are shared by
 * every test in the JVM, so emptyTheStore resets them after each test; without that, a product
 * list or purchase from one test would carry into the next.
 */
package settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static testutil.SettingsHarness.tap;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.StandInStore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.config.BillingManager;
import app.nav2.PurProdFragment;
import app.nav2.SubscriptionFragment;
import app.prefs.AppSettings;
import nortatia.obdproject.Main.MainActivity;
import nortatia.obdproject.R;
import testutil.AppHarness;
import testutil.SettingsHarness;

@RunWith(RobolectricTestRunner.class)
public class ShopTest {

    /** The store and the billing client outlive a test: no product or purchase reaches the next one. */
    @After
    public void emptyTheStore() {
        StandInStore.clear();
        BillingManager.instance = null;
        BillingManager.productDetailsList = null;
    }

    /** The shop (drawer) opens the subscription page, which lists the store's products; a purchase ends unpaid and PRO stays shut. */
    @Test
    public void subscriptionsAreListedAndAPurchaseEndsUnpaid() {
        MainActivity activity = startWithStore();
        assertTrue(tap(activity, R.id.ll_draw_buyProduct) instanceof PurProdFragment);
        SubscriptionFragment page = (SubscriptionFragment) tap(activity, R.id.tv_purProd_subs);
        RecyclerView list = page.subsItemsList;
        // A RecyclerView creates no child rows until it is measured and laid out, so getChildAt
        // below would return null without these two calls.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        // There are three rows, in the order startWithStore added the products: index 0 is the
        // 3-month plan and index 2 is the 12-month plan.
        assertEquals(3, list.getAdapter().getItemCount());
        // Prices are given in micro-units, so 9_990_000 shows as $9.99.
        assertEquals("$9.99", text(list.getChildAt(0), R.id.tv_subsItem_price));
        assertEquals("$29.99", text(list.getChildAt(2), R.id.tv_subsItem_price));
        // This is the 12-month plan's price per month: 29.99 / 12 = 2.499…, which is shown as
        // $2.5.
        assertEquals("($2.5 / " + activity.getString(R.string.subscribe_m) + ")", text(list.getChildAt(2), R.id.tv_subsItem_subPrice));
        assertEquals(View.VISIBLE, list.getChildAt(2).findViewById(R.id.tv_subsItem_recommend).getVisibility());
        // With no row clicked, the button names the 12-month plan, which is the row with the
        // recommend mark.
        assertEquals(activity.getString(R.string.btn_subscribe_12m), page.tv_subsBtn.getText().toString());

        // Clicking the 3-month row changes the button text, so the button follows the row that was
        // chosen.
        list.getChildAt(0).performClick();
        assertEquals(activity.getString(R.string.btn_subscribe_3m), page.tv_subsBtn.getText().toString());
        page.tv_subsBtn.performClick();
        // The purchase flow runs on the looper and only ends after it has run. The store holds no
        // purchase, so nothing is saved and the page stays open.
        AppHarness.idle();
        assertFalse(BillingManager.isBilling());
        assertNull(BillingManager.getPreferences().getString("PURCHASE_ITEM", null));
        assertFalse("PRO features stay shut", AppSettings.isObdInfocar());
        assertTrue(MainActivity.getCurrentFragment() instanceof SubscriptionFragment);
    }

    /**
     * A purchase that the store holds (put there by this test) comes back with "restore purchase":
     * acknowledged, stored, PRO open, the page shows its expiry. One past its period is dropped.
     */
    @Test
    public void restoredPurchaseOpensProUntilItsPeriodEnds() {
        MainActivity activity = startWithStore();
        // 30 days is 30 × 24 × 3600 × 1000 = 2,592,000,000 ms, which is above Integer.MAX_VALUE;
        // the 30L makes the product a long so it does not overflow.
        long monthAgo = System.currentTimeMillis() - 30L * 24 * 3600 * 1000;
        StandInStore.addPurchase(activity.getPackageName() + "_pro_3", monthAgo, false);
        tap(activity, R.id.ll_draw_buyProduct);
        tap(activity, R.id.tv_purProd_subs);
        tap(activity, R.id.tv_subs_restorePurchase);
        AppHarness.idle();
        assertTrue(BillingManager.isBilling());
        assertTrue("PRO open", AppSettings.isObdInfocar());
        SubscriptionFragment page = (SubscriptionFragment) MainActivity.getCurrentFragment();
        assertTrue("the subscribed layout", page.g_isBillEnabled);
        assertTrue(page.expiryDateView.getText().toString().length() > 0);

        // The test relies on the saved purchase text holding the purchase time as these digits.
        // Replacing them with a time 90 days earlier puts the purchase 120 days back, which is
        // past its 3-month period.
        String expired = BillingManager.getPreferences().getString("PURCHASE_ITEM", null)
                .replace(String.valueOf(monthAgo), String.valueOf(monthAgo - 90L * 24 * 3600 * 1000));
        // Saving the purchase again is where its period is checked: the ended purchase is removed
        // at once, billing turns off and PRO closes.
        BillingManager.savePurchaseItem(expired);
        assertFalse(BillingManager.isBilling());
        assertNull("an ended purchase is dropped", BillingManager.getPreferences().getString("PURCHASE_ITEM", null));
        assertFalse(AppSettings.isObdInfocar());
    }

    /** Guest with a car, and the store's three subscriptions; the purchase check the app makes at start. */
    private static MainActivity startWithStore() {
        SettingsHarness.fresh();
        String pkg = AppHarness.context().getPackageName();
        // The period strings are ISO 8601 durations (P3M, P6M, P1Y).
        StandInStore.addSubscription(pkg + "_pro_3", "PRO 3 months", "P3M", 9_990_000, "USD");
        StandInStore.addSubscription(pkg + "_pro_6", "PRO 6 months", "P6M", 17_990_000, "USD");
        StandInStore.addSubscription(pkg + "_pro_12", "PRO 12 months", "P1Y", 29_990_000, "USD");
        MainActivity activity = AppHarness.startWithGuestCar();
        // The billing client is created only after the activity exists. The idle call lets its
        // start-up purchase check finish before the test taps anything.
        BillingManager.getInstance(activity);
        AppHarness.idle();
        return activity;
    }

    /**
     * The id must name a TextView inside the row; otherwise the lookup returns null or the cast
     * fails.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
