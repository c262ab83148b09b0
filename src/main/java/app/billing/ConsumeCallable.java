/*
 * Runs one purchase-token request against the service in billingClient.f and reports the outcome
 * by handing a Runnable to billingClient.d, so call always returns null. Mode 0 consumes the token
 * and reports to a ConsumeListener through ConsumeOutcomeRunnable or ConsumeErrorRunnable. Any
 * other mode acknowledges the token and reports through ConsumeResultRunnable, which needs the
 * listener to be a BillingClientState.
 */
package app.billing;

import android.os.Bundle;

import internal.BillingUtil;
import internal.InAppBillingService;

import java.util.concurrent.Callable;

/**
 * Callable for purchase token requests; mode 0 consumes the purchase.
 */
public final class ConsumeCallable implements Callable {

    public final int mode;
    public final com.android.billingclient.api.BillingClientImpl billingClient;
    /**
     * Must be a PurchaseTokenHolder in every mode, while the listener's type depends on mode.
     */
    public final Object purchaseRequest;

    public final Object listener;

    public ConsumeCallable(com.android.billingclient.api.BillingClientImpl billingClient, Object purchaseRequest, Object listener, int mode) {
        this.mode = mode;
        this.billingClient = billingClient;
        this.purchaseRequest = purchaseRequest;
        this.listener = listener;
    }

    @Override
    public Object call() {
        switch (mode) {
            case 0:

                com.android.billingclient.api.BillingClientImpl client = this.billingClient;
                // These casts come before the try, so a wrong request or listener type escapes
                // call as a ClassCastException instead of being reported.
                PurchaseTokenHolder record = (PurchaseTokenHolder) this.purchaseRequest;
                ConsumeListener consumeListener = (ConsumeListener) this.listener;
                String purchaseToken = record.purchaseToken;

                try {
                    BillingUtil.logInfo("BillingClient", "Consuming purchase with token: " + purchaseToken);
                    int responseCode;
                    String debugMessage;
                    // client.l picks the call. When it is true, the extra-params call is used and
                    // its Bundle supplies both code and debug message. Otherwise the plain call
                    // returns only a code and the message stays empty.
                    if (client.l) {
                        InAppBillingService service = client.f;
                        String packageName = client.e.getPackageName();
                        boolean sendVersion = client.l;
                        String libraryVersion = client.b;
                        Bundle extraParams = new Bundle();
                        // sendVersion copies client.l, which is true inside this branch, so the
                        // library version is always added.
                        if (sendVersion) {
                            extraParams.putString("playBillingLibraryVersion", libraryVersion);
                        }

                        Bundle response = service.consumePurchaseExtraParams(9, packageName, purchaseToken, extraParams);
                        responseCode = response.getInt("RESPONSE_CODE");
                        debugMessage = BillingUtil.getDebugMessage(response, "BillingClient");
                    } else {
                        responseCode = client.f.consumePurchase(3, client.e.getPackageName(), purchaseToken);
                        debugMessage = "";
                    }

                    BillingResult result = new BillingResult();
                    result.responseCode = responseCode;
                    result.debugMessage = debugMessage;
                    // Code 0 takes the success path. Any other code, for example 7, goes to
                    // ConsumeErrorRunnable, which logs it and passes the same result on.
                    client.d(responseCode == 0
                            ? new ConsumeOutcomeRunnable(consumeListener, result, purchaseToken)
                            : new ConsumeErrorRunnable(responseCode, consumeListener, result, purchaseToken));
                } catch (Exception e) {
                    // The exception itself never reaches the listener: ConsumeOutcomeRunnable logs
                    // it and hands over BillingResponseCode.CONSUME_FAILED.
                    client.d(new ConsumeOutcomeRunnable(e, consumeListener, purchaseToken));
                }

                return null;
            // Any mode other than 0 acknowledges the purchase; the listener is then treated as a
            // BillingClientState.
            default:

                Bundle responseBundle;
                try {
                    com.android.billingclient.api.BillingClientImpl clientImpl = this.billingClient;
                    InAppBillingService service = clientImpl.f;
                    String packageName = clientImpl.e.getPackageName();
                    // Here the cast is inside the try, so a wrong request type is reported through
                    // ExceptionRunnable, the same as a remote failure.
                    String token = ((PurchaseTokenHolder) this.purchaseRequest).purchaseToken;
                    String libraryVersion = this.billingClient.b;
                    int configValue = BillingUtil.CONFIG_VALUE;
                    Bundle extraParams = new Bundle();
                    extraParams.putString("playBillingLibraryVersion", libraryVersion);
                    responseBundle = service.acknowledgePurchase(9, packageName, token, extraParams);
                }
                catch (Exception e)
                {
                    this.billingClient.d(new ExceptionRunnable(this, e, 2));
                    // This return is needed because responseBundle has no value after a failure,
                    // and Java's definite-assignment rule would reject reading it below.
                    return null;
                }

                int resultCode = BillingUtil.getResponseCode(responseBundle, "BillingClient");
                String resultMessage = BillingUtil.getDebugMessage(responseBundle, "BillingClient");
                this.billingClient.d(new ConsumeResultRunnable(this, resultCode, resultMessage));
                return null;
        }
    }
}
