/*
 * Wraps the Play billing service's AIDL interface for in-app products. startSetup must succeed
 * first: it binds the service and sets mSetupDone. A purchase runs in two steps,
 * launchPurchaseFlow starting the store screen and handleActivityResult reading its answer, linked
 * by mRequestCode and mPurchaseListener. Inventory and consume calls run on a new thread and post
 * their listener to the asking thread's Looper through async. flagStartAsync and flagEndAsync
 * allow one pending purchase flow or inventory query; consume is not counted.
 */
package com.ixraro.isdk.pay.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;
import com.ixraro.isdk.core.listener.RequestListener;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

/**
 * Talks to the Play Store's in-app billing service (API 3) for in-app products: binds to it, asks
 * for product details, starts its purchase screen for result, reads the owned purchases and
 * consumes them. Asynchronous answers come on the Looper of the thread that asked (else the main
 * one). One purchase flow or inventory query runs at a time.
 */
public class IabHelper {
    private static final String TAG = "IabHelper";
    private static final int API_VERSION = 3;
    private static final String ITEM_TYPE_INAPP = "inapp";
    private static final String RESPONSE_CODE = "RESPONSE_CODE";

    private static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    /**
     * Negative codes are this class's own, kept apart from the service's non-negative response
     * codes.
     */
    private static final int IABHELPER_REMOTE_EXCEPTION = -1001;
    private static final int IABHELPER_BAD_RESPONSE = -1002;
    private static final int IABHELPER_SEND_INTENT_FAILED = -1004;
    public static final int IABHELPER_USER_CANCELLED = -1005;
    private static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;
    private static final int IABHELPER_UNKNOWN_ERROR = -1008;

    private final Context mContext;
    private boolean mDebugLog;
    /**
     * volatile, so a value written by the connection callbacks is seen by other threads.
     */
    private volatile boolean mSetupDone;
    private IInAppBillingService mService;
    /**
     * Guarded by the synchronized flag methods. mAsyncOperation only names the pending operation
     * for the exception message.
     */
    private boolean mAsyncInProgress;
    private String mAsyncOperation = "";
    /**
     * Together with mPurchaseListener, marks the pending purchase flow; mPurchaseListener is null
     * when none is pending.
     */
    private int mRequestCode;
    private OnIabPurchaseFinishedListener mPurchaseListener;

    public IabHelper(Context ctx) {
        // Keeps the application context, so binding and package queries hold no Activity.
        mContext = ctx.getApplicationContext();
    }

    public void enableDebugLogging(boolean enable) {
        mDebugLog = enable;
    }

