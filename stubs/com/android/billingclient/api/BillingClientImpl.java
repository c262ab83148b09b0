// Stand-in for the Play Billing Library's client: it connects to the billing service stand-in
// (internal.InAppBillingService), runs requests on its own executor and answers on the main thread.
package com.android.billingclient.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import app.billing.BillingResponseCode;
import app.billing.BillingResult;
import app.billing.BillingStateListener;
import app.billing.BillingThreadFactory;
import app.billing.ConsumeCallable;
import app.billing.ConsumeListener;
import app.billing.PurchaseTokenHolder;
import app.billing.PurchasesBroadcastReceiver;
import app.billing.PurchasesListener;
import internal.BillingUtil;
import internal.InAppBillingService;

public class BillingClientImpl extends BillingClient {
    /** Holds the receiver through which purchase updates reach the app. */
    public static final class BroadcastManager {
        public final PurchasesBroadcastReceiver b;

        BroadcastManager(PurchasesBroadcastReceiver receiver) {
            b = receiver;
        }
    }

    public final String b;
    public final BroadcastManager d;
    public final Context e;
    public InAppBillingService f;
    public boolean h, i, k, l, n, o, p, q;
    public final ExecutorService executor;
    public final Handler handler = new Handler(Looper.getMainLooper());

    public BillingClientImpl(String version, Context context, PurchasesListener listener) {
        b = version;
        e = context.getApplicationContext();
        d = new BroadcastManager(new PurchasesBroadcastReceiver(listener));
        executor = Executors.newFixedThreadPool(BillingUtil.CONFIG_VALUE, new BillingThreadFactory(this));
    }

    @Override
    public boolean b() {
        return f != null;
    }

    @Override
    public void a(PurchaseTokenHolder params, ConsumeListener listener) {
        if (!b()) {
            listener.onConsumeResponse(BillingResponseCode.m, params.purchaseToken);
        } else if (g(new ConsumeCallable(this, params, listener, 0), 30000L, null) == null) {
            listener.onConsumeResponse(e(), params.purchaseToken);
        }
    }

    /** Connects to the billing service, reads what it supports and reports the setup on the main thread. */
    public void c(BillingStateListener listener) {
        f = new InAppBillingService();
        String packageName = e.getPackageName();
        h = f.isBillingSupported(3, packageName, "subs") == 0;
        i = f.isBillingSupported(5, packageName, "subs") == 0;
        k = f.isBillingSupported(6, packageName, "inapp") == 0;
        l = q = f.isBillingSupported(9, packageName, "inapp") == 0;
        n = o = p = f.isBillingSupported(15, packageName, "inapp") == 0;
        d(() -> listener.onBillingSetupFinished(BillingResponseCode.l));
    }

    public void d(Runnable runnable) {
        handler.post(runnable);
    }

    /** The result when a request could not be run. */
    public BillingResult e() {
        return BillingResponseCode.m;
    }

    public void f(BillingResult result) {
        d.b.listener.onPurchasesUpdated(result, null);
    }

    /** Runs the request on the executor; past the timeout it is cancelled and onTimeout runs on the main thread. */
    public Future g(Callable callable, long timeout, Runnable onTimeout) {
        Future future;
        try {
            future = executor.submit(callable);
        } catch (Exception ex) {
            BillingUtil.logWarning("BillingClient", "The request could not be run: " + ex);
            return null;
        }
        handler.postDelayed(() -> {
            if (!future.isDone()) {
                future.cancel(true);
                if (onTimeout != null) {
                    onTimeout.run();
                }
            }
        }, timeout);
        return future;
    }
}
