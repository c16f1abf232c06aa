/*
 * Binds to the billing service, then reads owned subscriptions or starts a purchase;
 * queryInventory and launchPurchaseFlow both use the service field, so startSetup must have
 * reported success first. A purchase spans two calls: launchPurchaseFlow saves the request code
 * and listener, and handleActivityResult, given the activity's result, consumes them once.
 * Inventory queries run on a worker thread through InventoryRefreshTask, which is given a Handler
 * created on the calling thread. Results carry Play response codes 0 to 8 or helper codes from
 * -1001 down, which getResponseString turns into text.
 */
package app.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * Subscriptions through the Play Store's billing service (version 3): setup, the owned purchases,
 * and the purchase flow. Every purchase must verify against the public key.
 */
public class BillingHelper {
    private static final String TAG = BillingHelper.class.getSimpleName();
    /**
     * Item type passed on every service call and purchase; this helper handles only subscriptions.
     */
    static final String ITEM_TYPE_SUBS = "subs";

    public interface ResultCallback {
        void onResult(BillingResult result, Inventory inventory);
    }

    public interface PurchaseListener {
        void onPurchaseFinished(BillingResult result, Purchase purchase);
    }

    public interface SetupListener {
        void onSetupFinished(BillingResult result);
    }

    /**
     * Set true by dispose and never reset.
     */
    boolean disposed;
    private final Context context;
    private final String publicKey;
    /**
     * The bound billing interface; null until onServiceConnected, and null again after a
     * disconnect or dispose.
     */
    private IInAppBillingService service;
    /**
     * Kept so dispose can unbind; null when binding was refused, so dispose skips unbindService.
     */
    private ServiceConnection connection;
    /**
     * Name of the running async operation, used by finishOperation's log line; null when none
     * runs.
     */
    private String operation;
    /**
     * Matched against the request code in handleActivityResult, together with purchaseListener.
     */
    private int purchaseRequestCode;
    /**
     * Set when a buy intent starts and cleared when its result arrives, so a result is delivered
     * once.
     */
    private PurchaseListener purchaseListener;

    public BillingHelper(Context context, String publicKey) {
        // The application context is kept rather than the caller's, so holding it does not keep an
        // activity alive.
        this.context = context.getApplicationContext();
        this.publicKey = publicKey;
    }

    /**
     * Codes 0 to 8 index the Play names directly; helper codes index helperCodes by -1001 - code,
     * so -1003 gives index 2, "Purchase signature verification failed"; anything else, such as 12,
     * yields "12:Unknown".
     */
    public static String getResponseString(int code) {
        String[] codes = {"OK", "User Canceled", "Unknown", "Billing Unavailable", "Item unavailable",
                "Developer Error", "Error", "Item Already Owned", "Item not owned"};
        String[] helperCodes = {"Remote exception during initialization", "Bad response received",
                "Purchase signature verification failed", "Send intent failed", "User cancelled",
                "Unknown purchase response"};
        if (code >= 0 && code < codes.length) {
            return codes[code];
        }
        // The first test keeps the index -1001 - code non-negative and the second bounds it, so
        // -1006 is the last helper code and -1007 falls through.
        if (code <= -1001 && -1001 - code < helperCodes.length) {
            return helperCodes[-1001 - code];
        }
        return code + ":Unknown";
    }

