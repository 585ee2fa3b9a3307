package com.app.wayo.utils;

import android.util.Patterns;

/**
 * Static checks on the texts the screens read from their fields and from the server.
 */
public class StringUtils {

    /**
     * True for null and for "". A text of blanks only is not empty.
     */
    public static boolean isEmptyOrNull(String text) {
        return text == null || text.length() == 0;
    }

    /**
     * True when the whole text is an e-mail address, e.g. "name@domain.com". Null is not one.
     */
    public static boolean checkEmail(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
}
