package app.billing;

import com.android.billingclient.api.BillingClientImpl;
import com.android.billingclient.api.SkuDetails;

import java.util.Collections;
import java.util.concurrent.Callable;

/**
 * Requests a buy intent through the billing service's older calls: kind 2 replaces the flow's old SKU,
 * kind 1 buys the SKU.
 */
public final class LegacyBuyIntentCallable implements Callable {
    public final BillingClientImpl billingClient;
    public final BillingFlowParams flowParams;
    public final SkuDetails skuDetails;
    public final String skuType;
    public final int kind;

    public LegacyBuyIntentCallable(BillingClientImpl billingClient, BillingFlowParams flowParams, SkuDetails skuDetails, int kind) {
        this.billingClient = billingClient;
        this.flowParams = flowParams;
        this.skuDetails = skuDetails;
        this.skuType = skuDetails.b();
        this.kind = kind;
    }

    public LegacyBuyIntentCallable(BillingClientImpl billingClient, SkuDetails skuDetails, String skuType) {
        this.billingClient = billingClient;
        this.flowParams = null;
        this.skuDetails = skuDetails;
        this.skuType = skuType;
        this.kind = 1;
    }

    @Override
    public Object call() {
        String packageName = billingClient.e.getPackageName();
        switch (kind) {
            case 2:
                return billingClient.f.getBuyIntentToReplaceSkus(5, packageName,
                        Collections.singletonList(flowParams.c), skuDetails.a(), skuType, null);
            default:
                return billingClient.f.getBuyIntent(3, packageName, skuDetails.a(), skuType, null);
        }
    }
}
