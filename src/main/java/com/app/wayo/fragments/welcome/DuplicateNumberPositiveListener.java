/*
 * Positive button of the duplicated-number popup. It closes the popup and the loader, moves
 * WelcomeActivity to the fragment at index 6, and stores the phone and country code as login
 * values, which LoginFragment.init reads to pre-fill its fields.
 */
package com.app.wayo.fragments.welcome;

import android.support.v4.app.DialogFragment;
import android.view.View;

import com.app.wayo.activities.WelcomeActivity;
import com.app.wayo.utils.popups.baseclasses.PopupClickListener;

class DuplicateNumberPositiveListener implements PopupClickListener {
  final PhoneRegisterCallback owner;

  DuplicateNumberPositiveListener(PhoneRegisterCallback owner) {
    this.owner = owner;
  }

  @Override
  public void onClick(View view, DialogFragment dialog) {
    dialog.dismiss();
    ((WelcomeActivity) owner.fragment.getActivity()).hideLoader();
    ((WelcomeActivity) owner.fragment.getActivity()).replaceFrament(6, false, true);
    ((WelcomeActivity) owner.fragment.getActivity()).setLoginCountryCode(owner.countryCode);
    ((WelcomeActivity) owner.fragment.getActivity()).setLoginPhone(owner.phone);
  }
}
