/*
 * Declares paired int accessors for a credit change amount and a running credit total.
 */
package io.realm;

public interface CreditVariationRealmProxyInterface {
    public int realmGet$creditVariation();
    public void realmSet$creditVariation(int value);
    public int realmGet$totalCredits();
    public void realmSet$totalCredits(int value);
}
