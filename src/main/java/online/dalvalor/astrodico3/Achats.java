/*
 * Runs a purchase screen and returns the outcome to its caller. onCreate builds a billing client,
 * starts its setup through a BillingSetupListener and wires the purchase button to a ClickHandler.
 * Purchase updates arrive in onPurchasesUpdated. Products other than "no_ads" go to an
 * asynchronous consume that reports to consumeListener, while "no_ads" goes through a checked path
 * that reports to purchaseListener. On success each listener sets purchased, stores it with
 * savePurchaseState and swaps the main screen for the result panel. Leaving by back or by the OK
 * button hands purchased to the caller under result code 5 and the extra "achat".
 */
package online.dalvalor.astrodico3;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.billing.BillingClientState;
import app.billing.BillingResponseCode;
import app.billing.BillingResult;
import app.billing.ConsumeCallable;
import app.billing.ConsumeListener;
import app.billing.PurchaseTokenHolder;
import app.billing.PurchasesListener;
import app.billing.TimeoutRunnable;
import compat.BaseActivity;
import app.main.BillingSetupListener;
import app.main.ClickHandler;
import internal.BillingUtil;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import java.util.ArrayList;
import java.util.List;

public class Achats extends BaseActivity implements PurchasesListener, BillingClientState {
    /**
     * Outcome flag that is written to the preferences and put in the returned intent.
     */
    public boolean purchased;
    public boolean pendingPurchased;
    /**
     * Gates onBackPressed. onCreate sets it true, and each successful billing callback sets it
     * true again.
     */
    public boolean resultReady;
    public static final int RESPONSE_OK = 0;
    public com.android.billingclient.api.BillingClient billingClient;

    public long lastClickTime = 0;
    public boolean buyCancelled;
    public static final int DEFAULT_INT = 0;

    /**
     * List of purchases available for sale.
     */
    public final List<String> productIds = new ArrayList<>();

    /**
     * Details of the products on sale.
     */
    public List<SkuDetails> skuDetailsList = new ArrayList<>();

    /**
     * Receives the result of the "no_ads" path. On OK it copies pendingPurchased into purchased,
     * shows the success text, saves the state and marks the result ready. Any other code only
     * shows the error text and leaves resultReady unchanged.
     */
    public final BillingClientState purchaseListener = new BillingClientState() {
        @Override
        public void onResponse(BillingResult billingResult) {
            if (billingResult.responseCode == RESPONSE_OK) {
                // success
                purchased = pendingPurchased;
                showMessage(getApplication().getResources().getText(R.string.info_achat).toString());
                savePurchaseState();
                resultReady = true;
            } else {
                // error
                showMessage(getText(R.string.error_achat).toString());
            }
        }
    };

