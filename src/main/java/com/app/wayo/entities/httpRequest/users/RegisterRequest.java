/*
 * Carries the data needed to register a phone number: country code, phone number, locale and
 * platform. Unlike LoginRequest, it has no password or version code.
 */
package com.app.wayo.entities.httpRequest.users;

public class RegisterRequest {

    private int CountryCode;
    private String PhoneNumber;
    private String Locale;
    private String Platform;

    public RegisterRequest() {

    }

    /**
     * Country code comes first here, as an int, followed by the three strings in the order phone
     * number, locale, platform.
     */
    public RegisterRequest(int countryCode, String phoneNumber, String locale, String platform) {
        CountryCode = countryCode;
        PhoneNumber = phoneNumber;
        Locale = locale;
        Platform = platform;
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

    public int getCountryCode() {
        return CountryCode;
    }

    public void setCountryCode(int countryCode) {
        CountryCode = countryCode;
    }

    public String getPlatform() {
        return Platform;
    }

    public void setPlatform(String platform) {
        Platform = platform;
    }
}
