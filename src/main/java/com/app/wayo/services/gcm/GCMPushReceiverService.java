/*
 * Turns incoming push messages into notifications, EventBus events, preference writes and
 * LocationService requests. onMessageReceived first applies an optional numeric badge, then
 * switches on the integer in param1, reading the param keys each type needs and calling a private
 * handler. Type 1 runs in stages: startFullFollow connects a GoogleApiClient, onConnected checks
 * location settings, and onResult either posts SetFullProvidersEvent or shows a GPS notification,
 * using the followId and locationRequest fields set earlier. SOS pushes use numbered, insistent
 * notifications. Neutral and GPS notifications share id 0, so each one replaces the last.
 */
package com.app.wayo.services.gcm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.Vibrator;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.app.wayo.R;
import com.app.wayo.WayoApplication;
import com.app.wayo.activities.HomeActivity_;
import com.app.wayo.activities.SplashActivity_;
import com.app.wayo.entities.Place;
import com.app.wayo.entities.httpResponse.users.ActiveUserSOS;
import com.app.wayo.listeners.ConfirmFollowEvent;
import com.app.wayo.listeners.ContactInSOSEvent;
import com.app.wayo.listeners.GoToSOSUserEvent;
import com.app.wayo.listeners.RemoveTimerAvatar;
import com.app.wayo.listeners.SetFullProvidersEvent;
import com.app.wayo.listeners.UpdateGroupsEvent;
import com.app.wayo.listeners.UpdateNumberNotificationsEvent;
import com.app.wayo.listeners.UpdateProvidersEvent;
import com.app.wayo.services.broadcast.LocationService;
import com.app.wayo.utils.BadgeUtils;
import com.app.wayo.utils.SharedPreferencesManager;
import com.app.wayo.utils.StringUtils;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.gcm.GcmListenerService;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;

import org.greenrobot.eventbus.EventBus;

public class GCMPushReceiverService extends GcmListenerService implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, ResultCallback<LocationSettingsResult> {
    /**
     * mGoogleApiClient and locationRequest are set in startFullFollow and read later in
     * onConnected, so they must live in fields.
     */
    GoogleApiClient mGoogleApiClient;
    LocationRequest locationRequest;
    /**
     * Set for push type 1 and read later in onResult and sendConfigureGPSNotification, after the
     * location settings check completes.
     */
    String followId;
    int pushType;

    /**
     * The starting id for SOS notifications. It goes up after each SOS alert (100, 101, 102), so
     * alerts stack instead of replacing each other; it resets to 100 whenever the service object
     * is recreated.
     */
    int sosNotificationId = 100;

