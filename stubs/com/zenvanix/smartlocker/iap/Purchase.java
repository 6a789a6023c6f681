/*
 * Stand-in for the app's in-app billing helper (missing from the first commit): an owned item.
 * Only a test's own call can make one exist (see IabHelper.setOwnedForTesting).
 */
package com.zenvanix.smartlocker.iap;

public class Purchase {

    private final String sku;

    Purchase(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }
}
