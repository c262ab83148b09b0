package app.billing;

/**
 * Receives the result of consuming the purchase with the given token.
 */
public interface ConsumeListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