    @Override
    public void onMessageReceived(String from, Bundle data) {

        // param1 picks the push type; if it is absent or empty, only the badge is applied.
        String param1 = data.getString("param1");
        int num = 0;
        // A missing or non-numeric badge makes parseInt throw; the exception is printed and num
        // stays 0, which the handlers below then post as the count.
        try {
            num = Integer.parseInt(data.getString("badge"));
            BadgeUtils.setBadge(getApplicationContext(), num);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!StringUtils.isEmptyOrNull(param1)) {
            // A non-numeric param1 throws out of this method, because this parse has no catch.
            pushType = Integer.parseInt(param1);
            // Values with no case, such as 11 or anything above 15, fall through the switch and do
            // nothing.
            switch (pushType) {
                case 0:
                    // Create push notification.
                    inviteGroup();
                    EventBus.getDefault().postSticky(new UpdateNumberNotificationsEvent(num));
                    break;
                case 1:
                    // Stored in a field because the follow result only arrives later, in onResult.
                    followId = data.getString("param2");
                    startFullFollow();
                    EventBus.getDefault().postSticky(new UpdateNumberNotificationsEvent(num));
                    break;

                case 2:
                    String userIdConfirmed = data.getString("param2");
                    confirmFollow(userIdConfirmed);
                    EventBus.getDefault().postSticky(new UpdateNumberNotificationsEvent(num));
                    break;
                case 3:
                    finishFollow();
                    EventBus.getDefault().postSticky(new UpdateNumberNotificationsEvent(num));
                    break;
                case 4:
                    String userId = data.getString("param3");
                    followIsFinished(userId);
                    EventBus.getDefault().postSticky(new UpdateNumberNotificationsEvent(num));
                    break;
                // Unlike types 0 to 4, 6 and 7, this type posts no notification count event.
                case 5:
                    cantFollowNotification();
                    break;
                case 6:
                    Log.d("NOTIFICATION", "Type 6");
                    String alert = data.getString("alert");
                    String groupId = data.getString("param2");
                    kickedOut(alert, groupId);
                    EventBus.getDefault().postSticky(new UpdateNumberNotificationsEvent(num));
                    break;
                case 7:
                    Log.d("NOTIFICATION", "Type 7");
                    String alertModerate = data.getString("alert");
                    String groupModerateId = data.getString("param2");
                    String userModerateId = data.getString("param3");
                    moderateGroup(alertModerate, groupModerateId);
                    EventBus.getDefault().postSticky(new UpdateNumberNotificationsEvent(num));
                    break;
                case 8:
                    Log.d("NOTIFICATION", "Type 8");
                    String messageSOS = data.getString("alert");
                    String userIdSOS = data.getString("param2");
                    String userAvatarSOS = data.getString("param3");
                    String groupIdSOS = data.getString("param4");
                    String endDate = data.getString("param5");
                    // The SOS sender's id, avatar, group and end date all come from the payload;
                    // the alert text becomes the notification body.
                    someoneSOS(messageSOS, userIdSOS, userAvatarSOS, groupIdSOS, endDate);
                    break;
                case 9:
                    Log.d("NOTIFICATION", "Type 9");
                    finishSOS();
                    break;
                case 10:
                    String userIdStopSOS = data.getString("param2");
                    // The overload that takes a user id clears only that user's timer avatar.
                    finishSOS(userIdStopSOS);
                    break;
                case 12:
                    String alertInMessage = data.getString("alert");
                    sendGeofenceNotification(alertInMessage);
                    Log.d("GEOFENCE", "alertInMessage");
                    break;
                case 13:
                    Log.d("GEOFENCE", "alertExitMessage");
                    String alertExitMessage = data.getString("alert");
                    sendGeofenceNotification(alertExitMessage);
                    break;
                case 14:
                    Log.d("GEOFENCE", "Update places!!! Push received!");
                    String addStringPlace = data.getString("param2");
                    // A param2 of 1 adds or updates the geofence and any other number removes it;
                    // each numeric field here is parsed without a guard, so a missing value
                    // throws.
                    int add = Integer.parseInt(addStringPlace);
                    String id = data.getString("param3");
                    double lat = Double.parseDouble(data.getString("param4"));
                    double lng = Double.parseDouble(data.getString("param5"));
                    int radius = Integer.parseInt(data.getString("param6"));
                    // Only the id, coordinates and radius come from the push; the two string
                    // fields are left empty.
                    Place place = new Place(id, "", "", lat, lng, radius);
                    if (add == 1) {
                        addOrUpdateGeofence(place);
                    } else {
                        removeGeofence(place);
                    }
                    break;
                case 15:
                    String gId = data.getString("param2");
                    // Type 15 shows nothing; it only asks subscribers to refresh the group given
                    // by param2.
                    EventBus.getDefault().postSticky(new UpdateGroupsEvent(gId));
                    break;

            }

        }
    }

    private void inviteGroup() {
        String title = getString(R.string.notification_group_invide_title);
        String description = getString(R.string.notification_group_invide_description);
        neutralNotification(title, description);
    }

