package app.billing;

/**
 * The fixed results handed to the billing listeners; the codes are Play Billing's public response codes.
 */
public final class BillingResponseCode {
    /** OK (0). */
    public static final BillingResult l = new BillingResult(0, "");
    /** SERVICE_DISCONNECTED (-1). */
    public static final BillingResult m = new BillingResult(-1, "Client is not ready.");
    public static final BillingResult CLIENT_NOT_READY = m;
    /** SERVICE_TIMEOUT (-3). */
    public static final BillingResult n = new BillingResult(-3, "Timeout communicating with the billing service.");
    /** ERROR (6). */
    public static final BillingResult k = new BillingResult(6, "An internal error occurred.");
    /** DEVELOPER_ERROR (5). */
    public static final BillingResult f = new BillingResult(5, "SKU type can't be empty.");
    /** FEATURE_NOT_SUPPORTED (-2), each for one feature. */
    public static final BillingResult g = new BillingResult(-2, "Client doesn't support extra params for buy intent.");
    public static final BillingResult h = new BillingResult(-2, "Client doesn't support offer id tokens.");
    public static final BillingResult o = new BillingResult(-2, "Client doesn't support subscriptions.");
    public static final BillingResult p = new BillingResult(-2, "Client doesn't support subscriptions update.");
    public static final BillingResult q = new BillingResult(-2, "Client doesn't support multi-item purchases.");
    public static final BillingResult UNSUPPORTED = new BillingResult(-2, "Client doesn't support acknowledging purchases.");
    /** DEVELOPER_ERROR (5). */
    public static final BillingResult INVALID_TOKEN = new BillingResult(5, "Invalid purchase token.");
    /** ERROR (6). */
    public static final BillingResult CONSUME_FAILED = new BillingResult(6, "Error consuming purchase.");
    /** SERVICE_TIMEOUT (-3). */
    public static final BillingResult HISTORY_FAILED = new BillingResult(-3, "Timeout querying the purchase history.");
}
