package app.main;

import com.android.billingclient.api.BillingClientImpl;

import online.dalvalor.astrodico3.MainActivity;

import app.billing.BillingResult;
import app.billing.BillingStateListener;
import app.billing.ResultNotifier;
import app.billing.SkuDetailsSource;

/* Connexion de MainActivity : restauration des achats antérieurs */

public final class MainBillingListener implements BillingStateListener {
    public final MainActivity mainActivity;

    public MainBillingListener(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void onBillingSetupFinished(BillingResult result) {
        if (result.responseCode != 0) {
            return;
        }
        BillingClientImpl client = mainActivity.billingClient;
        PurchaseHistoryListener historyListener = new PurchaseHistoryListener(this, 2);
        if (client.g(new SkuDetailsSource(client, "inapp", historyListener), 30000L,
                new ResultNotifier(historyListener)) == null) {
            historyListener.onPurchaseHistoryResponse(client.e(), null);
        }
    }

    @Override
    public void onBillingServiceDisconnected() {}
}
