/*
 * Stand-in for the app's in-app billing helper (missing from the first commit): the items the
 * user owns, as the store reported them. Empty unless a test marked an item owned (see IabHelper).
 */
package com.zenvanix.smartlocker.iap;

import java.util.HashMap;
import java.util.Map;

public class Inventory {

    private final Map<String, Purchase> purchases = new HashMap<>();

    void addPurchase(Purchase purchase) {
        purchases.put(purchase.getSku(), purchase);
    }

    /** The purchase of this sku, or null when it is not owned. */
    public Purchase getPurchase(String sku) {
        return purchases.get(sku);
    }
}
