/*
 * Registration step that collects the user's name. init pre-fills the name from the device's first
 * Google account name, up to its last '@', and hides registerImage3 while the keyboard takes
 * space. obtainData, the RegisterFragment hook, rejects an empty name and otherwise writes it into
 * the user held by GlobalDataManager.
 */
package com.app.wayo.fragments.welcome;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.support.design.widget.CoordinatorLayout;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.app.wayo.R;
import com.app.wayo.activities.WelcomeActivity;
import com.app.wayo.utils.GlobalDataManager;
import com.app.wayo.utils.StringUtils;
import com.app.wayo.utils.Utils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_register3)
public class NameRegisterFragment extends RegisterFragment {

  //--------------- VIEWS ---------------//
  @ViewById(R.id.coordinatorLayout) CoordinatorLayout coordinatorLayout;
  @ViewById(R.id.mainContent) RelativeLayout mainContent;
  @ViewById(R.id.welcome_register_image3) ImageView registerImage3;
  @ViewById EditText registerName;

  //--------------- METHODS ---------------//

  @AfterViews void init(){

    Account account  = getAccount(AccountManager.get(getActivity()));
    // With no Google account, the name field keeps whatever the layout sets.
    if (account != null) {
      String email = account.name;
      // Keeps the part of the account name before its last '@'.
      String name = email.substring(0, email.lastIndexOf("@"));
      registerName.setText(name);
    }

    // Same keyboard check as KeyboardLayoutListener: a root-to-content gap above 200 dp hides
    // registerImage3, and any exception is ignored.
    mainContent.getViewTreeObserver().addOnGlobalLayoutListener(
        new ViewTreeObserver.OnGlobalLayoutListener() {
          @Override
          public void onGlobalLayout() {

            try{

              int heightDiff = mainContent.getRootView().getHeight() - mainContent.getHeight();
              if (heightDiff > Utils.dpToPx(getContext(), 200)) {
                registerImage3.setVisibility(View.GONE);
              }
              else {
                registerImage3.setVisibility(View.VISIBLE);
              }

            } catch (Exception e){}

          }
        });


  }

  /**
   * Only an empty name is rejected, with a snackbar asking for all data.
   */
  private boolean checkData(){

    //---------- DATOS OBLIGATORIOS ----------//
    if(StringUtils.isEmptyOrNull(registerName.getText().toString())){
      ((WelcomeActivity) getActivity()).showSnackBar(getString(R.string.error_all_data_mandatory));
      return false;
    } else {

      return true;

    }
  }

  /**
   * Static so it needs no fragment instance; returns the first account of type "com.google", or
   * null when the device has none.
   */
  public static Account getAccount(AccountManager accountManager) {
    Account[] accounts = accountManager.getAccountsByType("com.google");
    Account account;
    if (accounts.length > 0) {
      account = accounts[0];
    } else {
      account = null;
    }
    return account;
  }

  @Override
  public boolean obtainData() {

    if(checkData()){

      // The name is written only after checkData passes, so a false return leaves the stored user
      // unchanged.
      GlobalDataManager.getInstance().getGlobalData().getUser().setName(registerName.getText().toString());

      return true;
    } else return false;
  }
}
