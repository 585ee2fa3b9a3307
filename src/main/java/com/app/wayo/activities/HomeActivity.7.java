package com.app.wayo.activities;

import android.app.DatePickerDialog;
import android.location.Location;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.wayo.R;
import com.app.wayo.adapters.SensorsListAdapter;
import com.app.wayo.asynctasks.MemoryWatchDog;
import com.app.wayo.asynctasks.TaskManager;
import com.app.wayo.components.MarkerImageTarget;
import com.app.wayo.controllers.WeatherManager;
import com.app.wayo.entities.Sensor;
import com.app.wayo.entities.httpRequest.credits.TelemetryRequest;
import com.app.wayo.entities.httpResponse.credits.CreditVariation;
import com.app.wayo.entities.httpResponse.groups.GroupInfoData;
import com.app.wayo.entities.httpResponse.positions.HistoricalPosition;
import com.app.wayo.entities.httpResponse.positions.LastPosition;
import com.app.wayo.entities.httpResponse.users.HistoricalResponse;
import com.app.wayo.entities.httpResponse.users.UserData;
import com.app.wayo.entities.httpResponse.weather.WeatherResponse;
import com.app.wayo.listeners.HistoricListener;
import com.app.wayo.listeners.UpdateCreditsEvent;
import com.app.wayo.services.CreditsService;
import com.app.wayo.services.ServicesFactory;
import com.app.wayo.services.UsersService;
import com.app.wayo.services.places.PlacesMapManager;
import com.app.wayo.utils.AddressUtils;
import com.app.wayo.utils.MockupData;
import com.app.wayo.utils.SharedPreferencesManager;
import com.app.wayo.utils.StringUtils;
import com.app.wayo.utils.Utils;
import com.app.wayo.utils.ViewUtils;
import com.app.wayo.utils.popups.PopUpFactory;
import com.app.wayo.utils.popups.baseclasses.PopUp;
import com.app.wayo.utils.popups.baseclasses.PopupClickListener;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Main activity where the google map is loaded
 *
 */
@EActivity(R.layout.activity_home)
public class HomeActivity extends ActivityLifeCycle implements OnMapReadyCallback, GoogleMap.OnMapClickListener, GoogleMap.OnMarkerClickListener, View.OnClickListener, MemoryWatchDog.MemoryListener, DatePickerDialog.OnDateSetListener, TaskManager.TaskManagerListener {

    // region Views
    @ViewById
    CoordinatorLayout coordinatorLayout;
    // endregion

    // region Bottom Sheets
    @ViewById(R.id.sensor_bottom_sheet_layout)
    RelativeLayout sensorsBottomSheet;
    @ViewById
    LinearLayout detailHistoricProgressBar;
    @ViewById
    RelativeLayout detailHistoricSeekbarLayout;
    @ViewById
    LinearLayout detailHistoricNoData;
    @ViewById
    RecyclerView detailHistoricTimePager;
    HistoricListener historicListener;
    @ViewById
    RecyclerView numberHistoricTimePager;
    @ViewById(R.id.map_detail_bottom_sheet_follow_text)
    TextView followText;
    @ViewById(R.id.map_detail_bottom_sheet_follow_image)
    ImageView followImage;
    // endregion

    // region Intent params
    @Extra("param_user_data")
    UserData userData;
    @Extra("param_selected_group")
    GroupInfoData selectedGroup;
    // endregion

    // region Behaviours
    BottomSheetBehavior currentBehaviour;
    BottomSheetBehavior sensorsBehaviour;
    private View currentBottomSheet;
    // endregion

    // region Data
    GroupInfoData actualGroup;
    /**
     * While this or mySelfSelected is set, programmatic camera moves do not cancel following.
     */
    private UserData currentSelected;
    private ArrayList<Sensor> sensorItems;
    private SensorsListAdapter sensorsListAdapter;
    private PlacesMapManager mPlacesMapManager;
    private WeatherResponse mWeatherData;
    SharedPreferencesManager sharedPreferencesManager;
    /**
     * Maps each drawn marker to its user. addCustomMarker relies on matching ids here to avoid
     * duplicate markers.
     */
    private HashMap<Marker, UserData> usersMapData;
    List<HistoricalPosition> positionsHistoric;
    List<Long> positionsHistoricTimes;
    private UserData listUserClicked = null;
    boolean followMarker = false;
    boolean mySelfSelected = false;
    boolean keepCollapsed = false;
    Calendar seekBarDate = Calendar.getInstance();
    // endregion

