// Stand-in for the Play Store's in-app billing service. It answers as a store where nothing is paid: it owns
// no purchase and keeps no history unless test code adds one to `purchases`, it refuses every buy intent
// (BILLING_UNAVAILABLE, 3), and consuming or acknowledging what it does not own gives ITEM_NOT_OWNED (8).
package internal;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class InAppBillingService {
    /** The purchases owned here, as purchase JSON (productId, purchaseToken, purchaseState, acknowledged). */
    public static final List<JSONObject> purchases = new ArrayList<>();

    public int isBillingSupported(int apiVersion, String packageName, String type) {
        return apiVersion >= 3 && apiVersion <= 15 ? 0 : 3;
    }

    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skus, Bundle extras) {
        ArrayList<String> details = new ArrayList<>();
        for (String sku : skus.getStringArrayList("ITEM_ID_LIST")) {
            // Every requested id gets a detail here, whether a product exists or not, and each
            // holds only id, type and package name, while the Play Store's details also carry
            // price, title and description.
            details.add(new JSONObject(Map.of("productId", sku, "type", type, "packageName", packageName)).toString());
        }
        Bundle answer = answer(0, "");
        answer.putStringArrayList("DETAILS_LIST", details);
        return answer;
    }

    public Bundle getBuyIntentExtraParams(int apiVersion, String packageName, String sku, String type,
                                          String payload, Bundle extras) {
        return answer(3, "Billing is unavailable: nothing can be bought here.");
    }

    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String payload) {
        return getBuyIntentExtraParams(apiVersion, packageName, sku, type, payload, null);
    }

    public Bundle getBuyIntentToReplaceSkus(int apiVersion, String packageName, List<String> oldSkus, String sku,
                                            String type, String payload) {
        return getBuyIntentExtraParams(apiVersion, packageName, sku, type, payload, null);
    }

    public int consumePurchase(int apiVersion, String packageName, String token) {
        return purchases.remove(owned(token)) ? 0 : 8;
    }

    public Bundle consumePurchaseExtraParams(int apiVersion, String packageName, String token, Bundle extras) {
        int code = consumePurchase(apiVersion, packageName, token);
        return answer(code, code == 0 ? "" : "Item not owned.");
    }

    public Bundle acknowledgePurchase(int apiVersion, String packageName, String token, Bundle extras)
            throws JSONException {
        JSONObject purchase = owned(token);
        if (purchase == null) {
            return answer(8, "Item not owned.");
        }
        purchase.put("acknowledged", true);
        return answer(0, "");
    }

    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        // Only the purchase data list is filled, with no signature list, and the type and
        // continuation token are ignored, so owned purchases of every type come back in one page.
        ArrayList<String> data = new ArrayList<>();
        for (JSONObject purchase : purchases) {
            data.add(purchase.toString());
        }
        Bundle answer = answer(0, "");
        answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        return answer;
    }

    /** The history here is what is owned. */
    public Bundle getPurchaseHistory(int apiVersion, String packageName, String type, String continuationToken,
                                     Bundle extras) {
        return getPurchases(apiVersion, packageName, type, continuationToken);
    }

    private static JSONObject owned(String token) {
        for (JSONObject purchase : purchases) {
            if (purchase.optString("purchaseToken").equals(token)) {
                return purchase;
            }
        }
        return null;
    }

    private static Bundle answer(int code, String message) {
        Bundle answer = new Bundle();
        answer.putInt("RESPONSE_CODE", code);
        answer.putString("DEBUG_MESSAGE", message);
        return answer;
    }
}
