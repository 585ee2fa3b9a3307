/*
 * Builds the user detail bottom sheet from a layout. Once the repository hands back the global
 * login data, it stores that data and attaches this sheet as click listener on three button
 * layouts. Only the button whose id matches the switch case acts: it reads the follow cost from
 * shared preferences and the selected user's follow flags, then shows a follow or unfollow popup
 * or a not-enough-credits notice. Confirming a popup reports the flags to the listener given
 * through setListener. create must run before getView or any click, since it inflates the views
 * and starts the data load.
 */
package com.app.wayo.bottomsheets.types;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.app.wayo.R;
import com.app.wayo.activities.HomeActivity;
import com.app.wayo.bottomsheets.BottomSheet;
import com.app.wayo.bottomsheets.BottomSheetFactory;
import com.app.wayo.components.TextViewOpenSansSemiBold;
import com.app.wayo.entities.httpResponse.users.LoginRegisterResponseV2;
import com.app.wayo.entities.httpResponse.users.UserData;
import com.app.wayo.repository.Repository;
import com.app.wayo.repository.RepositoryInterface;
import com.app.wayo.utils.SharedPreferencesManager;
import com.app.wayo.utils.Utils;
import com.app.wayo.utils.popups.PopUpFactory;
import com.app.wayo.utils.popups.baseclasses.PopUp;
import com.app.wayo.utils.popups.baseclasses.PopupClickListener;

public class UserDetailBottomSheet implements BottomSheet, View.OnClickListener {

    //--------------------------------- MEMBERS -------------------------------------

    private static final int VIEW_ID = R.layout.fragment_wizard2;

    // Views
    private LinearLayout mButtonCall, mButtonFollow, mButtonHistoric;
    private TextViewOpenSansSemiBold mFollowTev, mNavCarTev, mNavBikeTev, mNavWalkTev;
    private SharedPreferencesManager sharedPreferencesManager;

    // Misc
    private View mView;
    /**
     * Stays null until setListener is called; the confirm handlers check for null, so confirming
     * without a listener only dismisses the dialog.
     */
    private BottomSheetFactory.BottomSheetListener mCallback;
    private Context mContext;

    /**
     * Filled only by the repository callback in create; clicks read the current user and the
     * selected user from it.
     */
    private LoginRegisterResponseV2 mGlobalData;

    //-------------------------------- PUBLIC METHODS --------------------------------

    @Override
    public BottomSheet create(Context context) {
        sharedPreferencesManager = new SharedPreferencesManager(context);

        mContext = context;

        // Inflated with no parent, so whoever takes getView must attach it.
        mView = LayoutInflater.from(context).inflate(VIEW_ID, null);
        mButtonFollow = mView.findViewById(R.id.welcome_user_avatar);
        mButtonCall = mView.findViewById(R.id.share_position_link_image);
        mButtonHistoric = mView.findViewById(R.id.share_position_select_people_list);
        mFollowTev = mView.findViewById(R.id.share_position_select_people_top_layout);
        mNavCarTev = mView.findViewById(R.id.btn_login);
        mNavBikeTev = mView.findViewById(R.id.wizard2_text);
        mNavWalkTev = mView.findViewById(R.id.wizard3_image);
        Repository.getInstance(context).getGlobalData(new RepositoryInterface.GetGlobalDataCallback() {
            @Override
            public void onGlobalDataLoaded(LoginRegisterResponseV2 globalData) {
                mGlobalData = globalData;
                // Listeners are attached only after the data is stored, so onClick can rely on
                // mGlobalData being set; when no data is available the buttons never get
                // listeners.
                setupClickListeners();
            }

            @Override
            public void onDataNotAvailable() {

            }
        });
        return this;
    }

    private void setupClickListeners() {

        mButtonCall.setOnClickListener(this);
        mButtonFollow.setOnClickListener(this);
        mButtonHistoric.setOnClickListener(this);

    }