    /**
     * Receives the result of the asynchronous consume. On OK it sets purchased to true directly
     * rather than copying pendingPurchased, then swaps the panels itself without changing the info
     * text.
     */
    public final ConsumeListener consumeListener = new ConsumeListener() {
        @Override
        public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
            Log.i("MAIN", "onConsumeResponse() - debugMesage[" + billingResult.debugMessage + "]");

            if (billingResult.responseCode == RESPONSE_OK) {
                Log.i("MAIN", "consumeResponse BillingResponseCode.OK");
                purchased = true;
                savePurchaseState();
                resultReady = true;
                findViewById(R.id.screen_main).setVisibility(View.GONE);
                findViewById(R.id.resultat).setVisibility(View.VISIBLE);
            } else {
                // error
                Log.i("MAIN", "consumeResponse pas OK!!!!");
                showMessage(getText(R.string.error_achat).toString());
            }
        }
    };

    /**
     * Déclenchée quand la transaction d'achat est terminée ou annulée
     */
    @Override
    public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
        // Only an OK code with a non-null list is processed. Any other result, including a
        // cancelled purchase, shows the error text.
        if (result.responseCode == RESPONSE_OK && purchases != null) {
            for (Purchase purchase : purchases) {
                Log.i("MAIN", "on entre dans handlePurchase(" + purchase.c() + ")");
                // Handle purchase if state OK
                if (purchase.a() == Purchase.PurchaseState.PURCHASED) {
                    Log.i("MAIN", "PURCHASED !!!");
                    // Only purchases for which purchase.d() is false go further. The others are
                    // skipped without any message.
                    if (!purchase.d()) {
                        // Every product except "no_ads" is handed to billingClient.a together with
                        // consumeListener.
                        if (!purchase.c().equals("no_ads")) {
                            String purchaseToken = purchase.b();

                            // A null token throws and ends the loop, so any later purchases in the
                            // list are not handled.
                            if (purchaseToken == null) {
                                throw new IllegalArgumentException("Purchase token must be set");
                            }

                            PurchaseTokenHolder consumeParams = new PurchaseTokenHolder(purchaseToken);

                            // Consume the purchase async
                            this.billingClient.a(consumeParams, consumeListener);

                        } else {

                            String purchaseToken = purchase.b();
                            if (purchaseToken == null) {
                                throw new IllegalArgumentException("Purchase token must be set");
                            }
                            // The cast needs billingClient to be a BillingClientImpl, which
                            // onCreate guarantees.
                            final com.android.billingclient.api.BillingClientImpl impl = (com.android.billingclient.api.BillingClientImpl) this.billingClient;
                            PurchaseTokenHolder consumeParams = new PurchaseTokenHolder(purchaseToken);
                            final BillingClientState listener = this.purchaseListener;

                            BillingResult billingResult;
                            // The checks run in order, and the first one that fails fixes the
                            // BillingResult passed to the listener below. For example, an empty
                            // token on a ready client gives INVALID_TOKEN.
                            if (!impl.b()) {
                                billingResult = BillingResponseCode.CLIENT_NOT_READY;
                            } else if (TextUtils.isEmpty(consumeParams.purchaseToken)) {
                                BillingUtil.logWarning("BillingClient", "Please provide a valid purchase token.");
                                billingResult = BillingResponseCode.INVALID_TOKEN;
                            } else if (!impl.l) {
                                billingResult = BillingResponseCode.UNSUPPORTED;
                            } else {
                                // The work is scheduled with a 30000 ms (30 s) limit and a
                                // TimeoutRunnable. A non-null return continues the loop and skips
                                // the direct onResponse call below. A null return reports impl.e()
                                // at once.
                                if (impl.g(new ConsumeCallable(impl, consumeParams, listener, 1), 30000L, new TimeoutRunnable(listener, 2)) == null) {
                                    billingResult = impl.e();
                                } else {
                                    continue;
                                }
                            }
                            listener.onResponse(billingResult);
                        }
                    }
                } else if (purchase.a() == Purchase.PurchaseState.PENDING) {
                    // A pending purchase shows the error text and leaves purchased unchanged.
                    Log.i("MAIN", "l'achat est pendant !!!!" );
                    showMessage(getApplication().getResources().getText(R.string.error_achat).toString());
                }
            }
        } else {
            // error
            showMessage(getText(R.string.error_achat).toString());
        }
    }

    @Override
    public void onBackPressed() {
        // Back presses are ignored while resultReady is false.
        if (!resultReady) {
            return;
        }
        Intent datas = new Intent();
        datas.putExtra("achat", purchased);
        // Result code 5 and the "achat" extra form the reply the caller reads, and
        // onOkButtonClicked sends the same pair. Only this back path also calls
        // DicoApplication.refreshState after finish.
        setResult(5, datas);
        finish();
        DicoApplication.refreshState();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.achats);
        purchased = false;
        pendingPurchased = false;
        resultReady = true;
        // productIds is a per-instance field, so each new activity starts with the single entry
        // "dico".
        productIds.add("dico");

        findViewById(R.id.resultat).setVisibility(View.GONE);
        findViewById(R.id.screen_main).setVisibility(View.VISIBLE);
        Log.i("MAIN", "Entree dans Achats");

        // The same object is kept in billingClient so the "no_ads" path can cast it back to the
        // concrete type.
        com.android.billingclient.api.BillingClientImpl clientImpl = new com.android.billingclient.api.BillingClientImpl(null,this,this);
        billingClient = clientImpl;

        clientImpl.c(new BillingSetupListener(Achats.this));

        // boutons
        Button achat1 = (Button) findViewById(R.id.achat1);
        achat1.setOnClickListener(new ClickHandler(this, 0));
    }


    public void onOkButtonClicked(View view) {
        Intent datas = new Intent();
        datas.putExtra("achat", purchased);
        setResult(5, datas);
        finish();
    }

    public final void showMessage(String msg) {
        findViewById(R.id.screen_main).setVisibility(View.GONE);
        findViewById(R.id.resultat).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.info_achat)).setText(msg);
    }

    public final void savePurchaseState() {
        // The key "achat" matches the intent extra. apply writes the preferences in the
        // background, so the stored value may lag slightly behind purchased.
        SharedPreferences.Editor editor = getSharedPreferences("online.dalvalor.astrodico3.prefs", MODE_PRIVATE).edit();
        editor.putBoolean("achat",purchased);
        editor.apply();
    }

    @Override
    public void onResponse(BillingResult billingResult) {
        // Matches the success branch of purchaseListener, but a non-OK result does nothing here,
        // so the screen stays as it is.
        if (billingResult.responseCode == RESPONSE_OK) {
            // success
            purchased = pendingPurchased;
            showMessage(getApplication().getResources().getText(R.string.info_achat).toString());
            savePurchaseState();
            resultReady = true;
        }
    }

}
