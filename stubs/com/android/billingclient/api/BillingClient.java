// Stand-in for the Play Billing Library's BillingClient: the calls the app makes on its billing client.
package com.android.billingclient.api;

import app.billing.ConsumeListener;
import app.billing.PurchaseTokenHolder;

public abstract class BillingClient {
    /** Whether the client is connected to the billing service. */
    public abstract boolean b();

    /** Consumes the purchase whose token is held; the listener gets the result. */
    public abstract void a(PurchaseTokenHolder params, ConsumeListener listener);
}