    @Override
    public View getView() {
        return mView;
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void populateLists() {

    }

    @Override
    public void notifyLists() {

    }

    @Override
    public void setListener(BottomSheetFactory.BottomSheetListener listener) {
        mCallback = listener;
    }

    @Override
    public void unselectAllFromList() {

    }

    @Override
    public void onClick(View view) {

        int id = view.getId();

        // userData supplies the credit balance; currentSelected supplies the id for the preference
        // keys and the name and avatar shown in the popup.
        UserData userData = mGlobalData.getUser();
        UserData currentSelected = mGlobalData.getUserSelected();

        switch (id) {
            case R.id.welcome_user_avatar: {

                // The stored cost may be negative, so its absolute value is used; a missing key
                // reads as 0 and takes the free path. Example: a stored -5 gives creditsNeeded 5.
                int creditsNeeded = Math.abs(sharedPreferencesManager.readIntPreference("shared_preferences_follow", 0));
                int creditsAvailable = userData.getCredits();

                // Both flags are kept per selected user id; if either is true the action counts as
                // an unfollow.
                boolean userRequestFollowed = sharedPreferencesManager.readPreference("shared_preferences_user_request_follow_" + currentSelected.getId(), false);
                boolean userFollowed = sharedPreferencesManager.readPreference("shared_preferences_user_follow_" + currentSelected.getId(), false);

                // Free path: there is no credit check, and the popup type alone tells follow from
                // unfollow.
                if (creditsNeeded == 0) {
                    try {

                        Bundle popUpBundle = new Bundle();
                        popUpBundle.putBoolean("param10", false);
                        popUpBundle.putString("param14", currentSelected.getAvatarUrl());
                        popUpBundle.putString("param0", currentSelected.getName());

                        PopUp followPopup;

                        if (!userRequestFollowed && !userFollowed) {

                            followPopup = PopUpFactory.create(PopUp.Type.FOLLOW, popUpBundle);

                        } else {

                            followPopup = PopUpFactory.create(PopUp.Type.UNFOLLOW, popUpBundle);
                        }

                        // The factory result is null-checked. The cast in the next step needs
                        // mContext to be a HomeActivity, and any exception in this block is caught
                        // and ignored, so the click then shows nothing.
                        if (followPopup != null) {

                            followPopup.showPopUp(((HomeActivity) mContext).getSupportFragmentManager());
                            followPopup.setPositiveListener(new PopupClickListener() {
                                @Override
                                public void onClick(View view, DialogFragment dialog) {

                                    if (mCallback != null) {

                                        // The flags passed are the values read when the button was
                                        // clicked, not re-read at confirmation.
                                        mCallback.confirmFollow(userFollowed, userRequestFollowed);
                                    }

                                    dialog.dismiss();
                                }
                            });
                            // Here this is the bottom sheet, not an anonymous listener, because
                            // the call sits directly in onClick.
                            followPopup.setNegativeListener(new DismissPopupListener(this));
                        }
                    } catch (Exception ex) {

                    }
                } else {

                    // Paid path: the action is allowed when the balance covers the cost. Example:
                    // with cost 5, a balance of 5 passes and a balance of 4 goes to the else
                    // branch.
                    if (creditsAvailable >= creditsNeeded) {

                        String message;
                        if (!userFollowed && !userRequestFollowed) {

                            // The start message includes the cost; the stop message takes no
                            // argument.
                            message = mContext.getString(R.string.detail_map_start_follow_question, String.valueOf(Math.abs(creditsNeeded)));
                        } else {
                            message = mContext.getString(R.string.detail_map_stop_follow_question);

                        }

                        try {

                            Bundle popUpBundle = new Bundle();
                            popUpBundle.putBoolean("param10", false);
                            popUpBundle.putString("param14", currentSelected.getAvatarUrl());
                            popUpBundle.putString("param0", currentSelected.getName());
                            popUpBundle.putString("param12", message);

                            // The FOLLOW type is used for both cases here; the follow or unfollow
                            // meaning travels in the param12 message.
                            PopUp popUp = PopUpFactory.create(PopUp.Type.FOLLOW, popUpBundle);
                            popUp.showPopUp(((HomeActivity) mContext).getSupportFragmentManager());
                            popUp.setPositiveListener(new PopupClickListener() {
                                @Override
                                public void onClick(View view, DialogFragment dialog) {

                                    if (mCallback != null) {

                                        mCallback.confirmFollow(userFollowed, userRequestFollowed);
                                    }

                                    dialog.dismiss();
                                }
                            });
                            popUp.setNegativeListener(new DismissPopupListener(this));
                        } catch (Exception ex) {

                        }
                    } else {

                        // Receives the cost and the balance, for example 5 needed and 3 available.
                        Utils.showEnoughtCredits(mContext, creditsNeeded, creditsAvailable);
                    }
                }

            }
            break;
            // Other ids, including those of the other two buttons, do nothing.
            default:

                break;
        }

    }

}
