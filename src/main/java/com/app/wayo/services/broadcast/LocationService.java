/*
 * Runs as a sticky background service that keeps fused location updates running, uploads each
 * accurate enough fix together with up to 60 of the oldest positions queued in Realm, and queues
 * the fix again when the upload fails. onCreate builds and connects the GoogleApiClient, and
 * onConnected then builds the LocationRequest from stored preferences, hands the client to the
 * geofencing manager and fetches monitored places. Bound clients must first send
 * BIND_RESULT_RECEIVER through the Messenger before locations and upload outcomes can be pushed
 * back to them. EventBus events, battery broadcasts and foreground broadcasts switch the request
 * between the preference settings and a full-rate mode of high accuracy, 3 s and 10 m.
 */
package com.app.wayo.services.broadcast;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.ResultReceiver;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.app.wayo.R;
import com.app.wayo.WayoApplication;
import com.app.wayo.activities.SplashActivity_;
import com.app.wayo.entities.Place;
import com.app.wayo.entities.database.RealmPosition;
import com.app.wayo.entities.httpRequest.users.DigitsLoginRequest;
import com.app.wayo.entities.httpRequest.users.SendPositionRequest;
import com.app.wayo.entities.httpRequest.users.SendPositionsRequest;
import com.app.wayo.entities.httpRequest.users.StartFollowRequest;
import com.app.wayo.entities.httpResponse.users.DigitsLoginResponse;
import com.app.wayo.entities.httpResponse.users.LoginRegisterResponseV2;
import com.app.wayo.entities.httpResponse.users.StartFollowResponse;
import com.app.wayo.listeners.SetFullProvidersEvent;
import com.app.wayo.listeners.UpdateProvidersEvent;
import com.app.wayo.services.PlacesService;
import com.app.wayo.services.ServicesFactory;
import com.app.wayo.services.UsersService;
import com.app.wayo.services.gcm.StopFullSendingService;
import com.app.wayo.services.geofence.GeofencingManager;
import com.app.wayo.utils.SharedPreferencesManager;
import com.app.wayo.utils.Utils;
import com.digits.sdk.android.Digits;
import com.digits.sdk.android.SessionListener;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Response;

