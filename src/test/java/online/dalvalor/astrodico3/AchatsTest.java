package online.dalvalor.astrodico3;

import static android.os.Looper.getMainLooper;
import static online.dalvalor.astrodico3.MainActivityTest.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.billingclient.api.BillingClientImpl;
import com.android.billingclient.api.Purchase;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.billing.BillingResponseCode;
import app.billing.BillingResult;
import internal.InAppBillingService;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AchatsTest {

    @After
    public void forgetPurchases() {
        InAppBillingService.purchases.clear();
    }

    private static JSONObject purchase(String sku, String token, int state, boolean acknowledged) throws Exception {
        return new JSONObject().put("productId", sku).put("purchaseToken", token)
                .put("purchaseState", state).put("acknowledged", acknowledged);
    }

    /** Opens Achats as the app does and waits for the details of "dico". */
    private static Achats open() throws Exception {
        Achats achats = Robolectric.buildActivity(Achats.class).setup().get();
        settle(() -> !achats.skuDetailsList.isEmpty());
        return achats;
    }

    private static TextView info(Achats achats) {
        return achats.findViewById(R.id.info_achat);
    }

    /** Hands purchases to Achats the way the billing client does, and waits for the info text to be set. */
    private static void deliver(Achats achats, BillingResult result, JSONObject... purchases) throws Exception {
        info(achats).setText("");
        List<Purchase> list = new ArrayList<>();
        for (JSONObject purchase : purchases) {
            list.add(new Purchase(purchase.toString()));
        }
        ((BillingClientImpl) achats.billingClient).d.b.listener.onPurchasesUpdated(result, list);
        settle(() -> info(achats).length() > 0);
    }

    @Test
    public void openingGetsTheDetailsAndConsumesOwnedPurchases() throws Exception {
        InAppBillingService.purchases.add(purchase("dico", "t0", 1, true));
        Achats achats = open();
        assertEquals("dico", achats.skuDetailsList.get(0).a());
        settle(() -> achats.purchased);
        assertTrue(achats.purchased);
        assertTrue(InAppBillingService.purchases.isEmpty());
        assertTrue(achats.getSharedPreferences(DicoApplication.PREFS, Context.MODE_PRIVATE).getBoolean("achat", false));
        assertEquals(View.VISIBLE, achats.findViewById(R.id.resultat).getVisibility());
    }

    @Test
    public void buyIsRefusedByTheUnpaidStoreAndASecondTapByTheGuard() throws Exception {
        Achats achats = open();
        assertFalse(achats.purchased);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        achats.findViewById(R.id.achat1).performClick();
        String error = achats.getString(R.string.error_achat);
        assertEquals(error, info(achats).getText().toString());
        long firstTap = achats.lastClickTime;
        assertTrue(firstTap > 0);
        info(achats).setText("");
        achats.findViewById(R.id.achat1).performClick();
        assertEquals(error, info(achats).getText().toString());
        assertEquals(firstTap, achats.lastClickTime);
        assertFalse(achats.purchased);
    }

    @Test
    public void purchasedDicoIsConsumedAndNoAdsAcknowledged() throws Exception {
        Achats achats = open();
        InAppBillingService.purchases.add(purchase("dico", "t1", 1, false));
        ((BillingClientImpl) achats.billingClient).d.b.listener
                .onPurchasesUpdated(BillingResponseCode.l, List.of(new Purchase(purchase("dico", "t1", 1, false).toString())));
        settle(() -> achats.purchased);
        assertTrue(achats.purchased);
        assertTrue(InAppBillingService.purchases.isEmpty());

        achats.purchased = false;
        achats.pendingPurchased = true;
        JSONObject noAds = purchase("no_ads", "t2", 1, false);
        InAppBillingService.purchases.add(noAds);
        deliver(achats, BillingResponseCode.l, noAds);
        assertEquals(achats.getString(R.string.info_achat), info(achats).getText().toString());
        assertTrue(achats.purchased);
        assertTrue(noAds.getBoolean("acknowledged"));
    }

    @Test
    public void pendingPurchasesAndErrorsShowTheError() throws Exception {
        Achats achats = open();
        String error = achats.getString(R.string.error_achat);
        deliver(achats, BillingResponseCode.l, purchase("dico", "t3", Purchase.PurchaseState.PENDING, false));
        assertEquals(error, info(achats).getText().toString());
        deliver(achats, BillingResponseCode.k);
        assertEquals(error, info(achats).getText().toString());
        assertFalse(achats.purchased);
    }

    @Test
    public void consumeAndAcknowledgeFailuresReachTheirListeners() throws Exception {
        Achats achats = open();
        String error = achats.getString(R.string.error_achat);
        // not owned by the store: ITEM_NOT_OWNED
        deliver(achats, BillingResponseCode.l, purchase("dico", "t4", 1, false));
        assertEquals(error, info(achats).getText().toString());
        deliver(achats, BillingResponseCode.l, purchase("no_ads", "t5", 1, false));
        assertEquals(error, info(achats).getText().toString());
        // a store that fails on every call
        ((BillingClientImpl) achats.billingClient).f = new InAppBillingService() {
            @Override
            public Bundle consumePurchaseExtraParams(int version, String pkg, String token, Bundle extras) {
                throw new IllegalStateException("store down");
            }

            @Override
            public Bundle acknowledgePurchase(int version, String pkg, String token, Bundle extras) {
                throw new IllegalStateException("store down");
            }
        };
        deliver(achats, BillingResponseCode.l, purchase("dico", "t6", 1, false));
        assertEquals(error, info(achats).getText().toString());
        deliver(achats, BillingResponseCode.l, purchase("no_ads", "t7", 1, false));
        assertEquals(error, info(achats).getText().toString());
        assertFalse(achats.purchased);
    }

    @Test
    public void acknowledgeWithoutAnswerTimesOut() throws Exception {
        Achats achats = open();
        ((BillingClientImpl) achats.billingClient).f = new InAppBillingService() {
            @Override
            public Bundle acknowledgePurchase(int version, String pkg, String token, Bundle extras) {
                try {
                    Thread.sleep(60000);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return null;
            }
        };
        info(achats).setText("");
        ((BillingClientImpl) achats.billingClient).d.b.listener
                .onPurchasesUpdated(BillingResponseCode.l, List.of(new Purchase(purchase("no_ads", "t8", 1, false).toString())));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals(achats.getString(R.string.error_achat), info(achats).getText().toString());
    }

    @Test
    public void backAndOkReturnThePurchaseFlag() throws Exception {
        Achats achats = open();
        achats.purchased = true;
        achats.savePurchaseState();
        achats.onBackPressed();
        assertEquals(5, shadowOf(achats).getResultCode());
        assertTrue(shadowOf(achats).getResultIntent().getBooleanExtra("achat", false));
        assertTrue(achats.isFinishing());
        assertTrue(DicoApplication.purchased);

        Achats other = open();
        other.findViewById(R.id.resultat).setVisibility(View.VISIBLE);
        ((android.view.ViewGroup) other.findViewById(R.id.resultat)).getChildAt(1).performClick();
        assertEquals(5, shadowOf(other).getResultCode());
        assertFalse(shadowOf(other).getResultIntent().getBooleanExtra("achat", true));
        assertTrue(other.isFinishing());
    }
}
