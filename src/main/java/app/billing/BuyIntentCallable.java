/*
 * Asks the service in billingClient.f for a buy intent for one SKU. The constructor stores the
 * request values, and call makes a single remote request with them and returns its result
 * unchanged.
 */
package app.billing;

import android.os.Bundle;
import android.os.RemoteException;

import com.android.billingclient.api.SkuDetails;

import java.util.concurrent.Callable;

/**
 * Callable that requests a buy intent for the given SKU.
 */
public final class BuyIntentCallable implements Callable {

    public final com.android.billingclient.api.BillingClientImpl billingClient;
    public final int apiVersion;
    public final SkuDetails skuDetails;
    public final String skuType;
    public final Bundle extras;

    public BuyIntentCallable(com.android.billingclient.api.BillingClientImpl billingClient, int apiVersion, SkuDetails skuDetails, String skuType, BillingFlowParams callback, Bundle extras) {
        this.billingClient = billingClient;
        this.apiVersion = apiVersion;
        this.skuDetails = skuDetails;
        this.skuType = skuType;
        this.extras = extras;
    }

    @Override
    public Object call() throws RemoteException{
        com.android.billingclient.api.BillingClientImpl client = this.billingClient;
        // The package name comes from client.e and the SKU value from skuDetails.a(). The fifth
        // argument is null. A RemoteException leaves call and goes to whoever runs it.
        return client.f.getBuyIntentExtraParams(this.apiVersion, client.e.getPackageName(), this.skuDetails.a(), this.skuType, (String)null, this.extras);
    }
}