    /**
     * Binds to the Play Store's billing service; the listener hears whether in-app billing is
     * supported, at once when no installed app serves the bind intent.
     */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        logDebug("Starting in-app billing setup.");
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName name) {
                // With mSetupDone false, getDitails fails at once until a new setup succeeds.
                mSetupDone = false;
                mService = null;
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                mService = IInAppBillingService.Stub.asInterface(service);
                // Starts as BILLING_UNAVAILABLE, so a null interface reports 3; a RemoteException
                // reports -1001 instead.
                int response = BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE;
                try {
                    if (mService != null) {
                        response = mService.isBillingSupported(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP);
                    }
                } catch (RemoteException e) {
                    response = IABHELPER_REMOTE_EXCEPTION;
                }
                // Setup counts as done only for response 0, but the listener hears the raw code
                // either way.
                mSetupDone = response == BILLING_RESPONSE_RESULT_OK;
                listener.onIabSetupFinished(new IabResult(response,
                        mSetupDone ? "Setup successful." : "Billing service unavailable on device."));
            }
        };
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        // Pinning the package keeps the bind intent from resolving to another app's service.
        serviceIntent.setPackage("com.android.vending");
        List<ResolveInfo> services = mContext.getPackageManager().queryIntentServices(serviceIntent, 0);
        // When no service resolves or bindService returns false, the listener is called at once on
        // the calling thread with code 3. Otherwise it is called later from onServiceConnected.
        if (services == null || services.isEmpty()
                || !mContext.bindService(serviceIntent, connection, Context.BIND_AUTO_CREATE)) {
            listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                    "Billing service unavailable on device."));
        }
    }

    public boolean getSetupDone() {
        return mSetupDone;
    }

    /**
     * Asks the store for the details of the products; the listener gets them as a JSON array of
     * the store's product details, on the calling thread.
     */
    public void getDitails(List<String> skus, RequestListener<String> listener) {
        // Runs synchronously, so the listener is called on the calling thread before this method
        // returns.
        if (!mSetupDone) {
            listener.onFailed(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "IAB helper is not set up.");
            return;
        }
        Bundle query = new Bundle();
        query.putStringArrayList("ITEM_ID_LIST", new ArrayList<>(skus));
        try {
            Bundle details = mService.getSkuDetails(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP, query);
            int response = getResponseCode(details);
            if (response != BILLING_RESPONSE_RESULT_OK) {
                listener.onFailed(response, new IabResult(response, "Error querying product details.").getMessage());
                return;
            }
            // Each DETAILS_LIST entry is already a JSON object, so joining with commas inside
            // brackets makes an array. For example, {"productId":"a"} and {"productId":"b"} become
            // [{"productId":"a"},{"productId":"b"}], and an empty list gives [].
            listener.onSuccess(response, "[" + TextUtils.join(",", details.getStringArrayList("DETAILS_LIST")) + "]");
        } catch (RemoteException e) {
            listener.onFailed(IABHELPER_REMOTE_EXCEPTION, "Remote exception while querying product details.");
        }
    }

    /**
     * Starts the store's purchase screen for the product; handleActivityResult must get the
     * activity's result for requestCode. extraData is the developer payload kept in the purchase.
     */
    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String extraData)
            throws IabAsyncInProgressException {
        // Throws IabAsyncInProgressException, before any other work, if a flow or query is
        // pending.
        flagStartAsync("launchPurchaseFlow");
        IabResult failure;
        try {
            Bundle buyIntentBundle = mService.getBuyIntent(API_VERSION, mContext.getPackageName(), sku,
                    ITEM_TYPE_INAPP, extraData);
            int response = getResponseCode(buyIntentBundle);
            if (response == BILLING_RESPONSE_RESULT_OK) {
                PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
                // Stored before the screen starts so handleActivityResult can match the result.
                // The async flag stays set until then.
                mRequestCode = requestCode;
                mPurchaseListener = listener;
                logDebug("Launching buy intent for " + sku + ". Request code: " + requestCode);
                act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
                return;
            }
            failure = new IabResult(response, "Unable to buy item");
        } catch (IntentSender.SendIntentException e) {
            // The listener was already stored, so it is cleared to keep a later result for this
            // request code from being taken as this flow's.
            mPurchaseListener = null;
            failure = new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent.");
        } catch (RemoteException e) {
            failure = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while starting purchase flow");
        }
        // Every failure path ends here. The flag is cleared first, so the listener may start a new
        // flow, and then the listener gets a null purchase.
        flagEndAsync();
        listener.onIabPurchaseFinished(failure, null);
    }

    /**
     * Reads the purchase screen's answer. Returns false if the result is not the pending purchase
     * flow's.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Returning false leaves the result to the caller's other handlers. This also covers a
        // second delivery, since the listener is cleared below.
        if (requestCode != mRequestCode || mPurchaseListener == null) {
            return false;
        }
        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        // Cleared, and the flag released, before any callback, so the listener can launch another
        // purchase from within it.
        mPurchaseListener = null;
        flagEndAsync();
        if (data == null) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Null data in IAB result"), null);
            return true;
        }
        // A missing RESPONSE_CODE reads as 0, so a RESULT_OK answer without it takes the success
        // path.
        int responseCode = getResponseCode(data.getExtras());
        String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
        String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");
        logDebug("Purchase result: " + resultCode + ", response " + responseCode);
        // RESULT_OK with code 0 gives a Purchase, or -1008 or -1002 on bad data. RESULT_OK with
        // another code passes that code on. RESULT_CANCELED gives -1005, and any other result code
        // gives -1006.
        if (resultCode == Activity.RESULT_OK && responseCode == BILLING_RESPONSE_RESULT_OK) {
            if (purchaseData == null || dataSignature == null) {
                listener.onIabPurchaseFinished(new IabResult(IABHELPER_UNKNOWN_ERROR,
                        "IAB returned null purchaseData or dataSignature"), null);
                return true;
            }
            try {
                Purchase purchase = new Purchase(purchaseData, dataSignature);
                listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
            } catch (JSONException e) {
                listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data."), null);
            }
        } else if (resultCode == Activity.RESULT_OK) {
            listener.onIabPurchaseFinished(new IabResult(responseCode, "Problem purchasing item."), null);
        } else if (resultCode == Activity.RESULT_CANCELED) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED, "User canceled."), null);
        } else {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE,
                    "Unknown purchase response."), null);
        }
        return true;
    }

    /**
     * Reads the owned (not consumed) in-app purchases.
     */
    public void queryInventoryAsync(final QueryInventoryFinishedListener listener)
            throws IabAsyncInProgressException {
        // Set on the calling thread, so a second call throws even before the worker thread runs.
        flagStartAsync("refresh inventory");
        async(() -> {
            Inventory inv = new Inventory();
            IabResult result;
            try {
                Bundle owned = mService.getPurchases(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP, null);
                int response = getResponseCode(owned);
                if (response == BILLING_RESPONSE_RESULT_OK) {
                    ArrayList<String> data = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                    ArrayList<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
                    // The data and signature lists are parallel by index. A product listed twice
                    // keeps its last entry in the Inventory map.
                    for (int i = 0; i < data.size(); i++) {
                        inv.addPurchase(new Purchase(data.get(i), signatures.get(i)));
                    }
                }
                // A non-zero response still reports back, with an empty inventory.
                result = new IabResult(response, response == BILLING_RESPONSE_RESULT_OK
                        ? "Inventory refresh successful." : "Error refreshing inventory (querying owned items).");
            } catch (RemoteException e) {
                result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while refreshing inventory.");
            } catch (JSONException e) {
                result = new IabResult(IABHELPER_BAD_RESPONSE, "Error parsing JSON response while refreshing inventory.");
            }
            // Released on the worker thread before the listener is posted, so the listener may
            // start a new operation.
            flagEndAsync();
            IabResult answer = result;
            return () -> listener.onQueryInventoryFinished(answer, inv);
        });
    }

    /**
     * Consumes the purchase, so the product can be bought again.
     */
    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
        // Takes no async flag, so it can run alongside a purchase flow or inventory query.
        async(() -> {
            IabResult result;
            try {
                int response = mService.consumePurchase(API_VERSION, mContext.getPackageName(), purchase.getToken());
                result = new IabResult(response, (response == BILLING_RESPONSE_RESULT_OK
                        ? "Successful consume of sku " : "Error consuming sku ") + purchase.getSku());
            } catch (RemoteException e) {
                result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while consuming " + purchase);
            }
            IabResult answer = result;
            // Runs on the caller's Looper. The purchase is handed back so one listener can tell
            // several consumes apart.
            return () -> listener.onConsumeFinished(purchase, answer);
        });
    }

    /**
     * Runs work on a new thread and the answer it returns on the calling thread's Looper, or on the
     * main Looper when the calling thread has none.
     */
    private static void async(Supplier<Runnable> work) {
        // Read here on the calling thread, because Looper.myLooper is per thread and the new
        // thread would find none.
        Looper looper = Looper.myLooper();
        Handler handler = new Handler(looper != null ? looper : Looper.getMainLooper());
        // work.get() makes the blocking service call on the new thread; only the Runnable it
        // returns is posted back.
        new Thread(() -> handler.post(work.get())).start();
    }

    /**
     * The response code of a billing answer: an int or its text, and OK when it is missing.
     */
    private static int getResponseCode(Bundle b) {
        // A null bundle or a missing key counts as 0.
        Object o = b == null ? null : b.get(RESPONSE_CODE);
        if (o == null) {
            return BILLING_RESPONSE_RESULT_OK;
        }
        // An Integer or Long is narrowed with intValue. Text such as "7" is parsed to 7, and text
        // that is not a number throws NumberFormatException.
        return o instanceof Number ? ((Number) o).intValue() : Integer.parseInt(o.toString());
    }

    private synchronized void flagStartAsync(String operation) throws IabAsyncInProgressException {
        // synchronized with flagEndAsync, so the check and the set happen together.
        if (mAsyncInProgress) {
            throw new IabAsyncInProgressException("Can't start async operation (" + operation
                    + ") because another async operation (" + mAsyncOperation + ") is in progress.");
        }
        mAsyncOperation = operation;
        mAsyncInProgress = true;
    }

    private synchronized void flagEndAsync() {
        mAsyncInProgress = false;
    }

    private void logDebug(String msg) {
        // Logged only after enableDebugLogging(true).
        if (mDebugLog) {
            Log.d(TAG, msg);
        }
    }

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    /**
     * Thrown when a purchase flow or inventory query is started while another one runs.
     */
    public static class IabAsyncInProgressException extends Exception {
        public IabAsyncInProgressException(String message) {
            super(message);
        }
    }
}
