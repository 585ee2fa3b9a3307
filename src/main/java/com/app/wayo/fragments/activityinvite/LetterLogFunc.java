/*
 * Rx two-argument function that logs a number string and a letter, then returns an empty string.
 * It keeps a reference to the parent object passed to its constructor.
 */
package com.app.wayo.fragments.activityinvite;

import android.util.Log;

import rx.functions.Func2;

class LetterLogFunc implements Func2<String, String, Object> {

    private final ContactsFragment$3 parent;

    LetterLogFunc(ContactsFragment$3 contactsFragment$3) {
        this.parent = contactsFragment$3;
    }

    @Override
    public String call(String s, String letter) {
        Log.d("RBM", "number : " + s + "   letter: " + letter);
        return "";
    }
}
