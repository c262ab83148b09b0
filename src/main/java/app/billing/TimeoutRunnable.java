package app.billing;

import callbacks.BillingCallbacks;

/**
 * Hands the listener the timeout result of a request that did not answer in time: kind 1 a SKU details
 * query, any other kind an acknowledge.
 */
public final class TimeoutRunnable implements Runnable {
    public final Object listener;
    public final int kind;

    public TimeoutRunnable(Object listener, int kind) {
        this.listener = listener;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 1:
                ((BillingCallbacks.ResponseListener) listener).onSkuDetailsResponse(BillingResponseCode.n, null);
                return;
            default:
                ((BillingClientState) listener).onResponse(BillingResponseCode.n);
        }
    }
}
