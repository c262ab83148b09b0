// Stand-in for the Play Billing Library's Purchase: a purchase read from the billing service's JSON.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

import app.billing.BillingResult;

public class Purchase {
    public static final class PurchaseState {
        public static final int PURCHASED = 1;
        public static final int PENDING = 2;
    }

    /** The answer of a purchases query: the list in a, the result in b. */
    public static class PurchasesResult {
        public final List a;
        public final BillingResult b;

        public PurchasesResult(BillingResult result, List list) {
            a = list;
            b = result;
        }
    }

    public final JSONObject c;

    public Purchase(String json) throws JSONException {
        c = new JSONObject(json);
    }

    public int a() {
        return c.optInt("purchaseState");
    }

    public String b() {
        return c.optString("purchaseToken", null);
    }

    public String c() {
        return c.optString("productId");
    }

    public boolean d() {
        return c.optBoolean("acknowledged");
    }
}
