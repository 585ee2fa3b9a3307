package com.app.wayo.activities;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Parcelable;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.wayo.R;
import com.app.wayo.adapters.HistoricBarAdapter;
import com.app.wayo.adapters.MapListAdapter;
import com.app.wayo.adapters.TimerAvatarAdapter;
import com.app.wayo.asynctasks.MemoryWatchDog;
import com.app.wayo.asynctasks.TaskManager;
import com.app.wayo.components.CircleCachedImageView;
import com.app.wayo.entities.Sensor;
import com.app.wayo.entities.httpRequest.users.RegisterPushRequest;
import com.app.wayo.entities.httpResponse.groups.GroupInfoData;
import com.app.wayo.entities.httpResponse.positions.HistoricalPosition;
import com.app.wayo.entities.httpResponse.positions.LastPosition;
import com.app.wayo.entities.httpResponse.users.SharePositionLinkResponse;
import com.app.wayo.entities.httpResponse.users.UserData;
import com.app.wayo.entities.httpResponse.weather.WeatherResponse;
import com.app.wayo.entities.timerAvatars.ShareUrlAvatar;
import com.app.wayo.entities.timerAvatars.SosReceiveAvatar;
import com.app.wayo.entities.timerAvatars.SosSendAvatar;
import com.app.wayo.entities.timerAvatars.TimerAvatar;
import com.app.wayo.listeners.AddSOSTimerEvent;
import com.app.wayo.listeners.ConfirmFollowEvent;
import com.app.wayo.listeners.ContactInSOSEvent;
import com.app.wayo.listeners.HistoricListener;
import com.app.wayo.listeners.OpenSOSSettingsEvent;
import com.app.wayo.listeners.RemoveTimerAvatar;
import com.app.wayo.listeners.SendGoogleStopsEvent;
import com.app.wayo.listeners.SendPolylineEvent;
import com.app.wayo.listeners.SendRegisterPushEvent;
import com.app.wayo.listeners.SharePositionLinkEvent;
import com.app.wayo.listeners.UpdateAddressEvent;
import com.app.wayo.listeners.UpdateAvatarEvent;
import com.app.wayo.listeners.UpdateCreditsEvent;
import com.app.wayo.listeners.UpdateGroupsEvent;
import com.app.wayo.listeners.UpdateMySelfLayoutEvent;
import com.app.wayo.listeners.UpdateMySelfPosition;
import com.app.wayo.listeners.UpdateNumberNotificationsEvent;
import com.app.wayo.listeners.UpdateVisibilityMySelf;
import com.app.wayo.services.ServicesFactory;
import com.app.wayo.services.UsersService;
import com.app.wayo.services.places.PlacesMapManager;
import com.app.wayo.utils.MockupData;
import com.app.wayo.utils.SharedPreferencesManager;
import com.app.wayo.utils.StringUtils;
import com.app.wayo.utils.Utils;
import com.app.wayo.utils.ViewUtils;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.ConcurrentModificationException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Home screen. It shows the group map, the bottom sheets for a member, the user and history, and
 * the timer avatars, all driven by EventBus events.
 */
@EActivity(R.layout.activity_home)
public class HomeActivity extends ActivityLifeCycle implements OnMapReadyCallback, GoogleMap.OnMapClickListener, GoogleMap.OnMarkerClickListener, View.OnClickListener, MemoryWatchDog.MemoryListener, DatePickerDialog.OnDateSetListener, TaskManager.TaskManagerListener {

    /**
     * Request code used to recognise the result coming back from SharePositionActivity.
     */
    private int SHARE_POSITION_LINK_REQUEST = 1007;

    @Extra("param_user_data")
    UserData userData;

    @ViewById(R.id.historic_bottom_sheet_layout)
    RelativeLayout historicBottomSheet;

    @ViewById(R.id.myself_bottom_sheet_layout)
    RelativeLayout mySelfBottomSheet;

