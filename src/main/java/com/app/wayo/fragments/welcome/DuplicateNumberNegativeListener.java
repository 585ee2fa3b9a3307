/*
 * Negative button of the duplicated-number popup. It goes on with registration through
 * registerWithPhone, using the phone and country code kept in the PhoneRegisterCallback that built
 * the popup.
 */
package com.app.wayo.fragments.welcome;

import android.support.v4.app.DialogFragment;
import android.view.View;

import com.app.wayo.utils.popups.baseclasses.PopupClickListener;

class DuplicateNumberNegativeListener implements PopupClickListener {
  final PhoneRegisterCallback owner;

  DuplicateNumberNegativeListener(PhoneRegisterCallback owner) {
    this.owner = owner;
  }

  @Override
  public void onClick(View view, DialogFragment dialog) {
    owner.fragment.registerWithPhone(owner.phone, owner.countryCode);
    dialog.dismiss();
  }
}
