package app.billing;

import com.android.billingclient.api.Purchase;

import java.util.List;

/**
 * Told when purchases are made or a purchase flow ends.
 */
public interface PurchasesListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
