package com.app.wayo.activities;

import android.app.DatePickerDialog;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.wayo.R;
import com.app.wayo.adapters.MapListAdapter;
import com.app.wayo.asynctasks.MemoryWatchDog;
import com.app.wayo.asynctasks.TaskManager;
import com.app.wayo.components.MarkerImageTarget;
import com.app.wayo.controllers.PlaceBottomSheetController;
import com.app.wayo.entities.Place;
import com.app.wayo.entities.httpResponse.groups.GroupInfoData;
import com.app.wayo.entities.httpResponse.users.UserData;
import com.app.wayo.listeners.CenterToSOSUserEvent;
import com.app.wayo.listeners.GoToSOSUserEvent;
import com.app.wayo.listeners.OpenSOSDialogEvent;
import com.app.wayo.listeners.WinCreditsEvent;
import com.app.wayo.services.places.PlacesMapManager;
import com.app.wayo.utils.SharedPreferencesManager;
import com.app.wayo.utils.StringUtils;
import com.app.wayo.utils.Utils;
import com.app.wayo.utils.ViewUtils;
import com.app.wayo.utils.popups.baseclasses.PopupClickListener;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.AnimationRes;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@EActivity(R.layout.activity_home)
public class HomeActivity extends ActivityLifeCycle implements OnMapReadyCallback, GoogleMap.OnMapClickListener,
        GoogleMap.OnMarkerClickListener,
        View.OnClickListener,
        MemoryWatchDog.MemoryListener,
        DatePickerDialog.OnDateSetListener,
        TaskManager.TaskManagerListener {

    /**
     * Null until a group is loaded; every use checks it except the own-position branch.
     */
    GroupInfoData actualGroup;
    private MapListAdapter adapter;
    @AnimationRes(R.anim.slide_in_bottom_sheet)
    Animation animInBottomSheet;
    @AnimationRes(R.anim.slide_out_bottom_sheet)
    Animation animOutBottomSheet;
    @ViewById
    CoordinatorLayout coordinatorLayout;
    /**
     * Always reassigned together with currentBottomSheet so both refer to the visible sheet.
     */
    BottomSheetBehavior currentBehaviour;
    private View currentBottomSheet;
    private UserData currentSelected;
    BottomSheetBehavior detailBehaviour;
    @ViewById(R.id.detail_bottom_sheet_layout)
    RelativeLayout detailBottomSheet;
    TextView drawerGroupMembersNumber;
    TextView drawerGroupName;
    TextView drawerGroupVersionNumber;
    @ViewById
    FloatingActionButton floatingButtonAddUser;
    @ViewById(R.id.map_detail_bottom_sheet_follow_image)
    ImageView followImage;
    @ViewById(R.id.map_detail_bottom_sheet_follow_text)
    TextView followText;
    private Marker greenMarker;
    private UserData greenUser;
    private String group;
    @Extra("param_groups_data")
    List<GroupInfoData> groupsList;
    int heightDefaultDrawable;
    @ViewById
    LinearLayout kmLayoutDetail;
    @ViewById
    LinearLayout kmLayoutMyself;
    @ViewById
    TextView kmLayoutTextDetail;
    BottomSheetBehavior listBehaviour;
    @ViewById(R.id.list_bottom_sheet_layout)
    LinearLayout listBottomSheet;
    private PlaceBottomSheetController mPlaceBottomController;
    private PlacesMapManager mPlacesMapManager;
    private GoogleMap map;
    BottomSheetBehavior mySelfBehaviour;
    @ViewById(R.id.myself_bottom_sheet_layout)
    RelativeLayout mySelfBottomSheet;
    private Marker myselfPosition;
    BottomSheetBehavior placeBehaviour;
    @ViewById(R.id.place_bottom_sheet_layout)
    RelativeLayout placeBottomSheet;
    SharedPreferencesManager sharedPreferencesManager;
    @Extra("param_sos_user_group")
    String sosUserGroup;
    @Extra("param_sos_user_id")
    String sosUserId;
    @ViewById
    Toolbar toolbar;
    @ViewById
    ImageView toolbarImage;
    @ViewById
    RelativeLayout toolbarSelector;
    @ViewById
    TextView toolbarSubtitle;
    @ViewById
    TextView toolbarTitle;
    @Extra("param_user_data")
    UserData userData;
    private HashMap<Marker, UserData> usersMapData;
    int widthDefaultDrawable;
    /**
     * Most handlers close the selector menu first when this is set.
     */
    private boolean toolbarSelectorMenuShowed = false;
    private UserData listUserClicked = null;
    boolean followMarker = false;
    boolean mySelfSelected = false;
    boolean keepCollapsed = false;

    /**
     * Picasso keeps only a weak reference to a Target, so every MarkerImageTarget is also held
     * here; without it, a target can be collected before its image arrives and the marker keeps
     * its old icon.
     */
    final Set<Target> protectedFromGarbageCollectorTargets = new HashSet<>();

    /**
     * Searched by id when handling SOS events.
     */
    ArrayList<UserData> usersGroup = new ArrayList<>(0);

    @Override
    public boolean onMarkerClick(Marker marker) {
        unselectMarker();

        scrollTopLists();

        if (toolbarSelectorMenuShowed)
            hideToolbar();

        if (myselfPosition != null)
            myselfPosition.setZIndex(1.0f);

        for (Marker m : usersMapData.keySet()) {
            m.setZIndex(1.0f);
        }

        // The selected marker is raised to 10 above the reset value of 1, so it draws over
        // overlapping markers.
        marker.setZIndex(10.0f);

        Log.d("REMOVE", "Remove at MarkerClick");
        deletePolyline();
        for (Marker m : usersMapData.keySet()) {
            m.setVisible(true);
        }
        for (Marker m : mPlacesMapManager.getPlacesMapData().keySet()) {
            m.setVisible(true);
        }
        if (myselfPosition != null)
            myselfPosition.setVisible(true);

        followText.setText(getString(R.string.detail_map_follow));
        followImage.setImageDrawable(getResources().getDrawable(R.drawable.icon_map_follow));

        changeColorToolbarAndStatusBar(R.color.blueberry);

        // Remembered so that back press first collapses the sheet instead of leaving the
        // selection.
        if (currentBehaviour.getState() == BottomSheetBehavior.STATE_EXPANDED)
            bottomSheetWasExpanded = true;

        //user marker selected
        if (usersMapData.get(marker) != null) {
            //open detail bottom sheet with user data
            currentSelected = usersMapData.get(marker);
            followMarker = true;

            String userId = currentSelected.getId();
            changeTitleToolbar(currentSelected.getName(), group);

            //getting follow state
            boolean userRequestFollow = sharedPreferencesManager.readPreference("shared_preferences_user_request_follow_" + userId, false);
            boolean userFollow = sharedPreferencesManager.readPreference("shared_preferences_user_follow_" + userId, false);
            if (userRequestFollow || userFollow) {
                followImage.setImageDrawable(getResources().getDrawable(R.drawable.icon_stop_follow));
                followText.setText(getString(R.string.detail_map_no_follow));
                changeColorToolbarAndStatusBar(R.color.sand);
                changeTitleToolbar(currentSelected.getName(), group);

                if (userRequestFollow)
                    toolbarSubtitle.setText(getString(R.string.detail_map_request_follow));

                // Set after the request text, so when both flags are stored the following text is
                // shown.
                if (userFollow)
                    toolbarSubtitle.setText(getString(R.string.detail_map_following));
            }
            // Distance needs the own position; null is passed while the own marker is not yet on
            // the map.
            ViewUtils.setDataUser(this, currentSelected, detailBottomSheet, kmLayoutTextDetail, currentSelected.getAddress(), myselfPosition != null ? myselfPosition.getPosition() : null);

            populateBottomSheetAlertsList(currentSelected.getAlerts(), currentSelected);

            // Reloads the tapped marker's icon with its selected look.
            MarkerImageTarget target = new MarkerImageTarget(getApplicationContext(), map, marker.getPosition(), marker, false, true);
            loadMarker(target, currentSelected.getAvatarUrl());

            // Remembered so unselectMarker can reload this marker with its unselected look on the
            // next selection or map click.
            greenMarker = marker;
            greenUser = currentSelected;

            // A GONE detail sheet means another sheet is showing, so it is swapped in with
            // animation; otherwise only the already visible detail sheet is collapsed.
            if (detailBottomSheet.getVisibility() == View.GONE) {
                animateBottomSheets(currentBottomSheet, detailBottomSheet, currentBehaviour);
                currentBottomSheet = detailBottomSheet;
                currentBehaviour = detailBehaviour;
            } else {
                currentBehaviour.setState(BottomSheetBehavior.STATE_COLLAPSED);
            }
        }
        //place marker selected
        else if (mPlacesMapManager.getMarker(marker) != null) {
            Place placeSelected = mPlacesMapManager.getMarker(marker);
            mPlaceBottomController.setPlace(placeSelected);

            // Members are listed only when a group is loaded.
            if (actualGroup != null)
                mPlaceBottomController.populate(actualGroup.getUsers(), onMapItemClickListener, userData);

            changeTitleToolbar(placeSelected.getName(), group);

            if (placeBottomSheet.getVisibility() == View.GONE) {
                animateBottomSheets(currentBottomSheet, placeBottomSheet, currentBehaviour);
                currentBottomSheet = placeBottomSheet;
                currentBehaviour = placeBehaviour;
            }
        }

        //myself marker selected
        else if (group != null) {
            followMarker = true;
            mySelfSelected = true;
            changeTitleToolbar(getString(R.string.toolbar_selector_me), group);
            ViewUtils.setDataMySelf(this, myselfPosition.getPosition(), mySelfBottomSheet, getVisibility(actualGroup, userData.getId()), userData.getAddress());

            MarkerImageTarget target = new MarkerImageTarget(getApplicationContext(), map, myselfPosition.getPosition(), myselfPosition, false, true);
            loadMarker(target, userData.getAvatarUrl());

            greenMarker = myselfPosition;
            greenUser = userData;

            if (mySelfBottomSheet.getVisibility() == View.GONE) {
                animateBottomSheets(currentBottomSheet, mySelfBottomSheet, currentBehaviour);
                currentBottomSheet = mySelfBottomSheet;
                currentBehaviour = mySelfBehaviour;
            }
        }

        // Returning false keeps the map's default marker handling (camera move and info window) on
        // top of the custom selection.
        return false;
    }


    private void loadMarker(MarkerImageTarget target, String avatar) {
        // The target is stored before the load starts so it is strongly reachable for the whole
        // request.
        protectedFromGarbageCollectorTargets.add(target);
        if (!StringUtils.isEmptyOrNull(avatar)) {
            Picasso
                    .with(getApplicationContext())
                    .load(avatar)
                    .resize(widthDefaultDrawable, heightDefaultDrawable)
                    .into(target);
        } else {
            Picasso
                    .with(getApplicationContext())
                    .load(R.drawable.avatar_default)
                    .resize(widthDefaultDrawable, heightDefaultDrawable)
                    .into(target);
        }
    }

    private void unselectMarker() {
        //reload the highlighted marker with its unselected look
        if (greenMarker != null) {

            if (greenMarker == myselfPosition) {
                MarkerImageTarget target = new MarkerImageTarget(getApplicationContext(), map, myselfPosition.getPosition(), myselfPosition, true, false);
                loadMarker(target, userData.getAvatarUrl());
            } else {
                MarkerImageTarget target = new MarkerImageTarget(getApplicationContext(), map, greenMarker.getPosition(), greenMarker, false, false);
                loadMarker(target, greenUser.getAvatarUrl());
            }

            // Cleared so repeated calls (onBackPressed calls this before onMapClick, which calls
            // it again) do nothing.
            greenMarker = null;
            greenUser = null;
        }
    }

    @Override
    public void onMapClick(LatLng latLng) {

        // Also called from onBackPressed with a null LatLng; the argument is never read, so null
        // is accepted.
        try {

            // -1 clears the highlighted row in the list.
            adapter.setSelectedPosition(-1);
            adapter.notifyDataSetChanged();

            unselectMarker();

            currentSelected = null;
            followMarker = false;
            listUserClicked = null;
            mySelfSelected = false;

            // The sheet swap only runs when the list is hidden; if the list already shows, only
            // the selection state is reset.
            if (listBottomSheet.getVisibility() == View.GONE) {
                changeTitleToolbar(group, true);
                changeColorToolbarAndStatusBar(R.color.blueberry);
                followText.setText(getString(R.string.detail_map_follow));
                followImage.setImageDrawable(getResources().getDrawable(R.drawable.icon_map_follow));

                Log.d("REMOVE", "Remove at onMapClick");
                deletePolyline();
                for (Marker marker : usersMapData.keySet()) {
                    marker.setVisible(true);
                }
                for (Marker marker : mPlacesMapManager.getPlacesMapData().keySet()) {
                    marker.setVisible(true);
                }
                if (myselfPosition != null)
                    myselfPosition.setVisible(true);

                scrollTopLists();

                animateBottomSheets(currentBottomSheet, listBottomSheet, currentBehaviour);
                currentBottomSheet = listBottomSheet;
                currentBehaviour = listBehaviour;
            }

            if (toolbarSelectorMenuShowed)
                hideToolbar();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The parameters shadow the fields of the same name; callers update the fields after this
     * returns.
     */
    private void animateBottomSheets(final View currentBottomSheet, final View nextBottomSheet, final BottomSheetBehavior currentBehaviour) {

        scrollTopLists();

        // The out animation is one shared instance, so each call replaces the listener and only
        // the latest transition's end handler runs.
        animOutBottomSheet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Visibility is swapped only at the end of the out animation so the old sheet
                // stays visible while it slides away.
                currentBottomSheet.setVisibility(View.GONE);
                nextBottomSheet.setVisibility(View.VISIBLE);
                nextBottomSheet.startAnimation(animInBottomSheet);

                if (nextBottomSheet == detailBottomSheet) {
                    floatingButtonAddUser.setVisibility(View.GONE);
                    kmLayoutDetail.setVisibility(View.VISIBLE);
                    kmLayoutDetail.startAnimation(animInBottomSheet);
                    toolbar.setNavigationIcon(ResourcesCompat.getDrawable(getResources(), R.drawable.nav_arrow_back, null));
                } else if (nextBottomSheet == mySelfBottomSheet) {
                    floatingButtonAddUser.setVisibility(View.GONE);
                    kmLayoutMyself.setVisibility(View.VISIBLE);
                    kmLayoutMyself.startAnimation(animInBottomSheet);
                    toolbar.setNavigationIcon(ResourcesCompat.getDrawable(getResources(), R.drawable.nav_arrow_back, null));
                } else if (nextBottomSheet == listBottomSheet) {
                    kmLayoutMyself.setVisibility(View.GONE);
                    kmLayoutDetail.setVisibility(View.GONE);
                    floatingButtonAddUser.setVisibility(View.VISIBLE);
                    floatingButtonAddUser.startAnimation(animInBottomSheet);

                    // The navigation icon variant with a badge is used only when unread
                    // notifications exist.
                    if (userData.getUnreadNotifications() > 0)
                        toolbar.setNavigationIcon(ResourcesCompat.getDrawable(getResources(), R.drawable.nav_icon_notif, null));
                    else
                        toolbar.setNavigationIcon(ResourcesCompat.getDrawable(getResources(), R.drawable.nav_icon, null));
                } else if (nextBottomSheet == placeBottomSheet) {
                    toolbar.setNavigationIcon(ResourcesCompat.getDrawable(getResources(), R.drawable.nav_arrow_back, null));
                }

                // Any other sheet, such as the place sheet, hides both distance layouts and the
                // add-user button.
                if (nextBottomSheet != detailBottomSheet && nextBottomSheet != mySelfBottomSheet && nextBottomSheet != listBottomSheet) {
                    kmLayoutMyself.setVisibility(View.GONE);
                    kmLayoutDetail.setVisibility(View.GONE);
                    floatingButtonAddUser.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        currentBottomSheet.startAnimation(animOutBottomSheet);
        if (currentBottomSheet == detailBottomSheet)
            kmLayoutDetail.startAnimation(animOutBottomSheet);
        else if (currentBottomSheet == mySelfBottomSheet) {
            kmLayoutMyself.startAnimation(animOutBottomSheet);
        } else if (currentBottomSheet == listBottomSheet) {
            floatingButtonAddUser.startAnimation(animOutBottomSheet);
        }
        // This collapses the outgoing sheet's behaviour, the one passed in, not the field.
        currentBehaviour.setState(BottomSheetBehavior.STATE_COLLAPSED);

        // keepCollapsed is true only while the own-position sheet is the target.
        if (nextBottomSheet == mySelfBottomSheet)
            keepCollapsed = true;
        else
            keepCollapsed = false;

    }

    private void changeColorToolbarAndStatusBar(int color) {
        toolbar.setBackgroundColor(getResources().getColor(color));
        // Window.setStatusBarColor exists only from API 21; on older versions only the toolbar is
        // recoloured.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setStatusBarColor(getResources().getColor(color));
        }
    }

    private void changeSubtitleToolbar(String subtitle) {
        toolbarSubtitle.setVisibility(View.VISIBLE);
        toolbarSubtitle.setText(subtitle);
    }

    /**
     * Group title variant: hides the subtitle and makes the toolbar selector clickable.
     */
    private void changeTitleToolbar(String title, boolean showImage) {
        if (toolbarSelectorMenuShowed)
            hideToolbar();

        toolbarTitle.setText(title);
        toolbarSubtitle.setVisibility(View.GONE);
        if (showImage)
            toolbarImage.setVisibility(View.VISIBLE);
        else
            toolbarImage.setVisibility(View.GONE);

        toolbarSelector.setClickable(true);

        drawerGroupName.setText(group);
        if (actualGroup != null) {
            if (actualGroup.getUsers() != null)
                drawerGroupMembersNumber.setText("(" + actualGroup.getUsers().size() + ")");
            else
                drawerGroupMembersNumber.setText("(0)");
        } else {
            drawerGroupMembersNumber.setText("");
        }

        // Build version number
        try {
            // If the own package is not found, the version text keeps its previous value.
            int verCode = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionCode;

            drawerGroupVersionNumber.setText(verCode + "");

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Selection title variant: shows a subtitle and disables the toolbar selector until the group
     * title returns.
     */
    private void changeTitleToolbar(String title, String subtitle) {
        if (toolbarSelectorMenuShowed)
            hideToolbar();

        toolbarTitle.setText(title);
        toolbarSubtitle.setVisibility(View.VISIBLE);
        toolbarSubtitle.setText(subtitle);
        toolbarImage.setVisibility(View.GONE);
        toolbarSelector.setClickable(false);

        drawerGroupName.setText(group);
        if (actualGroup != null) {
            if (actualGroup.getUsers() != null)
                drawerGroupMembersNumber.setText("(" + actualGroup.getUsers().size() + ")");
            else
                drawerGroupMembersNumber.setText("(0)");
        } else {
            drawerGroupMembersNumber.setText("");
        }
    }

    private boolean bottomSheetWasExpanded = false;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.sos, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The menu item and OpenSOSDialogEvent show the same dialog under the same tag.
        if (id == R.id.action_sos) {

            SosDialog dialog = SosDialog.newInstance();
            dialog.show(getSupportFragmentManager(), "sosDialog");
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Subscribe
    public void onEvent(OpenSOSDialogEvent event) {
        SosDialog dialog = SosDialog.newInstance();
        dialog.show(getSupportFragmentManager(), "sosDialog");
    }

    /**
     * Sticky events reach subscribers registered after posting; removing it prevents the credits
     * popup from showing again on the next registration.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(WinCreditsEvent event) {
        Utils.showCreditsVariationPopup(this, event.getNumberCredits(), new PopupClickListener() {
            @Override
            public void onClick(View view, DialogFragment dialog) {
                dialog.dismiss();
            }
        });

        EventBus.getDefault().removeStickyEvent(WinCreditsEvent.class);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(GoToSOSUserEvent event) {
        try {
            if (toolbarSelectorMenuShowed) {
                hideToolbar();
            }

            // For another group, the SOS user is first looked up among the loaded users; only if
            // absent is the matching group loaded.
            if (actualGroup == null || !actualGroup.getId().equals(event.getGroupId())) {
                boolean findedUser = false;
                for (UserData item : usersGroup) {
                    try {
                        if (item.getId().equals(event.getUserId())) {
                            findedUser = true;
                            onEvent(new CenterToSOSUserEvent(event.getUserId()));
                            break;
                        }
                    } catch (NullPointerException ex) {
                        // users without id are skipped
                    }
                }
                if (!findedUser) {

                    // groupRef is the position in groupsList, e.g. a match on the third group
                    // loads index 2; with no matching id nothing is loaded.
                    int groupRef = 0;
                    for (GroupInfoData itemGroup : groupsList) {
                        if (itemGroup.getId().equals(event.getGroupId())) {
                            loadDataByGroup(groupRef, event.getUserId());
                            break;
                        }
                        groupRef++;
                    }
                }

            } else {
                onEvent(new CenterToSOSUserEvent(event.getUserId()));
            }
        } catch (Exception ex) {

        }

        // Runs after the catch, so the sticky event is removed even when handling fails.
        EventBus.getDefault().removeStickyEvent(GoToSOSUserEvent.class);
    }

    @Subscribe
    public void onEvent(CenterToSOSUserEvent event) {
        for (UserData item : usersGroup) {
            if (item.getId().equals(event.getUserId())) {
                if (item.getLastPosition() != null) {
                    LatLng userPos = new LatLng(item.getLastPosition().getLatitude(), item.getLastPosition().getLongitude());
                    animateCamera(map, userPos);
                } else {
                    Utils.showSnackBar(coordinatorLayout, getString(R.string.user_position_not_founded), Snackbar.LENGTH_LONG);
                }

                if (myselfPosition != null)
                    myselfPosition.setZIndex(1.0f);

                // Every user marker is reset to 1 and only the one with the SOS user's id is
                // raised to 10.
                for (Marker m : usersMapData.keySet()) {
                    m.setZIndex(1.0f);
                    if (usersMapData.get(m).getId().equals(item.getId())) {
                        m.setZIndex(10.0f);
                    }
                }

                changeTitleToolbar(item.getName(), group);

                currentSelected = item;
                followMarker = true;

                ViewUtils.setDataUser(getApplicationContext(), currentSelected, detailBottomSheet, kmLayoutTextDetail, item.getAddress(), myselfPosition != null ? myselfPosition.getPosition() : null);

                if (detailBottomSheet.getVisibility() == View.GONE) {
                    //collapse bottom sheet
                    animateBottomSheets(currentBottomSheet, detailBottomSheet, currentBehaviour);

                    currentBottomSheet = detailBottomSheet;
                    currentBehaviour = detailBehaviour;
                }

                // Emptied once handled so the SOS extras are not acted on again.
                sosUserId = "";
                sosUserGroup = "";
            }
        }
    }

    /**
     * Back press order: close drawer, close toolbar menu, collapse an expanded sheet, return from
     * a detail sheet to the list, and only from the list ask to exit.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            if (toolbarSelectorMenuShowed)
                hideToolbar();
            else {
                if (bottomSheetWasExpanded) {
                    scrollTopLists();
                    currentBehaviour.setState(BottomSheetBehavior.STATE_COLLAPSED);
                } else {
                    if (currentBottomSheet != listBottomSheet) {
                        scrollTopLists();

                        // onMapClick also resets the selection and switches back to the list
                        // sheet.
                        unselectMarker();
                        onMapClick(null);
                    } else
                        confirmExitDialog(getString(R.string.confirm_exit));
                }
            }
        }
    }

}
