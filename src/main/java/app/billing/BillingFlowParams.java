package app.billing;

import com.android.billingclient.api.SkuDetails;

import java.util.ArrayList;

/**
 * Parameters of a purchase flow: a has a SKU package name, b account id, c SKU to replace, d its purchase
 * token, e obfuscated profile id, f proration mode, g the SKUs to buy, h the vr flag.
 */
public final class BillingFlowParams {
    public boolean a;
    public String b;
    public String c;
    public String d;
    public String e;
    public int f;
    public ArrayList<SkuDetails> g;
    public boolean h;
}
