/*
 * A shared callback whose target type depends on which callback fires: purchase-history replies
 * expect a MainBillingListener, SKU-detail replies an Achats screen, and navigation selections a
 * CalculAstro screen. History replies set the "achat" preference when any record's productId
 * contains "dico" and the activity is not yet marked purchased. SKU replies replace
 * achats.skuDetailsList only on response code 0, and navigation moves the year by one and rebuilds
 * the page.
 */
package app.main;

import android.view.MenuItem;
import android.widget.Toast;

import com.android.billingclient.api.PurchaseHistoryRecord;
import com.google.android.material.navigation.NavigationBarView;

import java.util.List;

import online.dalvalor.astrodico3.Achats;
import online.dalvalor.astrodico3.CalculAstro;
import online.dalvalor.astrodico3.MainActivity;
import online.dalvalor.astrodico3.R;

import app.billing.BillingResult;
import callbacks.BillingCallbacks;

public final class PurchaseHistoryListener implements BillingCallbacks.ResponseListener, NavigationBarView.OnItemSelectedListener {
    public final int kind;
    public final Object target;
    
    public PurchaseHistoryListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }
    
    public void onPurchaseHistoryResponse(BillingResult billingResult, List purchases) {
        MainBillingListener listener = (MainBillingListener) target;
        if (billingResult.responseCode == 0) {
            boolean ok = false;
            for (PurchaseHistoryRecord purchase : (List<PurchaseHistoryRecord>) purchases) {
                // contains matches any product id with "dico" inside it, for example "dico_pro" as
                // well as "dico".
                if (purchase.c.optString("productId").contains("dico")) {
                    ok = true;
                    break;
                }
            }
            MainActivity mainActivity = listener.mainActivity;
            if (!mainActivity.purchased && ok) {
                //c'est pour les achats fait avant la modification
                mainActivity.prefsEditor.putBoolean("achat", true); // isPurchased
                // apply saves in the background; only the stored preference changes, and
                // mainActivity.purchased is left as it was.
                listener.mainActivity.prefsEditor.apply();
                String msg = listener.mainActivity.getApplication().getResources().getText(R.string.old_achat).toString();
                Toast.makeText(listener.mainActivity.appContext, msg, Toast.LENGTH_LONG).show();
            }
        }
    }

    public void onSkuDetailsResponse(BillingResult billingResult, List skuDetails) {
        Achats achats = (Achats) target;
        int defaultInt = Achats.DEFAULT_INT;
        if (billingResult.responseCode == 0) {
            achats.skuDetailsList = skuDetails;
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        CalculAstro calculAstro = (CalculAstro) target;
        // The back item subtracts one year, and every other item id adds one before the page is
        // rebuilt.
        calculAstro.year += item.getItemId() == R.id.action_back ? -1 : 1;
        calculAstro.buildPage();
        return true;
    }
}
