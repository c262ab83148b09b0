// Stand-in for the Play Billing Library's PurchaseHistoryRecord: a past purchase from the service's JSON.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseHistoryRecord {
    public final JSONObject c;

    public PurchaseHistoryRecord(String json) throws JSONException {
        c = new JSONObject(json);
    }
}
