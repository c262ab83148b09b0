package app.billing;

import app.main.PurchaseHistoryListener;

import java.util.List;

/**
 * Runnable that passes the result and list held in a {@link com.android.billingclient.api.Purchase.PurchasesResult} to the listener.
 */
public final class SkuDetailsDispatcher implements Runnable {

  public final SkuDetailsSource owner;

  public final com.android.billingclient.api.Purchase.PurchasesResult payload;

  public SkuDetailsDispatcher(SkuDetailsSource owner, com.android.billingclient.api.Purchase.PurchasesResult payload) {
    this.owner = owner;
    this.payload = payload;
  }

  /**
   * The owner's listener must be a PurchaseHistoryListener and the payload must hold the result in
   * b and the list in a, or the casts fail.
   */
  @Override
  public final void run() {
    PurchaseHistoryListener historyListener = (PurchaseHistoryListener)this.owner.listener;
    historyListener.onPurchaseHistoryResponse((BillingResult)this.payload.b, (List)this.payload.a);
  }
}
