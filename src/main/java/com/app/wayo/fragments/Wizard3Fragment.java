/*
 * Static wizard page; AndroidAnnotations inflates fragment_wizard3 and there is no behaviour.
 */
package com.app.wayo.fragments;

import android.support.v4.app.Fragment;

import com.app.wayo.R;

import org.androidannotations.annotations.EFragment;

@EFragment(R.layout.fragment_wizard3)
public class Wizard3Fragment extends Fragment {
}