    @ViewById
    RecyclerView detailHistoricTimePager;

    @ViewById
    TextView kmLayoutTextMyself;
    @ViewById
    Toolbar toolbar;

    @ViewById
    TextView toolbarSubtitle;

    @ViewById
    TextView telemetryBatteryLevelText;

    @ViewById
    ImageView telemetryBatteryLevelImage;

    @ViewById
    TextView telemetryAddress;

    @ViewById
    TextView notificationsNumber;

    // Timer system
    List<TimerAvatar> timersList;
    TimerAvatarAdapter timerAdapter;

    @Extra("param_share_position_link")
    SharePositionLinkResponse mShareLink;


    HistoricBarAdapter historicAdapter;

    GroupInfoData actualGroup;
    private MapListAdapter adapter;
    private View currentBottomSheet;
    private UserData currentSelected;
    TextView drawerUserCredits;
    CircleCachedImageView drawerUserImage;
    int heightDefaultDrawable;
    int widthDefaultDrawable;
    HistoricListener historicListener;
    Marker historicMarker;
    ArrayList<Integer> legsPositions;
    private PlacesMapManager mPlacesMapManager;
    private WeatherResponse mWeatherData;
    private GoogleMap map;
    private Marker myselfPosition;
    List<HashMap<String, String>> polyPoints;
    Polyline polyline;
    List<Marker> positionsCircle;
    List<HistoricalPosition> positionsHistoric;
    List<Long> positionsHistoricTimes;
    private ArrayList<Sensor> sensorItems;
    SharedPreferencesManager sharedPreferencesManager;
    List<Pair<Double, Double>> stops;
    private HashMap<Marker, UserData> usersMapData;


