// Stand-in for the Play Billing Library's owned-purchases query: asks the billing service for the purchases
// of one type.
package com.android.billingclient.api;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import app.billing.BillingResult;
import internal.BillingUtil;

public final class c implements Callable<Purchase.PurchasesResult> {
    public final BillingClientImpl client;
    public final String type;

    public c(BillingClientImpl client, String type) {
        this.client = client;
        this.type = type;
    }

    @Override
    public Purchase.PurchasesResult call() throws Exception {
        // Reads only one page, with a null continuation token, whereas the Play Billing Library
        // follows each token it gets back.
        Bundle answer = client.f.getPurchases(3, client.e.getPackageName(), type, null);
        BillingResult result = new BillingResult(BillingUtil.getResponseCode(answer, "BillingClient"),
                BillingUtil.getDebugMessage(answer, "BillingClient"));
        List<Purchase> purchases = new ArrayList<>();
        for (String json : answer.getStringArrayList("INAPP_PURCHASE_DATA_LIST")) {
            purchases.add(new Purchase(json));
        }
        return new Purchase.PurchasesResult(result, purchases);
    }
}
