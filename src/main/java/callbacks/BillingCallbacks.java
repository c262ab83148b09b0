package callbacks;

import java.util.List;

import app.billing.BillingResult;

/**
 * Listeners of the billing queries.
 */
public final class BillingCallbacks {

    /**
     * Receives the answers of a purchase history query and of a SKU details query.
     */
    public interface ResponseListener {
        void onPurchaseHistoryResponse(BillingResult billingResult, List purchases);

        void onSkuDetailsResponse(BillingResult billingResult, List skuDetails);
    }
}
