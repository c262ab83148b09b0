package app.billing;

/**
 * A SKU whose details are asked for.
 */
public final class SkuItem {
    public final String sku;

    public SkuItem(String sku) {
        this.sku = sku;
    }
}
