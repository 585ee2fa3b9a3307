/*
 * Collects the sign-in data for one login call: numeric country code, phone number, locale,
 * version code, platform and two further credential strings. Unlike LoginRequest, it has only the
 * full seven-argument constructor, so every field must be supplied when the object is made.
 */
package com.app.wayo.entities.httpRequest.users;

public class DigitsLoginRequest {
    /**
     * Held as an int apart from the string phone number, with no range check.
     */
    private int CountryCode;
    private String PhoneNumber;
    private String Locale;
    private String VersionCode;
    private String Platform;
    private String XAuthServiceProvider;
    private String XVerifyCredentialsAuthorization;

    public DigitsLoginRequest(int countryCode, String phoneNumber, String locale, String versionCode, String platform, String XAuthServiceProvider, String XVerifyCredentialsAuthorization) {
        CountryCode = countryCode;
        PhoneNumber = phoneNumber;
        Locale = locale;
        VersionCode = versionCode;
        Platform = platform;
        // The this prefix is needed on these two assignments because the parameters share the
        // exact field names; the other fields differ from their parameters by letter case and need
        // no prefix.
        this.XAuthServiceProvider = XAuthServiceProvider;
        this.XVerifyCredentialsAuthorization = XVerifyCredentialsAuthorization;
    }

    public int getCountryCode() {
        return CountryCode;
    }

    public void setCountryCode(int countryCode) {
        CountryCode = countryCode;
    }

    public String getPhoneNumber() {
        return PhoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        PhoneNumber = phoneNumber;
    }

    public String getLocale() {
        return Locale;
    }

    public void setLocale(String locale) {
        Locale = locale;
    }

    public String getVersionCode() {
        return VersionCode;
    }

    public void setVersionCode(String versionCode) {
        VersionCode = versionCode;
    }

    public String getPlatform() {
        return Platform;
    }

    public void setPlatform(String platform) {
        Platform = platform;
    }

    public String getXAuthServiceProvider() {
        return XAuthServiceProvider;
    }

    public void setXAuthServiceProvider(String XAuthServiceProvider) {
        this.XAuthServiceProvider = XAuthServiceProvider;
    }

    public String getXVerifyCredentialsAuthorization() {
        return XVerifyCredentialsAuthorization;
    }

    public void setXVerifyCredentialsAuthorization(String XVerifyCredentialsAuthorization) {
        this.XVerifyCredentialsAuthorization = XVerifyCredentialsAuthorization;
    }
}
