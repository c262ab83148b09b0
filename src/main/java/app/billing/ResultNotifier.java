package app.billing;

import app.main.PurchaseHistoryListener;

/**
 * Reports a failed purchase history response to the listener.
 */
public final class ResultNotifier implements Runnable {

  public final PurchaseHistoryListener listener;

  public ResultNotifier(PurchaseHistoryListener listener) {
    this.listener = listener;
  }

  /**
   * Always reports the fixed history failure result with a null list, so listeners must accept
   * null.
   */
  @Override
  public void run() {
    listener.onPurchaseHistoryResponse(BillingResponseCode.HISTORY_FAILED, null);
  }
}
