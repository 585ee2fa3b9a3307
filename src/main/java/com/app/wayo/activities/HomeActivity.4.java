package com.app.wayo.activities;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Point;
import android.os.Build;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.app.wayo.R;
import com.app.wayo.adapters.HomeGroupListAdapter;
import com.app.wayo.adapters.MapListAdapter;
import com.app.wayo.asynctasks.MemoryWatchDog;
import com.app.wayo.asynctasks.TaskManager;
import com.app.wayo.entities.httpResponse.groups.GroupInfoData;
import com.app.wayo.entities.httpResponse.groups.GroupResponse;
import com.app.wayo.entities.httpResponse.users.UserData;
import com.app.wayo.listeners.CenterToSOSUserEvent;
import com.app.wayo.listeners.GoToSOSUserEvent;
import com.app.wayo.listeners.OnGroupClickListener;
import com.app.wayo.services.GroupsService;
import com.app.wayo.services.ServicesFactory;
import com.app.wayo.services.places.PlacesMapManager;
import com.app.wayo.utils.DistanceComparator;
import com.app.wayo.utils.GlobalDataManager;
import com.app.wayo.utils.GroupNameComparator;
import com.app.wayo.utils.MySelfComparator;
import com.app.wayo.utils.SharedPreferencesManager;
import com.app.wayo.utils.StringUtils;
import com.app.wayo.utils.Utils;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Main map screen. It shows the selected group's members and places on the map, lists them in a
 * bottom sheet and has a toolbar selector to switch group.
 */
@EActivity(R.layout.activity_home)
public class HomeActivity extends ActivityLifeCycle implements OnMapReadyCallback, GoogleMap.OnMapClickListener, GoogleMap.OnMarkerClickListener, View.OnClickListener, MemoryWatchDog.MemoryListener, DatePickerDialog.OnDateSetListener, TaskManager.TaskManagerListener {

    @Extra("param_user_data")
    UserData userData;


    @Extra("param_groups_data")
    List<GroupInfoData> groupsList;

    @Extra("param_selected_group")
    GroupInfoData selectedGroup;

    @Extra(value = "param_sos_user_id")
    String sosUserId;

    @Extra(value = "param_sos_user_group")
    String sosUserGroup;

    SharedPreferencesManager sharedPreferencesManager;

    /**
     * Request code used when starting NewGroupActivity_ from the group selector, so its result can
     * be matched.
     */
    private int NEW_GROUP_REQUEST = 1001;

    @ViewById
    CoordinatorLayout coordinatorLayout;

    private MapListAdapter adapter;


    ///// Toolbar selector
    @ViewById
    ImageView toolbarImage;

    @ViewById
    LinearLayout listBottomSheetProgressBar;

    @ViewById
    RecyclerView toolbarSelectorList;

    @ViewById
    LinearLayout toolbarSelectorCreateNewGroup;

    @ViewById
    RelativeLayout toolbarSelectorMenu;

    @ViewById
    FloatingActionButton floatingButtonAddUser;
    Animation animIn;
    Animation animOut;
    ////

    ///// Groups
    private String group;
    GroupInfoData actualGroup;
    HomeGroupListAdapter homeGroupListAdapter;
    EventBus eventBus;
    ArrayList<UserData> usersGroup = new ArrayList<>(0);
    GroupsService service = ServicesFactory.getInstance().getGroupsService();
    ////

    ///// Navigation drawer
    @ViewById
    LinearLayout navPlaces;

    @ViewById
    LinearLayout navChat;

    @ViewById
    LinearLayout navGroup;

    @ViewById
    LinearLayout navSharePosition;

    @ViewById
    LinearLayout navSearch;

    @ViewById
    LinearLayout navAlerts;

    @ViewById
    LinearLayout navWayogps;

    @ViewById
    LinearLayout navCredits;

    @ViewById
    LinearLayout navSos;

    @ViewById
    LinearLayout navSettings;

    @ViewById
    RecyclerView list;

    @ViewById
    RelativeLayout navEditProfile;
    ////

    ///// Map list bottom sheet
    @ViewById
    ImageView mapListBottomSheetArrow;

    @ViewById
    ImageView mapDetailBottomSheetArrow;

    @ViewById
    ImageView mapPlaceBottomSheetArrow;

    @ViewById
    LinearLayout mapDetailBottomSheetChat;

    @ViewById
    LinearLayout mapDetailBottomSheetCarNav;

