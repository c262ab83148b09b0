package app.billing;

import android.os.Bundle;

import com.android.billingclient.api.BillingClientImpl;
import com.android.billingclient.api.SkuDetails;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import callbacks.BillingCallbacks;
import internal.BillingUtil;

/**
 * Asks the billing service for the details of the given SKUs and posts them to the listener.
 */
public final class SkuDetailsQueryCallable implements Callable {
    public final BillingClientImpl client;
    public final String skuType;
    public final List<SkuItem> skuItems;
    public final BillingCallbacks.ResponseListener listener;

    public SkuDetailsQueryCallable(BillingClientImpl client, String skuType, List<SkuItem> skuItems,
                                   BillingCallbacks.ResponseListener listener) {
        this.client = client;
        this.skuType = skuType;
        this.skuItems = skuItems;
        this.listener = listener;
    }

    @Override
    public Object call() throws Exception {
        ArrayList<String> skus = new ArrayList<>();
        for (SkuItem item : skuItems) {
            skus.add(item.sku);
        }
        Bundle request = new Bundle();
        request.putStringArrayList("ITEM_ID_LIST", skus);
        Bundle extras = new Bundle();
        extras.putString("playBillingLibraryVersion", client.b);
        Bundle answer = client.f.getSkuDetails(client.l ? 9 : 3, client.e.getPackageName(), skuType, request, extras);
        int code = BillingUtil.getResponseCode(answer, "BillingClient");
        List<SkuDetails> details = null;
        if (code == 0) {
            details = new ArrayList<>();
            for (String json : answer.getStringArrayList("DETAILS_LIST")) {
                details.add(new SkuDetails(json));
            }
        }
        SkuDetailsResult result = new SkuDetailsResult(code, BillingUtil.getDebugMessage(answer, "BillingClient"), details);
        client.d(() -> listener.onSkuDetailsResponse(new BillingResult(result.responseCode, result.debugMessage),
                result.skuDetailsList));
        return null;
    }
}
