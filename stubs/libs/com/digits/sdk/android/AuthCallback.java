// Stand-in for Digits' AuthCallback: told how a phone sign-in ended.
package com.digits.sdk.android;

public interface AuthCallback {

    void success(DigitsSession session, String phoneNumber);

    void failure(DigitsException error);
}