    @ViewById
    LinearLayout mapDetailBottomSheetWalkNav;

    @ViewById
    LinearLayout mapDetailBottomSheetBikeNav;

    @ViewById
    LinearLayout mapDetailBottomSheetDevice;

    @ViewById
    LinearLayout mapDetailBottomSheetHistoric;

    @ViewById
    LinearLayout kmLayoutMyself;

    @ViewById
    LinearLayout kmLayoutDetail;

    @ViewById(R.id.map_sensor_bottom_sheet_telemetry_btn)
    LinearLayout telemetryBtn;
    ////

    ///// My self bottom sheet
    @ViewById
    LinearLayout mapMyselfBottomSheetHidePosition;

    @ViewById
    LinearLayout mapMyselfBottomSheetAddPlace;

    @ViewById
    LinearLayout mapMyselfBottomSheetHistoric;
    ////

    ///// Sensor bottom sheet
    @ViewById
    ImageView sensorBottomSheetArrow;
    ////

    ///// Detail bottom sheet
    @ViewById(R.id.map_detail_bottom_sheet_follow)
    LinearLayout followButton;

    @ViewById(R.id.map_detail_bottom_sheet_call)
    LinearLayout callButton;
    ////

    ///// Place bottom sheet
    @ViewById
    LinearLayout placeDetailBottomSheetCarNav;

    @ViewById
    LinearLayout placeDetailBottomSheetWalkNav;

    @ViewById
    LinearLayout placeDetailBottomSheetBikeNav;
    ////

    ///// Map data
    private GoogleMap map;
    /**
     * Zoom level used for every camera move to a user.
     */
    float zoom = 15;
    private PlacesMapManager mPlacesMapManager;
    private Marker myselfPosition;
    /**
     * Maps each drawn marker to its user so a marker click can be resolved. Markers must be
     * removed from the map before this map is cleared, or they stay drawn with no entry.
     */
    private HashMap<Marker, UserData> usersMapData;

    private HashMap<String, UserData> olderUsersList;
    ////

    private boolean toolbarSelectorMenuShowed = false;
    private boolean bottomSheetWasExpanded = false;

    ///// Historic

    @ViewById
    Button historicChangeDateBtn;

    /////

    private void reloadGroupListAndAdapter() {
        // Sorts groupsList in place. Later group positions index this sorted order, and the
        // adapter is given the same list, so entries replaced at runtime show up in the selector.
        Collections.sort(groupsList, new GroupNameComparator());
        List<GroupInfoData> groupsListHome = groupsList;
        homeGroupListAdapter = new HomeGroupListAdapter(getApplicationContext(), groupsListHome, new OnGroupClickListener() {
            @Override
            public void onItemClick(GroupInfoData item) {
                hideToolbar();
                // An empty SOS id means no user is centered after loading.
                loadDataByGroup(item.getPosition(), "");
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent();
                i.setClass(HomeActivity.this, NewGroupActivity_.class);
                i.putExtra("param_user_country_code", userData.getCountryCode());
                i.putExtra("param_user_phone", userData.getPhone());
                i.putExtra("param_user_credits", userData.getCredits());
                startActivityForResult(i, NEW_GROUP_REQUEST);
            }
        }, userData.getId());
        toolbarSelectorList.setAdapter(homeGroupListAdapter);

        // Size the selector list to the number of groups it shows
        if (toolbarSelectorList.getAdapter().getItemCount() > 4) {
            // 50dp per row up to four groups (1 → 50dp, 3 → 150dp, 4 → 200dp). Any count above
            // four is capped at 225dp, and zero groups give a height of 0.
            ViewGroup.LayoutParams params = toolbarSelectorList.getLayoutParams();
            params.height = Utils.dpToPx(this, 225.0);
        } else if (toolbarSelectorList.getAdapter().getItemCount() == 4) {
            ViewGroup.LayoutParams params = toolbarSelectorList.getLayoutParams();
            params.height = Utils.dpToPx(this, 200.0);
        } else if (toolbarSelectorList.getAdapter().getItemCount() == 3) {
            ViewGroup.LayoutParams params = toolbarSelectorList.getLayoutParams();
            params.height = Utils.dpToPx(this, 150.0);
        } else if (toolbarSelectorList.getAdapter().getItemCount() == 2) {
            ViewGroup.LayoutParams params = toolbarSelectorList.getLayoutParams();
            params.height = Utils.dpToPx(this, 100.0);
        } else if (toolbarSelectorList.getAdapter().getItemCount() == 1) {
            ViewGroup.LayoutParams params = toolbarSelectorList.getLayoutParams();
            params.height = Utils.dpToPx(this, 50.0);
        } else {
            ViewGroup.LayoutParams params = toolbarSelectorList.getLayoutParams();
            params.height = Utils.dpToPx(this, 0.0);
        }
    }

