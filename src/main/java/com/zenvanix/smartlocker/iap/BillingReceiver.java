/*
 * Turns each purchases-updated broadcast into one call to queryInventory() on the listener passed
 * to the constructor. The intent and its extras are never read, so every broadcast triggers a full
 * query. With a null listener, onReceive does nothing.
 */
package com.zenvanix.smartlocker.iap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the store's purchases-updated broadcast (registered by MainActivity for
 * "com.android.vending.billing.PURCHASES_UPDATED") and asks its listener to query the inventory
 * again, so a purchase made outside the app is picked up.
 */
public class BillingReceiver extends BroadcastReceiver {

    /** Implemented by the screen that owns the billing helper. */
    public interface BillingListener {
        void queryInventory();
    }

    private final BillingListener listener;

    public BillingReceiver(BillingListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (listener != null) {
            listener.queryInventory();
        }
    }
}
