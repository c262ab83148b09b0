package app.billing;

/**
 * Holds a purchase token.
 */
public class PurchaseTokenHolder {

  public final String purchaseToken;

  /**
   * The token is kept unchanged; null is accepted and passed through.
   */
  public PurchaseTokenHolder(String token) {
    purchaseToken = token;
  }
}
