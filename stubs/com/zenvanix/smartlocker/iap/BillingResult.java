/*
 * Stand-in for the app's in-app billing helper (missing from the first commit): the result of a
 * billing operation, a store response code (0 = OK). See IabHelper.
 */
package com.zenvanix.smartlocker.iap;

public class BillingResult {

    /** The store's response codes this stand-in reports. */
    public static final int RESPONSE_OK = 0;
    public static final int RESPONSE_USER_CANCELED = 1;

    private final int response;

    public BillingResult(int response) {
        this.response = response;
    }

    public boolean isSuccess() {
        return response == RESPONSE_OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    public int getResponse() {
        return response;
    }
}
