/*
 * Realm's accessor contract for the credit configuration model. The model and its managed proxy
 * implement one realmGet$ and one realmSet$ for each of the fifteen stored fields, so every read
 * and write goes through these pairs. They have to match the model's field names exactly.
 */
package io.realm;

/**
 * All fifteen values are primitive ints, so none of them can read back as null.
 */
public interface CreditConfigurationRealmProxyInterface {
    /**
     * wayoCredits1 to wayoCredits7 are seven numbered fields of the same int type.
     */
    public int realmGet$wayoCredits1();
    /**
     * Each setter takes a primitive, and a field that was never written reads back as 0.
     */
    public void realmSet$wayoCredits1(int value);
    public int realmGet$wayoCredits2();
    public void realmSet$wayoCredits2(int value);
    public int realmGet$wayoCredits3();
    public void realmSet$wayoCredits3(int value);
    public int realmGet$wayoCredits4();
    public void realmSet$wayoCredits4(int value);
    public int realmGet$wayoCredits5();
    public void realmSet$wayoCredits5(int value);
    public int realmGet$wayoCredits6();
    public void realmSet$wayoCredits6(int value);
    public int realmGet$wayoCredits7();
    public void realmSet$wayoCredits7(int value);
    /**
     * From here on, each field is named after an app action rather than numbered.
     */
    public int realmGet$publicGroupsCreate();
    public void realmSet$publicGroupsCreate(int value);
    public int realmGet$follow();
    public void realmSet$follow(int value);
    public int realmGet$register();
    public void realmSet$register(int value);
    public int realmGet$firstDailyLogin();
    public void realmSet$firstDailyLogin(int value);
    public int realmGet$freeHistoricalDataDays();
    public void realmSet$freeHistoricalDataDays(int value);
    public int realmGet$historicalData();
    public void realmSet$historicalData(int value);
    public int realmGet$linkFaceBookAccount();
    public void realmSet$linkFaceBookAccount(int value);
    public int realmGet$placeCreate();
    public void realmSet$placeCreate(int value);
}
