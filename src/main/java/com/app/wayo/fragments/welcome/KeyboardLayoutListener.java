/*
 * On each global layout, hides registerImage1 when mainContent is much shorter than the root view,
 * which is taken as the soft keyboard being up, and shows it otherwise.
 */
package com.app.wayo.fragments.welcome;

import android.view.View;
import android.view.ViewTreeObserver;

import com.app.wayo.utils.Utils;

class KeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
  final PhoneRegisterFragment fragment;

  KeyboardLayoutListener(PhoneRegisterFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onGlobalLayout() {
    try {
      int heightDiff = fragment.mainContent.getRootView().getHeight() - fragment.mainContent.getHeight();
      // A gap above 200 dp, converted to pixels by Utils.dpToPx, counts as the keyboard taking
      // space.
      if (heightDiff > Utils.dpToPx(fragment.getContext(), 200)) {
        fragment.registerImage1.setVisibility(View.GONE);
      } else {
        fragment.registerImage1.setVisibility(View.VISIBLE);
      }
    } catch (Exception e) {
    }
  }
}