    // region Map
    private GoogleMap map;
    private View markerView;
    private Marker myselfPosition;
    Polyline polyline;
    float zoom = 15.0F;
    // endregion

    // region Class Methods
    private void getWeatherData(UserData userTarget) {
        // A null user does nothing. Both callbacks rebuild sensorItems and populate the telemetry,
        // with weather data on success and without it on failure, so the sheet is filled either
        // way.
        if (userTarget != null) {
            final LastPosition lastPosition = userTarget.getLastPosition();
            final String address = userTarget.getAddress();

            new WeatherManager(new LatLng(lastPosition.getLatitude(), lastPosition.getLongitude()), new WeatherManager.WeatherInfoListener() {
                @Override
                public void onDataReceived(WeatherResponse data) {
                    mWeatherData = data;
                    sensorItems = MockupData.getSensors(getApplicationContext(), lastPosition, data);
                    populateTelemetry(address, lastPosition);
                }

                @Override
                public void onDataFailure() {
                    mWeatherData = null;
                    sensorItems = MockupData.getSensors(getApplicationContext(), lastPosition);
                    populateTelemetry(address, lastPosition);
                }
            });
        }
    }

    /**
     * Asks the server to charge for telemetry before the sensors sheet is shown for the given
     * user. A 402 shows the not-enough-credits message instead.
     */
    private void requestTelemetryCreditCost(final UserData user) {
        CreditsService service = ServicesFactory.getInstance().getCreditsService();
        Call<CreditVariation> call2 = service.requestTelemetry(new TelemetryRequest(sharedPreferencesManager.readPreference("shared_preferences_token", "")));
        call2.enqueue(new Callback<CreditVariation>() {
            @Override
            public void onResponse(Call<CreditVariation> call, Response<CreditVariation> response) {
                // The cost is read from preferences on each response and defaults to 0 if it was
                // never stored. Status codes other than 200 and 402, and network failures, leave
                // the screen unchanged.
                int creditsNeeded = sharedPreferencesManager.readIntPreference("shared_preferences_telemtry_cost", 0);
                switch (response.code()) {
                    case 200:
                        mWeatherData = null;
                        sensorItems = MockupData.getSensors(HomeActivity.this);
                        if (sensorsListAdapter != null) {
                            sensorsListAdapter.swapData(sensorItems);
                        }
                        // On a 200, sensor data is reset and swapped into the adapter every time.
                        // The sheet switch, weather fetch and credit event only happen when the
                        // sensors sheet is still hidden.
                        if (sensorsBottomSheet.getVisibility() == View.GONE) {
                            followText.setText(getString(R.string.detail_map_follow));
                            followImage.setImageDrawable(getResources().getDrawable(R.drawable.icon_map_follow));
                            // The animation must run from the old sheet before currentBottomSheet
                            // and currentBehaviour are reassigned. Otherwise it would animate the
                            // sensors sheet into itself.
                            animateBottomSheets(currentBottomSheet, sensorsBottomSheet, currentBehaviour);
                            currentBottomSheet = sensorsBottomSheet;
                            currentBehaviour = sensorsBehaviour;
                            getWeatherData(user);
                            // The event is posted as sticky, so a subscriber registering later
                            // still receives the latest credit value. The value is the current
                            // credits plus the stored telemetry cost. With 10 credits and a cost
                            // of 3, it posts 13.
                            EventBus.getDefault().postSticky(new UpdateCreditsEvent(userData.getCredits() + creditsNeeded));
                        }
                        break;
                    case 402:
                        Utils.showEnoughtCredits(HomeActivity.this, creditsNeeded, userData.getCredits());
                        break;
                }
            }

            @Override
            public void onFailure(Call<CreditVariation> call, Throwable t) {

            }
        });
    }

