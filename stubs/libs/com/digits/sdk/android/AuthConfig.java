// Stand-in for Digits' AuthConfig: what Digits.authenticate needs, the callback to answer.
package com.digits.sdk.android;

public class AuthConfig {

    final AuthCallback authCallback;

    private AuthConfig(AuthCallback authCallback) {
        this.authCallback = authCallback;
    }

    public static class Builder {

        private AuthCallback authCallback;

        public Builder withAuthCallBack(AuthCallback authCallback) {
            this.authCallback = authCallback;
            return this;
        }

        /**
         * Digits refuses a null callback here; this stub accepts it.
         */
        public AuthConfig build() {
            return new AuthConfig(authCallback);
        }
    }
}
