package com.app.wayo.activities;

import android.app.DatePickerDialog;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.CoordinatorLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.wayo.R;
import com.app.wayo.asynctasks.MemoryWatchDog;
import com.app.wayo.asynctasks.TaskManager;
import com.app.wayo.entities.httpRequest.users.FollowRequest;
import com.app.wayo.entities.httpResponse.groups.GroupInfoData;
import com.app.wayo.entities.httpResponse.users.UserData;
import com.app.wayo.listeners.UpdateCreditsEvent;
import com.app.wayo.services.ServicesFactory;
import com.app.wayo.services.UsersService;
import com.app.wayo.utils.SharedPreferencesManager;
import com.app.wayo.utils.Utils;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@EActivity(R.layout.activity_home)
public class HomeActivity extends ActivityLifeCycle implements OnMapReadyCallback, GoogleMap.OnMapClickListener, GoogleMap.OnMarkerClickListener, View.OnClickListener, MemoryWatchDog.MemoryListener,
        DatePickerDialog.OnDateSetListener, TaskManager.TaskManagerListener {

    @Extra("param_user_data")
    UserData userData;
    @ViewById(R.id.map_detail_bottom_sheet_follow_image)
    ImageView followImage;
    @ViewById(R.id.map_detail_bottom_sheet_follow_text)
    TextView followText;
    @ViewById
    CoordinatorLayout coordinatorLayout;
    @ViewById
    TextView toolbarSubtitle;
    BottomSheetBehavior currentBehaviour;
    SharedPreferencesManager sharedPreferencesManager;
    GroupInfoData actualGroup;

    private UserData currentSelected;

    private boolean bottomSheetWasExpanded = false;


    /**
     * Sends an unfollow when the user is followed or has a pending request, otherwise sends a
     * follow request. Preferences and views change only after an HTTP 200. currentSelected is read
     * again inside the callbacks, so if the selection changes before the reply, the flags are
     * written under the new user's id.
     */
    private void confirmStartFollow(boolean userFollowed, boolean userRequestFollow) {
        final UsersService serviceFollow = ServicesFactory.getInstance().getUsersService();
        String token = sharedPreferencesManager.readPreference("shared_preferences_token", "");
        // si está en seguimiento o solicita seguimiento, dejar de...
        if (userFollowed || userRequestFollow) {
            // Se envía petición de dejar de seguir al individuo en cuestion
            Call<Void> response = serviceFollow.follow(new FollowRequest(token, currentSelected.getId(), false));
            // Retrofit on Android delivers these callbacks on the main thread, which lets them
            // update views directly.
            response.enqueue(new Callback<Void>() {
                @Override
                public void onResponse(Call<Void> call, Response<Void> response) {
                    if (response != null) {
                        // Only exactly 200 counts as success; any other code, including other 2xx
                        // codes, shows the generic error and leaves stored flags and views
                        // unchanged.
                        if (response.code() == 200) {
                            // Both per-user flags are cleared so the next call sends a follow
                            // request again.
                            sharedPreferencesManager.writeIntoPreferences("shared_preferences_user_request_follow_" + currentSelected.getId(), false);
                            sharedPreferencesManager.writeIntoPreferences("shared_preferences_user_follow_" + currentSelected.getId(), false);
                            // Se vuelve a mostrar la opción de seguir
                            followImage.setImageDrawable(getResources().getDrawable(R.drawable.icon_map_follow));
                            followText.setText(getString(R.string.detail_map_follow));
                            changeColorToolbarAndStatusBar(R.color.blueberry);
                            // actualGroup must be set by now or this throws.
                            toolbarSubtitle.setText(actualGroup.getName());
                        } else {
                            // Mostrar mensaje de error
                            Utils.showSnackBar(coordinatorLayout, getString(R.string.unknown_error), Toast.LENGTH_SHORT);
                        }
                    } else {
                        // Mostrar mensaje de error
                        Utils.showSnackBar(coordinatorLayout, getString(R.string.unknown_error), Toast.LENGTH_SHORT);
                    }
                }

                // Network or conversion failures land here and change no stored state.
                @Override
                public void onFailure(Call<Void> call, Throwable t) {
                    // Mostrar mensaje de error
                    Utils.showSnackBar(coordinatorLayout, getString(R.string.unknown_error), Toast.LENGTH_SHORT);
                }
            });
        } else {
            // Se envía petición de seguir al individuo en cuestion
            Call<Void> response = serviceFollow.follow(new FollowRequest(token, currentSelected.getId(), true));
            response.enqueue(new Callback<Void>() {
                @Override
                public void onResponse(Call<Void> call, Response<Void> response) {
                    if (response != null) {
                        if (response.code() == 200) {
                            // A successful follow only records a pending request; the followed
                            // flag stays false, so the next call still sends an unfollow.
                            sharedPreferencesManager.writeIntoPreferences("shared_preferences_user_request_follow_" + currentSelected.getId(), true);
                            sharedPreferencesManager.writeIntoPreferences("shared_preferences_user_follow_" + currentSelected.getId(), false);
                            // Se solicita seguimiento al individuo por inspeccionar
                            followImage.setImageDrawable(getResources().getDrawable(R.drawable.icon_stop_follow));
                            followText.setText(getString(R.string.detail_map_no_follow));
                            changeColorToolbarAndStatusBar(R.color.sand);
                            toolbarSubtitle.setText(getString(R.string.detail_map_request_follow));
                            // Math.abs drops the sign of the stored value; an unset preference
                            // yields 0.
                            int creditsToSubstract = Math.abs(sharedPreferencesManager.readIntPreference("shared_preferences_follow", 0));
                            // Actualizo los creditos del usuario que esta realizando la solicitud
                            EventBus.getDefault().postSticky(new UpdateCreditsEvent(userData.getCredits() + creditsToSubstract));
                        } else {
                            // Mostrar mensaje de error
                            Utils.showSnackBar(coordinatorLayout, getString(R.string.unknown_error), Toast.LENGTH_SHORT);
                        }
                    } else {
                        Utils.showSnackBar(coordinatorLayout, getString(R.string.unknown_error), Toast.LENGTH_SHORT);
                    }
                }

                @Override
                public void onFailure(Call<Void> call, Throwable t) {
                    Utils.showSnackBar(coordinatorLayout, getString(R.string.unknown_error), Toast.LENGTH_SHORT);
                }
            });
        }
    }

    /**
     * Toggles the current sheet based on bottomSheetWasExpanded, which this method only reads; the
     * flag must match the sheet's real state or the toggle goes the wrong way.
     */
    private void expandOrCollapseBottomSheet() {
        if (bottomSheetWasExpanded) {
            // The lists are scrolled to the top before the sheet collapses.
            scrollTopLists();
            currentBehaviour.setState(BottomSheetBehavior.STATE_COLLAPSED);
        } else
            currentBehaviour.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

}
