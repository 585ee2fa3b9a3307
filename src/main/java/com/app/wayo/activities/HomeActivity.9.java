package com.app.wayo.activities;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.wayo.R;
import com.app.wayo.adapters.MapListAdapter;
import com.app.wayo.asynctasks.MemoryWatchDog;
import com.app.wayo.asynctasks.TaskManager;
import com.app.wayo.asynctasks.tasks.AddressesTaskRunnable;
import com.app.wayo.asynctasks.tasks.ApiCallRunnable;
import com.app.wayo.asynctasks.tasks.DirectionsTaskRunnable;
import com.app.wayo.components.CircleCachedImageView;
import com.app.wayo.components.MarkerImageTarget;
import com.app.wayo.entities.httpRequest.positions.GetUsersDataRequest;
import com.app.wayo.entities.httpResponse.groups.GroupInfoData;
import com.app.wayo.entities.httpResponse.groups.GroupsAllResponseV2;
import com.app.wayo.entities.httpResponse.positions.UserLastPosition;
import com.app.wayo.entities.httpResponse.users.SharePositionLinkResponse;
import com.app.wayo.entities.httpResponse.users.UserData;
import com.app.wayo.listeners.UpdateAddressEvent;
import com.app.wayo.services.GroupsService;
import com.app.wayo.services.ServicesFactory;
import com.app.wayo.services.places.PlacesMapManager;
import com.app.wayo.utils.AddressUtils;
import com.app.wayo.utils.DistanceComparator;
import com.app.wayo.utils.GlobalDataManager;
import com.app.wayo.utils.MySelfComparator;
import com.app.wayo.utils.SharedPreferencesManager;
import com.app.wayo.utils.StringUtils;
import com.app.wayo.utils.Utils;
import com.app.wayo.utils.popups.PopUpFactory;
import com.app.wayo.utils.popups.baseclasses.PopUp;
import com.app.wayo.utils.popups.baseclasses.PopupClickListener;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.squareup.picasso.Picasso;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Main map screen. It shows the members of the current group as markers and in a list, refreshes
 * their positions through TaskManager, and reacts to results from the activities it starts.
 */