    /**
     * This callback can arrive off the main thread, so it is reposted to the UI thread before
     * updating views.
     */
    @Override
    public void onUpateAddress(final UpdateAddressEvent data) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onEvent(data);
            }
        });

    }

    /**
     * Each scheduled task tick refreshes the user positions.
     */
    @Override
    public void onNextCall() {
        updateUserPositions();
    }

    /**
     * The catch sits inside the loop, so one event hitting a missing group or adapter does not
     * stop the remaining events.
     */
    private void updateAddresses(ArrayList<UpdateAddressEvent> addressEvents) {
        for (UpdateAddressEvent addressEvent : addressEvents) {

            if (userData.getId().equals(addressEvent.getUserId())) {
                userData.setAddress(addressEvent.getAddress());
            }

            try {
                for (UserData user : actualGroup.getUsers()) {
                    if (user.getId().equals(addressEvent.getUserId())) {
                        user.setAddress(addressEvent.getAddress());
                    }
                }

                adapter.setAddress(addressEvent.getUserId(), addressEvent.getAddress());
            } catch (NullPointerException e) {
                e.printStackTrace();
            }


        }

    }

    /**
     * Lookup errors are logged, not thrown. A user without a last position ends in the
     * NullPointerException catch.
     */
    void updateAddress(UserData user) {
        try {
            Utils.getAddressFromLocation(
                    getApplicationContext(),
                    user.getLastPosition().getLatitude(),
                    user.getLastPosition().getLongitude(),
                    user.getId()
            );
        } catch (ConcurrentModificationException concurrentModificationException) {
            concurrentModificationException.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (OutOfMemoryError error) {
            error.printStackTrace();
        }
    }

    @UiThread
    public void updateList() {
        Log.d("UPDATE", "Update from updateList");
        adapter.notifyDataSetChanged();
    }


    private void tokenExpired() {
        Utils.goToLoginTokenExpired(this, getApplicationContext());
    }

    /**
     * Applies only to the currently shown group and refreshes only adapter row 0.
     */
    @Subscribe
    public void onEvent(UpdateVisibilityMySelf event) {
        if (event.getGroupId().equals(actualGroup.getId())) {
            userData.setVisible(event.isVisible());

            for (UserData u : actualGroup.getUsers()) {
                if (u.getId().equals(userData.getId())) {
                    u.setVisible(event.isVisible());
                }
            }
            Log.d("UPDATE", "Update from updateVisibility");
            adapter.notifyItemChanged(0);
        }
    }

    @Subscribe
    public void onEvent(SendGoogleStopsEvent event) {

        // Stops are applied only while the historic sheet is open. If it was closed before they
        // arrived, the drawn route is discarded.
        if (currentBottomSheet == historicBottomSheet) {

            stops = event.getStops();
            for (int i = 0; i < stops.size(); i++) {
                Pair<Double, Double> position = stops.get(i);
                // Stop i overwrites the coordinates of historic position i, so positionsHistoric
                // must hold at least stops.size() entries or get(i) throws
                // IndexOutOfBoundsException. The overwrite has to finish before the start marker
                // below reads entry 0.
                HistoricalPosition serverPosition = positionsHistoric.get(i);
                serverPosition.setLatitude(position.first);
                serverPosition.setLongitude(position.second);
            }

            Log.d("POSITION", "Correct");
            // The start marker is placed on entry 0 after the overwrite, so it sits on the first
            // returned stop, not the raw server fix.
            historicMarker = map
                    .addMarker(new MarkerOptions()
                            .position(new LatLng(positionsHistoric.get(0).getLatitude(), positionsHistoric.get(0).getLongitude()))
                            .icon(
                                    BitmapDescriptorFactory
                                            .fromResource(R.drawable.marker_history)
                            ));
            // Markers default to z-index 0, so 10 keeps the start marker drawn above the stop dots
            // added below.
            historicMarker.setZIndex(10);

            historicListener.setHistoricMarker(historicMarker);
            // One square bitmap of map_dot_marker_size pixels is drawn once and reused as the icon
            // for every stop marker.
            int px = getResources().getDimensionPixelSize(R.dimen.map_dot_marker_size);
            Bitmap mDotMarkerBitmap = Bitmap
                    .createBitmap(px, px, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(mDotMarkerBitmap);
            Drawable shape = getResources().getDrawable(R.drawable.map_stop_marker);
            shape.setBounds(0, 0, mDotMarkerBitmap.getWidth(), mDotMarkerBitmap.getHeight());
            shape.draw(canvas);

            for (Pair<Double, Double> pos : stops) {

                // The 0.5/0.5 anchor centres the dot on its coordinate; the default anchor is
                // bottom-centre, which would shift every dot upward.
                positionsCircle.add(map.addMarker(new MarkerOptions()
                                .anchor(0.5f, 0.5f)
                                .position(new LatLng(pos.first, pos.second))
                                .icon(BitmapDescriptorFactory.fromBitmap(mDotMarkerBitmap))
                ));
            }
            // User, place and own-position markers are hidden while the route is shown, so only
            // the route, its start and its stops stay visible.
            for (Marker marker : usersMapData.keySet()) {
                marker.setVisible(false);
            }

            for (Marker marker : mPlacesMapManager.getPlacesMapData().keySet()) {
                marker.setVisible(false);
            }

            if (myselfPosition != null) {
                myselfPosition.setVisible(false);
            }


            // Server dates carry no zone and are read as UTC. If parsing fails, cal keeps the
            // current time and the bar starts from now.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
            Calendar cal = Calendar.getInstance();

            try {
                cal.setTime(formatter.parse(positionsHistoric.get(0).getDate()));
            } catch (ParseException e) {
                e.printStackTrace();
            }

            historicAdapter = new HistoricBarAdapter(this, positionsHistoricTimes, cal);
            detailHistoricTimePager.setAdapter(historicAdapter);

        } else {
            Log.d("REMOVE", "Remove at SendGoogleStopsEvent");
            deletePolyline();
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(SendPolylineEvent event) {
        // This event is sticky and delivered on the main thread. If the historic sheet is not
        // open, the route, start marker and stop dots are removed, and any failure during removal
        // is ignored.
        if (currentBottomSheet == historicBottomSheet) {
            polyline = event.getPolyline();
            polyPoints = event.getPoints();
            legsPositions = event.getLegsPosition();

        } else {
            Log.d("REMOVE", "Remove at SendPolylineEvent");
            try {
                event.getPolyline().remove();

                if (historicMarker != null) {
                    historicMarker.remove();
                }
                for (Marker c : positionsCircle) {
                    c.remove();

                }
            } catch (Exception e) {
            }
        }

    }


    /**
     * At most one SOS_SEND avatar is kept; a second event while one exists is ignored.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(AddSOSTimerEvent event) {
        TimerAvatar timer = new SosSendAvatar(getApplicationContext(), event.getTime());
        boolean find = false;

        for (TimerAvatar t : timersList) {
            if (t.getType() == TimerAvatar.TIMER_TYPE.SOS_SEND) {
                find = true;
            }
        }

        if (!find) {
            timersList.add(timer);
            timerAdapter.notifyDataSetChanged();
        }
        // Clearing the sticky event keeps it from being replayed on the next registration and
        // adding the timer again.
        EventBus.getDefault().removeStickyEvent(AddSOSTimerEvent.class);
    }

    /**
     * An SOS whose end date has passed adds no avatar. If the end date cannot be parsed, valid
     * stays true and the timer uses the current time.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(ContactInSOSEvent event) {

        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        boolean valid = true;

        long time = Calendar.getInstance().getTime().getTime();

        try {

            Date date = formatter.parse(event.getUserSOS().getEndDate());

            if (date.before(Calendar.getInstance().getTime())) {
                valid = false;
            }

            // The receive timer counts toward the SOS end date in epoch milliseconds, not toward
            // its start.
            time = date.getTime();

        } catch (ParseException e) {
            e.printStackTrace();
        }

        if (valid) {
            TimerAvatar timer = new SosReceiveAvatar(getApplicationContext(), time, event.getUserSOS().getUserId(), event.getUserSOS().getAvatarUrl(), event.getUserSOS().getGroupId());
            timersList.add(timer);
            timerAdapter.notifyDataSetChanged();
        }

        EventBus.getDefault().removeStickyEvent(ContactInSOSEvent.class);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(OpenSOSSettingsEvent event) {


        Intent intent = new Intent(this, SosSettingsActivity_.class);
        intent.putExtra("param_user_id", userData.getId());
        intent.putExtra("param_show_snackbar", true);

        startActivity(intent);

        EventBus.getDefault().removeStickyEvent(OpenSOSSettingsEvent.class);
    }

    /**
     * With no type, SOS_RECEIVE timers are removed by user id, or a single timer by id when the
     * user id is empty. With a type, every timer of that kind is removed. A timer is only removed
     * if it started before the event timestamp, so an older removal cannot drop a newer timer.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(final RemoveTimerAvatar event) {

        RemoveTimerAvatar.Type type = event.getType();

        if (type == null) {

            if (!StringUtils.isEmptyOrNull(event.getUserId())) {

                for (TimerAvatar t : timerAdapter.getData()) {

                    if (t.getType() == TimerAvatar.TIMER_TYPE.SOS_RECEIVE) {
                        if (((SosReceiveAvatar) t).getUserId().equals(event.getUserId())) {

                            if (event.getTimestamp() > t.getStartDate()) {

                                timerAdapter.removeItem(t.getId());

                            }
                        }
                    }
                }
            } else {
                timerAdapter.removeItem(event.getId());
            }

        } else {
            switch (type) {
                case SOS:

                    for (TimerAvatar t : timerAdapter.getData()) {

                        if (t.getType() == TimerAvatar.TIMER_TYPE.SOS_SEND) {

                            if (event.getTimestamp() > t.getStartDate()) {
                                timerAdapter.removeItem(TimerAvatar.TIMER_TYPE.SOS_SEND);
                            }

                        }
                    }

                    break;
                case SHARE_POSTION_LINK:


                    for (TimerAvatar t : timerAdapter.getData()) {

                        if (t.getType() == TimerAvatar.TIMER_TYPE.SHARE_URL) {

                            if (event.getTimestamp() > t.getStartDate()) {
                                timerAdapter.removeItem(TimerAvatar.TIMER_TYPE.SHARE_URL);
                            }

                        }


                    }

                    break;


            }
        }

        EventBus.getDefault().removeStickyEvent(RemoveTimerAvatar.class);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(final UpdateNumberNotificationsEvent event) {

        updateNotificationsLabel(event.getUnread());
    }

    /**
     * The avatar is cast to ShareUrlAvatar. Its tap action opens SharePositionActivity and waits
     * for a result under SHARE_POSITION_LINK_REQUEST.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(final SharePositionLinkEvent event) {
        final TimerAvatar timerAvatar = event.getTimerAvatar();

        if (timerAvatar != null) {

            Runnable launchIntentRunnable = new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent();
                    intent.setClass(HomeActivity.this, SharePositionActivity_.class);
                    intent.putExtra("param_user_data", userData);
                    intent.putExtra("param_shared_link", (Parcelable) mShareLink);
                    startActivityForResult(intent, SHARE_POSITION_LINK_REQUEST);
                }
            };

            ((ShareUrlAvatar) timerAvatar).setActionRunnable(launchIntentRunnable);

            timersList.add(timerAvatar);
            timerAdapter.notifyDataSetChanged();
            // The sticky event is only cleared when it carried an avatar; one without an avatar
            // stays sticky.
            EventBus.getDefault().removeStickyEvent(SharePositionLinkEvent.class);


        }


    }

    /**
     * A count of zero or less hides the badge and restores the plain navigation icon.
     */
    @UiThread
    public void updateNotificationsLabel(int unread) {
        if (unread > 0) {
            toolbar.setNavigationIcon(ResourcesCompat.getDrawable(getResources(), R.drawable.nav_icon_notif, null));
            notificationsNumber.setText("" + (unread));
            notificationsNumber.setVisibility(View.VISIBLE);
        } else {
            toolbar.setNavigationIcon(ResourcesCompat.getDrawable(getResources(), R.drawable.nav_icon, null));
            notificationsNumber.setVisibility(View.GONE);
        }
    }


    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(UpdateGroupsEvent event) {

        downloadGroupsV2("");
    }

    /**
     * The drawer image may not exist yet. The stored URL is still updated and used once the drawer
     * is built.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(UpdateAvatarEvent event) {
        userData.setAvatarUrl(event.getUrlImage());
        if (drawerUserImage != null) {
            Picasso.with(this)
                    .load(userData.getAvatarUrl())
                    .resize(widthDefaultDrawable, heightDefaultDrawable)
                    .into(drawerUserImage);
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(UpdateMySelfPosition event) {

    }

    /**
     * The push token is registered only when both the stored session token and the push token are
     * non-empty. Success and failure are both ignored.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(SendRegisterPushEvent event) {
        String pushToken = event.getPushToken();
        UsersService service = ServicesFactory.getInstance().getUsersService();

        // The preferences manager is created on demand because this sticky event can arrive before
        // it is set.
        if (sharedPreferencesManager == null) {
            sharedPreferencesManager = new SharedPreferencesManager(this);
        }

        String token = sharedPreferencesManager.readPreference("shared_preferences_token", "");


        if (!StringUtils.isEmptyOrNull(token) && !StringUtils.isEmptyOrNull(pushToken)) {
            Call<Void> response = service.registerPush(new RegisterPushRequest(token, pushToken, "android"));

            response.enqueue(new retrofit2.Callback<Void>() {
                @Override
                public void onResponse(Call<Void> call, Response<Void> response) {
                }

                @Override
                public void onFailure(Call<Void> call, Throwable t) {
                }
            });
        }

    }

    /**
     * Clears the pending-follow flag and marks the user as followed. Expects
     * sharedPreferencesManager and currentSelected to be set.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(ConfirmFollowEvent event) {
        sharedPreferencesManager.writeIntoPreferences("shared_preferences_user_request_follow_" + event.getUserId(), false);
        sharedPreferencesManager.writeIntoPreferences("shared_preferences_user_follow_" + event.getUserId(), true);

        if (event.getUserId().equals(currentSelected.getId())) {
            toolbarSubtitle.setText(getString(R.string.detail_map_following));
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(UpdateCreditsEvent event) {

        userData.setCredits(event.getCurrentCredits());

        drawerUserCredits.setText(getString(R.string.nav_user_credits, String.valueOf(userData.getCredits())));
    }

    /**
     * Null events and events without a user id are ignored. The detail view is refreshed only for
     * the signed-in user. A NullPointerException from a missing group or adapter is logged, not
     * rethrown.
     */
    @Subscribe
    public void onEvent(UpdateAddressEvent event) {


        if (event != null) {
            if (event.getUserId() != null && userData != null) {

                if (userData.getId().equals(event.getUserId())) {
                    userData.setAddress(event.getAddress());
                    populateDetailData();
                }

                try {
                    for (UserData user : actualGroup.getUsers()) {
                        if (user.getId().equals(event.getUserId())) {
                            user.setAddress(event.getAddress());
                        }
                    }
                    adapter.setAddress(event.getUserId(), event.getAddress());
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        }


    }


    /**
     * Any exception here, including a null position, is swallowed and the sheet is left as it was.
     */
    @Subscribe
    public void onEvent(UpdateMySelfLayoutEvent event) {
        try {
            LastPosition position = event.getLastPosition();

            // Updates only while the user's own sheet is open and their marker exists.
            if (currentBottomSheet == mySelfBottomSheet && myselfPosition != null) {

                ViewUtils.setDataMySelf(
                        getApplicationContext(), myselfPosition.getPosition(), mySelfBottomSheet,
                        getVisibility(actualGroup, userData.getId()),
                        userData.getAddress());

                if (position.getSpeed() > 0) {

                    // At 10 or more the speed is cut to an integer, for example 12.7 becomes "12".
                    // Below 10 the truncated decimal string is shown.
                    if (position.getSpeed() >= 10.0) {
                        kmLayoutTextMyself.setText("" + ((int) position.getSpeed()));
                    } else {
                        String kmString = Utils.truncateDouble(position.getSpeed());

                        // Smaller text for longer speed strings
                        if (kmString.length() >= 4) {
                            kmLayoutTextMyself.setTextSize(18);
                        } else {
                            kmLayoutTextMyself.setTextSize(24);
                        }

                        kmLayoutTextMyself.setText(kmString);

                    }

                } else {
                    // A speed of zero or less shows the "-.-" placeholder.
                    kmLayoutTextMyself.setText("-.-");

                }

            }


        } catch (Exception e) {

        }
    }

    /**
     * Weather readings join the sensor list only when mWeatherData has been loaded.
     */
    private void populateTelemetry(String address, LastPosition lastPosition) {

        int batteryImageId = Utils.getBatteryImage(lastPosition.getBattery());
        Picasso.with(this).load(batteryImageId).into(telemetryBatteryLevelImage);
        telemetryBatteryLevelText.setText(lastPosition.getBattery() + "%");
        telemetryAddress.setText(address);
        if (mWeatherData != null) {
            sensorItems = MockupData.getSensors(getApplicationContext(), lastPosition, mWeatherData);

        } else {
            sensorItems = MockupData.getSensors(getApplicationContext(), lastPosition);

        }

        completeTelemetryData(lastPosition);

    }


}
