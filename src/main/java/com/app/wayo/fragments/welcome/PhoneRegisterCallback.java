/*
 * Handles the server answer to the phone check started by savePhoneNumber. A 302 opens the
 * duplicated-number popup, offering login or registration with the same number. A 404 goes
 * straight on to registerWithPhone. Other codes and network failures hide the loader and show an
 * error snackbar. The country code and phone are kept so both popup listeners can reuse them.
 */
package com.app.wayo.fragments.welcome;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.app.wayo.R;
import com.app.wayo.activities.WelcomeActivity;
import com.app.wayo.utils.popups.PopUpFactory;
import com.app.wayo.utils.popups.baseclasses.PopUp;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class PhoneRegisterCallback implements Callback<Void> {

  final PhoneRegisterFragment fragment;
  final int countryCode;
  final String phone;

  PhoneRegisterCallback(PhoneRegisterFragment fragment, int countryCode, String phone) {
    this.fragment = fragment;
    this.countryCode = countryCode;
    this.phone = phone;
  }

  @Override
  public void onResponse(Call<Void> call, Response<Void> response) {

    // A null response changes nothing on screen.
    if(response != null) {

      if(response.code() == 302) {

        try{
          // The popup needs an attached context; when the fragment is detached nothing is shown on
          // this path.
          if(fragment.getContext() != null) {

            Bundle data = new Bundle();
            // param1 holds "+", the code, a space and the phone, so code 34 and phone 600 give
            // "+34 600".
            data.putString("param1", "+" + countryCode + " " + phone);
            data.putBoolean("param10", false);

            PopUp popUp = PopUpFactory.create(PopUp.Type.REGISTER_DUPLICATED_NUMBER, data);
            popUp.showPopUp(((AppCompatActivity) fragment.getActivity()).getSupportFragmentManager());
            popUp.setPositiveListener(new DuplicateNumberPositiveListener(this));
            popUp.setNegativeListener(new DuplicateNumberNegativeListener(this));
          }
        } catch (Exception e){e.printStackTrace();}

      } else if(response.code() == 404) {

        // No loader is hidden here; registerWithPhone moves on to the Digits sign-in.
        fragment.registerWithPhone(phone, countryCode);

      } else{

        ((WelcomeActivity) fragment.getActivity()).hideLoader();
        ((WelcomeActivity) fragment.getActivity()).showSnackBar(
            fragment.getString(R.string.server_response_error));
      }
    }
  }

  @Override
  public void onFailure(Call<Void> call, Throwable t) {

    ((WelcomeActivity) fragment.getActivity()).hideLoader();
    ((WelcomeActivity) fragment.getActivity()).showSnackBar(
        fragment.getString(R.string.server_response_error));
  }
}
