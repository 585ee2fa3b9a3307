package com.app.wayo.activities;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.wayo.R;
import com.app.wayo.WayoApplication;
import com.app.wayo.adapters.HomeGroupListAdapter;
import com.app.wayo.asynctasks.MemoryWatchDog;
import com.app.wayo.asynctasks.TaskManager;
import com.app.wayo.entities.httpRequest.groups.SetVisibleGroupRequest;
import com.app.wayo.entities.httpResponse.groups.GroupInfoData;
import com.app.wayo.entities.httpResponse.users.SharePositionLinkResponse;
import com.app.wayo.entities.httpResponse.users.UserData;
import com.app.wayo.listeners.HistoricListener;
import com.app.wayo.listeners.TelemetryCostCreditsListener;
import com.app.wayo.listeners.UpdateVisibilityMySelf;
import com.app.wayo.services.GroupsService;
import com.app.wayo.services.ServicesFactory;
import com.app.wayo.utils.AnalyticsUtils;
import com.app.wayo.utils.NavigationUtils;
import com.app.wayo.utils.SharedPreferencesManager;
import com.app.wayo.utils.Utils;
import com.app.wayo.utils.popups.PopUpFactory;
import com.app.wayo.utils.popups.baseclasses.PopUp;
import com.app.wayo.utils.popups.baseclasses.PopupClickListener;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.squareup.picasso.Picasso;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Response;