@EActivity(R.layout.activity_home)
public class HomeActivity extends ActivityLifeCycle implements OnMapReadyCallback, GoogleMap
          .OnMapClickListener, GoogleMap.OnMarkerClickListener, View.OnClickListener,
        MemoryWatchDog.MemoryListener, DatePickerDialog.OnDateSetListener, TaskManager.TaskManagerListener {

    @Extra("param_groups_data")
    List<GroupInfoData> groupsList;
    @Extra("param_user_data")
    UserData userData;
    @Extra("param_selected_group")
    GroupInfoData selectedGroup;

    @ViewById
    CoordinatorLayout coordinatorLayout;
    @ViewById
    Toolbar toolbar;

    /*Views*/
    @ViewById(R.id.drawer_layout)
    DrawerLayout drawer;

    TextView drawerUserName;
    CircleCachedImageView drawerUserImage;

    @ViewById(R.id.detail_bottom_sheet_layout)
    RelativeLayout detailBottomSheet;
    @ViewById
    TextView kmLayoutTextDetail;

    @ViewById(R.id.sensor_bottom_sheet_layout)
    RelativeLayout sensorsBottomSheet;

     /**
      * Keyed by user id. Holds clones of the last state that triggered an address lookup, so
      * movement can be detected between refreshes.
      */
     private HashMap<String, UserData> olderUsersList;
    /*Operations*/
    private TaskManager mTaskManager;

    @ViewById
    TextView notificationsNumber;
    @ViewById
    TextView testText;

    private GoogleMap map;
    private Marker myselfPosition;


    /**
     * Zoom level used when the camera follows the selected user.
     */
    float zoom = 15f;
    boolean followMarker = false;
    private boolean bottomSheetWasExpanded = false;

    int widthDefaultDrawable;
    int heightDefaultDrawable;
    private UserData currentSelected;

    private View currentBottomSheet;
    private MapListAdapter adapter;

    /*Request codes*/
    private int NEW_GROUP_REQUEST = 1001;
    /**
     * Request codes must stay distinct, because onActivityResult routes on them alone.
     */
    private int INVITE_USER_REQUEST = 1002;
    private int NOTIFICATION_REQUEST = 1003;
    private int GESTION_GROUP_REQUEST = 1004;
    private int EDIT_PROFILE_REQUEST = 1005;
    private int SEARCH_GROUPS_REQUEST = 1006;
    private int SHARE_POSITION_LINK_REQUEST = 1007;
    private int PLACE_ACTIVITY_REQUEST = 1008;

    /*Utils*/
    SharedPreferencesManager sharedPreferencesManager;
    /**
     * Display list of members for the current group: the own user first, then the others by
     * distance.
     */
    ArrayList<UserData> usersGroup = new ArrayList<>(0);
    @Extra("param_share_position_link")
    SharePositionLinkResponse mShareLink;
    GroupInfoData actualGroup;
    //groups
    GroupsService service = ServicesFactory.getInstance().getGroupsService();
    private PlacesMapManager mPlacesMapManager;

    /**
     * The text argument is not used. The popup is built from an empty bundle.
     */
    private void confirmExitDialog(String text) {
        Bundle bundle = new Bundle();
        PopUp popUp = PopUpFactory.create(PopUp.Type.EXIT, bundle);
        popUp.showPopUp(getSupportFragmentManager());
        popUp.setPositiveListener(new PopupClickListener() {
            @Override
            public void onClick(View view, DialogFragment dialog) {
                // Confirming closes this activity; cancelling only dismisses the dialog.
                finish();
                dialog.dismiss();
            }
        });
        popUp.setNegativeListener(new PopupClickListener() {
            @Override
            public void onClick(View view, DialogFragment dialog) {
                dialog.dismiss();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == NEW_GROUP_REQUEST) {
            if (resultCode == RESULT_OK) {
                // The id extra may be absent; downloadGroups then loads the groups without a
                // preselected one.
                downloadGroups(data.getStringExtra("param_id_new_group"));
                Utils.showSnackBar(coordinatorLayout, getString(R.string.new_group_success), 0);
            }
        } else if (requestCode == NOTIFICATION_REQUEST) {
            if (resultCode == RESULT_OK) {
                notificationsNumber.setVisibility(View.GONE);
                downloadGroups(data.getStringExtra("param_id_new_group"));
                toolbar.setNavigationIcon(ResourcesCompat.getDrawable(getResources(), R.drawable.nav_icon, null));
                // Clears the unread count kept locally, matching the hidden badge and the reset
                // icon.
                userData.setUnreadNotifications(0);
            }
        } else if (requestCode == GESTION_GROUP_REQUEST) {
            if (resultCode == RESULT_OK) {
                downloadGroups(data.getStringExtra("param_id_new_group"));
            } else if (resultCode == 2) {
                Utils.showSnackBar(coordinatorLayout, getString(R.string.group_deleted), 0);
                downloadGroups(data.getStringExtra("param_id_new_group"));
                drawer.closeDrawer(GravityCompat.START);
            } else if (resultCode == 3) {
                drawer.closeDrawer(GravityCompat.START);
                Utils.showSnackBar(coordinatorLayout, getString(R.string.group_leaved), 0);
                downloadGroups(data.getStringExtra("param_id_new_group"));
            } else if (resultCode == 4) {
                //keep only the users that are still in the group
                ArrayList<String> remainUsersIntent = data.getStringArrayListExtra("param_users_kicked_group");
                // A user is kept only when its id appears in the returned list. The extra must be
                // present, since the list is read without a null check.
                ArrayList<UserData> remainUsers = new ArrayList<>();
                for (UserData user : actualGroup.getUsers()) {
                    if (remainUsersIntent.contains(user.getId())) {
                        remainUsers.add(user);
                    }
                }
                actualGroup.setUsers(remainUsers);
            }
        } else if (requestCode == EDIT_PROFILE_REQUEST) {
            if (resultCode == RESULT_OK) {
                try {
                    // A wrong type in the extra ends up in the catch below, and nothing is
                    // changed.
                    UserData editedUser = (UserData) data.getSerializableExtra("param_edit_user_data");
                    if (editedUser != null) {
                        if (adapter != null) {
                            adapter.changeMyName(editedUser.getName());
                            adapter.changeMyAvatar(editedUser.getAvatarUrl());
                        }
                        userData = editedUser;
                        // With no name, the phone number is shown instead.
                        if (StringUtils.isEmptyOrNull(userData.getName())) {
                            drawerUserName.setText(userData.getPhone());
                        } else {
                            drawerUserName.setText(userData.getName());
                        }
                        // An empty or null avatar URL falls back to the bundled default at the
                        // same size.
                        if (StringUtils.isEmptyOrNull(userData.getAvatarUrl())) {
                            Picasso.with(this).load(R.drawable.avatar_default)
                                    .resize(widthDefaultDrawable, heightDefaultDrawable).into(drawerUserImage);
                        } else {
                            Picasso.with(this).load(userData.getAvatarUrl())
                                    .resize(widthDefaultDrawable, heightDefaultDrawable).into(drawerUserImage);
                        }
                        if (myselfPosition != null) {
                            //reload own marker with the new avatar
                            Handler handler = new Handler();
                            // Waits 1000 ms before reloading the own marker. The runnable reads
                            // userData when it runs, not when it is posted.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    MarkerImageTarget target = new MarkerImageTarget(getApplicationContext(),
                                            map, null, myselfPosition, true, false);
                                    loadMarker(target, userData.getAvatarUrl());
                                }
                            }, 1000L);
                        }
                        if (adapter != null) {
                            adapter.changeMyAvatar(userData.getAvatarUrl());
                            adapter.notifyDataSetChanged();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (requestCode == SEARCH_GROUPS_REQUEST) {
            // Groups are reloaded only when the flag is both present and true.
            if (resultCode == RESULT_OK && data.hasExtra("param_update_groups")
                    && data.getBooleanExtra("param_update_groups", false)) {
                downloadGroups(data.getStringExtra("param_id_new_group"));
            }
        } else if (requestCode == INVITE_USER_REQUEST) {
            if (resultCode == RESULT_OK && data.hasExtra("param_user_data")) {
                userData = (UserData) data.getSerializableExtra("param_user_data");
            }
        } else if (requestCode == SHARE_POSITION_LINK_REQUEST) {
            // This branch ignores resultCode; any returned data carrying the user extra replaces
            // userData and the share link.
            if (data != null && data.hasExtra("param_user_data")) {
                userData = (UserData) data.getSerializableExtra("param_user_data");
                mShareLink = (SharePositionLinkResponse) data.getParcelableExtra("param_shared_link");
            }
        } else if (requestCode == PLACE_ACTIVITY_REQUEST && resultCode == RESULT_OK) {
            // If the global store has no selected group, the current actualGroup is kept.
            GroupInfoData tmpGroup = GlobalDataManager.getInstance().getGlobalData().getSelectedGroup();
            if (tmpGroup != null) {
                actualGroup = tmpGroup;
            }
            if (actualGroup != null) {
                mPlacesMapManager.addPlaceMarkers(actualGroup.getPlaces());
                // Addresses are refreshed for every member, not only for those who moved.
                for (UserData user : actualGroup.getUsers()) {
                    updateAddress(user);
                }
            }
        }
    }

    /**
     * Process to follow the users
     */

    void startRepeatingTaskUpdateGroups() {
        updateUserPositions();
    }

    private void updateUserPositions() {
        try{
            // Reading the name throws when nothing is selected; the catch then prints "null"
            // instead.
            testText.setText("Current selected: "+currentSelected.getName()+" ("+followMarker+")");
        }catch(Exception e){
            testText.setText("Current selected: null ("+followMarker+")");
        }

        try {
            if (actualGroup != null && actualGroup.getUsers() != null) {
                // With no stored token the request is sent with an empty string.
                String token = sharedPreferencesManager.readPreference("shared_preferences_token", "");

                //Create request body
                List<String> usersId = new ArrayList<>();
                for(UserData user:actualGroup.getUsers()){
                    usersId.add(user.getId());
                }
                // The request lists every current member id of actualGroup.
                GetUsersDataRequest requestBody = new GetUsersDataRequest(token, actualGroup.getId(), usersId);
                Call<List<UserLastPosition>> response = service.getUsersData(requestBody);
                response.enqueue(new retrofit2.Callback<List<UserLastPosition>>() {
                    @Override
                    public void onResponse(Call<List<UserLastPosition>> call, Response<List<UserLastPosition>> response) {
                        if (response != null) {
                            if (response.code() == HttpURLConnection.HTTP_OK) {
                                try {
                                    List<UserLastPosition> data = response.body();
                                    try {
                                        if (actualGroup != null) {
                                            for (UserLastPosition userResponse : data) {

                                                // The own user's entry in the response is ignored;
                                                // the own marker is not driven by this data.
                                                if (!userResponse.getUserId().equals(userData.getId())) {
                                                    for (UserData user : actualGroup.getUsers()) {
                                                        if (userResponse.getUserId().equals(user.getId())) {
                                                            // Only users that already have a lastPosition are
                                                            // updated. The existing object is mutated in place,
                                                            // and users without one keep null.
                                                            if (userResponse != null && user != null && user.getLastPosition() != null) {
                                                                user.getLastPosition().setDate(userResponse.getDate());
                                                                user.getLastPosition().setLatitude(userResponse.getLatitude());
                                                                user.getLastPosition().setLongitude(userResponse.getLongitude());
                                                                user.getLastPosition().setBattery(userResponse.getBattery());
                                                                user.getLastPosition().setSpeed(userResponse.getSpeed());
                                                                user.getLastPosition().setAltitude(userResponse.getAltitude());
                                                                user.getLastPosition().setAccuracy(userResponse.getAccuracy());
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    } catch (NullPointerException e) {
                                        e.printStackTrace();
                                    }
                                    //get the distance of the users
                                    ArrayList<UserData> usersGroupTmp = new ArrayList<>();
                                    if (actualGroup != null && actualGroup.getUsers() != null) {
                                        for (UserData u : actualGroup.getUsers()) {
                                            usersGroupTmp.add(u);
                                        }
                                    }

                                    for (UserData user : usersGroupTmp) {
                                        try {
                                            if (!user.isVisible()) {
                                                // Hidden users get MAX_VALUE - 1 and failed
                                                // calculations get MAX_VALUE, so the two cases stay
                                                // distinguishable.
                                                user.setDistance(Integer.MAX_VALUE - 1); // "Unknown"
                                                continue;
                                            }
                                            // The own user's distance is never recomputed here.
                                            if (!user.getId().equals(userData.getId())) {
                                                user.setDistance(Utils.getDistanceBetweenTwoLocations
                                                        (myselfPosition.getPosition().latitude,
                                                                myselfPosition.getPosition().longitude, user
                                                                        .getLastPosition
                                                                                ().getLatitude(),
                                                                user.getLastPosition().getLongitude()));
                                            }
                                        } catch (Exception e) {
                                            // Reached when the own marker or the user's last
                                            // position is still null, among other failures.
                                            user.setDistance(Integer.MAX_VALUE);
                                        }
                                    }
                                    // A single entry needs no ordering.
                                    if (usersGroupTmp.size() > 1) {
                                        Collections.sort(usersGroupTmp, new MySelfComparator(userData.getId()));
                                        // The second sort starts at index 1, so whichever entry
                                        // MySelfComparator places first keeps its slot. Only the
                                        // rest are ordered by distance. With four users, one sort
                                        // over the whole list, then one over the last three.
                                        Collections.sort(usersGroupTmp.subList(1, usersGroupTmp.size()), new DistanceComparator());
                                    }
                                    // An empty group still yields one list entry, built with
                                    // UserData(false, true).
                                    if(usersGroupTmp.isEmpty()){
                                        usersGroupTmp.add(new UserData(false, true));
                                    }

                                    if (actualGroup != null) {
                                        // The list is refilled in place, so every holder of this
                                        // usersGroup reference sees the new contents. Assigning a
                                        // new list would not reach them.
                                        usersGroup.clear();
                                        usersGroup.addAll(usersGroupTmp);
                                    }
                                    /** Manage List **/
                                    if (adapter != null) {
                                        Log.d("UPDATE","Update from updateUserData");
                                        adapter.notifyDataSetChanged();
                                    }

                                    /** Set current show data in botton sheet **/
                                    boolean addDirectionsTask = false;
                                    // This check must run before the snapshot loop below, which
                                    // overwrites olderUsersList entries for users who moved; run
                                    // after it, the old and new states would match and movement
                                    // would go unseen.
                                    if (currentBottomSheet == detailBottomSheet && currentSelected != null) {
                                        // This local userData is the previous snapshot of the
                                        // selected user and hides the field of the same name for
                                        // the rest of this block.
                                        UserData userData = olderUsersList.get(currentSelected.getId());
                                        // A selected user with no snapshot yet also counts as
                                        // moved, so the first refresh after selection asks for
                                        // directions.
                                        if (AddressUtils.userHasMoved(userData, currentSelected) ||
                                                userData == null) {
                                            addDirectionsTask = true;
                                        }
                                        populateTelemetry(currentSelected.getAddress(), currentSelected.getLastPosition());
                                    }

                                    /** Get addresses for user that has move **/
                                    ArrayList<UpdateAddressEvent> usersToRetrieveAddress = new ArrayList<>();
                                    if (actualGroup != null) {
                                        for (UserData user : actualGroup.getUsers()) {
                                            // olderUsersList holds clones, so the snapshot is not
                                            // changed when the live user object is updated above.
                                            UserData mapUser = olderUsersList.get(user.getId());
                                            // A user seen for the first time is only recorded; no
                                            // address is requested until a later refresh shows
                                            // movement.
                                            if (mapUser == null){
                                                olderUsersList.put(user.getId(), user.clone());
                                            } else {
                                                try {
                                                    // A failure comparing one user is swallowed, so that
                                                    // user keeps the old snapshot and is checked again
                                                    // next round.
                                                    if (AddressUtils.userHasMoved(mapUser, user)) {
                                                        olderUsersList.put(user.getId(), user.clone());
                                                        UpdateAddressEvent updateAddressObject =
                                                                new UpdateAddressEvent(user.getId(),
                                                                        user.getLastPosition().getLatitude(),
                                                                        user.getLastPosition().getLongitude());
                                                        usersToRetrieveAddress.add(updateAddressObject);
                                                    }
                                                } catch (Exception e) {
                                                }
                                            }
                                        }
                                    }

                                    if(usersToRetrieveAddress.size() > 0) {
                                        ArrayList<ApiCallRunnable> apicallRunnables = new ArrayList<>();
                                        AddressesTaskRunnable addressesTaskRunnable =
                                                new AddressesTaskRunnable(mTaskManager, getApplicationContext(),
                                                        usersToRetrieveAddress);
                                        apicallRunnables.add(addressesTaskRunnable);
                                        // The directions request is only queued together with an
                                        // address request; if nobody moved, no directions are
                                        // fetched even when addDirectionsTask is set.
                                        if (addDirectionsTask) {
                                            DirectionsTaskRunnable directionsTaskRunnable = new DirectionsTaskRunnable(mTaskManager,
                                                    getApplicationContext(), currentSelected, detailBottomSheet, currentSelected.getAddress(),
                                                    kmLayoutTextDetail,
                                                    (myselfPosition != null) ? myselfPosition.getPosition() : null);
                                            apicallRunnables.add(directionsTaskRunnable);
                                        }
                                        // Each refresh ends in exactly one of addTask or
                                        // startDelay on the success path.
                                        mTaskManager.addTask(apicallRunnables);
                                    } else {
                                        // With no address lookups needed, the task manager only
                                        // waits for the next round.
                                        mTaskManager.startDelay();
                                    }

                                    /** Update map data **/
                                    if (actualGroup != null) {
                                        for (UserData item : actualGroup.getUsers()) {
                                            // Markers are drawn only for entries that are not
                                            // footers, have status 1 and are not the own user.
                                            if (!item.isFooter() && item.getStatus() == 1 && !item.getId().equals(userData.getId()))
                                                addCustomMarker(item);
                                        }
                                    }

                                    /** Set current show data in botton sheet **/
                                    if (currentBottomSheet == sensorsBottomSheet && currentSelected != null) {
                                        populateTelemetry(currentSelected.getAddress(), currentSelected.getLastPosition());
                                    }

                                    /** Animate map if need is done **/
                                    if (followMarker && currentSelected != null && map != null) {
                                        LatLng positionToFollow = new LatLng(currentSelected.getLastPosition().getLatitude(), currentSelected.getLastPosition().getLongitude());
                                        CameraUpdate cameraUpdate;
                                        // While the bottom sheet is expanded, the camera target is
                                        // moved by calcOffsetCamera instead of centring on the
                                        // user.
                                        if (bottomSheetWasExpanded) {
                                            cameraUpdate = CameraUpdateFactory.newLatLngZoom(calcOffsetCamera(true, positionToFollow.latitude, positionToFollow.longitude), zoom);
                                        } else {
                                            cameraUpdate = CameraUpdateFactory.newLatLngZoom(positionToFollow, zoom);
                                        }
                                        // The follow animation runs over 1500 ms at the current
                                        // zoom.
                                        map.animateCamera(cameraUpdate, 1500, null);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    // The error paths report completion through notifyTaskDone
                                    // instead of addTask or startDelay. Only HTTP 500, onFailure
                                    // and thrown exceptions reach it.
                                    mTaskManager.notifyTaskDone();
                                }
                            } else if (response.code() == HttpURLConnection.HTTP_INTERNAL_ERROR) {
                                mTaskManager.notifyTaskDone();
                            }

                        }
                    }

                    @Override
                    public void onFailure(Call<List<UserLastPosition>> call, Throwable t) {
                        mTaskManager.notifyTaskDone();
                    }
                });
            }
        } catch (NullPointerException e) {
            // A null dereference while building the request also ends the round, so the task
            // manager is not left waiting.
            mTaskManager.notifyTaskDone();
        }
    }

    //download groups methods
    final void downloadGroupsV2(final String idNewGroup){
        ServicesFactory.getInstance();
        GroupsService service = ServicesFactory.getInstance().getGroupsService();
        String token = sharedPreferencesManager.readPreference("shared_preferences_token", "");
        Call<GroupsAllResponseV2> response;
        // An empty or null id uses the endpoint that takes no group id.
        if (StringUtils.isEmptyOrNull(idNewGroup)) {
            response = service.getAllV2WithoutGroup(token);
        }else{
            response = service.getAllV2(token, idNewGroup);
        }
        response.enqueue(new Callback<GroupsAllResponseV2>() {
            @Override
            public void onResponse(Call<GroupsAllResponseV2> call, Response<GroupsAllResponseV2> response) {
                if(response != null) {
                    if (response.code() == HttpURLConnection.HTTP_OK) {
                        // On 200 the body is read without a null check.
                        groupsList = response.body().getGroups();
                        selectedGroup = response.body().getSelectedGroup();
                        // The server's selected group is put at index 0, ahead of the downloaded
                        // list.
                        if(selectedGroup!=null){
                            groupsList.add(0, selectedGroup);
                        }
                        reloadGroupListAndAdapter();
                        loadDataByGroup(-1, "");

                    } else if (response.code() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                        // A 401 is treated as an expired token, with no retry offered.
                        tokenExpired();
                    } else {
                        // Every retry action repeats the call with the same group id.
                        Utils.showSnackBar(coordinatorLayout, getString(R.string.server_response_error), getString(R.string.btn_retry), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                downloadGroupsV2(idNewGroup);
                            }
                        });
                    }
                } else {
                    Utils.showSnackBar(coordinatorLayout, getString(R.string.server_response_error), getString(R.string.btn_retry), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            downloadGroupsV2(idNewGroup);
                        }
                    });
                }
            }
            @Override
            public void onFailure(Call<GroupsAllResponseV2> call, Throwable t) {
                Utils.showSnackBar(coordinatorLayout, getString(R.string.server_response_error), getString(R.string.btn_retry), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        downloadGroupsV2(idNewGroup);
                    }
                });
            }
        });
    }
    /**
     * Only delegates to downloadGroupsV2.
     */
    private void downloadGroups(final String idNewGroup) {
        downloadGroupsV2(idNewGroup);
    }

    @Override
    public void onAddressesRetrieved(ArrayList<UpdateAddressEvent> addressEvents) {
        // The listener may be called from a worker thread; updateAddresses is run on the UI
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            updateAddresses(addressEvents);
            }
        });
    }



}
