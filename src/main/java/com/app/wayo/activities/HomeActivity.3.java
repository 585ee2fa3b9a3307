package com.app.wayo.activities;

import android.app.DatePickerDialog;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Parcelable;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.wayo.R;
import com.app.wayo.adapters.AlertListAdapter;
import com.app.wayo.adapters.HistoricNumberBarAdapter;
import com.app.wayo.adapters.SensorsListAdapter;
import com.app.wayo.adapters.TimerAvatarAdapter;
import com.app.wayo.asynctasks.MemoryWatchDog;
import com.app.wayo.asynctasks.TaskManager;
import com.app.wayo.components.CircleCachedImageView;
import com.app.wayo.components.TextViewMontserratRegular;
import com.app.wayo.components.TextViewOpenSans;
import com.app.wayo.controllers.PlaceBottomSheetController;
import com.app.wayo.entities.Alert;
import com.app.wayo.entities.Place;
import com.app.wayo.entities.Sensor;
import com.app.wayo.entities.httpResponse.groups.GroupInfoData;
import com.app.wayo.entities.httpResponse.positions.HistoricalPosition;
import com.app.wayo.entities.httpResponse.users.SharePositionLinkResponse;
import com.app.wayo.entities.httpResponse.users.UserData;
import com.app.wayo.entities.timerAvatars.ShareUrlAvatar;
import com.app.wayo.entities.timerAvatars.TimerAvatar;
import com.app.wayo.listeners.AddSOSTimerEvent;
import com.app.wayo.listeners.HistoricListener;
import com.app.wayo.listeners.SetFullProvidersEvent;
import com.app.wayo.listeners.SharePositionLinkEvent;
import com.app.wayo.services.broadcast.LocationService;
import com.app.wayo.utils.MockupData;
import com.app.wayo.utils.SharedPreferencesManager;
import com.app.wayo.utils.StringUtils;
import com.app.wayo.utils.Utils;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;

/**
 * Main map screen. Views and extras are injected by AndroidAnnotations, and init runs only after
 * that injection. It listens to map, drawer, date picker, memory and task manager events.
 */