@EActivity(R.layout.activity_home)
public class HomeActivity extends ActivityLifeCycle implements OnMapReadyCallback, GoogleMap.OnMapClickListener
        , GoogleMap.OnMarkerClickListener, View.OnClickListener, MemoryWatchDog.MemoryListener, DatePickerDialog.OnDateSetListener, TaskManager.TaskManagerListener {

    @ViewById(R.id.drawer_layout)
    DrawerLayout drawer;

    /**
     * Filled from the launching intent by the generated subclass. Most click cases dereference it
     * without a null check, so the screen assumes it is always supplied.
     */
    @Extra("param_user_data")
    UserData userData;

    @Extra("param_share_position_link")
    SharePositionLinkResponse mShareLink;

    SharedPreferencesManager sharedPreferencesManager;
    GroupInfoData actualGroup;
    HomeGroupListAdapter homeGroupListAdapter;
    /**
     * Request codes passed to startActivityForResult. They must stay distinct for the result to
     * tell the caller apart. PLACE_ACTIVITY_REQUEST is used by both the add-place button and the
     * places drawer item, so their results arrive under the same code.
     */
    private int NEW_GROUP_REQUEST = 1001;
    private int INVITE_USER_REQUEST = 1002;
    private int NOTIFICATION_REQUEST = 1003;
    private int GESTION_GROUP_REQUEST = 1004;
    private int EDIT_PROFILE_REQUEST = 1005;
    private int SEARCH_GROUPS_REQUEST = 1006;
    private int SHARE_POSITION_LINK_REQUEST = 1007;
    private int PLACE_ACTIVITY_REQUEST = 1008;
    boolean followMarker = false;
    private UserData currentSelected;
    boolean keepCollapsed = false;
    /**
     * Date the historic view shows. It is reset to now each time the historic sheet is opened and
     * used to seed the date picker.
     */
    Calendar seekBarDate = Calendar.getInstance();
    SimpleDateFormat historicLabelFormatter;
    HistoricListener historicListener;
    private View currentBottomSheet;
    BottomSheetBehavior currentBehaviour;
    BottomSheetBehavior historicBehaviour;
    EventBus eventBus;
    @ViewById
    CoordinatorLayout coordinatorLayout;

    // service
    GroupsService service = ServicesFactory.getInstance().getGroupsService();

    // Bottom Sheet
    @ViewById(R.id.historic_bottom_sheet_layout)
    RelativeLayout historicBottomSheet;
    @ViewById
    RecyclerView detailHistoricTimePager;
    @ViewById
    RecyclerView numberHistoricTimePager;
    @ViewById
    TextView historicCurrentDateLabel;

    // Map Bottom Sheet
    @ViewById
    ImageView mapMyselfBottomSheetHideImage;
    @ViewById
    TextView mapMyselfBottomSheetHideText;

    // Follow
    @ViewById(R.id.map_detail_bottom_sheet_follow_image)
    ImageView followImage;
    @ViewById(R.id.map_detail_bottom_sheet_follow_text)
    TextView followText;

    @Override
    public void onClick(View v) {

        // Created lazily here so every case below can read preferences. The follow case and
        // checkCredits use the field without their own null check.
        if (sharedPreferencesManager == null) {
            sharedPreferencesManager = new SharedPreferencesManager(getApplicationContext());
        }

        switch (v.getId()) {
            case R.id.map_myself_bottom_sheet_historic:
                // The historic only opens while its sheet is hidden, so repeated taps while it is
                // shown do nothing.
                if (historicBottomSheet.getVisibility() == View.GONE) {
                    AnalyticsUtils.sendEvent(getApplicationContext(), ((WayoApplication) getApplication()), "HISTORIC", "REQUEST");
                    // Set before the swap, so it is already in place while the sheets animate.
                    keepCollapsed = true;
                    // The animation needs the outgoing sheet and behaviour, so the current-sheet
                    // fields may only be replaced after this call.
                    animateBottomSheets(currentBottomSheet, historicBottomSheet, currentBehaviour);
                    currentBottomSheet = historicBottomSheet;
                    currentBehaviour = historicBehaviour;
                    String userId = userData.getId();
                    Calendar c = Calendar.getInstance();
                    // The request date is "now" in UTC with no offset in the string. For example,
                    // 14:30 local time at UTC+2 is sent as "...T12:30:00".
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                    formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
                    String dateStr = formatter.format(c.getTime());
                    if (sharedPreferencesManager == null) {
                        sharedPreferencesManager = new SharedPreferencesManager(this);
                    }
                    // An empty token is sent if none has been stored.
                    String token = sharedPreferencesManager.readPreference("shared_preferences_token", "");
                    followMarker = false;

                    // Reset historic
                    detailHistoricTimePager.scrollToPosition(0);
                    numberHistoricTimePager.scrollToPosition(0);
                    historicListener.resetOverallXScroll();
                    seekBarDate = Calendar.getInstance();
                    historicCurrentDateLabel.setText(historicLabelFormatter.format(seekBarDate.getTime()));
                    getHistoricData(token, userId, dateStr);
                }
                break;
            case R.id.map_myself_bottom_sheet_hide_position:

                // Visibility is per group, so there is nothing to toggle without a selected group.
                if (actualGroup != null) {

                    // Flips the stored visibility for this user in the group and mirrors the new
                    // value on the local userData.
                    if (getVisibility(actualGroup, userData.getId())) {
                        setVisibility(actualGroup, userData.getId(), false);
                        userData.setVisible(false);
                    } else {
                        setVisibility(actualGroup, userData.getId(), true);
                        userData.setVisible(true);
                    }

                    // The button offers the opposite action: while visible it shows "hide", while
                    // hidden it shows "show".
                    if (userData.isVisible()) {
                        Picasso.with(this).load(R.drawable.icon_hide_position).into(mapMyselfBottomSheetHideImage);
                        mapMyselfBottomSheetHideText.setText(getString(R.string.detail_map_hide_position));
                    } else {
                        Picasso.with(this).load(R.drawable.icon_show_position).into(mapMyselfBottomSheetHideImage);
                        mapMyselfBottomSheetHideText.setText(getString(R.string.detail_map_show_position));
                    }


                    // The list, the event bus and the server call all read the already flipped
                    // userData.isVisible(). Both callbacks are empty, so the local change stands
                    // whatever the server returns.
                    homeGroupListAdapter.notifyDataSetChanged();
                    eventBus.post(new UpdateVisibilityMySelf(userData.isVisible(), actualGroup.getId()));


                    // This local and the service on the next line shadow the fields of the same
                    // name inside this block.
                    SharedPreferencesManager sharedPreferencesManager = new SharedPreferencesManager(this);
                    final String tokenPosition = sharedPreferencesManager.readPreference("shared_preferences_token", "");
                    GroupsService service = ServicesFactory.getInstance().getGroupsService();
                    Call<Void> response = service.setVisible(new SetVisibleGroupRequest(tokenPosition, actualGroup.getId(), userData.isVisible()));
                    response.enqueue(new retrofit2.Callback<Void>() {
                        @Override
                        public void onResponse(Call<Void> call, Response<Void> response) {
                        }

                        @Override
                        public void onFailure(Call<Void> call, Throwable t) {
                        }
                    });
                } else {
                    Utils.showSnackBar(coordinatorLayout, getString(R.string.must_group), 0);
                }

                break;
            case R.id.floating_button_add_user:

                Intent intentInvite = new Intent();
                intentInvite.setClass(this, InviteActivity_.class);
                intentInvite.putExtra("param_group", actualGroup);
                ArrayList<String> inviteUsersPhones = new ArrayList<>();
                // With no group the invite screen still opens, with a null group and an empty
                // phone list.
                if (actualGroup != null) {
                    for (UserData u : actualGroup.getUsers()) {
                        inviteUsersPhones.add(u.getPhone());
                    }
                }
                intentInvite.putExtra("param_invite_users", inviteUsersPhones);
                intentInvite.putExtra("param_update", true);
                intentInvite.putExtra("param_user_country_code", userData.getCountryCode());
                intentInvite.putExtra("param_user_phone", userData.getPhone());
                intentInvite.putExtra("param_user_data", userData);

                startActivityForResult(intentInvite, INVITE_USER_REQUEST);
                break;
            case R.id.toolbar_selector_create_new_group:
                Intent intent = new Intent();
                intent.setClass(this, NewGroupActivity_.class);
                intent.putExtra("param_user_country_code", userData.getCountryCode());
                intent.putExtra("param_user_phone", userData.getPhone());
                intent.putExtra("param_user_credits", userData.getCredits());
                intent.putExtra("param_user_data", userData);
                startActivityForResult(intent, NEW_GROUP_REQUEST);
                break;
            case R.id.sensor_bottom_sheet_arrow:
                expandOrCollapseBottomSheet();
                break;
            case R.id.km_layout_myself:
            // Telemetry for the signed-in user. km_layout_detail below does the same for the
            // selected user. Either runs only if the cost popup is accepted.
            checkCredits(new TelemetryCostCreditsListener() {
                @Override
                public void onAccepted() {
                    requestTelemetryCreditCost(userData);
                }

                @Override
                public void onCancel() {
                }
            });

                break;
            case R.id.map_sensor_bottom_sheet_telemetry_btn:
                Intent intent1 = new Intent();
                intent1.setClass(this, TelemetryActivity_.class);
                startActivity(intent1);
                break;
            case R.id.km_layout_detail:
            checkCredits(new TelemetryCostCreditsListener() {
                        @Override
                        public void onAccepted() {
                            requestTelemetryCreditCost(currentSelected);
                        }

                        @Override
                        public void onCancel() {
                        }
                    });

                break;
            case R.id.map_detail_bottom_sheet_follow:
                // The follow cost is stored possibly signed, so its magnitude is taken: a stored
                // -5 needs 5 credits. A cost of 0 shows the free popup without a credit check.
                int creditsNeeded = Math.abs(sharedPreferencesManager.readIntPreference("shared_preferences_follow", 0));
                int creditsAvailable = userData.getCredits();

                // Follow state is kept per target user under keys suffixed with that user's id. A
                // pending request counts the same as an active follow.
                final boolean userRequestFollowed = sharedPreferencesManager.readPreference("shared_preferences_user_request_follow_" + currentSelected.getId(), false);
                final boolean userFollowed = sharedPreferencesManager.readPreference("shared_preferences_user_follow_" + currentSelected.getId(), false);
                if (creditsNeeded == 0) {
                    try {
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("param10", false);
                        bundle.putString("param14", currentSelected.getAvatarUrl());
                        bundle.putString("param0", currentSelected.getName());
                        PopUp popUp;
                        // A pending or active follow offers unfollowing, otherwise following.
                        if (userRequestFollowed || userFollowed) {
                            popUp = PopUpFactory.create(PopUp.Type.UNFOLLOW, bundle);
                        } else {
                            popUp = PopUpFactory.create(PopUp.Type.FOLLOW, bundle);
                        }
                        if (popUp != null) {
                            popUp.showPopUp(getSupportFragmentManager());
                            popUp.setPositiveListener(new PopupClickListener() {
                                @Override
                                public void onClick(View v, DialogFragment fragment) {
                                    confirmStartFollow(userFollowed, userRequestFollowed);
                                    fragment.dismiss();
                                }
                            });
                            popUp.setNegativeListener(new PopupClickListener() {
                                @Override
                                public void onClick(View v, DialogFragment fragment) {
                                    fragment.dismiss();
                                }
                            });
                        }
                    } catch (Exception e) {

                    }
                } else {

                    // Paid path: the popup opens only with enough credits. Its message states the
                    // cost when starting a follow and asks to stop otherwise, but it always uses
                    // the FOLLOW type.
                    if (creditsAvailable >= creditsNeeded) {

                        String message;
                        if (userFollowed || userRequestFollowed) {
                            message = getString(R.string.detail_map_stop_follow_question);
                        } else {
                            message = getString(R.string.detail_map_start_follow_question, String.valueOf(Math.abs(creditsNeeded)));
                        }

                        try {
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("param10", false);
                            bundle.putString("param14", currentSelected.getAvatarUrl());
                            bundle.putString("param0", currentSelected.getName());
                            bundle.putString("param12", message);
                            PopUp popUp = PopUpFactory.create(PopUp.Type.FOLLOW, bundle);
                            popUp.showPopUp(getSupportFragmentManager());
                            popUp.setPositiveListener(new PopupClickListener() {
                                @Override
                                public void onClick(View v, DialogFragment fragment) {
                                    confirmStartFollow(userFollowed, userRequestFollowed);
                                    fragment.dismiss();
                                }
                            });
                            popUp.setNegativeListener(new PopupClickListener() {
                                @Override
                                public void onClick(View v, DialogFragment fragment) {
                                    fragment.dismiss();
                                }
                            });
                        } catch (Exception e) {

                        }
                    } else {
                        // Not enough credits: shows the needed and available amounts instead of
                        // the popup.
                        Utils.showEnoughtCredits(this, creditsNeeded, creditsAvailable);
                    }
                }


                break;
            case R.id.map_detail_bottom_sheet_historic:

                if (historicBottomSheet.getVisibility() == View.GONE) {
                    keepCollapsed = true;
                    animateBottomSheets(currentBottomSheet, historicBottomSheet, currentBehaviour);
                    currentBottomSheet = historicBottomSheet;
                    currentBehaviour = historicBehaviour;
                    String userId = currentSelected.getId();
                    Calendar c = Calendar.getInstance();
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                    formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
                    String dateStr = formatter.format(c.getTime());
                    if (sharedPreferencesManager == null) {
                        sharedPreferencesManager = new SharedPreferencesManager(this);
                    }
                    String token = sharedPreferencesManager.readPreference("shared_preferences_token", "");
                    // Opening the historic turns following off, and the follow button is reset to
                    // its "follow" state to match.
                    followMarker = false;
                    followText.setText(getString(R.string.detail_map_follow));
                    followImage.setImageDrawable(getResources().getDrawable(R.drawable.icon_map_follow));

                    // Reset historic
                    detailHistoricTimePager.scrollToPosition(0);
                    numberHistoricTimePager.scrollToPosition(0);
                    historicListener.resetOverallXScroll();
                    seekBarDate = Calendar.getInstance();
                    historicCurrentDateLabel.setText(historicLabelFormatter.format(seekBarDate.getTime()));
                    getHistoricData(token, userId, dateStr);
                }
                break;
            case R.id.map_detail_bottom_sheet_chat:
                Intent chat = new Intent();
                chat.setClass(this, ChatActivity_.class);
                startActivity(chat);
                break;
            case R.id.map_detail_bottom_sheet_call:
                // The call action dials immediately instead of opening the dialer. This needs the
                // CALL_PHONE permission granted at runtime on Android 6 and later.
                Intent phoneIntent = new Intent("android.intent.action.CALL");
                phoneIntent.setData(Uri.parse("tel:" + currentSelected.getPhone()));
                startActivity(phoneIntent);
                break;
            case R.id.map_detail_bottom_sheet_car_nav:
                // Navigation needs a last known position for the selected user. Without one, only
                // a snackbar is shown.
                if (currentSelected != null && currentSelected.getLastPosition() != null) {
                    NavigationUtils.showNavigationDialog(this, "d",currentSelected.getLastPosition().getLatitude(), currentSelected.getLastPosition().getLongitude());
                } else {
                    Utils.showSnackBar(coordinatorLayout, getString(R.string.user_position_not_founded), 0);
                }
                break;
            case R.id.map_detail_bottom_sheet_bike_nav:
                if (currentSelected != null && currentSelected.getLastPosition() != null) {
                    NavigationUtils.showNavigationDialog(this, "b", currentSelected.getLastPosition().getLatitude(), currentSelected.getLastPosition().getLongitude());
                } else {
                    Utils.showSnackBar(coordinatorLayout, getString(R.string.user_position_not_founded), 0);
                }
                break;
            case R.id.map_detail_bottom_sheet_walk_nav:
                if (currentSelected != null && currentSelected.getLastPosition() != null) {
                    NavigationUtils.showNavigationDialog(this, "w", currentSelected.getLastPosition().getLatitude(), currentSelected.getLastPosition().getLongitude());
                } else {
                    Utils.showSnackBar(coordinatorLayout, getString(R.string.user_position_not_founded), 0);
                }
                break;
            case R.id.historic_change_date_btn:
                // Seeded with the date currently shown. Calendar.MONTH and the dialog both count
                // months from 0, so the value is passed unchanged.
                DatePickerDialog datePickerDialog = new DatePickerDialog(this, this, seekBarDate.get(Calendar.YEAR),
                        seekBarDate.get(Calendar.MONTH), seekBarDate.get(Calendar.DAY_OF_MONTH));
                // Future dates cannot be picked, because the historic only covers the past.
                datePickerDialog.getDatePicker().setMaxDate(new Date().getTime());
                datePickerDialog.show();
                break;
            case R.id.map_place_bottom_sheet_arrow:
                expandOrCollapseBottomSheet();
                break;
            case R.id.map_myself_bottom_sheet_add_place:
                Intent placeIntent = new Intent(this, AddPlaceActivity_.class);
                startActivityForResult(placeIntent, PLACE_ACTIVITY_REQUEST);
                break;
            case R.id.map_list_bottom_sheet_arrow:
                expandOrCollapseBottomSheet();
                break;
            case R.id.nav_group:
                if(actualGroup!=null){
                    Intent groupIntent = new Intent();
                    groupIntent.setClass(this, GroupGestionActivity_.class);
                    groupIntent.putExtra("param_group", actualGroup);
                    groupIntent.putExtra("param_my_user_id", userData.getId());
                    groupIntent.putExtra("param_user_country_code", userData.getCountryCode());
                    groupIntent.putExtra("param_user_phone", userData.getPhone());
                    groupIntent.putExtra("param_user_data", userData);
                    startActivityForResult(groupIntent, GESTION_GROUP_REQUEST);
                }else
                {
                    // Without a group, group management is replaced by an explanatory dialog. The
                    // drawer is closed in both branches.
                    try {
                        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
                        alertDialog.setMessage(getString(R.string.need_a_group_to_edit));
                        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.btn_accept),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                        alertDialog.show();
                    } catch (Exception e) {

                    }
                }
                drawer.closeDrawer(Gravity.START);
                break;
            case R.id.nav_chat:
                Intent intentChat = new Intent();
                intentChat.setClass(this, ChatActivity_.class);
                startActivity(intentChat);
                drawer.closeDrawer(Gravity.START);
                break;
            case R.id.nav_share_position:
                Intent intentShare = new Intent();
                intentShare.setClass(this, SharePositionActivity_.class);
                intentShare.putExtra("param_user_data", userData);
                // The cast picks the Parcelable overload of putExtra. The link may be null if it
                // was not passed to this screen.
                intentShare.putExtra("param_shared_link", (Parcelable) mShareLink);
                startActivityForResult(intentShare, SHARE_POSITION_LINK_REQUEST);
                drawer.closeDrawer(Gravity.START);
                break;
            case R.id.nav_places:
                Intent intentPlaces = new Intent();
                intentPlaces.setClass(this, PlacesActivity_.class);
                intentPlaces.putExtra("param1", actualGroup);
                startActivityForResult(intentPlaces, PLACE_ACTIVITY_REQUEST);
                drawer.closeDrawer(Gravity.START);
                break;
            case R.id.nav_edit_profile:
                Intent i = new Intent();
                i.putExtra("param_user_data", userData);
                i.setClass(this, EditProfileActivity_.class);
                startActivityForResult(i, EDIT_PROFILE_REQUEST);
                drawer.closeDrawer(Gravity.START);
                break;
            case R.id.nav_search:
                Intent intent2 = new Intent();
                intent2.setClass(this, SearchGroupsActivity_.class);
                Location location = Utils.getLastKnownLocation(this);
                // Coordinates are added only when a last location is known, so the search screen
                // must handle their absence.
                if (location != null) {
                    intent2.putExtra("param_latitude", location.getLatitude());
                    intent2.putExtra("param_longitude", location.getLongitude());
                }
                startActivityForResult(intent2, SEARCH_GROUPS_REQUEST);
                drawer.closeDrawer(Gravity.START);
                break;
            case R.id.nav_alerts:
                Intent intentAlerts = new Intent();
                intentAlerts.setClass(this, NotificationsActivity_.class);
                // Passes the unread count so the notifications screen can show it without fetching
                // it again.
                intentAlerts.putExtra("param_new_notifications", userData.getUnreadNotifications());
                startActivityForResult(intentAlerts, NOTIFICATION_REQUEST);
                drawer.closeDrawer(Gravity.START);
                break;
            case R.id.nav_wayogps:
                Intent intentWayoDevice = new Intent();
                intentWayoDevice.setClass(this, WayoDeviceActivity_.class);
                startActivity(intentWayoDevice);
                drawer.closeDrawer(Gravity.START);
                break;
            case R.id.nav_credits:
                Intent aux = new Intent();
                aux.setClass(this, BuyCreditsActivity_.class);
                aux.putExtra("param_user_id", userData.getId());
                aux.putExtra("param_user_credits", userData.getCredits());
                startActivity(aux);
                drawer.closeDrawer(Gravity.START);
                break;
            case R.id.nav_sos:
                Intent sosSettingsIntent = new Intent();
                sosSettingsIntent.setClass(this, SosSettingsActivity_.class);
                sosSettingsIntent.putExtra("param_user_id", userData.getId());
                startActivity(sosSettingsIntent);
                drawer.closeDrawer(Gravity.START);
                break;
            case R.id.nav_settings:
                Intent settingsIntent = new Intent();
                settingsIntent.setClass(this, SettingsActivity_.class);
                startActivity(settingsIntent);
                drawer.closeDrawer(Gravity.START);
                break;
            default:
                break;
        }
    }

    /**
     * Confirms the historical-data cost before running a paid telemetry action. The stored cost is
     * taken as a magnitude, as for following. With too few credits nothing is shown and neither
     * callback runs. The listener runs only from the popup buttons, and a failure to show the
     * popup is swallowed.
     */
    private void checkCredits(final TelemetryCostCreditsListener listener) {
        int creditsNeeded = Math.abs(sharedPreferencesManager.readIntPreference("shared_preferences_historical_data", 0));
        int creditsAvailable = userData.getCredits();
        if (creditsAvailable >= creditsNeeded) {
            try {
                Bundle bundle = new Bundle();
                bundle.putBoolean("param10", false);
                PopUp popUp = PopUpFactory.create(PopUp.Type.TELEMTRY_COST_CREDITS, bundle);
                popUp.showPopUp(getSupportFragmentManager());
                popUp.setPositiveListener(new PopupClickListener() {
                    @Override
                    public void onClick(View v, DialogFragment fragment) {
                        listener.onAccepted();
                        fragment.dismiss();

                    }
                });
                popUp.setNegativeListener(new PopupClickListener() {
                    @Override
                    public void onClick(View v, DialogFragment fragment) {
                        listener.onCancel();
                        fragment.dismiss();
                    }
                });
            } catch (Exception e) {

            }
        }
    }


}
