package app.billing;

import com.android.billingclient.api.SkuDetails;

import java.util.List;

/** Represents a SkuDetails query result. */
public final class SkuDetailsResult {

  /** Response code of the query. */
  public final int responseCode;

  /** Debug message of the query. */
  public final String debugMessage;

  /** Returned list of SkuDetails. */
  public final List<SkuDetails> skuDetailsList;


  /**
   * Stores the three values as given; a null list or message is kept as is and not replaced by an
   * empty one.
   */
  public SkuDetailsResult(int responseCode, String debugMessage,
      List<SkuDetails> skuDetailsList) {
    this.responseCode = responseCode;
    this.debugMessage = debugMessage;
    this.skuDetailsList = skuDetailsList;
  }
}
