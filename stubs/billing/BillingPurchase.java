// Stand-in for the in-app billing purchase record; a stand-in, as there is no store on this device.
package billing;

/**
 * One owned product, known by its SKU.
 */
public class BillingPurchase {
    private final String sku;

    public BillingPurchase(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }
}
