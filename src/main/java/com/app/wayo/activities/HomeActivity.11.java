package com.app.wayo.activities;

import android.app.DatePickerDialog;
import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.Parcelable;
import android.os.RemoteException;
import android.os.ResultReceiver;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.DialogFragment;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.wayo.R;
import com.app.wayo.WayoApplication;
import com.app.wayo.adapters.MapListAdapter;
import com.app.wayo.adapters.SensorsListAdapter;
import com.app.wayo.asynctasks.MemoryWatchDog;
import com.app.wayo.asynctasks.TaskManager;
import com.app.wayo.asynctasks.tasks.ApiCallRunnable;
import com.app.wayo.asynctasks.tasks.MyDirectionTaskRunnable;
import com.app.wayo.components.TextViewMontserratRegular;
import com.app.wayo.controllers.PlaceBottomSheetController;
import com.app.wayo.entities.Sensor;
import com.app.wayo.entities.httpResponse.groups.GroupInfoData;
import com.app.wayo.entities.httpResponse.positions.LastPosition;
import com.app.wayo.entities.httpResponse.users.UserData;
import com.app.wayo.listeners.ChangeMapTypeEvent;
import com.app.wayo.listeners.HistoricListener;
import com.app.wayo.listeners.UpdateMySelfLayoutEvent;
import com.app.wayo.services.ServicesFactory;
import com.app.wayo.services.UsersService;
import com.app.wayo.utils.GlobalDataManager;
import com.app.wayo.utils.SharedPreferencesManager;
import com.app.wayo.utils.Utils;
import com.app.wayo.utils.ViewUtils;
import com.app.wayo.utils.popups.PopUpFactory;
import com.app.wayo.utils.popups.baseclasses.PopUp;
import com.app.wayo.utils.popups.baseclasses.PopUpOncheckedChangeListener;
import com.app.wayo.utils.popups.baseclasses.PopupClickListener;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@EActivity(R.layout.activity_home)
public class HomeActivity extends ActivityLifeCycle implements OnMapReadyCallback,
        GoogleMap.OnMapClickListener,
        GoogleMap.OnMarkerClickListener, View.OnClickListener, MemoryWatchDog.MemoryListener, DatePickerDialog.OnDateSetListener, TaskManager.TaskManagerListener {

    public Messenger mMessenger;
    public boolean mServiceBound;
    @ViewById
    CoordinatorLayout coordinatorLayout;

    @ViewById
    RecyclerView list;
    @ViewById(R.id.sensor_bottom_sheet_list)
    RecyclerView sensorsList;

    @ViewById
    TextView kmLayoutTextDetail;

    @ViewById(R.id.map_detail_bottom_sheet_alert_scrollview)
    NestedScrollView alertsScrollView;

    @ViewById(R.id.map_place_bottom_sheet_scrollview)
    NestedScrollView usersPlaceScrollView;

    @ViewById(R.id.sensor_bottom_sheet_scrollview)
    NestedScrollView sensorsScrollView;
    @ViewById(R.id.detail_bottom_sheet_layout)
    RelativeLayout detailBottomSheet;
    @ViewById(R.id.myself_bottom_sheet_layout)
    RelativeLayout mySelfBottomSheet;

    @ViewById(R.id.sensor_bottom_sheet_layout)
    RelativeLayout sensorsBottomSheet;

    @ViewById
    TextView historicCurrentDateLabel;
    @Extra("param_user_data")
    UserData userData;
    private GoogleMap map;
    private Marker myselfPosition;
    private ArrayList<Sensor> sensorItems;
    private RecyclerView.LayoutManager mLayoutManager4;
    private SensorsListAdapter sensorsListAdapter;
    private MapListAdapter adapter;
    private View currentBottomSheet;
    private UserData currentSelected;
    private PlaceBottomSheetController mPlaceBottomController;
    private TaskManager mTaskManager;
    SharedPreferencesManager sharedPreferencesManager;
    private boolean toolbarSelectorMenuShowed = false;
    boolean mySelfSelected = false;
    boolean keepCollapsed = false;
    private boolean bottomSheetWasExpanded = false;
    boolean wasPaused = false;

    /**
     * The event is sticky, so the last map type change is delivered again on every register.
     * Before the map is ready the event is ignored, and the preference is read again later.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(ChangeMapTypeEvent event) {
        if (map != null) {
            map.setMapType(sharedPreferencesManager.readIntPreference("shared_preferences_map", GoogleMap.MAP_TYPE_NORMAL));
        }
    }

    /**
     * Returns the visibility flag of the first group member whose id matches. With no group at all
     * the user counts as visible. If the group has no such member, or its user list or an id is
     * null, the result is false.
     */
    private boolean getVisibility(GroupInfoData actualGroup, String userId) {
        boolean visibility = false;
        if (actualGroup != null) {
            try {
                for (final UserData userGroup : actualGroup.getUsers()) {
                    if (userGroup.getId().equals(userId)) {
                        return userGroup.isVisible();
                    }
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        } else {
            visibility = true;
        }
        return visibility;
    }

    /**
     * Sets the flag on every member with a matching id, not only the first. A null group, user
     * list or id throws, and the catch ends the loop with any changes already made kept.
     */
    private void setVisibility(GroupInfoData actualGroup, String userId, boolean visibility) {
        try {
            for (final UserData userGroup : actualGroup.getUsers()) {
                if (userGroup.getId().equals(userId)) {
                    userGroup.setVisible(visibility);
                }
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * A new adapter is built on each call, so the sensor list always shows the current
     * sensorItems. Speeds of 10 or more are cut to whole numbers, so 12.7 shows as "12". Lower
     * speeds keep their truncated decimals, and a string of 4 or more characters gets the smaller
     * 18 text size so it fits. Zero or negative speed shows "-.-".
     */
    private void completeTelemetryData(LastPosition lastPosition) {
        sensorsList.setLayoutManager(mLayoutManager4);
        sensorsListAdapter = new SensorsListAdapter(this, this.sensorItems, null);
        sensorsList.setAdapter(sensorsListAdapter);
        sensorsListAdapter.notifyDataSetChanged();
        if (lastPosition.getSpeed() > 0) {
            if (lastPosition.getSpeed() >= 10) {
                kmLayoutTextDetail.setText("" + (int) lastPosition.getSpeed());
            } else {
                String kmString = Utils.truncateDouble(lastPosition.getSpeed());
                if (kmString.length() >= 4) {
                    kmLayoutTextDetail.setTextSize(18);
                } else {
                    kmLayoutTextDetail.setTextSize(24);
                }
                kmLayoutTextDetail.setText(kmString);
            }
        } else {
            kmLayoutTextDetail.setText("-.-");
        }
    }

    private void populateDetailData() {
        // Callers may come from the location receiver, so the view updates are posted to the main
        // thread. Only the sheet currently shown is filled, and each branch checks the data it
        // reads.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (currentBottomSheet == detailBottomSheet && currentSelected != null) {
                    ViewUtils.setDataUser(getApplicationContext(), currentSelected, detailBottomSheet, kmLayoutTextDetail, currentSelected.getAddress(), myselfPosition != null ? myselfPosition.getPosition() : null);
                } else if (currentBottomSheet == mySelfBottomSheet && myselfPosition != null) {
                    ViewUtils.setDataMySelf(getApplicationContext(), myselfPosition.getPosition(), mySelfBottomSheet, getVisibility(actualGroup, userData.getId()), userData.getAddress());
                } else if (currentBottomSheet == sensorsBottomSheet) {
                    ((TextViewMontserratRegular) sensorsBottomSheet.findViewById(R.id.telemetry_address)).setText(userData.getAddress());
                }
            }
        });
    }

    /**
     * Stopping the task manager and setting wasPaused lets onResume restart the group polling. The
     * bus is unregistered here and registered again in onResume.
     */
    @Override
    public void onPause() {
        mTaskManager.stop();
        wasPaused = true;
        eventBus.unregister(this);
        WayoApplication.getInstance().isInHomeActivity = false;
        super.onPause();
    }

    @Override
    public void onResume() {
        // Polling restarts only after a pause and once the list adapter exists. On the first
        // resume there is nothing to restart yet.
        if (wasPaused && adapter != null) {
            startRepeatingTaskUpdateGroups();
            wasPaused = false;
        }

        // EventBus throws if the same subscriber registers twice, so registration is checked
        // first.
        if (!eventBus.isRegistered(this)) {
            eventBus.register(this);
        }
        WayoApplication.getInstance().isInHomeActivity = true;
        if (GlobalDataManager.getInstance().getGlobalData() != null && actualGroup != null) {
            GlobalDataManager.getInstance().getGlobalData().setSelectedGroup(actualGroup);
        }
        super.onResume();
    }

    /**
     * The first fix creates the own marker and zooms to it at level 15 over 1500 ms. Later fixes
     * only move the marker. Any exception, for example while the map is still null, ends the
     * update silently.
     */
    private void updateMyPosition(final Location location) {
        try {
            if (myselfPosition != null) {
                setPositionMarker(myselfPosition, new LatLng(location.getLatitude(), location.getLongitude()));
            } else {
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View view = inflater.inflate(R.layout.map_myself_marker, null);
                myselfPosition = map.addMarker(new MarkerOptions()
                        .position(new LatLng(location.getLatitude(), location.getLongitude()))
                        .icon(BitmapDescriptorFactory.fromBitmap(ViewUtils.getMarkerBitmapFromView(view, R.drawable.avatar_default))));

                CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(myselfPosition.getPosition(), zoom);
                map.animateCamera(cameraUpdate, 1500, null);
            }
            mPlaceBottomController.setLocation(location);
            try {
                LastPosition p = new LastPosition();
                // The literal 'Z' is correct only because the formatter's time zone is set to UTC
                // before format is called.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
                sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                p.setDate(sdf.format(new Date().getTime()));
                p.setLatitude(location.getLatitude());
                p.setLongitude(location.getLongitude());
                p.setBattery((int) Utils.getBatteryLevel(this));
                p.setSpeed(location.getSpeed());
                p.setAltitude(location.getAltitude());
                p.setAccuracy(location.getAccuracy());
                // The fresh position replaces the user's last one. Row 0 is then refreshed, so the
                // list is expected to hold the own user at position 0.
                userData.setLastPosition(p);
                List<ApiCallRunnable> listMyData = new ArrayList<>();
                listMyData.add(new MyDirectionTaskRunnable(mTaskManager, getApplicationContext(), location.getLatitude(), location.getLongitude(), userData.getId()));
                mTaskManager.addOnLocationReceivedTask(listMyData);
                adapter.notifyItemChanged(0);

                if ((currentBottomSheet == mySelfBottomSheet || currentBottomSheet == sensorsBottomSheet) && myselfPosition != null) {
                    if (currentBottomSheet == mySelfBottomSheet) {
                        onEvent(new UpdateMySelfLayoutEvent(p));
                    } else {
                        // Telemetry is filled again only when the user opened from the list is the
                        // own user.
                        if (listUserClicked != null && listUserClicked.getId().equals(userData.getId())) {
                            populateTelemetry(userData.getAddress(), p);
                        }
                    }
                    try {
                        populateDetailData();
                    } catch (Exception e) {
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The camera follows the own marker only while it is selected and following is
            // switched on.
            if (mySelfSelected && followMarker) {
                LatLng userPos = new LatLng(myselfPosition.getPosition().latitude, myselfPosition.getPosition().longitude);
                animateCamera(map, userPos);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Message code 200 hands the receiver to the bound service under the key "receiver". Without a
     * bound service nothing is sent, since the messenger may not exist yet.
     */
    private void bindResultReceiver(ServiceIncomingReceiver resultReceiver) {
        if (mServiceBound) {
            Message msg = Message.obtain();
            msg.what = 200;
            Bundle bundle = new Bundle();
            bundle.putParcelable("receiver", resultReceiver);
            msg.setData(bundle);
            try {
                mMessenger.send(msg);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * This message keeps the default code 0, unlike the 200 used by bindResultReceiver. The three
     * values travel in its bundle.
     */
    private void changeLocationRequestPriority(int locationRequestPriority, int interval, int distance) {
        if (mServiceBound) {
            Message msg = Message.obtain();
            Bundle bundle = new Bundle();
            bundle.putInt("priority_param", locationRequestPriority);
            bundle.putInt("interval_param", interval);
            bundle.putInt("distance_param", distance);
            msg.setData(bundle);
            try {
                mMessenger.send(msg);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Moves the marker straight to the new spot with no animation.
     */
    public static void setPositionMarker(final Marker marker, final LatLng toPosition) {
        marker.setPosition(toPosition);
    }

    Calendar seekBarDate = Calendar.getInstance();
    SimpleDateFormat historicLabelFormatter;

    /**
     * DatePicker months are zero based, the same as Calendar.MONTH, so month is passed through
     * unchanged. The day starts at local midnight.
     */
    @Override
    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
        Log.d("REMOVE", "Remove at onDateSet");
        // Clears the previous day's track first. positionsCircle must be non-null at this point,
        // because it is iterated without a check.
        deletePolyline();
        seekBarDate = Calendar.getInstance();
        seekBarDate.set(Calendar.YEAR, year);
        seekBarDate.set(Calendar.MONTH, month);
        seekBarDate.set(Calendar.DATE, day);
        seekBarDate.set(Calendar.HOUR_OF_DAY, 0);
        seekBarDate.set(Calendar.MINUTE, 0);
        seekBarDate.set(Calendar.SECOND, 0);
        historicCurrentDateLabel.setText(historicLabelFormatter.format(seekBarDate.getTime()));
        historicListener.setSeekBarDate(seekBarDate);
        // Unlike the UTC stamp in updateMyPosition, the request date is local time with no zone
        // suffix.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        final String dateStr = sdf.format(seekBarDate.getTime());
        // Loads the history of the selected user, or of the own user when none is selected.
        String s = currentSelected != null ? currentSelected.getId() : userData.getId();
        final String userIdCopy = s;
        if (sharedPreferencesManager == null) {
            sharedPreferencesManager = new SharedPreferencesManager(this);
        }
        final String tokenHistoric = sharedPreferencesManager.readPreference("shared_preferences_token", "");
        UsersService serviceFree = ServicesFactory.getInstance().getUsersService();
        Call<Boolean> responseFree = serviceFree.getIsHistoricalFree(tokenHistoric, userIdCopy, dateStr);
        responseFree.enqueue(new Callback<Boolean>() {
            @Override
            public void onResponse(Call<Boolean> call, Response<Boolean> response) {
                // Free days load at once. Otherwise the cost is read from preferences as an
                // absolute value, so a stored -5 needs 5 credits. With 3 credits the shortage
                // dialog appears instead. With the default of 0, any non-negative balance passes.
                if (response != null) {
                    if (response.code() == 200) {
                        final boolean isFree = response.body();
                        if (isFree) {
                            // seekBarDate is read when the callback runs, so it holds the latest
                            // date picked.
                            getHistoric(tokenHistoric, userIdCopy, dateStr, seekBarDate.getTime());
                        } else {
                            final int creditsNeeded = Math.abs(sharedPreferencesManager.readIntPreference("shared_preferences_historical_data", 0));
                            final int creditsAvailable = userData.getCredits();
                            if (creditsAvailable >= creditsNeeded) {
                                try {
                                    Bundle bundleParams = new Bundle();
                                    bundleParams.putBoolean("param10", false);
                                    final PopUp popUp = PopUpFactory.create(PopUp.Type.HISTORIC_COST_CREDITS, bundleParams);
                                    popUp.showPopUp(getSupportFragmentManager());
                                    popUp.setPositiveListener(new PopupClickListener() {
                                        @Override
                                        public void onClick(View view, DialogFragment dialog) {
                                            getHistoric(tokenHistoric, userIdCopy, dateStr, seekBarDate.getTime());
                                            dialog.dismiss();
                                        }
                                    });

                                    popUp.setNegativeListener(new PopupClickListener() {
                                        @Override
                                        public void onClick(View view, DialogFragment dialog) {
                                            dialog.dismiss();
                                        }
                                    });

                                    popUp.setOnCheckedChangeListener(new PopUpOncheckedChangeListener() {
                                        @Override
                                        public void onCheckedChange(boolean checked) {
                                            if (sharedPreferencesManager == null) {
                                                sharedPreferencesManager = new SharedPreferencesManager(getApplicationContext());
                                            }
                                            // The checkbox means "don't show again", so checking
                                            // it stores false for the show-again preference.
                                            sharedPreferencesManager.writeIntoPreferences("shared_preferences_show_again_request_historic", !checked);
                                        }
                                    });
                                } catch (Exception e) {
                                }
                            } else {
                                Utils.showEnoughtCredits(HomeActivity.this, creditsNeeded, creditsAvailable);
                            }
                        }
                    } else {
                        Utils.showSnackBar(coordinatorLayout, getString(R.string.server_response_error), Snackbar.LENGTH_LONG);
                    }
                } else {
                    Utils.showSnackBar(coordinatorLayout, getString(R.string.server_response_error), Snackbar.LENGTH_LONG);
                }
            }

            @Override
            public void onFailure(Call<Boolean> call, Throwable t) {
                Utils.showSnackBar(coordinatorLayout, getString(R.string.server_response_error), Snackbar.LENGTH_LONG);
            }
        });

    }

    BottomSheetBehavior currentBehaviour;

    Marker historicMarker;

    float zoom = 15f;

    EventBus eventBus;

    GroupInfoData actualGroup;

    private UserData listUserClicked = null;

    boolean followMarker = false;
    HistoricListener historicListener;
    List<Marker> positionsCircle;

    Polyline polyline;

    private void deletePolyline() {
        if (polyline != null) {
            polyline.remove();
        }
        if (historicMarker != null) {
            historicMarker.remove();
        }
        for (Marker marker : positionsCircle) {
            marker.remove();
        }
    }

    /**
     * Overwrites the stored token under the same key read by onDateSet.
     */
    @Click(R.id.home_test_log_btn)
    public void onTestLogBtnClick() {
        SharedPreferencesManager prefsManager = new SharedPreferencesManager(this);
        prefsManager.writeIntoPreferences("shared_preferences_token", "");
    }

    /**
     * Each scroll has its own try, so one missing view does not stop the others from resetting.
     */
    private void scrollTopLists() {
        try {
            list.scrollToPosition(0);
        } catch (Exception e) {

        }

        try {
            alertsScrollView.scrollTo(0, 0);
        } catch (Exception e) {

        }

        try {
            sensorsScrollView.scrollTo(0, 0);
        } catch (Exception e) {

        }

        try {
            usersPlaceScrollView.scrollTo(0, 0);
        } catch (Exception e) {

        }
    }

    /**
     * Result codes come from the location service. onReceiveResult runs on the handler passed to
     * the constructor.
     */
    public class ServiceIncomingReceiver extends ResultReceiver implements Parcelable {

        public ServiceIncomingReceiver(Handler handler) {
            super(handler);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            super.onReceiveResult(resultCode, resultData);
            // Only code 101 is handled. Any other result code is ignored.
            switch (resultCode) {
                // new location delivered by the location service
                case 101:
                    Location location = resultData.getParcelable("location");
                    resultData.getString("info");
                    updateMyPosition(location);
                    break;
            }
        }
    }

    /**
     * 4 is BottomSheetBehavior.STATE_COLLAPSED, so the sheet starts out as collapsed and the first
     * collapse does not shift the camera.
     */
    int previousBottomSheetState = 4;

    private class MapDetailBottomSheetStateChanged extends BottomSheetBehavior.BottomSheetCallback {

        @Override
        public void onStateChanged(@NonNull View bottomSheet, int newState) {
            try {
                switch (newState) {
                    case BottomSheetBehavior.STATE_DRAGGING:
                        // While keepCollapsed is set, a drag snaps the sheet back to collapsed.
                        if (keepCollapsed) {
                            currentBehaviour.setState(BottomSheetBehavior.STATE_COLLAPSED);
                        }
                        if (toolbarSelectorMenuShowed) {
                            hideToolbar();
                        }
                        break;
                    case BottomSheetBehavior.STATE_EXPANDED:
                        // The camera offset is applied only on a change of state, so a repeated
                        // EXPANDED or COLLAPSED event does not shift the map twice.
                        if (previousBottomSheetState != BottomSheetBehavior.STATE_EXPANDED) {
                            map.animateCamera(CameraUpdateFactory.newLatLng(calcOffsetCamera(true, map.getCameraPosition().target.latitude, map.getCameraPosition().target.longitude)), 200, null);
                        }
                        previousBottomSheetState = BottomSheetBehavior.STATE_EXPANDED;
                        bottomSheetWasExpanded = true;
                        break;
                    case BottomSheetBehavior.STATE_COLLAPSED:
                        if (previousBottomSheetState != BottomSheetBehavior.STATE_COLLAPSED) {
                            map.animateCamera(CameraUpdateFactory.newLatLng(calcOffsetCamera(false, map.getCameraPosition().target.latitude, map.getCameraPosition().target.longitude)), 200, null);
                        }
                        previousBottomSheetState = BottomSheetBehavior.STATE_COLLAPSED;
                        bottomSheetWasExpanded = false;
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onSlide(@NonNull View bottomSheet, float slideOffset) {
        }
    }

}
