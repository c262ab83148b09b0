/*
 * Logs a failed consume with its response code, then passes the BillingResult and token that
 * ConsumeCallable built to the listener.
 */
package app.billing;

import internal.BillingUtil;

public final class ConsumeErrorRunnable implements Runnable {
    public final int responseCode;
    public final ConsumeListener listener;
    public final BillingResult billingResult;
    public final String purchaseToken;

    public ConsumeErrorRunnable(int responseCode, ConsumeListener listener, BillingResult billingResult, String purchaseToken) {
        this.responseCode = responseCode;
        this.listener = listener;
        this.billingResult = billingResult;
        this.purchaseToken = purchaseToken;
    }

    @Override
    public void run() {
        int code = this.responseCode;
        // Capacity 63 fits the 52-character prefix plus an int of up to 11 characters, such as
        // -2147483648. Longer text only makes the builder grow.
        BillingUtil.logWarning("BillingClient", ((StringBuilder) (new StringBuilder(63)).append("Error consuming purchase with token. Response code: ").append(code)).toString());
        this.listener.onConsumeResponse(this.billingResult, this.purchaseToken);
    }
}
