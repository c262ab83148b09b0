package app.billing;

/**
 * Told when the billing client's setup ends and when its service goes away.
 */
public interface BillingStateListener {
    void onBillingSetupFinished(BillingResult result);

    void onBillingServiceDisconnected();
}
