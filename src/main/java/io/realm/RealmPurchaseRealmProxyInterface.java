package io.realm;

/**
 * The stored field names start with a capital letter, as the server's purchase keys do.
 */
public interface RealmPurchaseRealmProxyInterface {
    public String realmGet$AuthToken();
    public void realmSet$AuthToken(String value);
    public int realmGet$PurchaseType();
    public void realmSet$PurchaseType(int value);
    public String realmGet$PurchaseSignature();
    public void realmSet$PurchaseSignature(String value);
    public String realmGet$PurchaseResponse();
    public void realmSet$PurchaseResponse(String value);
    public String realmGet$PurchaseReceipt();
    public void realmSet$PurchaseReceipt(String value);
}
