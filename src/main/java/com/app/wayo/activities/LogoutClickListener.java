/*
 * Handles the logout popup's positive button. It blanks the session entries in the activity's
 * preferences, then opens the welcome screen in a fresh task on its login path, prefilled with the
 * stored phone and country code. It finishes the edit screen before closing the popup.
 */
package com.app.wayo.activities;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.view.View;

import com.app.wayo.utils.popups.baseclasses.PopupClickListener;

class LogoutClickListener implements PopupClickListener {

    final EditProfileActivity activity;

    LogoutClickListener(EditProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view, DialogFragment dialog) {
        //Clear token and session data from preferences
        activity.sharedPreferencesManager.writeIntoPreferences("shared_preferences_token", "");
        activity.sharedPreferencesManager.writeIntoPreferences("shared_preferences_temporary_password", "");
        activity.sharedPreferencesManager.writeIntoPreferences("shared_preferences_user_active_sos_time", "");
        activity.sharedPreferencesManager.writeIntoPreferences("shared_preferences_user_sos_avatar", "");
        activity.sharedPreferencesManager.writeIntoPreferences("shared_preferences_last_group", "");
        // Without the Digits credentials the next launch does not sign in by itself.
        activity.sharedPreferencesManager.writeIntoPreferences("digits_auth_1", "");
        activity.sharedPreferencesManager.writeIntoPreferences("digits_auth_2", "");

        Intent intent = new Intent();
        intent.setClass(activity, WelcomeActivity_.class);
        intent.putExtra("param_go_to_login", true);
        // The phone and country code are read after the clearing above, which works because
        // neither key is among the blanked ones.
        intent.putExtra("param_phone", activity.sharedPreferencesManager.readPreference("shared_preferences_phone", ""));
        intent.putExtra("param_country_code", activity.sharedPreferencesManager.readIntPreference("shared_preferences_country_code", 0));
        // CLEAR_TASK together with NEW_TASK removes every activity of the current task, so back
        // cannot return to the profile after logout.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
        activity.finish();

        dialog.dismiss();
    }
}