    /**
     * Before fetching, this clears the drawn route, turns following off and rewinds both time
     * pagers and the scroll tracker. That way the new day's data starts from position zero.
     */
    final void getHistoric(String token, String userId, String dateStr, Date time) {
        Log.d("REMOVE", "Remove at getHistoric");
        deletePolyline();
        followMarker = false;
        followText.setText(getString(R.string.detail_map_follow));
        followImage.setImageDrawable(getResources().getDrawable(R.drawable.icon_map_follow));
        detailHistoricTimePager.scrollToPosition(0);
        numberHistoricTimePager.scrollToPosition(0);
        historicListener.resetOverallXScroll();
        // seekBarDate keeps the requested day for the seek bar, independent of the string sent to
        // the server.
        seekBarDate.setTime(time);
        getHistoricData(token, userId, dateStr);
    }

    final void getHistoricData(String token, String userId, final String dateStr) {
        // The sheet is forced collapsed while the request runs. keepCollapsed stays true until
        // every response branch and onFailure reset it to false.
        currentBehaviour.setState(BottomSheetBehavior.STATE_COLLAPSED);
        keepCollapsed = true;
        detailHistoricProgressBar.setVisibility(View.VISIBLE);
        detailHistoricNoData.setVisibility(View.GONE);
        detailHistoricSeekbarLayout.setVisibility(View.INVISIBLE);
        UsersService service = ServicesFactory.getInstance().getUsersService();
        final Call<HistoricalResponse> response = service.getHistoricalData(token, userId, dateStr);
        response.enqueue(new Callback<HistoricalResponse>() {
            @Override
            public void onResponse(Call<HistoricalResponse> call, Response<HistoricalResponse> response) {
                if (response != null) {
                    if (response.code() == 200) {
                        positionsHistoric = response.body().getPositions();
                        historicListener.setPositionsHistoric(positionsHistoric);
                        loadHistoricalData();
                    } else if (response.code() == 404) {
                        boolean showPopup = false;
                        // A 404 for the current user's own history on today's date is not treated
                        // as empty. The live marker position stands in as a single historic point
                        // instead.
                        if (userId.equals(userData.getId())) {
                            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                            formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
                            try {
                                // The date string is parsed as UTC, then truncated to midnight in
                                // the device's default time zone. It is then compared with local
                                // midnight today, so only the calendar day matters and not the
                                // hour.
                                Calendar dateStrCal = Calendar.getInstance();
                                dateStrCal.setTime(formatter.parse(dateStr));
                                dateStrCal.set(Calendar.HOUR_OF_DAY, 0);
                                dateStrCal.set(Calendar.MINUTE, 0);
                                dateStrCal.set(Calendar.SECOND, 0);
                                dateStrCal.set(Calendar.MILLISECOND, 0);
                                Calendar todayCal = Calendar.getInstance();
                                todayCal.set(Calendar.HOUR_OF_DAY, 0);
                                todayCal.set(Calendar.MINUTE, 0);
                                todayCal.set(Calendar.SECOND, 0);
                                todayCal.set(Calendar.MILLISECOND, 0);
                                // A different day, a missing own marker or an unparseable date all
                                // lead to the empty-historic popup.
                                if (dateStrCal.compareTo(todayCal) != 0) {
                                    showPopup = true;
                                } else if (myselfPosition != null) {
                                    HistoricalPosition myHistoricalPosition = new HistoricalPosition();
                                    myHistoricalPosition.setLatitude(myselfPosition.getPosition().latitude);
                                    myHistoricalPosition.setLongitude(myselfPosition.getPosition().longitude);
                                    Calendar c2 = Calendar.getInstance();
                                    // The substitute point uses the same pattern without 'Z' that
                                    // loadHistoricalData parses, so its time reaches the seek bar
                                    // list.
                                    myHistoricalPosition.setDate(formatter.format(c2.getTime()));
                                    positionsHistoric = new ArrayList<>();
                                    positionsHistoric.add(myHistoricalPosition);
                                    historicListener.setPositionsHistoric(positionsHistoric);
                                    loadHistoricalData();
                                } else {
                                    showPopup = true;
                                }
                            } catch (ParseException e) {
                                showPopup = true;
                            }
                        } else {
                            showPopup = true;
                        }
                        // A popup that fails to show is ignored. The no-data panel is still
                        // displayed.
                        if (showPopup) {
                            try {
                                PopUp popUp = PopUpFactory.create(PopUp.Type.EMPTY_HISTORIC, null);
                                popUp.showPopUp(getSupportFragmentManager());
                                popUp.setPositiveListener(new PopupClickListener() {
                                    @Override
                                    public void onClick(View view, DialogFragment dialog) {
                                        dialog.dismiss();
                                    }
                                });
                            } catch (Exception e) {
                            }
                            detailHistoricProgressBar.setVisibility(View.GONE);
                            detailHistoricNoData.setVisibility(View.VISIBLE);
                        }
                    } else if (response.code() == 402) {
                        detailHistoricProgressBar.setVisibility(View.GONE);
                        detailHistoricNoData.setVisibility(View.VISIBLE);
                    } else if (response.code() == 401) {
                        tokenExpired();
                    } else {
                        detailHistoricProgressBar.setVisibility(View.GONE);
                        detailHistoricNoData.setVisibility(View.VISIBLE);
                        Utils.showSnackBar(coordinatorLayout, getString(R.string.server_response_error), getString(R.string.btn_retry), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Retry repeats the request with the same token, user and date.
                                getHistoricData(token, userId, dateStr);
                            }
                        });
                    }
                } else {
                    detailHistoricProgressBar.setVisibility(View.GONE);
                    detailHistoricNoData.setVisibility(View.VISIBLE);
                    Utils.showSnackBar(coordinatorLayout, getString(R.string.server_response_error), getString(R.string.btn_retry), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            getHistoricData(token, userId, dateStr);
                        }
                    });
                }
                // This runs after every branch above, including the 401 path, so the collapsed
                // lock is always released once a response arrives.
                keepCollapsed = false;
            }

            @Override
            public void onFailure(Call<HistoricalResponse> call, Throwable t) {
                Utils.showSnackBar(coordinatorLayout, getString(R.string.server_response_error), getString(R.string.btn_retry), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        getHistoricData(token, userId, dateStr);
                    }
                });
                keepCollapsed = false;
            }
        });
    }

    private void loadHistoricalData() {
        // The route download only starts when there is at least one position. The time list and
        // camera bounds below run either way.
        if (positionsHistoric != null && !positionsHistoric.isEmpty()) {
            String[] url = AddressUtils.getDirectionsUrl(positionsHistoric);
            AddressUtils.DownloadTask downloadTask = new AddressUtils.DownloadTask(polyline, map);
            downloadTask.execute(url);
        }
        positionsHistoricTimes = new ArrayList<Long>();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        for (HistoricalPosition pos : positionsHistoric) {
            try {
                // An entry whose date does not parse is skipped. The times list can then be
                // shorter than positionsHistoric, and indexes of the two lists stop lining up.
                positionsHistoricTimes.add(formatter.parse(pos.getDate()).getTime());
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        historicListener.setPositionsHistoricTimes(positionsHistoricTimes);
        LatLngBounds.Builder b = new LatLngBounds.Builder();
        for (HistoricalPosition position : positionsHistoric) {
            b.include(new LatLng(position.getLatitude(), position.getLongitude()));
        }
        LatLngBounds bounds = b.build();
        // Change the padding as per needed
        int padding = 150;
        CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, padding);
        map.animateCamera(cu);

        detailHistoricProgressBar.setVisibility(View.GONE);
        detailHistoricSeekbarLayout.setVisibility(View.VISIBLE);
    }

    // region Listeners

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mPlacesMapManager = new PlacesMapManager(googleMap);
        map = googleMap;
        map.getUiSettings().setMapToolbarEnabled(false);
        map.getUiSettings().setZoomControlsEnabled(false);
        map.getUiSettings().setMyLocationButtonEnabled(true);
        try {
            map.setOnCameraMoveStartedListener(new GoogleMap.OnCameraMoveStartedListener() {
                @Override
                public void onCameraMoveStarted(int reasonMove) {
                    // A user gesture drops following and any selection. Programmatic camera moves
                    // stop following only when neither a user nor the current user is selected, so
                    // selected-marker tracking survives its own animations.
                    switch (reasonMove) {
                        case GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE: // 1
                            Log.d("MOVE CAMERA", "USER_NAME MOVE THE CAMERA");
                            followMarker = false;
                            listUserClicked = null;
                            mySelfSelected = false;
                            break;
                        case GoogleMap.OnCameraMoveStartedListener.REASON_API_ANIMATION: // 2
                            Log.d("MOVE CAMERA", "API MOVE THE CAMERA");
                            if (currentSelected == null && !mySelfSelected) {
                                followMarker = false;
                            }
                            break;
                        case GoogleMap.OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION: // 3
                            Log.d("MOVE CAMERA", "DEVELOPER MOVE THE CAMERA");
                            if (currentSelected == null && !mySelfSelected) {
                                followMarker = false;
                            }
                            break;
                    }
                }
            });
        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        }
        // Reserves 150 dp at the bottom of the map. Camera centering and bounds fitting then use
        // the area above that strip.
        map.setPadding(0, 0, 0, Utils.dpToPx(this, 150.0));
        try {
            map.setMapType(sharedPreferencesManager.readIntPreference("shared_preferences_map", GoogleMap.MAP_TYPE_NORMAL));
        } catch (ClassCastException e) {
            // Stored value has the wrong type: reset it to the default map type
            sharedPreferencesManager.clearPreference(new String[]{"shared_preferences_map"});
            sharedPreferencesManager.writeIntoPreferences("shared_preferences_map", GoogleMap.MAP_TYPE_NORMAL);
            map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        }

        markerView = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.map_custom_marker, null);

        if (actualGroup != null) {
            // Footer rows, users whose status is not 1 and the current user are skipped. The
            // current user's marker is handled by goToLastKnownPosition.
            for (UserData item : actualGroup.getUsers()) {
                if (!item.isFooter()) {
                    if (item.getStatus() == 1 && !item.getId().equals(userData.getId())) {
                        addCustomMarker(item);
                    }
                }
            }
        }
        // The current user's marker and camera are set first. Group data loading and the periodic
        // group refresh follow.
        goToLastKnownPosition(map);
        loadDataByGroup(-1, "");
        startRepeatingTaskUpdateGroups();
    }

    // endregion

    private void goToLastKnownPosition(GoogleMap googleMap) {
        Location location = Utils.getLastKnownLocation(this);
        if (location != null) {
            LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
            View v = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.map_myself_marker, null);

            // Only the first call creates the marker and animates the camera to zoom 15 over 1500
            // ms. Later calls just move the existing marker and reset its icon.
            if (myselfPosition == null) {
                myselfPosition = map.addMarker(new
                        MarkerOptions()
                        .position(latLng)
                        .icon(BitmapDescriptorFactory.fromBitmap(ViewUtils.getMarkerBitmapFromView(v, R.drawable.avatar_default))));
                CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(myselfPosition.getPosition(), zoom);
                map.animateCamera(cameraUpdate, 1500, null);
            } else {
                myselfPosition.setIcon(BitmapDescriptorFactory.fromBitmap(ViewUtils.getMarkerBitmapFromView(v, R.drawable.avatar_default)));
                setPositionMarker(myselfPosition, latLng);
            }
            try {

                //region Update Users
                LastPosition lastPosition = new LastPosition();
                // The literal 'Z' together with the UTC zone makes the stored timestamp a UTC
                // time.
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
                formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
                lastPosition.setDate(formatter.format(new Date().getTime()));
                lastPosition.setLatitude(location.getLatitude());
                lastPosition.setLongitude(location.getLongitude());
                // The battery level is truncated to an int, so 87.9 becomes 87.
                lastPosition.setBattery((int) Utils.getBatteryLevel(this));
                lastPosition.setSpeed(location.getSpeed());
                lastPosition.setAltitude(location.getAltitude());
                lastPosition.setAccuracy(location.getAccuracy());
                userData.setLastPosition(lastPosition);
                // The copy of the current user inside selectedGroup is given the same LastPosition
                // object, keeping both views of the user in step.
                for (UserData u : selectedGroup.getUsers()) {
                    if (u.getId().equals(userData.getId())) {
                        u.setLastPosition(lastPosition);
                    }
                }
                updateAddress(userData); //Update Address
                //endregion

            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            // The default avatar icon stays until the remote avatar loads into the marker.
            if (!StringUtils.isEmptyOrNull(userData.getAvatarUrl())) {
                MarkerImageTarget target = new MarkerImageTarget(this.getApplicationContext(), map, latLng, myselfPosition, true, false);
                loadMarker(target, userData.getAvatarUrl());
            }
        } else {
            Utils.showSnackBar(coordinatorLayout, this.getString(R.string.not_position_founded), 0);
        }
        // Click listeners are registered even when no location is available.
        googleMap.setOnMapClickListener(this);
        googleMap.setOnMarkerClickListener(this);
    }

    /**
     * Keeps one marker per user id. A visible user with a position gets a new marker or has the
     * existing one moved. A visible user without a position is ignored. An invisible user has
     * every marker with that id removed from both the map and usersMapData.
     */
    private void addCustomMarker(UserData item) {
        if (map != null) {
            if (item.isVisible()) {
                if (item.getLastPosition() != null) {
                    LatLng location = new LatLng(item.getLastPosition().getLatitude(), item.getLastPosition().getLongitude());
                    if (usersMapData.size() > 0) {
                        boolean finded = false;
                        for (Marker m : usersMapData.keySet()) {
                            if (m != null) {
                                if (usersMapData.get(m).getId().equals(item.getId())) {
                                    finded = true;
                                    setPositionMarker(m, location);
                                    // Putting the same key again keeps the marker and replaces
                                    // only the user data attached to it.
                                    usersMapData.put(m, item);
                                }
                                if (finded) {
                                    break;
                                }
                            }
                        }
                        if (!finded) {
                            View v = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.map_custom_marker, null);
                            Marker marker = map.addMarker(new
                                    MarkerOptions()
                                    .position(location)
                                    .icon(BitmapDescriptorFactory.fromBitmap(ViewUtils.getMarkerBitmapFromView(v, R.drawable.avatar_default))));
                            if (!StringUtils.isEmptyOrNull(item.getAvatarUrl())) {
                                MarkerImageTarget target = new MarkerImageTarget(this.getApplicationContext(), map, location, marker, false, false);
                                loadMarker(target, item.getAvatarUrl());
                            }
                            usersMapData.put(marker, item);
                        }
                    } else {
                        View v = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.map_custom_marker, null);
                        Marker marker = map.addMarker(new
                                MarkerOptions()
                                .position(location)
                                .icon(BitmapDescriptorFactory.fromBitmap(ViewUtils.getMarkerBitmapFromView(v, R.drawable.avatar_default))));
                        if (!StringUtils.isEmptyOrNull(item.getAvatarUrl())) {
                            MarkerImageTarget target = new MarkerImageTarget(this.getApplicationContext(), map, location, marker, false, false);
                            loadMarker(target, item.getAvatarUrl());
                        }
                        usersMapData.put(marker, item);
                    }
                }
            } else {
                // Remove through the iterator to avoid concurrent modification of the map
                Iterator<Marker> iterator = usersMapData.keySet().iterator();
                while (iterator.hasNext()) {
                    Marker m = iterator.next();
                    if (usersMapData.get(m).getId().equals(item.getId())) {
                        iterator.remove();
                        // Removing the HashMap entry alone would leave the marker drawn. This call
                        // also takes it off the GoogleMap.
                        m.remove();
                    }
                }
            }
        }
    }

    // endregion Class Methods

}
