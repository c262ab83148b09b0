package app.billing;

/**
 * Receives the result of acknowledging a purchase.
 */
public interface BillingClientState {
    void onResponse(BillingResult billingResult);
}
