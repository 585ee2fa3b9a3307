// Stand-in for Digits' DigitsException: a phone sign-in that did not end with a session.
package com.digits.sdk.android;

public class DigitsException extends RuntimeException {

    public DigitsException(String message) {
        super(message);
    }
}
