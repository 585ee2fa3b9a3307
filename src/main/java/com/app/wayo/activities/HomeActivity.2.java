package com.app.wayo.activities;

import android.app.DatePickerDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Messenger;
import android.os.Parcelable;
import android.os.ResultReceiver;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.CoordinatorLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.wayo.R;
import com.app.wayo.adapters.MapListAdapter;
import com.app.wayo.asynctasks.MemoryWatchDog;
import com.app.wayo.asynctasks.TaskManager;
import com.app.wayo.components.MarkerImageTarget;
import com.app.wayo.entities.httpResponse.groups.GroupInfoData;
import com.app.wayo.entities.httpResponse.users.UserData;
import com.app.wayo.listeners.OnMapItemClickListener;
import com.app.wayo.services.GroupsService;
import com.app.wayo.services.ServicesFactory;
import com.app.wayo.utils.SharedPreferencesManager;
import com.app.wayo.utils.Utils;
import com.app.wayo.utils.ViewUtils;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import java.util.ArrayList;
import java.util.HashMap;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_home)
public class HomeActivity extends ActivityLifeCycle
        implements OnMapReadyCallback, GoogleMap.OnMapClickListener,
        GoogleMap.OnMarkerClickListener, View.OnClickListener,
        MemoryWatchDog.MemoryListener, DatePickerDialog.OnDateSetListener,
        TaskManager.TaskManagerListener {

    //Results from activities
    private int INVITE_USER_REQUEST = 1002;
    /**
     * Must be present: it is dereferenced without a null check on every list click, and the same
     * key passes it on to the invite screen.
     */
    @Extra("param_user_data")
    UserData userData;

    GroupInfoData actualGroup;
    //Map
    private GoogleMap map;
    //Markers
    private Marker myselfPosition;
    /**
     * Links each user marker on the map to its user, so a clicked list entry can find its marker.
     */
    private HashMap<Marker, UserData> usersMapData;
    /**
     * The currently highlighted marker and the user it belongs to.
     */
    private Marker greenMarker;
    private UserData greenUser;


    //List adapter
    private MapListAdapter adapter;

    /**
     * While true, any list click first hides the toolbar selector.
     */
    private boolean toolbarSelectorMenuShowed = false;
    /**
     * Remembers the last list entry selected, so a repeated click can be told apart from a new
     * one.
     */
    private UserData listUserClicked = null;

    private String group;

    //Bottom sheet Detail user
    @ViewById(R.id.detail_bottom_sheet_layout)
    RelativeLayout detailBottomSheet;
    @ViewById
    TextView kmLayoutTextDetail;
    @ViewById(R.id.map_detail_bottom_sheet_follow_image)
    ImageView followImage;
    @ViewById(R.id.map_detail_bottom_sheet_follow_text)
    TextView followText;
    BottomSheetBehavior detailBehaviour;

    //Variable bottom sheet
    boolean followMarker = false;
    boolean mySelfSelected = false;


    //Bottom sheet Myself
    @ViewById(R.id.myself_bottom_sheet_layout)
    RelativeLayout mySelfBottomSheet;
    BottomSheetBehavior mySelfBehaviour;

    //Shared preference manager
    SharedPreferencesManager sharedPreferencesManager;

    @ViewById
    TextView toolbarSubtitle;

    //Variable
    private View currentBottomSheet;
    /**
     * The other user whose detail sheet was opened last; its id keys the follow preferences.
     */
    private UserData currentSelected;
    BottomSheetBehavior currentBehaviour;


    @ViewById
    CoordinatorLayout coordinatorLayout;


    public class ServiceIncomingReceiver extends ResultReceiver implements Parcelable {

        public ServiceIncomingReceiver(Handler handler) {
            super(handler);
        }

        /**
         * Receives data from the service in the main thread
         *
         * @param resultCode The result code sent from the service
         * @param resultData The data from the service
         */
        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            super.onReceiveResult(resultCode, resultData);
            switch (resultCode) {
                // Only code 101 carries a position and is handled; any other code is ignored.
                case 101:
                    // For code 101, resultData must not be null, and the "location" entry is
                    // passed on as is, even when it is null.
                    Location location = (Location) resultData.getParcelable("location");
                    resultData.getString("info");
                    //Update own position
                    updateMyPosition(location);
                    break;
                default:
                    break;
            }
        }
    }

    OnMapItemClickListener onMapItemClickListener = new OnMapItemClickListener() {

        @Override
        public void onItemClick(final UserData item) {

            if (!item.isFooter()) {
                //Select the clicked user in the list
                int selectedPosition = adapter.getPositionByUserId(item.getId());
                adapter.setSelectedPosition(selectedPosition);
                adapter.notifyDataSetChanged();
            }
            if (toolbarSelectorMenuShowed) {
                hideToolbar();
            }
            // The footer row opens the invite screen instead of selecting a user, which is why it
            // is never marked selected in the adapter.
            if (item.isFooter()) {
                Intent intent = new Intent();
                intent.setClass(HomeActivity.this, InviteActivity_.class);
                intent.putExtra("param_group", actualGroup);
                // Phones of current group members go to the invite screen; the list stays empty
                // when no group is loaded.
                ArrayList<String> inviteUsersPhones = new ArrayList<>();
                if (actualGroup != null) {
                    for (UserData u : actualGroup.getUsers()) {
                        inviteUsersPhones.add(u.getPhone());
                    }
                }
                intent.putExtra("param_invite_users", inviteUsersPhones);
                intent.putExtra("param_update", true);
                intent.putExtra("param_user_country_code", userData.getCountryCode());
                intent.putExtra("param_user_phone", userData.getPhone());
                intent.putExtra("param_user_data", userData);
                startActivityForResult(intent, INVITE_USER_REQUEST);
            } else {
                LatLng userPos = null;
                // Only entries that are not empty and have status 1 get camera, marker or sheet
                // handling; any other entry just gets the list selection and toolbar hiding above.
                if (!item.isEmpty() && item.getStatus() == 1) {
                    // The own entry centers on the live own marker, not on the stored
                    // lastPosition.
                    if (item.getId().equals(userData.getId())) {
                        //Animate camera to user position
                        if (myselfPosition != null) {
                            userPos = new LatLng(myselfPosition.getPosition().latitude, myselfPosition.getPosition().longitude);
                            animateCamera(map, userPos);
                        } else {
                            Utils.showSnackBar(coordinatorLayout, getString(R.string.not_position_founded), 0);
                        }
                    }
                    // This check also applies to the own entry, so a user without lastPosition
                    // gets the location_unknown snackbar even when the camera already moved to the
                    // own marker.
                    if (item.getLastPosition() != null) {
                        if (!item.getId().equals(userData.getId())) {
                            if (item.isVisible()) {
                                //Animate camera to user position
                                if (item.getLastPosition() != null) {
                                    userPos = new LatLng(item.getLastPosition().getLatitude(), item.getLastPosition().getLongitude());
                                    animateCamera(map, userPos);
                                } else {
                                    Utils.showSnackBar(coordinatorLayout, getString(R.string.user_position_not_founded), 0);
                                }
                            }
                        }
                        // A second click on the user already in listUserClicked opens that user's
                        // bottom sheet; the first click only highlights the marker in the else
                        // branch below.
                        if (listUserClicked != null && listUserClicked.getId().equals(item.getId())) {
                            if (listUserClicked.getId().equals(userData.getId())) {
                                changeTitleToolbar(getString(R.string.toolbar_selector_me), group);
                                followMarker = true;
                                if (myselfPosition != null && myselfPosition.getPosition() != null) {
                                    ViewUtils.setDataMySelf(getApplicationContext(), myselfPosition.getPosition(), mySelfBottomSheet, getVisibility(actualGroup, userData.getId()), userData.getAddress());
                                }
                                if (mySelfBottomSheet.getVisibility() == View.GONE) {
                                    animateBottomSheets(currentBottomSheet, mySelfBottomSheet, currentBehaviour);
                                    currentBottomSheet = mySelfBottomSheet;
                                    currentBehaviour = mySelfBehaviour;
                                }
                            } else {
                                //Load information of the user on the bottomSheetDetail
                                changeTitleToolbar(item.getName(), group);
                                currentSelected = item;
                                followMarker = true;

                                populateBottomSheetAlertsList(item.getAlerts(), item);


                                // Follow and follow-request flags are stored per user id and read
                                // as false when never written.
                                boolean requestFollow = sharedPreferencesManager.readPreference("shared_preferences_user_request_follow_" + currentSelected.getId(), false);
                                boolean follow = sharedPreferencesManager.readPreference("shared_preferences_user_follow_" + currentSelected.getId(), false);
                                if (requestFollow || follow) {
                                    followImage.setImageDrawable(getResources().getDrawable(R.drawable.icon_stop_follow));
                                    followText.setText(getString(R.string.detail_map_no_follow));
                                    changeColorToolbarAndStatusBar(R.color.sand);
                                    changeTitleToolbar(item.getName(), group);
                                    // When both flags are true, the following subtitle replaces
                                    // the request subtitle because it is set last.
                                    if (requestFollow)
                                        toolbarSubtitle.setText(getString(R.string.detail_map_request_follow));
                                    if (follow)
                                        toolbarSubtitle.setText(getString(R.string.detail_map_following));
                                }
                                // The distance is measured from the own marker, and null is passed
                                // while the own position is unknown.
                                ViewUtils.setDataUser(getApplicationContext(), item, detailBottomSheet, kmLayoutTextDetail, item.getAddress(), myselfPosition != null ? myselfPosition.getPosition() : null);
                                // Sheets are only swapped when the target sheet is hidden;
                                // currentBottomSheet and currentBehaviour always track the sheet
                                // that is shown.
                                if (detailBottomSheet.getVisibility() == View.GONE) {
                                    animateBottomSheets(currentBottomSheet, detailBottomSheet, currentBehaviour);
                                    currentBottomSheet = detailBottomSheet;
                                    currentBehaviour = detailBehaviour;
                                }
                            }
                        } else {
                            //Select the marker
                            unselectMarker();
                            // Other users can only be selected while visible; the own entry can
                            // always be selected.
                            if (item.getId().equals(userData.getId()) || item.isVisible()) {
                                listUserClicked = item;
                                if (item.getId().equals(userData.getId())) {


                                    //Change the color of the user to 'select it'
                                    if (myselfPosition != null) {
                                        MarkerImageTarget target = new MarkerImageTarget(getApplicationContext(), map, myselfPosition.getPosition(), myselfPosition, true, true);
                                        loadMarker(target, userData.getAvatarUrl());
                                    }
                                    // greenMarker is null here when the own marker does not exist
                                    // yet.
                                    greenMarker = myselfPosition;
                                    greenUser = userData;
                                    mySelfSelected = true;
                                    if (myselfPosition != null) {
                                        // The selected marker gets z-index 10 and every other
                                        // marker gets 1, so the highlighted avatar is drawn on top
                                        // of overlapping markers.
                                        myselfPosition.setZIndex(10);
                                    }
                                    for (Marker marker1 : usersMapData.keySet()) {
                                        marker1.setZIndex(1);
                                    }
                                } else {
                                    if (myselfPosition != null) {
                                        myselfPosition.setZIndex(1);
                                    }
                                    //Change the color of the user to 'select it'
                                    for (Marker marker : usersMapData.keySet()) {
                                        marker.setZIndex(1);

                                        // usersMapData.get cannot miss here because the loop walks
                                        // the map's own keys.
                                        if (usersMapData.get(marker).getId().equals(item.getId())) {
                                            marker.setZIndex(10);
                                            MarkerImageTarget target = new MarkerImageTarget(getApplicationContext(), map, marker.getPosition(), marker, false, true);
                                            loadMarker(target, item.getAvatarUrl());
                                            greenMarker = marker;
                                            greenUser = item;
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        Utils.showSnackBar(coordinatorLayout, getString(R.string.location_unknown), 0);
                    }
                }
            }
        }

    };
    /**
     * Starts as collapsed until a bottom sheet reports another state.
     */
    int previousBottomSheetState = BottomSheetBehavior.STATE_COLLAPSED;
    //Variables for the bound service
    public Messenger mMessenger;
    public boolean mServiceBound;
    //Groups service
    GroupsService service = ServicesFactory.getInstance().getGroupsService();
    boolean wasPaused = false;
    //Service connection class responsible for connecting with the service
    //of location
    private ServiceConnection mConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className,
                                       IBinder service) {
            mServiceBound = true;
            mMessenger = new Messenger(service);
            // The receiver is handed over as soon as the Messenger exists so that position updates
            // start right after binding.
            bindResultReceiver(new ServiceIncomingReceiver(null));
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // mMessenger is cleared together with the flag, so senders must check mServiceBound
            // before using it.
            mServiceBound = false;
            mMessenger = null;
        }
    };

    boolean logging = false;
}