    private void loadDataByGroup(int groupPosition, String userIdSOS) {
        listBottomSheetProgressBar.setVisibility(View.VISIBLE);
        // Cleared in place rather than replaced, because the MapListAdapter keeps a reference to
        // this list.
        usersGroup.clear();
        // Defaults used when no group can be resolved: the title shows the empty-selector text and
        // actualGroup stays null.
        group = getString(R.string.toolbar_selector_empty);
        actualGroup = null;


        // No group passed in: only the empty title is shown and nothing is requested.
        if (selectedGroup == null) {
            changeTitleToolbar(group, true);
            listBottomSheetProgressBar.setVisibility(View.GONE);
        } else if (groupPosition == -1) {
            group = selectedGroup.getName();
            actualGroup = selectedGroup;
            GlobalDataManager.getInstance().getGlobalData().setSelectedGroup(actualGroup);
            mPlacesMapManager.addPlaceMarkers(actualGroup.getPlaces());
            completeLoadDataByGroup();
            loadMarkersByGroup(groupPosition);
            changeTitleToolbar(group, true);
            listBottomSheetProgressBar.setVisibility(View.GONE);
            if (!StringUtils.isEmptyOrNull(sosUserId) && !StringUtils.isEmptyOrNull(sosUserGroup)) {
                onEvent(new GoToSOSUserEvent(sosUserId, sosUserGroup));
            }
        } else {
            // groupPosition must be a valid index into groupsList. Only the first entry's id is
            // checked.
            if (!groupsList.isEmpty()) {
                if (groupsList.get(0).getId() != null) {
                    group = groupsList.get(groupPosition).getName();
                    actualGroup = groupsList.get(groupPosition);
                    GlobalDataManager.getInstance().getGlobalData().setSelectedGroup(actualGroup);

                }
            }
            if (actualGroup != null) {
                actualGroup.getUsers();
                String token = sharedPreferencesManager.readPreference("shared_preferences_token", "");
                GroupsService service = ServicesFactory.getInstance().getGroupsService();
                Call<GroupResponse> response = service.get(token, actualGroup.getId());
                response.enqueue(new retrofit2.Callback<GroupResponse>() {
                    @Override
                    public void onResponse(Call<GroupResponse> call, Response<GroupResponse> response) {
                        if(response != null) {
                            if (response.code() == 200) {
                                GroupResponse result = response.body();
                                actualGroup = result.getGroup();
                                GlobalDataManager.getInstance().getGlobalData().setSelectedGroup(actualGroup);
                                // The fresh server copy is written back at the same index, so
                                // groupsList must not be reordered while the request is in flight.
                                groupsList.set(groupPosition, actualGroup);
                                mPlacesMapManager.addPlaceMarkers(actualGroup.getPlaces());
                                completeLoadDataByGroup();
                                loadMarkersByGroup(groupPosition);
                                changeTitleToolbar(group, true);
                                listBottomSheetProgressBar.setVisibility(View.GONE);
                                // Centering is posted only after the markers for the new group
                                // exist.
                                if(!StringUtils.isEmptyOrNull(userIdSOS)) {
                                    eventBus.post(new CenterToSOSUserEvent(userIdSOS));
                                }
                            } else if (response.code() == 401) {
                                tokenExpired();
                            }
                        } else {
                            Utils.showSnackBar(coordinatorLayout, "Error descargando la información del grupo", 0);
                        }
                    }

                    @Override
                    public void onFailure(Call<GroupResponse> call, Throwable t) {
                        Utils.showSnackBar(coordinatorLayout, "Error descargando la información del grupo", 0);
                    }
                });
            }



        }

    }

