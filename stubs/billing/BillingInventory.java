// Stand-in for the in-app billing inventory; a stand-in, as there is no store on this device.
package billing;

import java.util.HashMap;
import java.util.Map;

/**
 * The products the player owns, keyed by SKU. Filled by BillingHelper when it answers a query.
 */
public class BillingInventory {
    private final Map<String, BillingPurchase> purchases = new HashMap<>();

    void add(BillingPurchase purchase) {
        purchases.put(purchase.getSku(), purchase);
    }

    public boolean hasPurchase(String sku) {
        return purchases.containsKey(sku);
    }

    public BillingPurchase getPurchase(String sku) {
        return purchases.get(sku);
    }
}
