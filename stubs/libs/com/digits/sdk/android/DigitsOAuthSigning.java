// Stand-in for Digits' DigitsOAuthSigning: makes the OAuth echo headers that the app's server
// reads to tell who signs in. X-Auth-Service-Provider names the check they are for;
// X-Verify-Credentials-Authorization carries the session:
//   OAuth oauth_token="<token>", oauth_phone_number="<+ and digits>"
// No signature: the stand-in has no consumer keys and no server checks one.
package com.digits.sdk.android;

import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterAuthToken;

import java.util.HashMap;
import java.util.Map;

public class DigitsOAuthSigning {

    public static final String VERIFY_CREDENTIALS = "digits/verify_credentials";

    private final TwitterAuthToken authToken;

    public DigitsOAuthSigning(TwitterAuthConfig authConfig, TwitterAuthToken authToken) {
        this.authToken = authToken;
    }

    public Map<String, String> getOAuthEchoHeadersForVerifyCredentials() {
        DigitsSession session = Digits.getActiveSession();
        String phoneNumber = session != null ? session.getPhoneNumber() : "";

        Map<String, String> headers = new HashMap<>();
        headers.put("X-Auth-Service-Provider", VERIFY_CREDENTIALS);
        headers.put("X-Verify-Credentials-Authorization",
                "OAuth oauth_token=\"" + authToken.token + "\", oauth_phone_number=\"" + phoneNumber + "\"");
        return headers;
    }
}
