/*
 * Reacts to the billing connection finishing setup. On a zero response code it first asks for
 * details of every id in achats.productIds as in-app items, and hands the reply to a
 * PurchaseHistoryListener that stores it on the Achats screen. It then fetches the current in-app
 * purchases, waiting for the reply. Each purchase that passes p.d() and has state 1 is passed,
 * through its token, to achats.billingClient.a together with achats.consumeListener. Disconnection
 * is ignored.
 */
package app.main;

import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientImpl;
import com.android.billingclient.api.Purchase;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import online.dalvalor.astrodico3.Achats;

import app.billing.BillingResponseCode;
import app.billing.BillingResult;
import app.billing.BillingStateListener;
import app.billing.PurchaseTokenHolder;
import app.billing.SkuDetailsQueryCallable;
import app.billing.SkuItem;
import app.billing.TimeoutRunnable;
import internal.BillingUtil;

public class BillingSetupListener implements BillingStateListener {
    public final Achats achats;
    
    public BillingSetupListener(Achats achats) {
        this.achats = achats;
    }
    
    @Override
    public void onBillingSetupFinished(BillingResult result) {
        // Any non-zero setup code stops here before either query, so a failed connection leaves
        // achats.purchased and skuDetailsList untouched.
        if (result.responseCode != 0) {
            return;
        }
        Log.i("MAIN", "Dans onBillingSetupFinished code = " + result.responseCode);
        // Query for product details
        if (achats.billingClient.b()) {            // test de connexion
            // Works on a copy of productIds; an empty id throws IllegalArgumentException in the
            // loop below before any query is sent.
            ArrayList<String> skus = new ArrayList<>(achats.productIds);
            BillingClient billingClient = achats.billingClient;
            PurchaseHistoryListener skuDetailsListener = new PurchaseHistoryListener(achats, 0);
            BillingClientImpl clientImpl = (BillingClientImpl) billingClient;
            if (!clientImpl.b()) {
                skuDetailsListener.onSkuDetailsResponse(BillingResponseCode.m, null);
            } else if (TextUtils.isEmpty("inapp")) {
                BillingUtil.logWarning("BillingClient", "Please fix the input params. SKU type can't be empty.");
                skuDetailsListener.onSkuDetailsResponse(BillingResponseCode.f, null);
            } else {
                ArrayList<SkuItem> skuItems = new ArrayList<>();
                for (String sku : skus) {
                    if (TextUtils.isEmpty(sku)) {
                        throw new IllegalArgumentException("SKU must be set.");
                    }
                    skuItems.add(new SkuItem(sku));
                }
                // g() gets the query task, a 30000 ms limit and a TimeoutRunnable; when it returns
                // null, the listener is told clientImpl.e() with no details, so skuDetailsList is
                // not replaced.
                if (clientImpl.g(new SkuDetailsQueryCallable(clientImpl, "inapp", skuItems, skuDetailsListener), 30000L,
                        new TimeoutRunnable(skuDetailsListener, 1)) == null) {
                    skuDetailsListener.onSkuDetailsResponse(clientImpl.e(), null);
                }
            }
        }
        final BillingClientImpl accu = (BillingClientImpl) achats.billingClient;
        Purchase.PurchasesResult purchasesResult;
        if (!accu.b()) {
            purchasesResult = new Purchase.PurchasesResult(BillingResponseCode.m, null);
        } else if (TextUtils.isEmpty("inapp")) {
            BillingUtil.logWarning("BillingClient", "Please provide a valid SKU type.");
            purchasesResult = new Purchase.PurchasesResult(BillingResponseCode.f, null);
        } else {
            // Waits at most 5000 ms; timeout or cancellation maps to code n and any other failure
            // to code k, so purchasesResult is set on every path.
            Future future = accu.g(new com.android.billingclient.api.c(accu, "inapp"), 5000L, null);
            try {
                purchasesResult = (Purchase.PurchasesResult) future.get(5000L, TimeUnit.MILLISECONDS);
            }
            catch (TimeoutException | CancellationException ex2) {
                purchasesResult = new Purchase.PurchasesResult(BillingResponseCode.n, null);
            }
            catch (Exception ex) {
                purchasesResult = new Purchase.PurchasesResult(BillingResponseCode.k, null);
            }
        }
        // Reset before the scan; the loop below only hands purchases on and never sets purchased
        // back, so it stays false after this method.
        achats.purchased = false;
        List<Purchase> purchases = purchasesResult.a;
        if (purchases != null) {
            for (Purchase p : purchases) {
                if(p.d()) {
                    int state = p.a();
                    String sku = p.c();
                    // purchaseTime is read in milliseconds from the purchase JSON and formatted
                    // only for the logs; optLong gives 0 when the key is missing, which formats as
                    // the epoch day.
                    long time2 = p.c.optLong("purchaseTime");
                    Calendar calendar = Calendar.getInstance(Locale.ENGLISH);
                    calendar.setTimeInMillis(time2);
                    String date = DateFormat.format("dd/MM/yyyy ", calendar).toString();
                    Log.e("MAIN","sku ["+sku+ " state "+state+ " time " + p.c.optLong("purchaseTime")+"  acknowledge [" + p.d()+"] "+"date ["+date+"]" );
                    Log.e("MAIN","sku ["+p.c()+"] isAutoRenewing() "+p.c.optBoolean("autoRenewing")+" getPurchaseState() "+p.a());
                    // état 1 : achat effectué
                    if (state == 1) {
                        // A null token throws IllegalArgumentException out of the callback, so any
                        // purchases after it in the list are not handed on.
                        String purchase_Token = p.b();
                        if (purchase_Token == null) {
                            throw new IllegalArgumentException("Purchase token must be set");
                        }
                        PurchaseTokenHolder record = new PurchaseTokenHolder(purchase_Token);
                        // Only purchases passing p.d() with state 1 reach this call, each wrapped
                        // in its own PurchaseTokenHolder.
                        achats.billingClient.a(record, achats.consumeListener);
                    }
                }
            }
        }
    }
    
    /**
     * No reconnection is attempted from here after a disconnect.
     */
    @Override
    public void onBillingServiceDisconnected() {}
}
