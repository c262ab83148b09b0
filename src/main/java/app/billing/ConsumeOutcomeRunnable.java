/*
 * Reports a consume outcome to a ConsumeListener. The constructor used fixes mode, and mode fixes
 * what payload holds: a BillingResult for 0 or an Exception for 1, so run casts it to match.
 */
package app.billing;

import internal.BillingUtil;

public final class ConsumeOutcomeRunnable implements Runnable {
    public final int mode;
    public final ConsumeListener listener;
    public final Object payload;
    public final String purchaseToken;

    public ConsumeOutcomeRunnable(ConsumeListener listener, BillingResult result, String purchaseToken) {
        mode=0;
        this.listener = listener;
        this.payload = result;
        this.purchaseToken = purchaseToken;
    }

    public ConsumeOutcomeRunnable(Exception error, ConsumeListener listener, String purchaseToken) {
        mode=1;
        this.payload = error;
        this.listener = listener;
        this.purchaseToken = purchaseToken;
    }

    @Override
    public void run() {
        switch(this.mode) {
            case 0:
                BillingUtil.logInfo("BillingClient", "Successfully consumed purchase.");
                this.listener.onConsumeResponse((BillingResult) this.payload, this.purchaseToken);
                return;
            default:
                Exception payloadex = (Exception) this.payload;
                // String.valueOf gives "null" for a null exception. The capacity length + 30
                // matches the 30-character prefix.
                String errorText = String.valueOf(payloadex);
                int length = errorText.length();
                BillingUtil.logWarning("BillingClient", ((StringBuilder) (new StringBuilder(length + 30))).append("Error consuming purchase; ex: ").append(errorText).toString());
                // The listener gets the constant CONSUME_FAILED result, not the exception,
                // together with the token.
                BillingResult failure = BillingResponseCode.CONSUME_FAILED;
                this.listener.onConsumeResponse(failure, this.purchaseToken);
        }
    }
}
