/*
 * Handles button clicks for two screens, chosen by kind: 0 runs the purchase of the "dico" item
 * from the Achats screen, and any other kind closes the Avertissement screen. The purchase path
 * throttles clicks to one per 3000 ms, picks the matching SkuDetails, validates it, fills
 * BillingFlowParams and checks the client's capability flags. It then builds a buy-intent Bundle,
 * runs the chosen callable through client.g with a 5000 ms wait, and on success starts
 * ProxyBillingActivity with the returned BUY_INTENT. Billing failures are reported to the
 * PurchasesBroadcastReceiver's listener or to client.f rather than thrown.
 */
package app.main;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.android.billingclient.api.BillingClientImpl;
import com.android.billingclient.api.ProxyBillingActivity;
import com.android.billingclient.api.SkuDetails;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import online.dalvalor.astrodico3.Achats;
import online.dalvalor.astrodico3.Avertissement;
import online.dalvalor.astrodico3.R;

import org.json.JSONException;
import org.json.JSONObject;

import app.billing.BillingFlowParams;
import app.billing.BillingResponseCode;
import app.billing.BillingResult;
import app.billing.BuyIntentCallable;
import app.billing.LegacyBuyIntentCallable;
import app.billing.PurchasesBroadcastReceiver;
import internal.BillingUtil;

/* Gestionnaire de clicks sur boutons */


public final class ClickHandler implements View.OnClickListener {
    /**
     * Selects the onClick branch: 0 is the purchase button, every other value the warning screen's
     * close button.
     */
    public final int kind;
    /**
     * The activity given to the constructor; onClick casts it to Achats or Avertissement according
     * to kind, so a mismatched pair fails with ClassCastException on the first click.
     */
    public final Object target;

