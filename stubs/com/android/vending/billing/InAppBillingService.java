/*
 * Stand-in for the store's in-app billing service, which can't be had here. It answers unpaid: a
 * buy request gets RESULT_USER_CANCELED and no purchase, so nothing is bought. Only a test's own
 * call to setPurchase makes the next buy request answer with a purchase, carrying the data and
 * signature that the test gives.
 */
package com.android.vending.billing;

import android.os.Bundle;

public final class InAppBillingService {
    public static final int RESULT_OK = 0;
    public static final int RESULT_USER_CANCELED = 1;
    public static final String RESPONSE_CODE = "RESPONSE_CODE";
    public static final String INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
    public static final String INAPP_DATA_SIGNATURE = "INAPP_DATA_SIGNATURE";

    private static String purchaseData;
    private static String dataSignature;

    private InAppBillingService() {
    }

    /** For tests only: the next buy request answers with this purchase. */
    public static void setPurchase(String data, String signature) {
        purchaseData = data;
        dataSignature = signature;
    }

    public static Bundle buy(String packageName, String sku) {
        Bundle response = new Bundle();
        if (purchaseData == null) {
            response.putInt(RESPONSE_CODE, RESULT_USER_CANCELED);
            return response;
        }
        response.putInt(RESPONSE_CODE, RESULT_OK);
        response.putString(INAPP_PURCHASE_DATA, purchaseData);
        response.putString(INAPP_DATA_SIGNATURE, dataSignature);
        purchaseData = null;
        dataSignature = null;
        return response;
    }
}
