package app.billing;

/**
 * Holds the listener to which the billing client hands purchase updates.
 */
public final class PurchasesBroadcastReceiver {
    public final PurchasesListener listener;

    public PurchasesBroadcastReceiver(PurchasesListener listener) {
        this.listener = listener;
    }
}
