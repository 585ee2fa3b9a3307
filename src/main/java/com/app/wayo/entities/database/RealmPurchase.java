/*
 * Persists the data of one completed store purchase in Realm so it can be sent later. Each field
 * is a plain property with a getter and setter, and Realm stores it under its own name.
 */
package com.app.wayo.entities.database;

import io.realm.RealmObject;

/**
 * A paid purchase kept in Realm until CompletePurchaseService has sent it with
 * Credits/SavePurchase. The field names match the keys of SavePurchaseRequest.
 */
public class RealmPurchase extends RealmObject {

    /**
     * The capitalised names are the stored field names, so renaming one changes the Realm schema
     * and needs a migration.
     */
    private String AuthToken;
    /**
     * Kept as a raw int rather than an enum, so any value the caller sets is stored as given.
     */
    private int PurchaseType;
    private String PurchaseSignature;
    private String PurchaseResponse;
    private String PurchaseReceipt;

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