    public ClickHandler(compat.BaseActivity activity, int kind) {
        this.kind = kind;
        target = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0: {
                Achats achats = (Achats) target;
                int defaultInt = Achats.DEFAULT_INT;
                Log.i("MAIN", "on a cliquer sur le bouton acheter");
                // Both flags are set before the throttle test, so even a refused click leaves the
                // purchase marked pending and not cancelled.
                achats.buyCancelled = false;
                achats.pendingPurchased = true;
                // A click closer than 3000 ms to the last accepted one jumps to the error screen
                // at the end. For example, an accepted click at 10000 ms and another at 11500 ms
                // differ by 1500, so the second is refused. Only accepted clicks move
                // lastClickTime.
                if (SystemClock.elapsedRealtime() - achats.lastClickTime >= 3000L) {
                    achats.lastClickTime = SystemClock.elapsedRealtime();
                    SkuDetails dicoDetails = null;
                    // Takes the first entry whose a() equals "dico"; when none matches the click
                    // ends silently, with lastClickTime already updated so a retry within 3000 ms
                    // is refused too.
                    for (SkuDetails details : achats.skuDetailsList) {
                        if ("dico".equals(details.a())) {
                            dicoDetails = details;
                            break;
                        }
                    }
                    if (dicoDetails == null) {
                        return;
                    }
                    ArrayList<SkuDetails> selectedSkus = new ArrayList<>();
                    selectedSkus.add(dicoDetails);
                    // The list holds exactly one non-null element here, so the empty and null
                    // checks pass and the multi-item block below is skipped.
                    if (selectedSkus.isEmpty()) {
                        throw new IllegalArgumentException("SkuDetails must be provided.");
                    }
                    for (int i = 0; i < selectedSkus.size(); i++) {
                        if (selectedSkus.get(i) == null) {
                            throw new IllegalArgumentException("SKU cannot be null.");
                        }
                    }
                    // For several items, each must share the first item's b() type and c()
                    // package, unless either side is "play_pass_subs".
                    if (selectedSkus.size() > 1) {
                        SkuDetails first = selectedSkus.get(0);
                        String firstType = first.b();
                        for (int i = 0; i < selectedSkus.size(); i++) {
                            SkuDetails other = selectedSkus.get(i);
                            if (!firstType.equals("play_pass_subs") && !other.b().equals("play_pass_subs")
                                    && !firstType.equals(other.b())) {
                                throw new IllegalArgumentException("SKUs should have the same type.");
                            }
                        }
                        String firstPackage = first.c();
                        for (int i = 0; i < selectedSkus.size(); i++) {
                            SkuDetails other = selectedSkus.get(i);
                            if (!firstType.equals("play_pass_subs") && !other.b().equals("play_pass_subs")
                                    && !firstPackage.equals(other.c())) {
                                throw new IllegalArgumentException("All SKUs must have the same package name.");
                            }
                        }
                    }
                    BillingFlowParams flowParams = new BillingFlowParams();
                    // a is true when the first item's c() package string is non-empty; every other
                    // optional field is null, zero or false, so a is the only one that can later
                    // require client.k.
                    flowParams.a = !selectedSkus.get(0).c().isEmpty();
                    flowParams.b = null;
                    flowParams.e = null;
                    flowParams.c = null;
                    flowParams.d = null;
                    flowParams.f = 0;
                    flowParams.g = selectedSkus;
                    flowParams.h = false;
                    BillingClientImpl client = (BillingClientImpl) achats.billingClient;
                    BillingResult result;
                    // When client.b() is false, result m skips all building and goes straight to
                    // the listener call after the nested branches.
                    if (!client.b()) {
                        result = BillingResponseCode.m;
                    } else {
                        ArrayList<SkuDetails> flowSkus = new ArrayList<>();
                        flowSkus.addAll(flowParams.g);
                        SkuDetails firstDetails = flowSkus.get(0);
                        String skuType = firstDetails.b();
                        // Capability gates run in order: a "subs" type needs client.h, an old SKU
                        // needs client.i, extra params need client.k and several items need
                        // client.p; the first gate that fails picks the code sent to the listener.
                        if (skuType.equals("subs") && !client.h) {
                            BillingUtil.logWarning("BillingClient", "Current client doesn't support subscriptions.");
                            result = BillingResponseCode.o;
                        } else {
                            String oldSku = flowParams.c;
                            if (oldSku != null && !client.i) {
                                BillingUtil.logWarning("BillingClient", "Current client doesn't support subscriptions update.");
                                result = BillingResponseCode.p;
                            } else if ((flowParams.h || flowParams.b != null || flowParams.e != null
                                    || flowParams.f != 0 || flowParams.a) && !client.k) {
                                BillingUtil.logWarning("BillingClient",
                                        "Current client doesn't support extra params for buy intent.");
                                result = BillingResponseCode.g;
                            } else if (flowSkus.size() > 1 && !client.p) {
                                BillingUtil.logWarning("BillingClient", "Current client doesn't support multi-item purchases.");
                                result = BillingResponseCode.q;
                            } else {
                                // Joins each SkuDetails' toString with ", " between items for the
                                // log lines; for example, two items give "A, B" with no trailing
                                // separator.
                                String skuListText = "";
                                for (int i = 0; i < flowSkus.size(); i++) {
                                    skuListText = skuListText + flowSkus.get(i);
                                    if (i < flowSkus.size() - 1) {
                                        skuListText = skuListText.concat(", ");
                                    }
                                }
                                BillingUtil.logInfo("BillingClient",
                                        "Constructing buy intent for " + skuListText + ", item type: " + skuType);
                                Callable callable;
                                // With client.k set, a Bundle of extras feeds a BuyIntentCallable;
                                // otherwise a LegacyBuyIntentCallable is built, and it takes
                                // flowParams only when an old SKU is given.
                                if (client.k) {
                                    boolean pendingSupported = client.l;
                                    boolean pendingEnabled = client.q;
                                    String libraryVersion = client.b;
                                    // The optional keys below are skipped for empty strings and
                                    // for a zero proration mode, so only values that were actually
                                    // set reach the bundle.
                                    Bundle bundle = new Bundle();
                                    bundle.putString("playBillingLibraryVersion", libraryVersion);
                                    int prorationMode = flowParams.f;
                                    if (prorationMode != 0) {
                                        bundle.putInt("prorationMode", prorationMode);
                                    }
                                    if (!TextUtils.isEmpty(flowParams.b)) {
                                        bundle.putString("accountId", flowParams.b);
                                    }
                                    if (!TextUtils.isEmpty(flowParams.e)) {
                                        bundle.putString("obfuscatedProfileId", flowParams.e);
                                    }
                                    if (flowParams.h) {
                                        bundle.putBoolean("vr", true);
                                    }
                                    if (!TextUtils.isEmpty(flowParams.c)) {
                                        bundle.putStringArrayList("skusToReplace",
                                                new ArrayList<>(Arrays.asList(new String[]{flowParams.c})));
                                    }
                                    if (!TextUtils.isEmpty(flowParams.d)) {
                                        bundle.putString("oldSkuPurchaseToken", flowParams.d);
                                    }
                                    if (!TextUtils.isEmpty(null)) {
                                        bundle.putString("oldSkuPurchaseId", null);
                                    }
                                    if (!TextUtils.isEmpty(null)) {
                                        bundle.putString("paymentsPurchaseParams", null);
                                    }
                                    // enablePendingPurchases is added only when both client.l and
                                    // client.q are true.
                                    if (pendingSupported && pendingEnabled) {
                                        bundle.putBoolean("enablePendingPurchases", true);
                                    }
                                    ArrayList<String> detailsTokens = new ArrayList<>();
                                    ArrayList<String> offerIdTokens = new ArrayList<>();
                                    ArrayList<String> offerIds = new ArrayList<>();
                                    ArrayList<Integer> offerTypes = new ArrayList<>();
                                    boolean hasOfferIdToken = false;
                                    boolean hasOfferId = false;
                                    boolean hasOfferType = false;
                                    // The offer lists keep one slot per item even when the value
                                    // is empty, so their indexes line up with flowSkus;
                                    // skuDetailsTokens holds only the non-empty tokens.
                                    for (int i = 0; i < flowSkus.size(); i++) {
                                        SkuDetails skuDetails = flowSkus.get(i);
                                        if (!skuDetails.b.optString("skuDetailsToken").isEmpty()) {
                                            detailsTokens.add(skuDetails.b.optString("skuDetailsToken"));
                                        }
                                        String offerIdToken = "";
                                        // The offer token comes from parsing skuDetails.a again as
                                        // JSON; a parse failure leaves it empty instead of ending
                                        // the purchase.
                                        try {
                                            offerIdToken = new JSONObject(skuDetails.a).optString("offer_id_token");
                                        } catch (JSONException e) {
                                            // JSON illisible : pas de jeton d'offre
                                        }
                                        String offerId = skuDetails.b.optString("offer_id");
                                        int offerType = skuDetails.b.optInt("offer_type");
                                        offerIdTokens.add(offerIdToken);
                                        hasOfferIdToken |= !TextUtils.isEmpty(offerIdToken);
                                        offerIds.add(offerId);
                                        hasOfferId |= !TextUtils.isEmpty(offerId);
                                        offerTypes.add(Integer.valueOf(offerType));
                                        hasOfferType |= offerType != 0;
                                    }
                                    // Each offer list is sent only if some item had a non-empty
                                    // value or a non-zero type; for example, offer types [0, 2]
                                    // set hasOfferType and both entries are sent.
                                    if (!detailsTokens.isEmpty()) {
                                        bundle.putStringArrayList("skuDetailsTokens", detailsTokens);
                                    }
                                    if (hasOfferIdToken) {
                                        // Offer tokens with client.n false end the flow: the
                                        // listener gets code h, and no intent is built.
                                        if (!client.n) {
                                            ((PurchasesBroadcastReceiver) client.d.b).listener
                                                    .onPurchasesUpdated(BillingResponseCode.h, null);
                                            return;
                                        }
                                        bundle.putStringArrayList("SKU_OFFER_ID_TOKEN_LIST", offerIdTokens);
                                    }
                                    if (hasOfferId) {
                                        bundle.putStringArrayList("SKU_OFFER_ID_LIST", offerIds);
                                    }
                                    if (hasOfferType) {
                                        bundle.putIntegerArrayList("SKU_OFFER_TYPE_LIST", offerTypes);
                                    }
                                    boolean hasPackageName;
                                    // hasPackageName also feeds the API version choice below.
                                    if (!TextUtils.isEmpty(firstDetails.c())) {
                                        bundle.putString("skuPackageName", firstDetails.c());
                                        hasPackageName = true;
                                    } else {
                                        hasPackageName = false;
                                    }
                                    if (!TextUtils.isEmpty(null)) {
                                        bundle.putString("accountName", null);
                                    }
                                    // Extra items are listed from index 1, since the first one
                                    // travels to the callable as firstDetails.
                                    if (flowSkus.size() > 1) {
                                        ArrayList<String> additionalSkus = new ArrayList<>(flowSkus.size() - 1);
                                        ArrayList<String> additionalSkuTypes = new ArrayList<>(flowSkus.size() - 1);
                                        for (int i = 1; i < flowSkus.size(); i++) {
                                            additionalSkus.add(flowSkus.get(i).a());
                                            additionalSkuTypes.add(flowSkus.get(i).b());
                                        }
                                        bundle.putStringArrayList("additionalSkus", additionalSkus);
                                        bundle.putStringArrayList("additionalSkuTypes", additionalSkuTypes);
                                    }
                                    // A PROXY_PACKAGE extra on the Achats intent is passed on with
                                    // its installed versionName; a package that cannot be found is
                                    // reported as "package not found" instead of ending the
                                    // purchase.
                                    if (!TextUtils.isEmpty(achats.getIntent().getStringExtra("PROXY_PACKAGE"))) {
                                        String proxyPackage = achats.getIntent().getStringExtra("PROXY_PACKAGE");
                                        bundle.putString("proxyPackage", proxyPackage);
                                        try {
                                            bundle.putString("proxyPackageVersion",
                                                    client.e.getPackageManager().getPackageInfo(proxyPackage, 0).versionName);
                                        } catch (PackageManager.NameNotFoundException e) {
                                            bundle.putString("proxyPackageVersion", "package not found");
                                        }
                                    }
                                    // Precedence: 15 when client.o is set and a package name was
                                    // added, else 9 when client.l is set, else 7 when flowParams.h
                                    // is set, else 6. For example, client.o true without a package
                                    // name and client.l true gives 9.
                                    int apiVersion = client.o && hasPackageName ? 15 : client.l ? 9 : flowParams.h ? 7 : 6;
                                    callable = new BuyIntentCallable(client, apiVersion, firstDetails, skuType, flowParams, bundle);
                                } else {
                                    callable = oldSku != null ? new LegacyBuyIntentCallable(client, flowParams, firstDetails, 2)
                                            : new LegacyBuyIntentCallable(client, firstDetails, skuType);
                                }
                                // onClick blocks for up to 5000 ms while the buy-intent Bundle is
                                // fetched.
                                Future future = client.g(callable, 5000L, null);
                                try {
                                    Bundle response = (Bundle) future.get(5000L, TimeUnit.MILLISECONDS);
                                    int responseCode = BillingUtil.getResponseCode(response, "BillingClient");
                                    String debugMessage = BillingUtil.getDebugMessage(response, "BillingClient");
                                    // A non-zero code is copied with its debug message into a new
                                    // BillingResult for client.f, and no activity is started.
                                    if (responseCode != 0) {
                                        BillingUtil.logWarning("BillingClient",
                                                "Unable to buy item, Error response code: " + responseCode);
                                        BillingResult errorResult = new BillingResult();
                                        errorResult.responseCode = responseCode;
                                        errorResult.debugMessage = debugMessage;
                                        client.f(errorResult);
                                        return;
                                    }
                                    // ProxyBillingActivity is launched from Achats with the
                                    // returned PendingIntent under BUY_INTENT.
                                    Intent intent = new Intent(achats, ProxyBillingActivity.class);
                                    intent.putExtra("BUY_INTENT", (PendingIntent) response.getParcelable("BUY_INTENT"));
                                    achats.startActivity(intent);
                                } catch (TimeoutException | CancellationException e) {
                                    // Timeout or cancellation reports code n to the listener, and
                                    // any other exception reports code m; both end the click
                                    // without a retry.
                                    BillingUtil.logWarning("BillingClient",
                                            "Time out while launching billing flow: ; for sku: " + skuListText
                                            + "; try to reconnect");
                                    ((PurchasesBroadcastReceiver) client.d.b).listener
                                            .onPurchasesUpdated(BillingResponseCode.n, null);
                                    return;
                                } catch (Exception e) {
                                    BillingUtil.logWarning("BillingClient",
                                            "Exception while launching billing flow: ; for sku: " + skuListText
                                            + "; try to reconnect");
                                    ((PurchasesBroadcastReceiver) client.d.b).listener
                                            .onPurchasesUpdated(BillingResponseCode.m, null);
                                    return;
                                }
                                BillingResult okResult = BillingResponseCode.l;
                                return;
                            }
                        }
                    }
                    ((PurchasesBroadcastReceiver) client.d.b).listener.onPurchasesUpdated(result, null);
                    return;
                }
                // Reached only by throttled clicks: hides the main screen, puts
                // R.string.error_achat into info_achat and shows the resultat view.
                Log.d("MAIN", "Purchase click cancelled");
                achats.findViewById(R.id.screen_main).setVisibility(View.GONE);
                String message = achats.getText(R.string.error_achat).toString();
                TextView infoView = (TextView) achats.findViewById(R.id.info_achat);
                infoView.getText().toString();
                infoView.setText(message);
                achats.findViewById(R.id.resultat).setVisibility(View.VISIBLE);
                return;
            }
            default: {
                // Any kind other than 0 treats target as Avertissement and finishes it with result
                // code 100, handing back its own launching intent as data.
                Activity avertissement = (Avertissement) target;
                avertissement.setResult(100, avertissement.getIntent());
                avertissement.finish();
                return;
            }
        }
    }
}
