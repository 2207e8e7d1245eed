// Stand-in for the in-app billing helper; a stand-in, as there is no store on this device.
package billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Billing without a store: setup succeeds, the inventory holds only what a test added through
 * addTestPurchase, and every purchase ends in a failure result. Listeners are called on the main
 * looper after the call returns, never after dispose.
 */
public class BillingHelper {

    /** Called when startSetup is done. */
    public interface SetupFinishedListener {
        void onSetupFinished(BillingResult result);
    }

    /** Called with the owned products once queryInventoryAsync is done. */
    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(BillingResult result, BillingInventory inventory);
    }

    /** Called when a purchase flow ends; purchase is null on failure. */
    public interface PurchaseFinishedListener {
        void onPurchaseFinished(BillingResult result, BillingPurchase purchase);
    }

    /** Called when consumeAsync is done. */
    public interface ConsumeFinishedListener {
        void onConsumeFinished(BillingPurchase purchase, BillingResult result);
    }

    private static final String TAG = "BillingHelper";

    /** Owned products of the device's (absent) store account; only tests add to it. */
    private static final Map<String, BillingPurchase> owned = new LinkedHashMap<>();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean debugLogging;
    private boolean setupDone;
    private boolean disposed;

    public BillingHelper(Context context, String base64PublicKey) {
    }

    /** For tests only: makes the store report sku as owned. */
    public static synchronized void addTestPurchase(String sku) {
        owned.put(sku, new BillingPurchase(sku));
    }

    /** For tests only: forgets every owned product. */
    public static synchronized void clearTestPurchases() {
        owned.clear();
    }

    public void enableDebugLogging(boolean enable) {
        debugLogging = enable;
    }

    public void startSetup(final SetupFinishedListener listener) {
        checkNotDisposed();
        setupDone = true;
        log("setup done");
        post(new Runnable() {
            @Override
            public void run() {
                listener.onSetupFinished(new BillingResult(BillingResult.OK, "Setup successful"));
            }
        });
    }

    public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
        checkReady();
        final BillingInventory inventory = new BillingInventory();
        synchronized (BillingHelper.class) {
            for (BillingPurchase purchase : owned.values()) {
                inventory.add(purchase);
            }
        }
        post(new Runnable() {
            @Override
            public void run() {
                listener.onQueryInventoryFinished(new BillingResult(BillingResult.OK, "Inventory refreshed"),
                        inventory);
            }
        });
    }

    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
                                   final PurchaseFinishedListener listener) {
        checkReady();
        log("purchase of " + sku + " fails: no store");
        post(new Runnable() {
            @Override
            public void run() {
                listener.onPurchaseFinished(new BillingResult(BillingResult.BILLING_UNAVAILABLE,
                        "No store on this device"), null);
            }
        });
    }

    public void consumeAsync(final BillingPurchase purchase, final ConsumeFinishedListener listener) {
        checkReady();
        final BillingResult result;
        synchronized (BillingHelper.class) {
            if (purchase != null && owned.remove(purchase.getSku()) != null) {
                result = new BillingResult(BillingResult.OK, "Consumed " + purchase.getSku());
            } else {
                result = new BillingResult(BillingResult.ITEM_NOT_OWNED, "Item not owned");
            }
        }
        post(new Runnable() {
            @Override
            public void run() {
                listener.onConsumeFinished(purchase, result);
            }
        });
    }

    /**
     * No purchase flow ever starts an activity here, so no result belongs to this helper.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void dispose() {
        disposed = true;
        setupDone = false;
        handler.removeCallbacksAndMessages(null);
    }

    private void checkNotDisposed() {
        if (disposed) {
            throw new IllegalStateException("BillingHelper was disposed");
        }
    }

    private void checkReady() {
        checkNotDisposed();
        if (!setupDone) {
            throw new IllegalStateException("BillingHelper is not set up");
        }
    }

    private void post(Runnable callback) {
        handler.post(callback);
    }

    private void log(String message) {
        if (debugLogging) {
            Log.d(TAG, message);
        }
    }
}
