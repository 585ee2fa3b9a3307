/*
 * Bundles an auth token, an integer purchase type and three purchase strings (signature, response
 * and receipt) into one mutable request object. The five-argument constructor fills every field,
 * while the no-argument constructor leaves the strings null and the type 0.
 */
package com.app.wayo.entities.httpRequest.credits;

public class SavePurchaseRequest {

    private String AuthToken;
    /**
     * Plain int with no range check; any value passed to the constructor or setter is kept as is.
     */
    private int PurchaseType;
    private String PurchaseSignature;
    private String PurchaseResponse;
    private String PurchaseReceipt;

    public SavePurchaseRequest() {

    }

    public SavePurchaseRequest(String authToken, int purchaseType, String purchaseSignature, String purchaseResponse, String purchaseReceipt) {
        AuthToken = authToken;
        PurchaseType = purchaseType;
        PurchaseSignature = purchaseSignature;
        PurchaseResponse = purchaseResponse;
        PurchaseReceipt = purchaseReceipt;
    }

    public String getAuthToken() {
        return AuthToken;
    }

    public void setAuthToken(String authToken) {
        AuthToken = authToken;
    }

    public int getPurchaseType() {
        return PurchaseType;
    }

    public void setPurchaseType(int purchaseType) {
        PurchaseType = purchaseType;
    }

    public String getPurchaseSignature() {
        return PurchaseSignature;
    }

    public void setPurchaseSignature(String purchaseSignature) {
        PurchaseSignature = purchaseSignature;
    }

    public String getPurchaseResponse() {
        return PurchaseResponse;
    }

    public void setPurchaseResponse(String purchaseResponse) {
        PurchaseResponse = purchaseResponse;
    }

    public String getPurchaseReceipt() {
        return PurchaseReceipt;
    }

    public void setPurchaseReceipt(String purchaseReceipt) {
        PurchaseReceipt = purchaseReceipt;
    }
}
