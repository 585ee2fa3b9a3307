/*
 * Lets the user choose a point and a radius on a Google map for a place in the selected group,
 * then creates that place, updates it, or shows it read-only, depending on whether a place was
 * passed in and who owns it. onCreate reads the optional place and the selected group; init runs
 * after the views are bound and sets up the toolbar, the map fragment and the radius seek bar, and
 * picks edit or view mode. onStart binds to LocationService, and its connection registers a result
 * receiver and only then asks for the map; onMapReady draws the passed place or sends the service
 * a location request. Map clicks, autocomplete picks and location replies all go through
 * addMarker, which sets mCurrentLatLng and mCurrentRadius, and geocoding replies set
 * mCurrentAddress; the confirm button sends these three values to the places API.
 */
package com.app.wayo.activities;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.os.ResultReceiver;
import android.support.annotation.NonNull;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.app.wayo.R;
import com.app.wayo.entities.Place;
import com.app.wayo.entities.httpRequest.places.AlertRequest;
import com.app.wayo.entities.httpRequest.places.CreatePlaceRequest;
import com.app.wayo.entities.httpRequest.places.EditPlaceRequest;
import com.app.wayo.entities.httpResponse.groups.GroupInfoData;
import com.app.wayo.entities.httpResponse.groups.GroupResponse;
import com.app.wayo.entities.httpResponse.users.UserData;
import com.app.wayo.listeners.UpdateCreditsEvent;
import com.app.wayo.services.PlacesService;
import com.app.wayo.services.ServicesFactory;
import com.app.wayo.services.broadcast.LocationService;
import com.app.wayo.services.places.GeocoderIntentService;
import com.app.wayo.services.places.PlacesController;
import com.app.wayo.utils.GlobalDataManager;
import com.app.wayo.utils.SharedPreferencesManager;
import com.app.wayo.utils.Utils;
import com.app.wayo.utils.popups.PopUpFactory;
import com.app.wayo.utils.popups.baseclasses.PopUp;
import com.app.wayo.utils.popups.baseclasses.PopUpOncheckedChangeListener;
import com.app.wayo.utils.popups.baseclasses.PopupClickListener;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.location.places.PlaceBuffer;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.text.DecimalFormat;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@EActivity(R.layout.activity_add_places)
public class AddPlaceActivity extends ActivityLifeCycle implements OnMapReadyCallback,
        GoogleMap.OnMapClickListener, GoogleMap.OnMarkerClickListener,
        ResultCallback<PlaceBuffer> {

    // ---------------------------------------------------------------- Constants.
    private static final String TAG = "ADDPLACE";
    /**
     * Intent extra key for a Place parcelable; when it is present the screen edits or views that
     * place instead of creating a new one.
     */
    public static final String PARAM_POINT = "param_point";
    /**
     * Smallest radius in metres; it matches seek bar progress 0 and is the radius given to markers
     * placed from a location reply or an autocomplete pick.
     */
    private final int MIN_RADIUS = 200;
    /**
     * Metres per seek bar step: progress p maps to (p + 200 / 100) * 100, so progress 0 gives 200
     * m and progress 3 gives 500 m.
     */
    private final int STEP = 100;
    public static final String PARAM_GROUP = "param_group";
    // ---------------------------------------------------------------- Params.
    @ViewById
    SeekBar seekBarDistance;
    @ViewById
    AutoCompleteTextView searchEditText;
    @ViewById
    Toolbar toolbar;
    @ViewById
    TextView toolbarTitle;
    @ViewById
    TextView value;
    @ViewById
    TextView toolbarSubtitle;
    @ViewById
    Button addPlaceConfirmButton;
    @ViewById
    CoordinatorLayout coordinatorLayout;
    @ViewById
    EditText activityAddPlaceName;
    /**
     * Progress bar shown by showLoading and hidden by hideLoading around each network call.
     */
    @ViewById(R.id.pgb)
    ProgressBar mPgb;


    // ---------------------------------------------------------------- Params.
    private MapFragment mMapFragment;
    /**
     * Null until onMapReady; until then addMarker returns null and changes nothing.
     */
    private GoogleMap mGoogleMap;
    /**
     * Centre sent in create and edit requests; it is null in create mode until the first marker is
     * placed, and callAddNewPlace does nothing while it is null.
     */
    private LatLng mCurrentLatLng;
    /**
     * Radius overlay last drawn by addMarker; the seek bar listener resizes it in place instead of
     * redrawing the marker.
     */
    private Circle circle;
    /**
     * Group the new place is created in; it is read from the global data in onCreate and can be
     * null.
     */
    private GroupInfoData mGroup;
    /**
     * Radius in metres sent with requests; it is kept in step by the seek bar listener and by
     * addMarker.
     */
    private int mCurrentRadius = MIN_RADIUS;
    private UserData mUserdata;
    private SharedPreferencesManager sharedPreferencesManager;
    private PlacesService mApiService;
    /**
     * Address sent with requests; it comes from the place being edited, an autocomplete pick, or a
     * successful geocoding reply.
     */
    private String mCurrentAddress;
    /**
     * Place passed through PARAM_POINT, or null in create mode; the confirm button checks only
     * this field to choose between edit and create.
     */
    Place mPlaceToEdit;
    /**
     * True only when the passed place's user id equals the current user's id; it chooses the edit
     * menu with delete over the SOS menu.
     */
    private boolean mIsEditMode;
    /**
     * True when the passed place belongs to another user; the inputs are then disabled and map
     * clicks are not listened for.
     */
    private boolean mIsInViewMode;
    /**
     * Messenger to LocationService, built from the binder of each new connection.
     */
    private Messenger mMessenger;
    private boolean mBound;
    /**
     * True between showLoading and hideLoading; onBackPressed ignores back presses while it is
     * set.
     */
    private boolean isLoading;

    // ---------------------------------------------------------------- LifeCycle.

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Extras are null when the activity is started without any, which leaves mPlaceToEdit null
        // and the screen in create mode.
        Bundle extras = getIntent().getExtras();

        activityAddPlaceName = (EditText) findViewById(R.id.activity_add_place_name);

        if (extras != null) {
            mPlaceToEdit = extras.getParcelable(PARAM_POINT);
        }

        mGroup = GlobalDataManager.getInstance().getGlobalData().getSelectedGroup();

        // With no selected group the dialog's button dismisses it and closes the activity;
        // onCreate still returns normally, so the views are set up and init runs.
        if (mGroup == null) {
            Utils.showNoGroupDialog(this, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                    finish();
                }
            });
        }
    }

    /**
     * One connection object is used for both bindService and unbindService, so the unbind in
     * onStop matches the bind in onStart.
     */
    private ServiceConnection mServiceConnetion = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            // mBound and mMessenger are set before anything else, because bindResultReceiver and,
            // later, requestLastKnowLocation only send messages once the connection is recorded.
            mBound = true;
            mMessenger = new Messenger(iBinder);
            // The receiver is registered before the map is requested, so it is in place when
            // onMapReady sends the location request that it answers.
            bindResultReceiver(new LocationServiceResultReceiver(null));
            // mMapFragment is created in init, which runs before onStart; on later reconnections
            // the map already exists and is not requested again.
            if (mGoogleMap == null) {
                mMapFragment.getMapAsync(AddPlaceActivity.this);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // Only the flag is cleared; mMessenger keeps the old messenger until the next
            // connection replaces it.
            mBound = false;
        }
    };

    @Override
    protected void onStart() {
        super.onStart();
        // Binding happens on every start. Each new connection registers the receiver again and
        // requests the map if it is not ready yet.
        bindService(new Intent(this, LocationService.class), mServiceConnetion, BIND_AUTO_CREATE);
    }


    @Override
    protected void onStop() {
        super.onStop();
        // Unbinds only after a connection was reported, because unbinding a connection that is not
        // registered throws IllegalArgumentException.
        if (mBound) {
            unbindService(mServiceConnetion);
        }
    }

    @Override
    public void onBackPressed() {
        // Back is swallowed while a request runs, so the activity stays open until the callback
        // has set the result; the toolbar arrow also routes through here.
        if (!isLoading) {
            super.onBackPressed();
        }
    }

    @AfterViews
    void init() {
        // The controller is not kept in a field; it is handed the search field and this activity,
        // which implements ResultCallback<PlaceBuffer> and handles picked places in onResult.
        PlacesController placesController = new PlacesController(this,
                this, searchEditText, this);

        setSupportActionBar(toolbar);
        toolbarSubtitle.setVisibility(View.VISIBLE);
        mUserdata = GlobalDataManager.getInstance().getGlobalData().getUser();
        sharedPreferencesManager = new SharedPreferencesManager(this);

        // Create mode shows the generic title; otherwise the place's name and address fill the
        // toolbar.
        if (mPlaceToEdit == null) {
            toolbarTitle.setText(getResources().getString(R.string.add_place_title));
        } else {
            toolbarTitle.setText(mPlaceToEdit.getName());
            toolbarSubtitle.setText(mPlaceToEdit.getAddress());
            toolbarSubtitle.setVisibility(View.VISIBLE);
            mCurrentAddress = mPlaceToEdit.getAddress();
            // Coordinates and radius are copied from the place now, so confirming without touching
            // the map sends the stored values back unchanged.
            mCurrentLatLng = new LatLng(mPlaceToEdit.getLatitude(), mPlaceToEdit.getLongitude());
            mCurrentRadius = mPlaceToEdit.getRadius();
            // This text always shows metres, even for 1000 m or more, until the seek bar listener
            // rewrites it.
            value.setText(" " + String.valueOf(mPlaceToEdit.getRadius()) + "m");
        }

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.nav_arrow_back);
        // The navigation arrow calls onBackPressed instead of finish, so the loading guard applies
        // to it as well.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayShowHomeEnabled(true);
        }

        // After a configuration change the fragment manager restores the map fragment under this
        // tag, so it is looked up again; adding a new one would stack two maps.
        if (getFragmentManager().findFragmentByTag("map_fragment") == null) {
            mMapFragment = new MapFragment();
            getFragmentManager().beginTransaction().add(R.id.map_container, mMapFragment, "map_fragment").commit();
        } else {
            mMapFragment = (MapFragment) getFragmentManager().findFragmentByTag("map_fragment");
        }

        seekBarDistance.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // MIN_RADIUS / STEP is 2, so progress 0 gives 200 m and progress 8 gives (8 + 2) *
                // 100 = 1000 m.
                int localizedRadius = (i + (MIN_RADIUS / STEP)) * STEP;

                // Below 1000 m the text is in metres; from 1000 m on it is in kilometres as a
                // double, so 1500 m shows " 1.5km".
                if (localizedRadius < 1000) {
                    value.setText(" " + String.valueOf(localizedRadius) + "m");
                } else {
                    DecimalFormat df = new DecimalFormat("#.##");
                    double tmpValue = localizedRadius / 1000.0;
                    value.setText(" " + tmpValue + "km");
                }

                // The circle is null until the first marker is drawn, but the radius is still
                // stored so the first map click uses it.
                if (circle != null) {
                    circle.setRadius(localizedRadius);
                }

                // Map clicks draw their circle with this value, and both create and edit requests
                // send it.
                mCurrentRadius = localizedRadius;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // When the place has no user id or there is no user data, both flags stay false: the
        // confirm button still sends an edit request, because onAddButtonClick checks only
        // mPlaceToEdit, but the delete menu is not shown.
        if (mPlaceToEdit != null && mPlaceToEdit.getUserId() != null && mUserdata != null) {
            if (mPlaceToEdit.getUserId().equals(mUserdata.getId())) {
                addPlaceConfirmButton.setText(getString(R.string.add_place_update_place));
                mIsEditMode = true;
            } else {
                // View mode locks the radius, name and search inputs and hides the confirm button;
                // onMapReady also skips the click listener.
                seekBarDistance.setEnabled(false);
                activityAddPlaceName.setEnabled(false);
                searchEditText.setEnabled(false);
                addPlaceConfirmButton.setVisibility(View.GONE);
                mIsInViewMode = true;
            }
        } else {
            mIsEditMode = false;
            mIsInViewMode = false;
        }
    }

    @Override
    public void onMapClick(LatLng latLng) {
        // A click keeps the current radius and leaves the camera where the user put it; the
        // address arrives later through geocoding.
        addMarker(latLng, mCurrentRadius, false);
        geocodeLatLng(latLng);
    }

    /**
     * Each call starts GeocoderIntentService with a fresh GeocodingResultReceiver and the point
     * under "location_extra"; any exception while starting it is printed and the address stays as
     * it was.
     */
    private void geocodeLatLng(LatLng latLng) {
        try {
            Intent i = new Intent(this, GeocoderIntentService.class);
            // Pass the result receiver as an extra to the service.
            i.putExtra("receiver", new GeocodingResultReceiver(null));
            i.putExtra("location_extra", latLng);
            startService(i);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mGoogleMap = googleMap;
        // In view mode no click listener is set, so the marker cannot be moved.
        if (!mIsInViewMode) {
            mGoogleMap.setOnMapClickListener(this);
        }
        googleMap.getUiSettings().setMapToolbarEnabled(false);
        googleMap.getUiSettings().setZoomControlsEnabled(false);

        // A passed place is drawn with the camera moved to it, and the seek bar is set to match
        // its radius.
        if (mPlaceToEdit != null) {
            LatLng latLng = new LatLng(mPlaceToEdit.getLatitude(), mPlaceToEdit.getLongitude());
            addMarker(latLng, mPlaceToEdit.getRadius(), true);
            activityAddPlaceName.setText(mPlaceToEdit.getName());
            // A radius of 500 gives progress (500 - 200) / 100 = 3, and the seek bar listener then
            // recomputes 500 m and sets the circle and the text.
            if (mPlaceToEdit.getRadius() == MIN_RADIUS) {
                seekBarDistance.setProgress(0);
            } else {
                seekBarDistance.setProgress((mPlaceToEdit.getRadius() - MIN_RADIUS) / STEP);
            }
        } else {
            // In create mode a location request goes to the service, which is already connected
            // because the map is only requested from onServiceConnected; the reply reaches
            // LocationServiceResultReceiver.
            requestLastKnowLocation();
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Only the owner of the place gets the menu with the delete action; create and view mode
        // get the SOS menu.
        if (mIsEditMode) {
            getMenuInflater().inflate(R.menu.menu_add_edit_places, menu);
        } else {
            getMenuInflater().inflate(R.menu.sos, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.action_delete:

                // Deletion waits for the positive button of a confirmation popup; when the factory
                // returns null, no popup is shown and nothing is deleted.
                Bundle bundle = new Bundle();
                bundle.putBoolean("param10", false);
                PopUp popUp = PopUpFactory.create(PopUp.Type.DELETE_PLACE, bundle);
                if (popUp != null) {
                    popUp.showPopUp(getSupportFragmentManager());
                    popUp.setPositiveListener(new PopupClickListener() {
                        @Override
                        public void onClick(View view, DialogFragment dialog) {
                            deletePlace();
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
                break;

            case R.id.action_sos:
                SosDialog dialog = SosDialog.newInstance(41.397849, 2.186422, R.drawable.user_1);
                dialog.show(getSupportFragmentManager(), "sosDialog");
                break;

            default:
                // Items not handled here, such as the home button, go to the default handling,
                // which returns its own result instead of true.
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * Sends a message with what 104 to the service, and does nothing when there is no connection;
     * a reply with result code 104 is handled by LocationServiceResultReceiver.
     */
    private void requestLastKnowLocation() {
        if (mMessenger != null && mBound) {
            Message msg = Message.obtain();
            msg.what = 104;

            try {
                mMessenger.send(msg);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends a message with what 200 carrying the receiver under "receiver"; every new connection
     * sends a new receiver, so a restarted activity registers again.
     */
    private void bindResultReceiver(ResultReceiver receiver) {
        if (mBound) {
            Message msg = Message.obtain();
            msg.what = 200;

            Bundle data = new Bundle();
            data.putParcelable("receiver", receiver);
            msg.setData(data);

            try {
                mMessenger.send(msg);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    private Marker addMarker(Location location, int radius) {
        if (mGoogleMap == null) {
            return null;
        }

        mGoogleMap.clear();

        LatLng position = new LatLng(location.getLatitude(), location.getLongitude());
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(position, 15f);
        mGoogleMap.animateCamera(cameraUpdate);

        CircleOptions circleOptions = new CircleOptions()
                .center(new LatLng(location.getLatitude(), location.getLongitude()))
                .radius(radius)
                .strokeWidth(0)
                .fillColor(getResources().getColor(R.color.sand_50));

        circle = mGoogleMap.addCircle(circleOptions);
        mCurrentLatLng = new LatLng(location.getLatitude(), location.getLongitude());
        mCurrentRadius = radius;

        return mGoogleMap.addMarker(new MarkerOptions()
                .position(position)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_place)));
    }

    /**
     * Clears every map overlay, so only one marker and one circle exist at a time, then records
     * the point and radius used in requests; returns null and changes no state while the map is
     * not ready.
     */
    private Marker addMarker(LatLng location, int radius, boolean moveCamera) {
        if (mGoogleMap == null) {
            return null;
        }

        mGoogleMap.clear();

        // The camera is moved for an edited place, a location reply or an autocomplete pick, but
        // not for a map click.
        if (moveCamera) {
            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(location, 15f);
            mGoogleMap.animateCamera(cameraUpdate);
        }

        CircleOptions circleOptions = new CircleOptions()
                .center(location)
                .radius(radius)
                .strokeWidth(0)
                .fillColor(getResources().getColor(R.color.sand_50));

        circle = mGoogleMap.addCircle(circleOptions);
        mCurrentLatLng = location;
        mCurrentRadius = radius;

        return mGoogleMap.addMarker(new MarkerOptions()
                .position(location)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_place)));
    }

    /**
     * Handles a place picked through the search field: the first entry of the buffer becomes the
     * point, with the radius reset to MIN_RADIUS and its address shown and stored.
     */
    @Override
    public void onResult(@NonNull PlaceBuffer places) {
        if (places.getStatus().isSuccess()) {
            com.google.android.gms.location.places.Place place = places.get(0);
            LatLng coords = place.getLatLng();
            String address = place.getAddress().toString();
            toolbarSubtitle.setText(address);

            addMarker(coords, MIN_RADIUS, true);
            // addMarker has already set the radius to MIN_RADIUS; this moves the seek bar back to
            // its start, and the listener runs only if the progress actually changes.
            seekBarDistance.setProgress(0);
            mCurrentAddress = address;
        }
        // The buffer is released whether or not the lookup succeeded, as a PlaceBuffer must be
        // released once read.
        places.release();
    }

    @Click(R.id.add_place_confirm_button)
    void onAddButtonClick() {

        // The token is read on every click, and the same value is passed down the create path.
        String token = sharedPreferencesManager.readPreference("shared_preferences_token", "");
        // mApiService is only assigned here, so isCreatePlaceFree and callAddNewPlace rely on this
        // click having run first.
        mApiService = ServicesFactory.getInstance().getPlacesService();
        if (mPlaceToEdit != null) {

            // mCurrentLatLng is set from the place being edited in init, and later by addMarker.
            EditPlaceRequest editrequest = new EditPlaceRequest(token,
                    mPlaceToEdit.getId(),
                    activityAddPlaceName.getText().toString(),
                    mCurrentLatLng.latitude,
                    mCurrentLatLng.longitude,
                    mCurrentRadius,
                    mCurrentAddress);

            // Loading blocks back navigation until the edit callback arrives.
            showLoading();
            mApiService.editPlace(editrequest).enqueue(new Callback<Void>() {
                @Override
                public void onResponse(Call<Void> call, Response<Void> response) {
                    if (response.isSuccessful()) {
                        Intent returnIntent = new Intent();
                        setResult(RESULT_OK, returnIntent);

                        // A local Place is built from the same values that were sent, so the
                        // cached selected group shows the edit without fetching it again.
                        Place place = new Place(mPlaceToEdit.getId(),
                                activityAddPlaceName.getText().toString(),
                                mCurrentAddress,
                                mCurrentLatLng.latitude,
                                mCurrentLatLng.longitude,
                                mCurrentRadius);

                        GlobalDataManager.getInstance().getGlobalData().getSelectedGroup().updatePlace(place);
                        hideLoading();
                        finish();

                    } else {
                        // On an error or a failed call the activity stays open with
                        // RESULT_CANCELED set, so the user can try again or go back.
                        hideLoading();
                        setResult(RESULT_CANCELED);
                    }
                }

                @Override
                public void onFailure(Call<Void> call, Throwable t) {
                    hideLoading();
                    setResult(RESULT_CANCELED);
                }
            });

        } else {

            isCreatePlaceFree(token);
        }
    }

    /**
     * A name is required; then the server is asked whether this user can create a place for free:
     * true creates it at once, false opens the credit popup, and an unsuccessful response or
     * missing user data does nothing beyond hiding the loading bar.
     */
    public void isCreatePlaceFree(String token) {
        if (activityAddPlaceName.getText().toString().isEmpty()) {
            Toast.makeText(AddPlaceActivity.this, getString(R.string.add_wayo_name_mandatory), Toast.LENGTH_SHORT).show();
        } else {

            if (mUserdata != null) {
                showLoading();
                mApiService.getIsCreatePlaceFree(token, mUserdata.getId()).enqueue(new Callback<Boolean>() {
                    @Override
                    public void onResponse(Call<Boolean> call, Response<Boolean> response) {
                        hideLoading();
                        if (response.isSuccessful()) {
                            boolean isFree = response.body();
                            if (isFree) {
                                callAddNewPlace(token);
                            } else {
                                showCreditDialog();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<Boolean> call, Throwable t) {
                        hideLoading();
                    }
                });
            }
        }
    }

    private void callAddNewPlace(String token) {
        // Without a group or a chosen point no request is sent and nothing is shown to the user.
        if (mGroup != null && mCurrentLatLng != null) {

            CreatePlaceRequest placeRequest = new CreatePlaceRequest(token,
                    mGroup.getId(),
                    activityAddPlaceName.getText().toString(),
                    mCurrentLatLng.latitude,
                    mCurrentLatLng.longitude,
                    mCurrentRadius,
                    mCurrentAddress);

            showLoading();
            mApiService.createPlace(placeRequest).enqueue(new Callback<GroupResponse>() {
                @Override
                public void onResponse(Call<GroupResponse> call, Response<GroupResponse> response) {

                    // 200 is success, 402 means not enough credits, and any other code shows the
                    // failure popup.
                    switch (response.code()) {
                        case 200:
                            GroupResponse groupResponse = response.body();
                            // The selected group is replaced by the server's copy, which holds the
                            // new place; the credit event is sticky, so subscribers that register
                            // later still receive the new total.
                            if (groupResponse != null && groupResponse.getGroup() != null) {
                                GlobalDataManager.getInstance().getGlobalData().setSelectedGroup(groupResponse.getGroup());
                                EventBus.getDefault().postSticky(new UpdateCreditsEvent(groupResponse.getCreditVariation().getTotalCredits()));
                            }

                            Intent returnIntent = new Intent();
                            setResult(RESULT_OK, returnIntent);
                            hideLoading();
                            // The activity closes when the user confirms the success popup, not
                            // here.
                            showCreatedDialog();
                            break;

                        case 402:
                            // Math.abs shows a stored cost as a positive amount, so a stored value
                            // of -5 gives 5 credits needed.
                            int creditsNeeded = Math.abs(sharedPreferencesManager.readIntPreference("shared_preferences_place_creation_cost", 0));
                            Log.d(TAG, " ON create place not enought credits");
                            hideLoading();
                            setResult(RESULT_CANCELED);

                            // Compares the stored place cost with the credits held in the cached
                            // user data.
                            Utils.showEnoughtCredits(AddPlaceActivity.this, creditsNeeded, mUserdata.getCredits());
                            break;
                        default:
                            Log.d(TAG, " ON create place FAILURE");
                            hideLoading();
                            setResult(RESULT_CANCELED);
                            showNotCreatedDialog();
                    }
                }

                @Override
                public void onFailure(Call<GroupResponse> call, Throwable t) {
                    Log.d(TAG, " ON create place ERROR");
                    setResult(RESULT_CANCELED);
                    hideLoading();
                    showNotCreatedDialog();
                }
            });

        }
    }

    /**
     * Only reachable from the delete action, which exists only in edit mode, so mPlaceToEdit is
     * set here.
     */
    private void deletePlace() {

        showLoading();
        String token = sharedPreferencesManager.readPreference("shared_preferences_token", "");

        PlacesService placesService = ServicesFactory.getInstance().getPlacesService();
        placesService.deletePlace(new AlertRequest(token, mPlaceToEdit.getId())).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if (response.isSuccessful()) {
                    // The place is removed from the cached selected group before the activity
                    // closes with RESULT_OK.
                    GlobalDataManager.getInstance().getGlobalData().getSelectedGroup().removePlace(mPlaceToEdit);
                    Intent returnIntent = new Intent();
                    setResult(RESULT_OK, returnIntent);
                    finish();
                } else {
                    setResult(RESULT_CANCELED);
                }

                hideLoading();
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                hideLoading();
                setResult(RESULT_CANCELED);
            }
        });
    }

    /**
     * Offers to create the place at a credit cost: the positive button goes straight to
     * callAddNewPlace with the same token, and the negative button only closes the popup.
     */
    private void showCreditDialog() {
        String token = sharedPreferencesManager.readPreference("shared_preferences_token", "");

        Bundle bundle = new Bundle();
        bundle.putBoolean("param10", false);
        PopUp popUp = PopUpFactory.create(PopUp.Type.PLACE_COST_CREDITS, bundle);
        if (popUp != null) {
            popUp.showPopUp(getSupportFragmentManager());
            popUp.setPositiveListener(new PopupClickListener() {
                @Override
                public void onClick(View view, DialogFragment dialog) {
                    callAddNewPlace(token);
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
                    // Creates the preferences manager if it is missing before writing.
                    if (sharedPreferencesManager == null) {
                        sharedPreferencesManager = new SharedPreferencesManager(getApplicationContext());
                    }
                    // The stored flag is the inverse of the checkbox, so checking it writes false.
                    sharedPreferencesManager.writeIntoPreferences("shared_preferences_show_again_request_place_cost", !checked);
                }
            });
        }
    }

    /**
     * Shown after a successful create; its positive button is the only step here that closes the
     * activity on that path.
     */
    private void showCreatedDialog() {

        Bundle bundle = new Bundle();
        bundle.putBoolean("param10", false);
        PopUp popUp = PopUpFactory.create(PopUp.Type.PLACE_CREATED, bundle);
        popUp.showPopUp(getSupportFragmentManager());
        popUp.setPositiveListener(new PopupClickListener() {
            @Override
            public void onClick(View view, DialogFragment dialog) {
                dialog.dismiss();
                finish();
            }
        });
    }

    /**
     * Shown after a failed create; confirming it also closes the activity, so the user starts
     * again from the previous screen.
     */
    private void showNotCreatedDialog() {

        Bundle bundle = new Bundle();
        bundle.putBoolean("param10", false);
        PopUp popUp = PopUpFactory.create(PopUp.Type.PLACE_NOT_CREATED, bundle);
        popUp.showPopUp(getSupportFragmentManager());
        popUp.setPositiveListener(new PopupClickListener() {
            @Override
            public void onClick(View view, DialogFragment dialog) {
                dialog.dismiss();
                finish();
            }
        });
    }

    private void showLoading() {
        mPgb.setVisibility(View.VISIBLE);
        isLoading = true;
    }

    private void hideLoading() {
        mPgb.setVisibility(View.GONE);
        isLoading = false;
    }

    /**
     * Registered with the service through bindResultReceiver; only result code 104, the reply to
     * requestLastKnowLocation, is handled, and any other code is ignored.
     */
    private class LocationServiceResultReceiver extends ResultReceiver {

        /**
         * Create a new ResultReceive to receive results.  Your
         * {@link #onReceiveResult} method will be called from the thread running
         * <var>handler</var> if given, or from an arbitrary thread if null.
         *
         * @param handler
         */
        public LocationServiceResultReceiver(Handler handler) {
            super(handler);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            super.onReceiveResult(resultCode, resultData);
            switch (resultCode) {
                case 104:
                    Location location = resultData.getParcelable("location");
                    // A reply without a location, or one that arrives before the map is ready, is
                    // dropped.
                    if (location != null && mGoogleMap != null) {
                        LatLng position = new LatLng(location.getLatitude(), location.getLongitude());
                        // The service's location becomes the point at MIN_RADIUS with the camera
                        // moved there, and the radius text is reset to match.
                        addMarker(position, MIN_RADIUS, true);
                        value.setText(" " + String.valueOf(MIN_RADIUS) + "m");

                        // The address is then looked up the same way as after a map click.
                        geocodeLatLng(position);
                    }
                    break;
            }
        }
    }

    /**
     * A new instance is created for each geocodeLatLng call and passed to GeocoderIntentService
     * inside the intent.
     */
    private class GeocodingResultReceiver extends ResultReceiver {

        /**
         * Create a new ResultReceive to receive results.  Your
         * {@link #onReceiveResult} method will be called from the thread running
         * <var>handler</var> if given, or from an arbitrary thread if null.
         *
         * @param handler
         */
        public GeocodingResultReceiver(Handler handler) {
            super(handler);
        }

        @Override
        protected void onReceiveResult(int resultCode, final Bundle resultData) {
            // Only SUCCESS_RESULT updates the address. Any other code leaves the current address
            // and subtitle unchanged.
            if (resultCode == GeocoderIntentService.SUCCESS_RESULT) {

                final String address = resultData.getString("result_data_key");
                String city = resultData.getString("result_city_key");

                // The receiver is built without a handler, so its callback can run off the main
                // thread; the view update and the address field change are posted to the UI thread
                // together.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        toolbarSubtitle.setText(address);
                        mCurrentAddress = address;
                    }
                });
            }
        }
    }

}
