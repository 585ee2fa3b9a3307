// Stand-in for Google Play in-app billing: there is no Play Store here to take a payment, so every
// purchase answers unpaid (BILLING_UNAVAILABLE) and is not completed. Nothing here switches it to
// paid; a paid answer carries the purchase record a completed purchase brings, unsigned.
package com.android.vending.billing;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class InAppBilling {

    private static final int RESULT_OK = 0;
    private static final int RESULT_BILLING_UNAVAILABLE = 3;

    private static boolean paid = false;

    public interface OnPurchaseFinishedListener {
        void onPurchaseFinished(Purchase purchase);
    }

    /**
     * Buys one unit of the product for the given payload and answers the listener at once.
     */
    public static void purchase(String productId, String developerPayload, OnPurchaseFinishedListener listener) {
        if (!paid) {
            listener.onPurchaseFinished(new Purchase(RESULT_BILLING_UNAVAILABLE, null, null, null));
            return;
        }
        String orderId = UUID.randomUUID().toString();
        String purchaseToken = UUID.randomUUID().toString();
        JSONObject json = new JSONObject();
        try {
            json.put("orderId", orderId);
            json.put("productId", productId);
            json.put("purchaseTime", System.currentTimeMillis());
            json.put("purchaseState", 0);
            json.put("developerPayload", developerPayload);
            json.put("purchaseToken", purchaseToken);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        listener.onPurchaseFinished(new Purchase(RESULT_OK, purchaseToken, json.toString(), ""));
    }

    public static class Purchase {

        private final int responseCode;
        private final String purchaseToken;
        private final String originalJson;
        private final String signature;

        Purchase(int responseCode, String purchaseToken, String originalJson, String signature) {
            this.responseCode = responseCode;
            this.purchaseToken = purchaseToken;
            this.originalJson = originalJson;
            this.signature = signature;
        }

        public boolean isPaid() {
            return responseCode == RESULT_OK;
        }

        public String getPurchaseToken() {
            return purchaseToken;
        }

        public String getOriginalJson() {
            return originalJson;
        }

        public String getSignature() {
            return signature;
        }
    }
}