    /**
     * The listener hears the result either at once when binding is refused, or later from
     * onServiceConnected with the isBillingSupported answer.
     */
    public void startSetup(final SetupListener listener) {
        connection = new ServiceConnection() {
            public void onServiceDisconnected(ComponentName name) {
                // The connection stays set so dispose can still unbind; calls made before
                // reconnection find a null service.
                service = null;
            }

            public void onServiceConnected(ComponentName name, IBinder binder) {
                service = IInAppBillingService.Stub.asInterface(binder);
                int response;
                try {
                    // A null interface is reported as 3 (Billing Unavailable); otherwise the
                    // service is asked whether API version 3 supports subscriptions for this
                    // package.
                    response = service == null ? 3 : service.isBillingSupported(3, context.getPackageName(), ITEM_TYPE_SUBS);
                } catch (RemoteException e) {
                    // -1001 is the helper code "Remote exception during initialization".
                    response = -1001;
                }
                // Any non-zero code, including 3 and -1001, gets the "Subscriptions not
                // supported." message.
                listener.onSetupFinished(new BillingResult(response, response == 0 ? "Setup successful." : "Subscriptions not supported."));
            }
        };
        // Setting the package makes the bind go only to the Play Store app, since Android requires
        // a service intent that names its package.
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            // Cleared so dispose does not unbind a connection that was never bound.
            connection = null;
            listener.onSetupFinished(new BillingResult(3, "Billing service unavailable on device."));
        }
    }

    /**
     * Can follow a refused setup, since a null connection skips unbindService.
     */
    public void dispose() {
        disposed = true;
        if (connection != null) {
            context.unbindService(connection);
        }
        connection = null;
        service = null;
    }

    /**
     * Queries the owned subscriptions on a background thread; the callback runs on this thread.
     */
    public void queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus, ResultCallback callback) {
        // Recorded for finishOperation's log line.
        operation = "refresh inventory";
        // new Handler() attaches to the calling thread's Looper, so this must be called from a
        // thread that has one, such as the main thread.
        new Thread(new InventoryRefreshTask(this, querySkuDetails, moreSkus, callback, new Handler())).start();
    }

    /**
     * Logs and clears the operation name set by queryInventoryAsync or launchPurchaseFlow.
     */
    void finishOperation() {
        Log.d(TAG, "Ending async operation: " + operation);
        operation = null;
    }

    /**
     * The owned subscriptions; those whose signature does not verify are left out.
     */
    Inventory queryInventory(boolean querySkuDetails, List moreSkus) throws InventoryException {
        Inventory inventory = new Inventory();
        try {
            // The last argument is the continuation token; with null the service returns its first
            // page of purchases.
            Bundle owned = service.getPurchases(3, context.getPackageName(), ITEM_TYPE_SUBS, null);
            int response = owned.getInt("RESPONSE_CODE");
            // Any code other than 0 aborts the whole query, and the exception carries the
            // service's code.
            if (response != 0) {
                throw new InventoryException(new BillingResult(response, "Error refreshing inventory."));
            }
            ArrayList<String> data = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
            ArrayList<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
            // data and signatures are parallel lists: index i of each belongs to the same
            // purchase.
            for (int i = 0; i < data.size(); i++) {
                // A purchase that fails verification is logged and skipped, so the inventory can
                // hold fewer purchases than data.
                if (SignatureVerifier.verifySignature(publicKey, data.get(i), signatures.get(i))) {
                    inventory.addPurchase(new Purchase(ITEM_TYPE_SUBS, data.get(i)));
                } else {
                    Log.w(TAG, "Purchase signature verification failed; purchase left out.");
                }
            }
        } catch (RemoteException e) {
            // -1001 and -1002 are the helper codes for a remote exception and a bad response.
            throw new InventoryException(new BillingResult(-1001, "Remote exception while refreshing inventory."));
        } catch (JSONException e) {
            // One purchase whose JSON does not parse fails the whole query, not just that
            // purchase.
            throw new InventoryException(new BillingResult(-1002, "Error parsing purchase data."));
        }
        return inventory;
    }

    /**
     * Failures are reported to the listener at once with no purchase; a started flow reports later
     * through handleActivityResult. payload is passed to the service as the developer payload.
     */
    public void launchPurchaseFlow(Activity activity, String sku, int requestCode, PurchaseListener listener, String payload) {
        try {
            Bundle buy = service.getBuyIntent(3, context.getPackageName(), sku, ITEM_TYPE_SUBS, payload);
            int response = buy.getInt("RESPONSE_CODE");
            if (response != 0) {
                // A non-zero service code, such as 7 "Item Already Owned", ends the flow here
                // before any flow state is saved.
                listener.onPurchaseFinished(new BillingResult(response, "Unable to buy item"), null);
                return;
            }
            PendingIntent pendingIntent = buy.getParcelable("BUY_INTENT");
            // Saved only once a buy intent exists, so handleActivityResult returns false when no
            // flow started.
            operation = "launchPurchaseFlow";
            purchaseRequestCode = requestCode;
            purchaseListener = listener;
            // The activity's result must reach handleActivityResult with this same requestCode.
            activity.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
        } catch (RemoteException | IntentSender.SendIntentException e) {
            // -1004, "Send intent failed", covers both the remote call and starting the intent
            // sender.
            listener.onPurchaseFinished(new BillingResult(-1004, "Failed to send intent."), null);
        }
    }

    /**
     * Finishes the purchase flow with the Play Store's answer; false when requestCode is not the
     * flow's.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // A null listener means no flow is pending or its result was already handled, so a
        // repeated result returns false.
        if (requestCode != purchaseRequestCode || purchaseListener == null) {
            return false;
        }
        PurchaseListener listener = purchaseListener;
        // Cleared before any callback, so a second delivery of the same result is ignored.
        purchaseListener = null;
        finishOperation();
        String purchaseData = data == null ? null : data.getStringExtra("INAPP_PURCHASE_DATA");
        String signature = data == null ? null : data.getStringExtra("INAPP_DATA_SIGNATURE");
        // RESULT_CANCELED maps to -1005, "User cancelled"; any other non-OK code, or OK without
        // purchase data, maps to -1006, "Unknown purchase response".
        if (resultCode != Activity.RESULT_OK || purchaseData == null) {
            listener.onPurchaseFinished(new BillingResult(resultCode == Activity.RESULT_CANCELED ? -1005 : -1006,
                    "Purchase did not complete."), null);
            return true;
        }
        try {
            // Parsed before verification, so a failed signature still hands the purchase to the
            // listener, with code -1003.
            Purchase purchase = new Purchase(ITEM_TYPE_SUBS, purchaseData);
            if (SignatureVerifier.verifySignature(publicKey, purchaseData, signature)) {
                listener.onPurchaseFinished(new BillingResult(0, "Success"), purchase);
            } else {
                listener.onPurchaseFinished(new BillingResult(-1003, "Signature verification failed."), purchase);
            }
        } catch (JSONException e) {
            // Unparseable data yields -1002 and no purchase.
            listener.onPurchaseFinished(new BillingResult(-1002, "Failed to parse purchase data."), null);
        }
        return true;
    }
}