    private void completeLoadDataByGroup() {
        List<UserData> usersGroupTmp = new ArrayList<>();
        if (actualGroup != null) {
            for (UserData u : actualGroup.getUsers()) {
                usersGroupTmp.add(u);
            }
        } else {
            usersGroupTmp = new ArrayList<>();
        }

        // Hidden users and users without a usable position are sorted to the end
        for (UserData user : usersGroupTmp) {
            try {
                if (!user.isVisible()) {
                    // Hidden users get a distance one below the value used in the catch, so they
                    // stay distinct from users whose distance failed.
                    user.setDistance(2.147483646E09);
                } else {
                    // Throws if myselfPosition or the user's last position is null, which sends
                    // the user to the catch value.
                    user.setDistance(Utils.getDistanceBetweenTwoLocations(myselfPosition.getPosition().latitude, myselfPosition.getPosition().longitude, user.getLastPosition().getLatitude(), user.getLastPosition().getLongitude()));

                }
            } catch (Exception ex) {
                user.setDistance(2.147483647E09);

            }
        }

        // MySelfComparator is expected to put the current user at index 0. Only the rest is then
        // sorted by distance, so index 0 stays fixed.
        if (usersGroupTmp.size() > 1) {
            Collections.sort(usersGroupTmp, new MySelfComparator(userData.getId()));
            Collections.sort(usersGroupTmp.subList(1, usersGroupTmp.size()), new DistanceComparator());
        }
        // An empty group still gets one UserData(false, true) entry, so the list is never empty.
        if (usersGroupTmp.isEmpty()) {
            usersGroupTmp.add(new UserData(false, true));
        }

        // Appends to usersGroup, which relies on loadDataByGroup having cleared it first.
        usersGroup.addAll(usersGroupTmp);
        // A null id ends the loop at that entry. Later entries keep the position they came with.
        try {
            for (UserData u : usersGroup) {
                if (u.getId().equals(userData.getId())) {
                    u.setLastPosition(userData.getLastPosition());
                }
            }
        } catch (NullPointerException npe) {
        }
        // The adapter is built once around usersGroup. Later loads only notify it.
        if (adapter != null) {
            Log.d("UPDATE","Update from completeLoadDataByGroup");
            adapter.notifyDataSetChanged();
        } else {

            adapter = new MapListAdapter(this, usersGroup, onMapItemClickListener, userData.getId(), userData.getAvatarUrl());

            // Turning off change animations stops rows from cross-fading on every
            // notifyDataSetChanged.
            RecyclerView.ItemAnimator animator = list.getItemAnimator();
            if (animator instanceof SimpleItemAnimator) {
                ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
            }
            list.setAdapter(adapter);
        }
        // A fresh snapshot keyed by user id is built on every load, so users of the previous group
        // are dropped.
        olderUsersList = new HashMap<>();
        if (actualGroup != null) {
            for (UserData user : actualGroup.getUsers()) {
                olderUsersList.put(user.getId(), user.clone());
                updateAddress(user);
            }
        }
    }

    /**
     * While the bottom sheet is expanded, the camera target is shifted so the user is not drawn at
     * screen center.
     */
    private void animateCamera(GoogleMap map, LatLng userPos) {
        if (bottomSheetWasExpanded) {
            map.animateCamera(CameraUpdateFactory.newLatLngZoom(calcOffsetCamera(true, userPos.latitude, userPos.longitude), zoom));
        } else {
            map.animateCamera(CameraUpdateFactory.newLatLngZoom(userPos, zoom));
        }
    }

    /**
     * Returns the map position 100dp below (positive) or above the given point in the current
     * projection. Aiming the camera there leaves the user 100dp above or below center. Needs map
     * to be non-null.
     */
    private LatLng calcOffsetCamera(boolean positive, double latitude, double longitude) {

        LatLng target = new LatLng(latitude, longitude);
        Projection projection = map.getProjection();
        Point centerPoint = projection.toScreenLocation(target);
        centerPoint.x += 0;
        if (positive) {
            centerPoint.y += Utils.dpToPx(getApplicationContext(), 100.0);
        } else {
            centerPoint.y -= Utils.dpToPx(getApplicationContext(), 100.0);
        }
        return projection.fromScreenLocation(centerPoint);
    }