@EActivity(R.layout.activity_home)
public class HomeActivity extends ActivityLifeCycle implements OnMapReadyCallback, GoogleMap.OnMapClickListener,
        GoogleMap.OnMarkerClickListener, View.OnClickListener, MemoryWatchDog.MemoryListener,
        DatePickerDialog.OnDateSetListener, TaskManager.TaskManagerListener {

    private int PLACE_ACTIVITY_REQUEST = 1008;

    @ViewById(R.id.list_bottom_sheet_layout)
    LinearLayout listBottomSheet;
    @ViewById(R.id.place_bottom_sheet_layout)
    RelativeLayout placeBottomSheet;
    @ViewById(R.id.map_detail_bottom_sheet_alert_list)
    RecyclerView alertsList;
    @ViewById(R.id.map_place_bottom_sheet_members_list)
    RecyclerView usersPlaceList;
    @ViewById(R.id.detail_bottom_sheet_layout)
    RelativeLayout detailBottomSheet;
    @ViewById(R.id.myself_bottom_sheet_layout)
    RelativeLayout mySelfBottomSheet;
    @ViewById(R.id.navigation_drawer_top_container)
    LinearLayout topContainer;
    @ViewById(R.id.sensor_bottom_sheet_list)
    RecyclerView sensorsList;
    @ViewById(R.id.historic_bottom_sheet_layout)
    RelativeLayout historicBottomSheet;
    @ViewById(R.id.sensor_bottom_sheet_layout)
    RelativeLayout sensorsBottomSheet;

    @ViewById(R.id.place_detail_bottom_sheet_address)
    TextViewOpenSans mPlaceBottomSheetAddressTev;
    @ViewById
    TextView detailHistoricRangeCurrentValue;
    @ViewById
    TextView historicCurrentDateLabel;
    @ViewById(R.id.drawer_layout)
    DrawerLayout drawer;
    @ViewById
    TextView notificationsNumber;
    @ViewById
    RecyclerView detailHistoricTimePager;
    @ViewById
    RecyclerView numberHistoricTimePager;
    @ViewById
    Button testButton;
    @ViewById
    RecyclerView timerAvatarScrollview;
    @ViewById
    Toolbar toolbar;
    @ViewById
    RelativeLayout toolbarSelector;
    @ViewById
    RecyclerView toolbarSelectorList;
    @ViewById
    RelativeLayout toolbarSelectorMenu;

    @ViewById
    LinearLayout placeDetailBottomSheetWalkNav;
    @ViewById
    LinearLayout placeDetailBottomSheetCarNav;
    @ViewById
    LinearLayout placeDetailBottomSheetBikeNav;
    @ViewById
    TextViewMontserratRegular placeDetailBottomSheetFromYouTev;

    @Extra("param_groups_data")
    List<GroupInfoData> groupsList;
    @Extra("param_user_data")
    UserData userData;
    @Extra("param_share_position_link")
    SharePositionLinkResponse mShareLink;
    @Extra("param_selected_group")
    GroupInfoData selectedGroup;
    @Extra("param_active_sos_date")
    String activeSosDate;

    TextView drawerGroupMembersNumber;
    TextView drawerGroupName;
    TextView drawerGroupVersionNumber;
    TextView drawerUserName;
    TextView drawerUserCredits;
    CircleCachedImageView drawerUserImage;

    TimerAvatarAdapter timerAdapter;
    HistoricNumberBarAdapter historicNumberAdapter;

    Animation animIn;
    Animation animOut;
    BottomSheetBehavior currentBehaviour;
    BottomSheetBehavior listBehaviour;
    BottomSheetBehavior detailBehaviour;
    BottomSheetBehavior mySelfBehaviour;
    BottomSheetBehavior sensorsBehaviour;
    public boolean mServiceBound;
    BottomSheetBehavior historicBehaviour;

    BottomSheetBehavior placeBehaviour;
    int widthDefaultDrawable;
    int heightDefaultDrawable;
    private ArrayList<Sensor> sensorItems;
    private SensorsListAdapter sensorsListAdapter;

    private View currentBottomSheet;
    private AlertListAdapter alertAdapter;

    private MemoryWatchDog mMemoryWatchDog;
    private TaskManager mTaskManager;

    private RecyclerView.LayoutManager mLayoutManager2;
    private RecyclerView.LayoutManager mLayoutManager3;
    private RecyclerView.LayoutManager mLayoutManager4;
    private RecyclerView.LayoutManager toolbarSelectorMenuLayoutManager;
    private boolean toolbarSelectorMenuShowed = false;

    private GoogleMap map;
    private SupportMapFragment sMapFragment;

    private PlaceBottomSheetController mPlaceBottomController;

    private HashMap<Marker, UserData> usersMapData;
    private HashMap<String, UserData> olderUsersList;

    GroupInfoData actualGroup;

    SharedPreferencesManager sharedPreferencesManager;

    Calendar seekBarDate = Calendar.getInstance();

    HistoricListener historicListener;
    List<HistoricalPosition> positionsHistoric;
    List<Long> positionsHistoricTimes;
    SimpleDateFormat historicLabelFormatter;

    EventBus eventBus;

    List<TimerAvatar> timersList;

    private boolean bottomSheetWasExpanded = false;

    List<Marker> positionsCircle;

    @AfterViews
    protected void init() {
        sharedPreferencesManager = new SharedPreferencesManager(this);

        // Starting the service here, not only binding it in onStart, keeps it alive between binds.
        startService(new Intent(this, LocationService.class));
        mTaskManager = TaskManager.getInstance();
        mTaskManager.addCallback(this);
        mMemoryWatchDog = MemoryWatchDog.getInstance(this);
        mMemoryWatchDog.startCheckAppMemory();

        testButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Throws a test crash on purpose
                throw new RuntimeException("This is a crash");
            }
        });

        setSupportActionBar(toolbar);
        toolbar.bringToFront();
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The order sets priority: an open drawer closes first, then the group menu hides,
                // then an expanded sheet collapses, then any sheet other than the list returns to
                // the list through onMapClick(null). Only when none of these apply does the drawer
                // open.
                final DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
                if (drawer.isDrawerOpen(Gravity.START)) {
                    drawer.closeDrawer(Gravity.START);
                } else if (toolbarSelectorMenuShowed) {
                    hideToolbar();
                } else if (bottomSheetWasExpanded) {
                    scrollTopLists();
                    currentBehaviour.setState(BottomSheetBehavior.STATE_COLLAPSED);
                } else if (currentBottomSheet != listBottomSheet) {
                    scrollTopLists();
                    onMapClick(null);
                } else {
                    drawer.openDrawer(Gravity.START);
                }
            }
        });
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayShowHomeEnabled(true);
        }

        drawerGroupName = (TextView) drawer.findViewById(R.id.navigation_drawer_group_name);
        drawerGroupMembersNumber = (TextView) drawer.findViewById(R.id.navigation_drawer_group_members_number);
        drawerGroupVersionNumber = (TextView) drawer.findViewById(R.id.navigation_drawer_group_version_number);
        drawerUserName = (TextView) drawer.findViewById(R.id.navigation_drawer_user_name);
        drawerUserCredits = (TextView) drawer.findViewById(R.id.navigation_drawer_user_credits);
        drawerUserImage = (CircleCachedImageView) drawer.findViewById(R.id.navigation_drawer_user_image);

        // An empty or null name falls back to the phone number. userData must be non-null here.
        if (StringUtils.isEmptyOrNull(userData.getName())) {
            drawerUserName.setText(userData.getPhone());
        } else {
            drawerUserName.setText(userData.getName());
        }

        drawerUserCredits.setText(getString(R.string.nav_user_credits, String.valueOf(userData.getCredits())));

        // The default avatar's intrinsic size is the target size for remote avatars. If the
        // drawable is null, both sizes stay 0.
        Drawable targetDrawable = getResources().getDrawable(R.drawable.avatar_default);
        if (targetDrawable != null) {
            widthDefaultDrawable = targetDrawable.getIntrinsicWidth();
            heightDefaultDrawable = targetDrawable.getIntrinsicHeight();
        }

        if (StringUtils.isEmptyOrNull(userData.getAvatarUrl())) {
            drawerUserImage.loadImageResource(R.drawable.avatar_default);
        } else {
            drawerUserImage.loadImageUrl(userData.getAvatarUrl(), widthDefaultDrawable, heightDefaultDrawable);
        }

        // Create map
        usersMapData = new HashMap<>();
        FragmentManager fm = getFragmentManager();
        fm.beginTransaction().replace(R.id.map, new MapFragment()).commit();

        android.support.v4.app.FragmentManager sFm = getSupportFragmentManager();
        sMapFragment = SupportMapFragment.newInstance();
        sFm.beginTransaction().add(R.id.map, sMapFragment).commit();
        // The map is delivered later through onMapReady, so map stays null until then.
        sMapFragment.getMapAsync(this);

        // Set bottom sheet (map)
        currentBottomSheet = listBottomSheet;
        listBehaviour = BottomSheetBehavior.from(listBottomSheet);
        listBehaviour.setBottomSheetCallback(new MapDetailBottomSheetStateChanged());
        detailBehaviour = BottomSheetBehavior.from(detailBottomSheet);
        detailBehaviour.setBottomSheetCallback(new MapDetailBottomSheetStateChanged());
        placeBehaviour = BottomSheetBehavior.from(placeBottomSheet);
        placeBehaviour.setBottomSheetCallback(new MapDetailBottomSheetStateChanged());
        mySelfBehaviour = BottomSheetBehavior.from(mySelfBottomSheet);
        mySelfBehaviour.setBottomSheetCallback(new MapDetailBottomSheetStateChanged());
        sensorsBehaviour = BottomSheetBehavior.from(sensorsBottomSheet);
        sensorsBehaviour.setBottomSheetCallback(new MapDetailBottomSheetStateChanged());
        historicBehaviour = BottomSheetBehavior.from(historicBottomSheet);
        historicBehaviour.setBottomSheetCallback(new MapDetailBottomSheetStateChanged());

        // currentBehaviour and currentBottomSheet both start on the list sheet and must be kept
        // pointing at the same sheet.
        currentBehaviour = listBehaviour;

        // Place
        mLayoutManager3 = new LinearLayoutManager(this);
        usersPlaceList.setLayoutManager(mLayoutManager3);

        // Alerts
        mLayoutManager2 = new LinearLayoutManager(this);
        alertsList.setLayoutManager(mLayoutManager2);

        // Sensors
        mLayoutManager4 = new LinearLayoutManager(this);
        sensorItems = MockupData.getSensors(getApplicationContext());
        sensorsList.setLayoutManager(mLayoutManager4);
        sensorsListAdapter = new SensorsListAdapter(this, sensorItems, null);
        sensorsList.setAdapter(sensorsListAdapter);

        // Toolbar Selector list
        if (groupsList.isEmpty()) {
            if (selectedGroup != null)
                groupsList.add(0, selectedGroup);
        } else if (selectedGroup != null && !selectedGroup.getId().equals(groupsList.get(0).getId()))
            groupsList.add(0, selectedGroup);
        reloadGroupListAndAdapter();

        olderUsersList = new HashMap<>();

        toolbarSelectorMenuLayoutManager = new LinearLayoutManager(this);
        toolbarSelectorList.setLayoutManager(toolbarSelectorMenuLayoutManager);
        // The menu is set to GONE only when the slide-out ends, and made VISIBLE when the slide-in
        // starts. This keeps it visible for the whole of both animations.
        animOut = AnimationUtils.loadAnimation(this, R.anim.slide_out);
        animOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {
                toolbarSelectorMenu.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {}
        });
        animIn = AnimationUtils.loadAnimation(this, R.anim.slide_in);
        animIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                toolbarSelectorMenu.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {}

            @Override
            public void onAnimationRepeat(Animation animation) {}
        });
        toolbarSelectorMenuShowed = false;
        toolbarSelector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the list sheet is showing, it is collapsed and scrolled to the top before
                // the group menu appears.
                if (!toolbarSelectorMenuShowed) {
                    if (currentBottomSheet == listBottomSheet) {
                        currentBehaviour.setState(BottomSheetBehavior.STATE_COLLAPSED);
                        scrollTopLists();
                    }
                    showToolbar();
                } else {
                    hideToolbar();
                }
            }
        });

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On API 21 and up the drawer header is pushed down by 25 dp, converted to pixels. At
            // density 2.0 that is 50 px.
            int paddingPx = (int) (25 * getResources().getDisplayMetrics().density);
            topContainer.setPadding(0, paddingPx, 0, 0);
        }

        bindingClickListeners();

        // The badge icon and count show only for a positive unread count. Otherwise the plain icon
        // is used and the count is hidden.
        if (userData.getUnreadNotifications() > 0) {
            toolbar.setNavigationIcon(
                    ResourcesCompat.getDrawable(getResources(), R.drawable.nav_icon_notif, null)
            );
            notificationsNumber.setText("" + userData.getUnreadNotifications());
            notificationsNumber.setVisibility(View.VISIBLE);
        } else {
            notificationsNumber.setVisibility(View.GONE);
            toolbar.setNavigationIcon(
                    ResourcesCompat.getDrawable(getResources(), R.drawable.nav_icon, null)
            );
        }

        positionsHistoric = new ArrayList<>();
        positionsHistoricTimes = new ArrayList<>();
        positionsCircle = new ArrayList<>();

        // Set current date
        historicLabelFormatter = new SimpleDateFormat("d MMMM");
        historicCurrentDateLabel.setText(historicLabelFormatter.format(Calendar.getInstance().getTime()));

        detailHistoricTimePager.setHasFixedSize(true);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Half the screen width on each side lets the first and last items scroll to the centre.
        // On a 1080 px screen at density 3, the left padding is 540 - 3 = 537 and the right is
        // 540. The 50 top and bottom are raw pixels, not dp.
        detailHistoricTimePager.setPadding(
                metrics.widthPixels / 2 - Utils.dpToPx(this, 1),
                50,
                metrics.widthPixels / 2,
                50);
        numberHistoricTimePager.setHasFixedSize(true);
        // The padding is 30 dp less than half the width on each side. With 1080 px at density 3
        // that is 540 - 90 = 450 px per side.
        numberHistoricTimePager.setPadding(
                (metrics.widthPixels / 2) - Utils.dpToPx(this, 30),
                0,
                (metrics.widthPixels / 2) - Utils.dpToPx(this, 30),
                0);
        LinearLayoutManager historicLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        detailHistoricTimePager.setLayoutManager(historicLayoutManager);
        LinearLayoutManager historicNumberLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        numberHistoricTimePager.setLayoutManager(historicNumberLayoutManager);
        historicNumberAdapter = new HistoricNumberBarAdapter(this);
        numberHistoricTimePager.setAdapter(historicNumberAdapter);

        // The listener receives these exact date and list objects, so they must exist before this
        // point. Later changes need to go into these same instances.
        historicListener = new HistoricListener(
                this, detailHistoricTimePager, numberHistoricTimePager,
                seekBarDate, positionsHistoric, positionsHistoricTimes, detailHistoricRangeCurrentValue);
        detailHistoricTimePager.addOnScrollListener(historicListener);

        // The adapter holds this list, so timers are added to it in place.
        timersList = new ArrayList<>();

        // Timer Avatar list
        timerAdapter = new TimerAvatarAdapter(this, timersList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        timerAvatarScrollview.setLayoutManager(layoutManager);
        timerAvatarScrollview.setAdapter(timerAdapter);

        eventBus = EventBus.getDefault();
        // EventBus rejects registering the same subscriber twice, so registration is checked
        // first.
        if (!eventBus.isRegistered(this))
            eventBus.register(this);

        // Insert SOS Timer
        boolean activateSos = true;
        if (!StringUtils.isEmptyOrNull(activeSosDate)) {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            formatter.setTimeZone(TimeZone.getTimeZone("UTC"));

            long timeToCancel = Calendar.getInstance().getTime().getTime();
            try {
                Date date = formatter.parse(activeSosDate);
                // The stored SOS time is parsed as UTC. A moment already past clears the saved
                // preference and posts no timer. A future one posts its epoch milliseconds as the
                // cancel time.
                if (date.before(Calendar.getInstance().getTime())) {
                    sharedPreferencesManager
                            .writeIntoPreferences("shared_preferences_user_active_sos_time",
                                    "");
                    activateSos = false;
                }
                timeToCancel = date.getTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // Uses timeToCancel rather than activeSosDate in case the date is not well formed
            if (activateSos) {
                eventBus.postSticky(new AddSOSTimerEvent(timeToCancel));
            }
        }

        setupTimerAvatars();

        mPlaceBottomController = new PlaceBottomSheetController.Builder(this)
                .bikeNavigationButton(placeDetailBottomSheetBikeNav)
                .carNavigationButton(placeDetailBottomSheetCarNav)
                .walkNavigationButton(placeDetailBottomSheetWalkNav)
                .distanceLabel(placeDetailBottomSheetFromYouTev)
                .addressLabel(mPlaceBottomSheetAddressTev)
                .usersList(usersPlaceList)
                .build();

        // The wizard opens only the first time. The flag is written right after launching it, so
        // it is never shown again even if the user leaves it early.
        if (!sharedPreferencesManager.readPreference("shared_preferences_wizard_showed_first_time", false)) {
            Intent i;
            i = new Intent(this, WizardActivity_.class);
            startActivity(i);
            sharedPreferencesManager.writeIntoPreferences("shared_preferences_wizard_showed_first_time", true);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Bind to LocationService
        Intent serviceIntent = new Intent(this, LocationService.class);
        // BIND_AUTO_CREATE creates the service if needed. Because init also starts it with
        // startService, it keeps running after onStop unbinds.
        bindService(serviceIntent, mConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Unbind from the service
        if (mServiceBound) {
            unbindService(mConnection);
            mServiceBound = false;
        }
    }

    @Override
    public void onLowMemoryState() {
        // The task manager is stopped while memory is low and restarted after a delay once it
        // recovers. The null check covers callbacks arriving before init assigns it.
        if (mTaskManager != null)
            mTaskManager.stop();
    }

    @Override
    public void onMemoryRestablished() {
        if (mTaskManager != null)
            mTaskManager.startDelay();
    }

    private void populateBottomSheetAlertsList(ArrayList<Alert> alertsItems, UserData userData) {
        // Without a group or its places, no adapter is set and any earlier one stays in place.
        if (actualGroup != null && actualGroup.getPlaces() != null) {

            ArrayList<Place> places = actualGroup.getPlaces();

            alertAdapter = new AlertListAdapter(this, places, alertsItems, userData, new AlertListAdapter.OnItemClickListener() {
                @Override
                public void onPlaceAlertItemClickListener(Place item) {
                    Intent viewPlaceIntent = new Intent(HomeActivity.this, AddPlaceActivity_.class);
                    // Place must be Parcelable for this cast. The result comes back with
                    // PLACE_ACTIVITY_REQUEST as its request code.
                    viewPlaceIntent.putExtra("param_point", (Parcelable) item);
                    startActivityForResult(viewPlaceIntent, PLACE_ACTIVITY_REQUEST);
                }
            });
            alertsList.setAdapter(alertAdapter);
        }
    }

    /**
     * This must run after eventBus is assigned in init. Nothing is posted when there is no share
     * link or its expiration date does not parse.
     */
    private void setupTimerAvatars() {
        if (mShareLink != null) {
            Date date = Utils.parseDate(mShareLink.getExpirationDate());

            if (date != null) {
                TimerAvatar timerAvatar = new ShareUrlAvatar(this, date.getTime());
                eventBus.postSticky(new SharePositionLinkEvent(timerAvatar));

                long timeDiff = date.getTime() - System.currentTimeMillis();
                SetFullProvidersEvent fullProvidersEvent = new SetFullProvidersEvent(
                        SetFullProvidersEvent.Type.SHARE_POSITION_LINK, null);
                // The remaining time is truncated to whole minutes. For example 150000 ms gives 2,
                // and 59000 ms gives 0. An expiry already past gives a negative count, such as
                // -90000 ms giving -1.
                fullProvidersEvent.setMinutesToCancel((int) TimeUnit.MILLISECONDS.toMinutes(timeDiff));
                EventBus.getDefault().post(fullProvidersEvent);
            }
        }
    }

}
