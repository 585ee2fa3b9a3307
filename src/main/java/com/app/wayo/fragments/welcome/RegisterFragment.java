/*
 * Base for registration steps, each answering obtainData with a boolean.
 */
package com.app.wayo.fragments.welcome;

import android.support.v4.app.Fragment;

public abstract class RegisterFragment extends Fragment {
    public abstract boolean obtainData();
}
