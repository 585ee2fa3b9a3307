// Stand-in for Facebook's FacebookSdk: the stand-in reaches no Facebook server, so there is
// nothing to set up.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    private FacebookSdk() {
    }

    public static void sdkInitialize(Context context) {
    }
}