    private void startFullFollow() {
        // Builds a client with only the location API, with this service as both the connection and
        // the failure listener; connect is asynchronous and the result arrives in onConnected or
        // onConnectionFailed.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
        mGoogleApiClient.connect();
        // This high-accuracy request is what onConnected checks against the device's location
        // settings.
        locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    private void confirmFollow(String userId) {
        String title = getString(R.string.notification_following_petition);
        String description = getString(R.string.notification_start_follow);
        neutralNotification(title, description);
        // Sticky, so a screen that subscribes later still receives the confirmed user's id.
        EventBus.getDefault().postSticky(new ConfirmFollowEvent(userId));
    }

    private void finishFollow() {
        // Not sticky: only subscribers registered at this moment get the FOLLOW provider update.
        EventBus.getDefault().post(new UpdateProvidersEvent(UpdateProvidersEvent.Type.FOLLOW));
    }

    private void followIsFinished(String userId) {
        String title = getString(R.string.notification_following_petition);
        String description = getString(R.string.notification_finish_follow);
        neutralNotification(title, description);
        SharedPreferencesManager sharedPreferencesManager = new SharedPreferencesManager(this);
        // The key is built per user, so user id abc writes false under
        // shared_preferences_user_follow_abc.
        sharedPreferencesManager.writeIntoPreferences("shared_preferences_user_follow_" + userId, false);
    }

    private void kickedOut(String alert, String groupId) {
        Log.d("NOTIFICATION", "Kicked out");
        String title = getString(R.string.notification_group_kicked_out_title);
        String description = alert;
        neutralNotification(title, description);
        // The server's alert text is the notification body, and the group list is refreshed for
        // groupId.
        EventBus.getDefault().postSticky(new UpdateGroupsEvent(groupId));
    }

    private void moderateGroup(String alert, String groupId) {
        Log.d("NOTIFICATION", "Moderate group");
        String title = getString(R.string.notification_moderate_group_title);
        String description = alert;
        neutralNotification(title, description);
        // Handled the same way as kickedOut apart from the title string.
        EventBus.getDefault().postSticky(new UpdateGroupsEvent(groupId));
    }

    private void cantFollowNotification() {
        String title = getString(R.string.notification_following_petition);
        String description = getString(R.string.notification_cant_follow);
        neutralNotification(title, description);
    }

    private void sendGeofenceNotification(String message) {
        String title = getString(R.string.place_alert);
        String description = message;
        neutralNotification(title, description);
    }

    private void someoneSOS(String messageSOS, String userIdSOS, String userAvatarSOS, String groupIdSOS, String endDate) {
        String title = getString(R.string.notifications_sos_title);
        String description = messageSOS;
        sosNotification(title, description, userIdSOS, groupIdSOS);
        // Posted sticky, so a subscriber that registers after this push still learns about the
        // active SOS.
        EventBus.getDefault().postSticky(new ContactInSOSEvent(new ActiveUserSOS(userIdSOS, userAvatarSOS, endDate, groupIdSOS)));
    }

    private void finishSOS() {
        // This no-argument form resets SOS state: a non-sticky SOS provider update, a sticky
        // RemoveTimerAvatar holding -1 instead of a user id, and an empty stored SOS time.
        EventBus.getDefault().post(new UpdateProvidersEvent(UpdateProvidersEvent.Type.SOS));
        EventBus.getDefault().postSticky(new RemoveTimerAvatar(-1));
        new SharedPreferencesManager(this).writeIntoPreferences("shared_preferences_user_active_sos_time", "");
    }

    private void finishSOS(String userId) {
        EventBus.getDefault().postSticky(new RemoveTimerAvatar(userId));
    }

    private void addOrUpdateGeofence(Place place) {
        Intent geofencingIntent = new Intent(this, LocationService.class);
        // LocationService reads the "what" extra to choose the operation: this method sends 107
        // and removeGeofence sends 108.
        geofencingIntent.putExtra("what", 107);
        // The cast selects the Parcelable overload of putExtra.
        geofencingIntent.putExtra("place", (Parcelable) place);
        startService(geofencingIntent);
    }

    private void removeGeofence(Place place) {
        Intent geofencingIntent = new Intent(this, LocationService.class);
        geofencingIntent.putExtra("what", 108);
        geofencingIntent.putExtra("place", (Parcelable) place);
        startService(geofencingIntent);
    }

    /**
     * Someone starts his sos. Show the notification depending of the app state and if is in the HOMEACTIVITY.
     */
    private void sosNotification(String title, String message, String userId, String groupId) {
        PendingIntent contentIntent;
        Intent notificationIntent;
        Log.d("SOS", "Is in HomeActivity: " + WayoApplication.getInstance().isInHomeActivity);
        // There is a foreground activity
        if (WayoApplication.getInstance().isActivityVisible()) {
            Log.d("SOS", "Foreground");
            // If the foreground is home activity
            if (WayoApplication.getInstance().isInHomeActivity) {
                Log.d("SOS", "Inside HomeActivity");
                // Make a vibration.
                Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                v.vibrate(500);
            }
            // If the foreground is another activity.
            else {
                Log.d("SOS", "Outside HomeActivity");
                notificationIntent = new Intent(this, HomeActivity_.class);
                // SINGLE_TOP reuses HomeActivity if it is already on top instead of stacking
                // another copy.
                notificationIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                contentIntent = PendingIntent.getActivity(getApplicationContext(),
                        0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                NotificationCompat.Builder noBuilder = new NotificationCompat.Builder(this)
                        .setSmallIcon(R.drawable.ic_sos_action_bar)
                        .setContentTitle(title).setContentText(message)
                        .setAutoCancel(true).setColor(Color.parseColor("#FF0000"))
                        .setContentIntent(contentIntent);
                Notification notification = noBuilder.build();
                // Assigning flags replaces those the builder set, so AUTO_CANCEL is listed again
                // next to lights and INSISTENT, which repeats the sound until the notification is
                // opened or dismissed.
                notification.flags = Notification.FLAG_SHOW_LIGHTS | Notification.FLAG_INSISTENT | Notification.FLAG_AUTO_CANCEL;
                // A red LED that is on for 500 ms and off for 500 ms blinks once per second.
                notification.ledARGB = Color.RED;
                notification.ledOnMS = 500;
                notification.ledOffMS = 500;
                // The sound is the raw sos resource, addressed by an android.resource URI built
                // from this package name.
                notification.sound = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.sos);
                // OR-ing adds the default vibration without dropping any defaults the builder
                // already set.
                notification.defaults |= Notification.DEFAULT_VIBRATE;
                NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                notificationManager.notify(sosNotificationId, notification);
                // The counter moves on, so the next SOS gets a new id and does not replace this
                // one.
                sosNotificationId++;

                // Posted only in this branch, where an activity is visible but it is not
                // HomeActivity.
                EventBus.getDefault().postSticky(new GoToSOSUserEvent(userId, groupId));
            }
        }
        // There is no foreground. Open the SplashView
        else {
            Log.d("SOS", "Background");
            // With no visible activity, tapping launches the splash screen as a launcher start
            // that carries the SOS user and group ids.
            notificationIntent = new Intent(this, SplashActivity_.class);
            notificationIntent.putExtra("param_sos_user_id", userId);
            notificationIntent.putExtra("param_sos_user_group", groupId);
            notificationIntent.setAction(Intent.ACTION_MAIN);
            notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for this splash
            // intent, so the newest SOS's user and group extras replace those of earlier ones
            // still on screen.
            contentIntent = PendingIntent.getActivity(getApplicationContext(),
                    0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            NotificationCompat.Builder noBuilder = new NotificationCompat.Builder(this)
                    .setSmallIcon(R.drawable.ic_sos_action_bar)
                    .setContentTitle(title).setContentText(message)
                    .setAutoCancel(true).setColor(Color.parseColor("#FF0000"))
                    .setContentIntent(contentIntent);
            Notification notification = noBuilder.build();
            notification.flags = Notification.FLAG_SHOW_LIGHTS | Notification.FLAG_INSISTENT | Notification.FLAG_AUTO_CANCEL;
            notification.ledARGB = Color.RED;
            notification.ledOnMS = 500;
            notification.ledOffMS = 500;
            notification.sound = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.sos);
            notification.defaults |= Notification.DEFAULT_VIBRATE;
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            notificationManager.notify(sosNotificationId, notification);
            sosNotificationId++;
        }
    }

    /**
     * warns the user with a neutral notification.
     */
    private void neutralNotification(String title, String message) {
        PendingIntent pendingIntent;
        Intent intent;
        // There is a foreground activity
        if (WayoApplication.getInstance().isActivityVisible()) {
            // Empty intent: tapping the notification opens no activity
            intent = new Intent();
        }
        // There is no foreground. Open the SplashView
        else {
            intent = new Intent(this, SplashActivity_.class);
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);

        }
        // Request code 0 with FLAG_UPDATE_CURRENT reuses a matching PendingIntent and refreshes
        // its extras instead of creating a new one.
        pendingIntent = PendingIntent.getActivity(getApplicationContext(),
                0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder noBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ic_action_bar)
                .setContentTitle(title).setContentText(message)
                .setDefaults(Notification.DEFAULT_ALL).setAutoCancel(true)
                .setColor(Color.parseColor("#503795"))
                .setContentIntent(pendingIntent);
        Notification notification = noBuilder.build();
        // Overwrites the builder's flags with AUTO_CANCEL alone, which setAutoCancel had already
        // set.
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // A fixed id of 0 means each neutral notification replaces the previous one, and the GPS
        // notification below uses the same id.
        notificationManager.notify(0, notification);
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // Show the location alert.
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
        builder.setAlwaysShow(true);
        // Asks whether the device's current settings can satisfy the high-accuracy
        // locationRequest; the answer is delivered to onResult on this service.
        PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(mGoogleApiClient, builder.build());
        result.setResultCallback(this);
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    @Override
    public void onResult(@NonNull LocationSettingsResult locationSettingsResult) {
        final com.google.android.gms.common.api.Status status = locationSettingsResult.getStatus();

        // SUCCESS starts full follow providers for followId, RESOLUTION_REQUIRED asks the user to
        // turn on GPS, and any other status code is ignored.
        switch (status.getStatusCode()) {
            case LocationSettingsStatusCodes.SUCCESS:
                EventBus.getDefault().post(new SetFullProvidersEvent(SetFullProvidersEvent.Type.FOLLOW, followId));
                break;
            case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                String description = getString(R.string.notification_need_gps);
                sendConfigureGPSNotification(description);
                break;
        }
    }

    private void sendConfigureGPSNotification(String message) {
        PendingIntent pendingIntent;
        Intent intent;
        intent = new Intent(this, SplashActivity_.class);
        // The splash screen receives followId and a from-notification flag as extras.
        intent.putExtra("param_from_notification", true);
        intent.putExtra("param_follow_id", followId);
        // FLAG_CANCEL_CURRENT drops any earlier PendingIntent, so the extras always carry the
        // latest followId.
        pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);

        NotificationCompat.Builder noBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ic_action_bar)
                .setContentTitle(getString(R.string.notification_following_petition)).setContentText(message)
                .setDefaults(NotificationCompat.DEFAULT_SOUND).setColor(Color.parseColor("#503795"))
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Shares id 0 with neutralNotification, so whichever of the two was posted last replaces
        // the other.
        notificationManager.notify(0, noBuilder.build());
    }
}
