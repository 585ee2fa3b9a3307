package com.app.wayo.fragments.welcome;

import android.widget.TextView;

import com.app.wayo.R;
import com.app.wayo.activities.WelcomeActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * First registration step. obtainData always returns true; the number is checked by the helper
 * listeners in this package.
 */
@EFragment(R.layout.fragment_register1)
public class PhoneRegisterFragment extends RegisterFragment {

  //--------------- VIEWS ---------------//
  @ViewById TextView registerError;

  //--------------- METHODS ---------------//

  @AfterViews void init(){
  }

  @Click(R.id.header_back_button) void backButton(){

    ((WelcomeActivity) getActivity()).onBackPressed();

  }

  public void showError(){

    registerError.setText(getString(R.string.register_non_valid_phone));

  }

  /**
   * Moves the activity to screen index 3.
   */
  public void nextClick(){
    ((WelcomeActivity) getActivity()).replaceFrament(3, false, true);
  }

  @Override
  public boolean obtainData() {
    return true;
  }
}
