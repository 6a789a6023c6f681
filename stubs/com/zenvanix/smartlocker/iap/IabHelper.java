/*
 * Stand-in for the app's in-app billing helper (missing from the first commit). No store here, so
 * nothing is bought: setup succeeds, the inventory is empty and a purchase ends unpaid (response
 * 1, user canceled), unless a test's setOwnedForTesting(sku) marked the item owned. Results are
 * posted on the main Looper, none after dispose(); the licence key is checked against nothing.
 */
package com.zenvanix.smartlocker.iap;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

public class IabHelper {

    /** Thrown when an operation starts while another one is still waiting for its result. */
    public static class IabAsyncInProgressException extends Exception {
        public IabAsyncInProgressException(String message) {
            super(message);
        }
    }

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(BillingResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(BillingResult result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(BillingResult result, Purchase info);
    }

    /** Skus a test has marked owned; empty by default. */
    private static final Set<String> ownedForTesting = new HashSet<>();

    /** Test hook: marks sku as owned, as if it had been bought. Never called by the app. */
    public static void setOwnedForTesting(String sku) {
        synchronized (ownedForTesting) {
            ownedForTesting.add(sku);
        }
    }

    /** Test hook: forgets every sku marked owned, back to the default where nothing is owned. */
    public static void clearOwnedForTesting() {
        synchronized (ownedForTesting) {
            ownedForTesting.clear();
        }
    }

    private static boolean isOwned(String sku) {
        synchronized (ownedForTesting) {
            return ownedForTesting.contains(sku);
        }
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean setupDone;
    private boolean disposed;
    private String asyncOperation;

    public IabHelper(Context context, String base64PublicKey) {
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        checkNotDisposed();
        if (setupDone) {
            throw new IllegalStateException("IAB helper is already set up.");
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Setup always succeeds here and binds no billing service, so RESPONSE_OK is the
                // only setup result a listener sees.
                setupDone = true;
                if (listener != null) {
                    listener.onIabSetupFinished(new BillingResult(BillingResult.RESPONSE_OK));
                }
            }
        });
    }

    public boolean isSetupDone() {
        return setupDone;
    }

    public void queryInventoryAsync(final QueryInventoryFinishedListener listener) throws IabAsyncInProgressException {
        checkSetupDone();
        startAsync("refresh inventory");
        final Inventory inventory = new Inventory();
        synchronized (ownedForTesting) {
            for (String sku : ownedForTesting) {
                inventory.addPurchase(new Purchase(sku));
            }
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                asyncOperation = null;
                if (listener != null) {
                    listener.onQueryInventoryFinished(new BillingResult(BillingResult.RESPONSE_OK), inventory);
                }
            }
        });
    }

    /**
     * activity, requestCode and extraData are ignored: no purchase screen is started, and the
     * result comes only through the listener, never through handleActivityResult.
     */
    public void launchPurchaseFlow(Activity activity, final String sku, int requestCode,
                                   final OnIabPurchaseFinishedListener listener, String extraData)
            throws IabAsyncInProgressException {
        checkSetupDone();
        startAsync("launchPurchaseFlow");
        final boolean owned = isOwned(sku);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                asyncOperation = null;
                if (listener == null) {
                    return;
                }
                if (owned) {
                    listener.onIabPurchaseFinished(new BillingResult(BillingResult.RESPONSE_OK), new Purchase(sku));
                } else {
                    listener.onIabPurchaseFinished(new BillingResult(BillingResult.RESPONSE_USER_CANCELED), null);
                }
            }
        });
    }

    /** No store screen is ever started, so no activity result belongs to this helper. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void dispose() {
        disposed = true;
        setupDone = false;
        asyncOperation = null;
        mainHandler.removeCallbacksAndMessages(null);
    }

    private void checkNotDisposed() {
        if (disposed) {
            throw new IllegalStateException("IabHelper was disposed of, so it cannot be used.");
        }
    }

    private void checkSetupDone() {
        checkNotDisposed();
        if (!setupDone) {
            throw new IllegalStateException("IAB helper is not set up.");
        }
    }

    private void startAsync(String operation) throws IabAsyncInProgressException {
        if (asyncOperation != null) {
            throw new IabAsyncInProgressException("Can't start async operation (" + operation
                    + ") because another async operation (" + asyncOperation + ") is in progress.");
        }
        asyncOperation = operation;
    }
}
