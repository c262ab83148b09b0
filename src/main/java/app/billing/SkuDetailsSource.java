package app.billing;

import android.os.Bundle;

import com.android.billingclient.api.BillingClientImpl;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import callbacks.BillingCallbacks;
import internal.BillingUtil;

/**
 * Asks the billing service for the purchase history of a SKU type and posts it to the listener.
 */
public final class SkuDetailsSource implements Callable {
    public final BillingClientImpl client;
    public final String skuType;
    public final BillingCallbacks.ResponseListener listener;

    public SkuDetailsSource(BillingClientImpl client, String skuType, BillingCallbacks.ResponseListener listener) {
        this.client = client;
        this.skuType = skuType;
        this.listener = listener;
    }

    @Override
    public Object call() throws Exception {
        Bundle answer = client.f.getPurchaseHistory(6, client.e.getPackageName(), skuType, null, new Bundle());
        BillingResult result = new BillingResult(BillingUtil.getResponseCode(answer, "BillingClient"),
                BillingUtil.getDebugMessage(answer, "BillingClient"));
        List<PurchaseHistoryRecord> history = new ArrayList<>();
        for (String json : answer.getStringArrayList("INAPP_PURCHASE_DATA_LIST")) {
            history.add(new PurchaseHistoryRecord(json));
        }
        client.d(new SkuDetailsDispatcher(this, new Purchase.PurchasesResult(result, history)));
        return null;
    }
}
