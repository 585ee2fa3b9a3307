/*
 * Holds password-based login data: phone number, locale, password, numeric country code, version
 * code and platform.
 */
package com.app.wayo.entities.httpRequest.users;

public class LoginRequest {

    private String PhoneNumber;
    private String Locale;
    private String Password;
    private int CountryCode;
    private String VersionCode;
    private String Platform;

    public LoginRequest() {

    }

    /**
     * Argument order is phone number, locale, password, then country code, which differs from
     * RegisterRequest and DigitsLoginRequest where the country code comes first; the string
     * arguments can be swapped without a compile error. The empty constructor leaves every string
     * null and CountryCode 0.
     */
    public LoginRequest(String phoneNumber, String locale, String password, int countryCode, String versionCode, String platform) {
        PhoneNumber = phoneNumber;
        Locale = locale;
        Password = password;
        CountryCode = countryCode;
        VersionCode = versionCode;
        Platform = platform;
    }

    public String getPhoneNumber() {
        return PhoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        PhoneNumber = phoneNumber;
    }

    public String getPassword() {
        return Password;
    }

    public void setPassword(String password) {
        Password = password;
    }

    public String getLocale() {
        return Locale;
    }

    public void setLocale(String locale) {
        Locale = locale;
    }

    public int getCountryCode() {
        return CountryCode;
    }

    public void setCountryCode(int countryCode) {
        CountryCode = countryCode;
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
}