    /**
     * If map is null nothing happens, and old markers and usersMapData are left as they are.
     * Position -1 keeps actualGroup. Any other position reloads the group from groupsList.
     */
    private void loadMarkersByGroup(int position) {
        if (map != null) {
            for (Marker m : usersMapData.keySet()) {
                m.remove();
            }
            usersMapData.clear();
            if (position == -1) {
                if (actualGroup != null) {
                    for (UserData item : actualGroup.getUsers()) {
                        if (!item.isFooter()) {
                            // Footer rows, users whose status is not 1, and the current user get
                            // no marker.
                            if (item.getStatus() == 1 && !item.getId().equals(userData.getId())) {
                                addCustomMarker(item);
                            }
                        }
                    }
                }
            } else {

                for (Marker m : usersMapData.keySet()) {
                    m.remove();
                }
                usersMapData.clear();
                if (!groupsList.isEmpty()) {
                    group = groupsList.get(position).getName();
                    actualGroup = groupsList.get(position);
                } else {
                    group = getString(R.string.toolbar_selector_empty);
                    actualGroup = null;
                }


                if (actualGroup != null) {
                    for (UserData item : actualGroup.getUsers()) {
                        if (!item.isFooter()) {
                            if (item.getStatus() == 1 && !item.getId().equals(userData.getId())) {
                                addCustomMarker(item);
                            }
                        }
                    }
                }
            }
        }
    }

    private void deleteMarkers() {


        for (Marker m : usersMapData.keySet()) {
            m.remove();
        }
        usersMapData.clear();
    }

    /**
     * On API 21 and above the menu is set INVISIBLE and its display is left to animIn. Below that
     * it is shown at once.
     */
    private void showToolbar() {
        if (!toolbarSelectorMenuShowed) {
            if (Build.VERSION.SDK_INT >= 21) {
                toolbarSelectorMenu.setVisibility(View.INVISIBLE);
                toolbarSelectorMenu.startAnimation(animIn);
            } else {
                toolbarSelectorMenu.setVisibility(View.VISIBLE);
            }
            toolbarSelectorMenuShowed = !toolbarSelectorMenuShowed ? true : false;
            // The arrow turns 180° on every show and hide, so its direction follows
            // toolbarSelectorMenuShowed.
            toolbarImage.setRotation(toolbarImage.getRotation() + 180f);

        }
    }

    private void hideToolbar() {
        if (toolbarSelectorMenuShowed) {
            if (Build.VERSION.SDK_INT >= 21) {
                toolbarSelectorMenu.startAnimation(animOut);
            } else {
                toolbarSelectorMenu.setVisibility(View.GONE);
            }
            toolbarSelectorMenuShowed = !toolbarSelectorMenuShowed;
            toolbarImage.setRotation(toolbarImage.getRotation() + 180f);

        }
    }

    /**
     * Routes every listed view's clicks to this activity's onClick.
     */
    private void bindingClickListeners() {
        navPlaces.setOnClickListener(this);
        navChat.setOnClickListener(this);
        navGroup.setOnClickListener(this);
        navSharePosition.setOnClickListener(this);
        navSearch.setOnClickListener(this);
        navAlerts.setOnClickListener(this);
        navWayogps.setOnClickListener(this);
        navCredits.setOnClickListener(this);
        navSos.setOnClickListener(this);
        navSettings.setOnClickListener(this);
        navEditProfile.setOnClickListener(this);
        toolbarSelectorCreateNewGroup.setOnClickListener(this);
        floatingButtonAddUser.setOnClickListener(this);
        mapListBottomSheetArrow.setOnClickListener(this);
        mapDetailBottomSheetArrow.setOnClickListener(this);
        sensorBottomSheetArrow.setOnClickListener(this);
        mapPlaceBottomSheetArrow.setOnClickListener(this);
        mapDetailBottomSheetChat.setOnClickListener(this);
        mapDetailBottomSheetCarNav.setOnClickListener(this);
        mapDetailBottomSheetWalkNav.setOnClickListener(this);
        mapDetailBottomSheetBikeNav.setOnClickListener(this);
        mapDetailBottomSheetDevice.setOnClickListener(this);
        mapDetailBottomSheetHistoric.setOnClickListener(this);
        kmLayoutMyself.setOnClickListener(this);
        kmLayoutDetail.setOnClickListener(this);
        telemetryBtn.setOnClickListener(this);
        followButton.setOnClickListener(this);
        callButton.setOnClickListener(this);
        mapMyselfBottomSheetHidePosition.setOnClickListener(this);
        mapMyselfBottomSheetAddPlace.setOnClickListener(this);
        mapMyselfBottomSheetHistoric.setOnClickListener(this);
        placeDetailBottomSheetCarNav.setOnClickListener(this);
        placeDetailBottomSheetBikeNav.setOnClickListener(this);
        placeDetailBottomSheetWalkNav.setOnClickListener(this);
        historicChangeDateBtn.setOnClickListener(this);
    }
}