public class LocationService extends Service implements GoogleApiClient.ConnectionCallbacks,
                                                            GoogleApiClient.OnConnectionFailedListener,
                                                            LocationListener{
    private static final String TAG = "LOCATIONSERVICE";
    /**
     * Codes 100, 104, 105 and 200 are read in IncomingHandler, codes 107 and 108 are read from the
     * "what" extra in onStartCommand, and codes 101, 104, 106, 300 and 301 are sent back through
     * mResultReceiver.
     */
    public static final int MESSAGE_ON_LOCATION_CHANGE = 101;
    public static final int MESSAGE_CHANGE_PRIORITY_INTERVAL_AND_DISTANCE = 100;
    public static final int MESSAGE_FULL_LOCATION_REQUEST = 102;
    public static final int MESSAGE_REMOVE_FULL_LOCATION_REQUEST = 103;
    public static final int MESSAGE_GET_LAST_KNOWN_LOCATION = 104;
    public static final int MESSAGE_START_GEOFENCES = 105;
    public static final int MESSAGE_GOOGLE_API_CLIENT_CONNECTED = 106;
    public static final int MESSAGE_ADD_GEOFENCE = 107;
    public static final int MESSAGE_REMOVE_GEOFENCE = 108;
    public static final int MESSAGE_TEST_POST_POSITION_OK = 300;
    public static final int MESSAGE_TEST_POST_POSITION_FAILED = 301;
    public static final int BIND_RESULT_RECEIVER = 200;
    public static final String RESULT_RECEIVER = "receiver";
    public static final String PRIORITY_PARAM = "priority_param";
    public static final String INTERVAL_PARAM = "interval_param";
    public static final String DISTANCE_PARAM = "distance_param";
    public static final String PLACES_PARAM = "places_param";
    public static final String FROM_INTENT = "from_intent";

    /**
     * onBind hands out this Messenger's binder. The handler is created with the service, so
     * incoming messages run on the thread that constructed the service.
     */
    private Messenger mMessenger = new Messenger(new IncomingHandler());
    /**
     * Stays null until a client sends BIND_RESULT_RECEIVER. Every send is guarded, so results
     * produced before that are dropped.
     */
    private ResultReceiver mResultReceiver;

    private GoogleApiClient mGoogleApiClient;
    private LocationRequest mLocationRequest;
    /**
     * Only chooses the provider label for outgoing and stored positions: 2 gives "gps", and any
     * other value, including the default 0, gives "network".
     */
    int settingsProvider ;
    private SharedPreferencesManager sharedPreferencesManager;
    /**
     * These three flags record why full-rate updates are active. SetFullProvidersEvent sets them
     * and UpdateProvidersEvent clears them. While any of them is true, ForegroundReceiver does not
     * restore the preference settings in the background.
     */
    private boolean imFollowed = false;
    private boolean imSharingPositionLink = false;
    private boolean imSos = false;
    private BatteryLevelReceiver mBatteryReceiver;
    private ForegroundReceiver mForegroundReceiver;
    private SessionListener mDigitsSessionListener;
    private GeofencingManager mGeofencingManager;
    private SimpleDateFormat formatter;
    private Context context;
    /**
     * Opened in initVariables and closed in onDestroy. The upload success callback also uses this
     * instance to delete rows that have been sent.
     */
    private Realm realm;
    /**
     * The ongoing notification and the follow notification share this id, so each one replaces the
     * other.
     */
    private static int NOTIFICATION_ID = 1;

    @Override
    public void onCreate() {
        super.onCreate();
        // The client is only built here; the order below matters. initVariables must create
        // sharedPreferencesManager, and mGeofencingManager must exist, before connect(), because
        // onConnected reads both.
        buildGoogleApiClient();
        initVariables();
        mGeofencingManager = new GeofencingManager(this);

        if(mGoogleApiClient != null){
            mGoogleApiClient.connect();
        }
        registerReceivers();
        EventBus.getDefault().register(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Utils.writeLog(getApplicationContext(),"LOCATIONSERVICE --> onStartCommand");
        Log.w(TAG, "onStartCommand");
        // START_STICKY lets the system restart the service with a null intent, so both the intent
        // and its extras may be missing.
        if(intent != null){
            Bundle intentBundle = intent.getExtras();
            if(intentBundle != null){
                // A missing "what" reads as 0 and falls through the switch. Add and remove
                // requests do not use their extras: both reload the whole monitored list from the
                // server.
                int what = intentBundle.getInt("what");
                switch (what){
                    case MESSAGE_ADD_GEOFENCE:
                    case MESSAGE_REMOVE_GEOFENCE:
                        getMonitoredPlaces();
                        break;
                }
            }
        }
        return START_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // Swiping the app away runs the same teardown and resurrect broadcast as onDestroy.
        resurrectService();
        super.onTaskRemoved(rootIntent);
    }

    @Override
    public void onDestroy() {
        // Runs before realm.close(). This is the second call when onTaskRemoved has already run,
        // which is why unRegisterReceivers tolerates receivers that are no longer registered.
        resurrectService();
        Digits.removeSessionListener(mDigitsSessionListener);
        EventBus.getDefault().unregister(this);
        realm.close();
        super.onDestroy();
    }

    /**
     * Stops updates, disconnects the client and unregisters receivers, then broadcasts the action
     * named by R.string.action_resurrect. The log text says onDestroy even when this is reached
     * from onTaskRemoved.
     */
    private void resurrectService() {
        Utils.writeLog(getApplicationContext(),"LOCATIONSERVICE --> onDestroy");
        Log.w(TAG, "onDestroy");
        if(mGoogleApiClient != null && mGoogleApiClient.isConnected()){
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient,this);
            mGoogleApiClient.disconnect();
        }
        unRegisterReceivers();
        Intent resurrectServiceIntent = new Intent();
        resurrectServiceIntent.setAction(getString(R.string.action_resurrect));
        sendBroadcast(resurrectServiceIntent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mMessenger.getBinder();
    }

    private void registerReceivers(){
        // Battery low, battery okay and power connected all make BatteryLevelReceiver recompute
        // the request.
        mBatteryReceiver = new BatteryLevelReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_BATTERY_LOW);
        filter.addAction(Intent.ACTION_BATTERY_OKAY);
        filter.addAction(Intent.ACTION_POWER_CONNECTED);
        registerReceiver(mBatteryReceiver, filter);

        mForegroundReceiver = new ForegroundReceiver();
        IntentFilter filter1 = new IntentFilter();
        // This custom action makes ForegroundReceiver choose between full-rate and preference
        // settings.
        filter1.addAction("com.app.wayo.ACTION_CHECK_FOREGROUND");
        registerReceiver(mForegroundReceiver, filter1);
    }

    private void unRegisterReceivers(){
        try{
            if(mBatteryReceiver != null){
                unregisterReceiver(mBatteryReceiver);
            }
            if(mForegroundReceiver != null){
                unregisterReceiver(mForegroundReceiver);
            }
        }catch(IllegalArgumentException e){

        }
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // The request is set up first, and the geofencing manager gets the connected client before
        // getMonitoredPlaces, so that the server response can start geofences on it. Bound clients
        // are told last.
        createLocationRequestAndListener();
        mGeofencingManager.setGoogleApiClient(mGoogleApiClient);
        getMonitoredPlaces();
        notifyGoogleClientConnected();
    }

    /**
     * Builds a fresh LocationRequest from the preferences: the stored priority (high accuracy if
     * none is stored) passed through the migration helper, plus interval and distance from Utils.
     * The request is registered only if the client is connected. The last known fix, when there is
     * one, is then pushed to the bound client. This is how every full-rate mode returns to normal.
     */
    private void createLocationRequestAndListener(){
        if(mGoogleApiClient != null && mGoogleApiClient.isConnected()){
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient,this);
        }

        mLocationRequest = LocationRequest.create();
        int priority = sharedPreferencesManager.readIntPreference("shared_preferences_gps_precision", LocationRequest.PRIORITY_HIGH_ACCURACY);
        priority = Utils.migrateLocationRequestPriorityConstants(priority);
        int interval = Utils.getMinIntervalByPreferences(this);
        int distance = Utils.getMinDistanceByPreferences(this);

        swapLocationRequestParams(priority, interval, distance);

        Location lastLocation = getLastKnownLocation();
        if(lastLocation != null){
            sendResult(lastLocation);
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
        Log.d(TAG, " ON CONECTION SUSPENDED");
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        Log.d(TAG, " ON CONECTION FAILED");
    }

    @Override
    public void onLocationChanged(Location location) {
        Log.d(TAG, "LOCATION CHANGED => lat:"+location.getLatitude()+ "  lng:"+location.getLongitude());
        // Speed is converted to km/h in place, so both the upload and the bound client receive
        // km/h rather than the m/s that Location normally holds.
        location.setSpeed(Utils.metersPerSecondToKmPerHour(location.getSpeed()));
        sendPositions(location);
        sendResult(location);
    }

    private void buildGoogleApiClient(){
        // The service registers itself as both the connection callbacks and the failure listener,
        // so onConnected drives all setup that follows the connection.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
    }

    private void initVariables() {
        if (sharedPreferencesManager == null){
            sharedPreferencesManager = new SharedPreferencesManager(this);
        }

        context = this;

        realm = Realm.getDefaultInstance();
        TimeZone tz = TimeZone.getTimeZone("UTC");
        // For example, a time of 0 ms formats as 1970-01-01T00:00:00Z. Every uploaded timestamp
        // goes through this formatter.
        formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'"); // Quoted "Z" to indicate UTC, no timezone offset
        formatter.setTimeZone(tz);

        // imFollowed is still false when the service is created, so the ongoing notification is
        // always posted here.
        if(!imFollowed){
            updateNotification();
        }
    }

    public void getMonitoredPlaces(){
        // A local manager shadows the field, so this works even before initVariables. An empty
        // token is still sent.
        SharedPreferencesManager sharedPreferencesManager = new SharedPreferencesManager(this);
        String token = sharedPreferencesManager.readPreference("shared_preferences_token","");
        PlacesService placesService  = ServicesFactory.getInstance().getPlacesService();
        Call<ArrayList<Place>> placesResponse = placesService.getMonitoredPlaces(token);
        placesResponse.enqueue(new retrofit2.Callback<ArrayList<Place>>() {
            @Override
            public void onResponse(Call<ArrayList<Place>> call, Response<ArrayList<Place>> response) {
                // Only a 200 starts geofences. Other status codes and network failures are
                // ignored, and any geofences already running are kept.
                switch(response.code()){
                    case 200:
                        if(mGeofencingManager != null){
                            mGeofencingManager.startGeofences(response.body());
                        }
                        break;
                }
            }

            @Override
            public void onFailure(Call<ArrayList<Place>> call, Throwable t) {

            }
        });

    }

    private void sendResult(Location location){
        // The info string describes the current request, for example "Priority: HIGH ACCURACY" and
        // "Interval: 3 seconds".
        Log.d(TAG, " GPS STATUS => " + getInfo());
        if(mResultReceiver != null){
            Bundle bundle = new Bundle();
            bundle.putParcelable("location",location);
            bundle.putString("info",getInfo());
            mResultReceiver.send(MESSAGE_ON_LOCATION_CHANGE,bundle);
        }
    }

    private void sendLastLocation(Location location){
        if(mResultReceiver != null){
            Bundle bundle = new Bundle();
            bundle.putParcelable("location",location);
            mResultReceiver.send(MESSAGE_GET_LAST_KNOWN_LOCATION,bundle);
        }
    }

    private void notifyGoogleClientConnected(){
        if(mResultReceiver != null){
            mResultReceiver.send(MESSAGE_GOOGLE_API_CLIENT_CONNECTED,null);
        }
    }

    /**
     * Does nothing while the client is disconnected. Otherwise it removes this listener, changes
     * the shared mLocationRequest in place and requests updates again. The fastest interval is set
     * equal to the interval, so fixes arrive no more often than that interval. minDistance is in
     * metres.
     */
    private void swapLocationRequestParams(int priority, int interval, int minDistance){
        if(mGoogleApiClient != null && mGoogleApiClient.isConnected()){
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient,this);
            mLocationRequest.setPriority(priority);
            mLocationRequest.setInterval(interval);
            mLocationRequest.setFastestInterval(interval);
            mLocationRequest.setSmallestDisplacement(minDistance);
            LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient,mLocationRequest,this);
        }
    }

    /**
     * Builds one batch: up to 60 queued positions, oldest first, followed by the current fix, so
     * at most 61 entries. For example, with 75 queued rows the batch holds 60 plus 1, a 200
     * deletes the 60 oldest, and 15 remain. With no token it logs in again instead. A fix that
     * fails needPostPosition is neither sent nor stored.
     */
    private void sendPositions(final Location location) {

        if (sharedPreferencesManager == null)
            sharedPreferencesManager = new SharedPreferencesManager(context);

        final String token = sharedPreferencesManager.readPreference("shared_preferences_token", "");
        List<SendPositionRequest> positions = new ArrayList<>();
        String providerTxt;

        if (settingsProvider == 2) {
            providerTxt = "gps";
        } else {
            providerTxt = "network";
        }

        try {
            // A separate instance is opened and closed here. The values are copied into request
            // objects before close().
            Realm realm = Realm.getDefaultInstance();
            RealmQuery<RealmPosition> query = realm.where(RealmPosition.class);
            RealmResults<RealmPosition> result = query.findAllSorted("time", Sort.ASCENDING);

            if (result.size() > 0) {
                int i = 0;
                for (RealmPosition pos : result) {
                    // This cap of 60 must match the delete limit in the success callback, so that
                    // only rows that were sent are removed.
                    if(i < 60){
                        positions.add(new SendPositionRequest(pos.getLatitude(),
                                pos.getLongitude(), pos.getBatteryLevel(), pos.getSpeed(), pos.getAltitude(), pos.getBearing(), pos.getAccuracy(),
                                formatter.format(pos.getTime()),
                                pos.getProvider()));
                        i++;
                    }else{
                        break;
                    }
                }
            }
            realm.close();

        } catch (Exception e) {
            e.printStackTrace();
        }

        positions.add(new SendPositionRequest(location.getLatitude(),
                location.getLongitude(), (int)Utils.getBatteryLevel(getApplicationContext()), location.getSpeed(), location.getAltitude(), location.getBearing(),
                location.getAccuracy(),formatter.format(location.getTime()),
                providerTxt));

        // readPreference defaults to "", so an empty token means none has been stored.
        if (token != null && !token.isEmpty()) {
            if (needPostPosition(location)) {
                final DateFormat dateFormat = DateFormat.getTimeInstance(DateFormat.MEDIUM);
                // This local wall-clock time is what the bound client shows for both success and
                // failure.
                final String now = dateFormat.format(System.currentTimeMillis());

                UsersService service = ServicesFactory.getInstance().getUsersServiceNoTimeout();

                try {
                    Call<Void> sendPositionRequest = service.sendPositions(new SendPositionsRequest(token, positions));
                    sendPositionRequest.enqueue(new retrofit2.Callback<Void>() {
                        @Override
                        public void onResponse(Call<Void> call, Response<Void> response) {
                            // A null response is handled the same way as a network failure.
                            if (response == null) {
                                onPostPositionsFailure(token, location, now);
                            } else {
                                switch (response.code()) {
                                    case 200:
                                        try {
                                            Bundle bundle = new Bundle();
                                            bundle.putString("timestamp", now);

                                            if (mResultReceiver != null)
                                                mResultReceiver.send(MESSAGE_TEST_POST_POSITION_OK, bundle);


                                            // Uses the service's realm field. The response
                                            // callback and that instance must therefore be on the
                                            // same thread.
                                            RealmQuery<RealmPosition> query = realm.where(RealmPosition.class);
                                            RealmResults<RealmPosition> result = query.findAllSorted("time", Sort.ASCENDING);

                                            if (result.size() > 0) {
                                                realm.beginTransaction();
                                                int limit = Math.min(60,result.size());
                                                // Deletes index 0 limit times, relying on the
                                                // results dropping each deleted row so that index 0
                                                // is always the current oldest.
                                                for(int i = 0; i < limit;i++){
                                                    result.deleteFromRealm(0);
                                                }

                                                realm.commitTransaction();
                                            }
                                            Log.d("POST POSITION", "Position posted --> " + location.toString());
                                        } catch (Exception e) {

                                        }
                                        break;
                                    default:
                                        // Any status other than 200 stores the current fix for a
                                        // later batch and reports failure.
                                        onPostPositionsFailure(token, location, now);
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<Void> call, Throwable t) {
                            onPostPositionsFailure(token, location, now);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    onPostPositionsFailure(token, location, now);
                }
            }

        } else {
            relogin();
        }

    }

    /**
     * Updates stop until a login returns a token or fails. Then createLocationRequestAndListener registers
     * them again.
     */
    private void relogin() {

        // Updates are removed first, so new fixes cannot start further logins while this one is
        // pending.
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient,
                    this);
        }

        if (sharedPreferencesManager == null)
            sharedPreferencesManager = new SharedPreferencesManager(this);

        String digitsAuth1 = sharedPreferencesManager.readPreference("digits_auth_1", "");
        String digitsAuth2 = sharedPreferencesManager.readPreference("digits_auth_2", "");
        int countryCode = sharedPreferencesManager.readIntPreference("shared_preferences_country_code", 0);
        String phone = sharedPreferencesManager.readPreference("shared_preferences_phone", "");
        String locale = Locale.getDefault().getLanguage();

        UsersService usersService = ServicesFactory.getInstance().getUsersService();
        DigitsLoginRequest request = new DigitsLoginRequest(countryCode, phone, locale, Utils.getVersionCode(this), "android", digitsAuth1, digitsAuth2);
        Call<DigitsLoginResponse> loginResponse = usersService.loginDigits(request);
        loginResponse.enqueue(new retrofit2.Callback<DigitsLoginResponse>() {
            @Override
            public void onResponse(Call<DigitsLoginResponse> call, Response<DigitsLoginResponse> response) {
                // A response with no body, no data or no token leaves updates off until something
                // else rebuilds the request, such as a foreground broadcast or a provider event.
                if (response != null && response.body() != null) {
                    if (response.body().getData() != null) {
                        if (response.body().getData().getToken() != null) {
                            sharedPreferencesManager.writeIntoPreferences("shared_preferences_token", response.body().getData().getToken());
                            createLocationRequestAndListener();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<DigitsLoginResponse> call, Throwable t) {
                createLocationRequestAndListener();
            }
        });
    }

    /**
     * Queues the fix, subject to the five-minute rule in savePositionsToDB, then reports
     * MESSAGE_TEST_POST_POSITION_FAILED with the attempt time.
     */
    private void onPostPositionsFailure(String token, Location location, String now) {
        try {
            savePositionsToDB(token,location);
            Bundle bundle = new Bundle();
            bundle.putString("timestamp", now);
            if(mResultReceiver != null)
                mResultReceiver.send(MESSAGE_TEST_POST_POSITION_FAILED, bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Accepts a fix when its accuracy radius does not exceed the filter for the stored priority.
     * For example, with high accuracy, 35 m and exactly 50 m pass but 80 m does not. With balanced
     * power, 150 m passes and 250 m fails.
     */
    private boolean needPostPosition(Location location){
        Log.d(TAG,"ACCURACY => "+ location.getAccuracy());
        // The stored preference is passed through migrateLocationRequestPriorityConstants first.
        // A value matching none of the cases leaves 0, so only accuracy 0 passes.
        int filterInMeters = 0;
        int priority = sharedPreferencesManager.readIntPreference("shared_preferences_gps_precision", LocationRequest.PRIORITY_HIGH_ACCURACY);
        priority = Utils.migrateLocationRequestPriorityConstants(priority);
        switch (priority){
            case LocationRequest.PRIORITY_HIGH_ACCURACY:
                filterInMeters = 50;
                break;
            case LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY:
                filterInMeters = 200;
                break;
            case LocationRequest.PRIORITY_LOW_POWER:
                filterInMeters = 2000;
                break;
        }

            float accuracy = location.getAccuracy();
            return !(accuracy > filterInMeters);
    }

    private void savePositionsToDB(String token, Location location) {
        final Realm realm = Realm.getDefaultInstance();
        RealmQuery<RealmPosition> query = realm.where(RealmPosition.class);
        // Sorting descending makes index 0 the newest stored row. When the table is empty, the fix
        // is always stored.
        RealmResults<RealmPosition> result = query.findAllSorted("time", Sort.DESCENDING);

        if (result.size() > 0) {
            RealmPosition lastPositionSaved = result.get(0);

            long dbTime = lastPositionSaved.getTime();
            // The check compares the fix time with the stored time, but the stored time is the
            // wall-clock time at saving. For example, with a last row at T, a fix at T+240000 ms
            // is skipped and one at T+300001 ms is stored.
            long currentTime = location.getTime();

            // Only store a new position if at least five minutes have passed since the last stored one
            if ((currentTime - dbTime) > 300000L) {
                String providerTxt;

                if (settingsProvider == 2) {
                    providerTxt = "gps";
                } else {
                    providerTxt = "network";
                }
                realm.beginTransaction();
                RealmPosition position = realm.createObject(RealmPosition.class);
                position.setToken(token);
                position.setLatitude(location.getLatitude());
                position.setLongitude(location.getLongitude());
                position.setSpeed(location.getSpeed());
                position.setAltitude(location.getAltitude());
                position.setBearing(location.getBearing());
                position.setAccuracy(location.getAccuracy());
                // Stores the time of saving, not location.getTime(). The next batch orders rows
                // and formats timestamps by this time.
                position.setTime(Calendar.getInstance().getTime().getTime());
                position.setProvider(providerTxt);
                position.setBatteryLevel((int) Utils.getBatteryLevel(getApplicationContext()));
                realm.commitTransaction();
            }
        } else {
            String providerTxt;

            if (settingsProvider == 2) {
                providerTxt = "gps";
            } else {
                providerTxt = "network";
            }
            realm.beginTransaction();
            RealmPosition position = realm.createObject(RealmPosition.class);
            position.setToken(token);
            position.setLatitude(location.getLatitude());
            position.setLongitude(location.getLongitude());
            position.setSpeed(location.getSpeed());
            position.setAltitude(location.getAltitude());
            position.setBearing(location.getBearing());
            position.setAccuracy(location.getAccuracy());
            position.setTime(Calendar.getInstance().getTime().getTime());
            position.setProvider(providerTxt);
            position.setBatteryLevel((int) Utils.getBatteryLevel(getApplicationContext()));
            realm.commitTransaction();
        }
        realm.close();
    }

    // Schedules the end of full-rate position sending after the given number of minutes
    private void stopFullSending(int minutes) {
        // Request code 1 with FLAG_CANCEL_CURRENT replaces any earlier pending alarm of this kind,
        // so only the newest deadline stands. For example, 15 minutes schedules 900000 ms ahead,
        // and RTC_WAKEUP fires even while the device sleeps.
        Intent intent = new Intent(this, StopFullSendingService.class);
        PendingIntent pIntent = PendingIntent.getBroadcast(this, 1, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager manager = (AlarmManager) getSystemService(ALARM_SERVICE);
        manager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + minutes * 60 * 1000, pIntent);
    }

    private String getInfo(){
        if(mLocationRequest == null){
            return "";
        }else{
            // After swapLocationRequestParams the fastest interval equals the interval. Integer
            // division rounds down, so 2500 ms shows as "2 seconds". A priority outside the three
            // known ones leaves the label empty.
            int interval = (int)mLocationRequest.getFastestInterval();
            int priority = mLocationRequest.getPriority();
            String p = "";
            if(priority == LocationRequest.PRIORITY_HIGH_ACCURACY){
                p = "HIGH ACCURACY";
            }else if (priority == LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY){
                p = "BALANCED POWER ACCURACY";
            }else if (priority == LocationRequest.PRIORITY_LOW_POWER){
                p = "LOW POWER";
            }
            return "Priority: " + p  + "\n" + "Interval: " + String.valueOf(interval / 1000) + " seconds";
        }
    }

    @SuppressWarnings("ResourceType")
    private Location getLastKnownLocation(){
        // May return null when no fix is known. createLocationRequestAndListener checks for that,
        // but the handler passes it on to the client as is.
        return LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
    }

    @Subscribe
    public void onEvent(UpdateProvidersEvent event) {
        UpdateProvidersEvent.Type type = event.getType();
        if(type == UpdateProvidersEvent.Type.FOLLOW){
            imFollowed = false;
            if(!imSharingPositionLink && !imSos){
                createLocationRequestAndListener();
                // This restores the ongoing notification that the follow notification replaced.
                updateNotification();
            }
        }else if(type == UpdateProvidersEvent.Type.SHARE_POSITION_LINK){
            if(!imFollowed && !imSos){
                imSharingPositionLink = false;
                createLocationRequestAndListener();
            }
        }else if(type == UpdateProvidersEvent.Type.SOS){
            if(!imFollowed && !imSharingPositionLink){
                imSos = false;
                createLocationRequestAndListener();
            }
        }
    }

    @Subscribe
    public void onEvent(SetFullProvidersEvent event){
        // Full rate applies straight away for every type, before any server reply or flag change.
        swapLocationRequestParams(LocationRequest.PRIORITY_HIGH_ACCURACY, 3000, 10);
        switch(event.getType()){
            case FOLLOW:
                Intent notificationIntent = new Intent(context, SplashActivity_.class);
                notificationIntent.setAction(Intent.ACTION_MAIN);
                notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                PendingIntent contentIntent = PendingIntent.getActivity(context,1,notificationIntent,PendingIntent.FLAG_UPDATE_CURRENT);

                NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
                // This notification has the same id but is not ongoing, so it replaces the ongoing
                // one until updateNotification runs again.
                Notification notification = builder.setContentIntent(contentIntent)
                        .setSmallIcon(R.drawable.ic_action_bar)
                        .setAutoCancel(false)
                        .setContentTitle(getResources().getString(R.string.app_name))
                        .setColor(ContextCompat.getColor(context, R.color.blueberry))
                        .setContentText("Estas siendo seguido")
                        .build();

                NotificationManager notificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
                notificationManager.notify(NOTIFICATION_ID, notification);

                UsersService serviceFollow = ServicesFactory.getInstance().getUsersService();
                if(sharedPreferencesManager == null){
                    sharedPreferencesManager = new SharedPreferencesManager(this);
                }
                String token = sharedPreferencesManager.readPreference("shared_preferences_token", "");
                Call<StartFollowResponse> response = serviceFollow.startFollow(new StartFollowRequest(token, event.getFollowId()));
                response.enqueue(new retrofit2.Callback<StartFollowResponse>() {
                    @Override
                    public void onResponse(Call<StartFollowResponse> call, Response<StartFollowResponse> response) {
                        // Set on any HTTP response, including errors. A network failure leaves
                        // imFollowed false.
                        imFollowed = true;
                        if (response.body() != null) {
                            // The follow duration comes from the server. Without a body, no stop
                            // alarm is scheduled.
                            stopFullSending(response.body().getFollowMinutes());
                        }
                    }

                    @Override
                    public void onFailure(Call<StartFollowResponse> call, Throwable t) {

                    }
                });
                break;
            case SHARE_POSITION_LINK:
                // The link and SOS durations come from the event itself rather than from a server
                // reply.
                imSharingPositionLink = true;
                stopFullSending(event.getMinutesToCancel());
                break;
            case SOS:
                imSos = true;
                stopFullSending(event.getMinutesToCancel());
                break;
        }
    }

    private void updateNotification(){
        Intent notificationIntent = new Intent(context, SplashActivity_.class);
        notificationIntent.setAction(Intent.ACTION_MAIN);
        notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request codes 1 and 2 keep the content PendingIntent and the SOS PendingIntent apart.
        // FLAG_UPDATE_CURRENT refreshes their extras.
        PendingIntent contentIntent = PendingIntent.getActivity(context,1,notificationIntent,PendingIntent.FLAG_UPDATE_CURRENT);

        // The SOS action reaches NotificationActionReceiver, which opens the SOS dialog.
        Intent sosIntent = new Intent(context, NotificationActionReceiver.class);
        sosIntent.setAction("com.app.wayo.sos");
        PendingIntent sosPendingIntent = PendingIntent.getBroadcast(context,2,sosIntent,PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        Notification notification = builder.setContentIntent(contentIntent)
                .setSmallIcon(R.drawable.ic_action_bar)
                .setOngoing(true)
                .setContentTitle(getResources().getString(R.string.app_name))
                .setColor(ContextCompat.getColor(context, R.color.blueberry))
                .addAction(R.drawable.ic_sos_action_bar, getResources().getString(R.string.notifications_sos_title), sosPendingIntent)
                .build();

        NotificationManager notificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
        notificationManager.notify(NOTIFICATION_ID, notification);
    }

    class BatteryLevelReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            int priority = sharedPreferencesManager.readIntPreference("shared_preferences_gps_precision", LocationRequest.PRIORITY_HIGH_ACCURACY);
            priority = Utils.migrateLocationRequestPriorityConstants(priority);
            int interval = Utils.getMinIntervalByPreferences(LocationService.this);
            int distance = Utils.getMinDistanceByPreferences(LocationService.this);
            if(action.equals(Intent.ACTION_BATTERY_LOW)){
                // A missing status extra reads as -1, which counts as not charging.
                int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS,-1);
                boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;
                if(!isCharging){
                    priority = LocationRequest.PRIORITY_LOW_POWER;
                }
            }
            swapLocationRequestParams(priority, interval, distance);
        }
    }

    /**
     * In the foreground updates run at full rate. In the background the preference settings apply,
     * unless a follow, a shared link or an SOS keeps the full rate.
     */
    class ForegroundReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            if(WayoApplication.AppIsInForeground){
                Log.d("RBM","APP IS IN FOREGROUND");
                swapLocationRequestParams(LocationRequest.PRIORITY_HIGH_ACCURACY, 3000, 10);
            }else{
                Log.d("RBM","APP IS IN BACKGROUND");
                // If any reason for full rate is still active, the current request is kept.
                if(!imFollowed && !imSharingPositionLink && !imSos){
                    createLocationRequestAndListener();
                }
            }
        }
    }

    private final class IncomingHandler extends Handler{
        /**
         * Reused for each message and overwritten by each new one.
         */
        Bundle bundle;
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            bundle = msg.getData();
            switch (msg.what){
                case BIND_RESULT_RECEIVER:
                    // Replaces any earlier receiver, so only the most recently bound client gets
                    // results.
                    mResultReceiver = bundle.getParcelable(RESULT_RECEIVER);
                    break;
                case MESSAGE_CHANGE_PRIORITY_INTERVAL_AND_DISTANCE:
                    // Message extras override the settings, and missing keys fall back to the
                    // preferences. If no precision is stored, this path defaults to balanced
                    // power, while the others default to high accuracy.
                    int priority = bundle.getInt(PRIORITY_PARAM,Utils.migrateLocationRequestPriorityConstants(sharedPreferencesManager.readIntPreference("shared_preferences_gps_precision", LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY)));
                    int interval = bundle.getInt(INTERVAL_PARAM,Utils.getMinIntervalByPreferences(LocationService.this));
                    int distance = bundle.getInt(DISTANCE_PARAM,Utils.getMinDistanceByPreferences(LocationService.this));
                    swapLocationRequestParams(priority, interval, distance);
                    break;
                case MESSAGE_GET_LAST_KNOWN_LOCATION:
                    // Nothing is sent back while the client is disconnected.
                    if(mGoogleApiClient.isConnected()){
                        Location lastLocation = getLastKnownLocation();
                        sendLastLocation(lastLocation);
                    }
                    break;
                case MESSAGE_START_GEOFENCES:
                    if(mGoogleApiClient != null && mGoogleApiClient.isConnected()){
                        // Uses the places carried in the message rather than fetching them from
                        // the server.
                        ArrayList<Place> places = bundle.getParcelableArrayList(PLACES_PARAM);
                        mGeofencingManager.startGeofences(places);
                    }
                    break;
            }
        }
    }

    private interface LoginListener {
        void onLoginDone(LoginRegisterResponseV2 response);

        void onLoginFailed();
    }

    /**
     * Sends the same stored credentials as relogin. A 200 hands the response data to the listener,
     * and any other status or failure calls onLoginFailed. The field is replaced with a new
     * manager.
     */
    private void loginWithDigits(final LoginListener listener) {

        sharedPreferencesManager = new SharedPreferencesManager(this);
        String auth1 = sharedPreferencesManager.readPreference("digits_auth_1", "");
        String auth2 = sharedPreferencesManager.readPreference("digits_auth_2", "");
        int countryCode = sharedPreferencesManager.readIntPreference("shared_preferences_country_code", 0);
        String phone = sharedPreferencesManager.readPreference("shared_preferences_phone", "");
        String locale = Locale.getDefault().getLanguage();

        UsersService service = ServicesFactory.getInstance().getUsersService();
        DigitsLoginRequest request = new DigitsLoginRequest(countryCode, phone, locale, Utils.getVersionCode(this), "android", auth1, auth2);
        Call<DigitsLoginResponse> loginResponse = service.loginDigits(request);
        loginResponse.enqueue(new retrofit2.Callback<DigitsLoginResponse>() {
            @Override
            public void onResponse(Call<DigitsLoginResponse> call, Response<DigitsLoginResponse> response) {
                switch (response.code()) {
                    case 200:
                        if (listener != null) {
                            listener.onLoginDone(response.body().getData());
                        }
                        break;
                    default:
                        if (listener != null)
                            listener.onLoginFailed();
                }
            }

            @Override
            public void onFailure(Call<DigitsLoginResponse> call, Throwable t) {
                if (listener != null)
                    listener.onLoginFailed();
            }
        });


    }
}
