package com.app.wayo.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;
import android.support.design.widget.Snackbar;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.telephony.TelephonyManager;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.app.wayo.R;
import com.app.wayo.activities.BuyCreditsActivity_;
import com.app.wayo.activities.WelcomeActivity_;
import com.app.wayo.asynctasks.ApiCallListener;
import com.app.wayo.asynctasks.tasks.MyDirectionTaskRunnable;
import com.app.wayo.entities.Contact;
import com.app.wayo.entities.httpRequest.LogRequest;
import com.app.wayo.entities.httpRequest.LogRequestData;
import com.app.wayo.entities.httpRequest.users.UpdateConfigParamsRequest;
import com.app.wayo.entities.httpResponse.credits.CreditConfiguration;
import com.app.wayo.entities.httpResponse.users.UserData;
import com.app.wayo.listeners.UpdateAddressEvent;
import com.app.wayo.services.ServicesFactory;
import com.app.wayo.utils.popups.PopUpFactory;
import com.app.wayo.utils.popups.baseclasses.PopUp;
import com.app.wayo.utils.popups.baseclasses.PopupClickListener;
import com.google.android.gms.location.LocationRequest;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import org.greenrobot.eventbus.EventBus;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Static helpers shared by the screens and services: messages and dialogs, session and
 * preferences, location settings, formats, and device readings.
 */
public class Utils {

    private static final String TAG = "Utils";

    /**
     * Location update interval in milliseconds for each value 1 to 13 of
     * "shared_preferences_gps_interval": 5 s, 10 s, 15 s, 30 s, 1, 2, 5, 10, 15 and 30 minutes,
     * 1, 2 and 4 hours. The settings labels settings_interval_1..13 name these steps.
     */
    private static final int[] GPS_INTERVALS = {5000, 10000, 15000, 30000, 60000, 120000, 300000,
            600000, 900000, 1800000, 3600000, 7200000, 14400000};

    /**
     * Smallest displacement in metres for each value 1 to 7 of "shared_preferences_gps_distance".
     * The settings labels settings_distance_1..7 name these steps.
     */
    private static final int[] GPS_DISTANCES = {10, 25, 50, 100, 250, 500, 1000};

    //------------------------------------- MESSAGES & DIALOGS ------------------------------------>

    /**
     * Returns the shown snackbar, so the caller can dismiss it later.
     */
    public static Snackbar showSnackBar(View view, String text, int duration) {
        // SosDialog passes a null view when its host has no coordinator layout: nothing shows.
        if (view == null) {
            return null;
        }
        Snackbar snackbar = Snackbar.make(view, text, duration);
        snackbar.show();
        return snackbar;
    }

    /**
     * The snackbar stays until its action is tapped or another one replaces it.
     */
    public static Snackbar showSnackBar(View view, String text, String actionText, View.OnClickListener listener) {
        Snackbar snackbar = Snackbar.make(view, text, Snackbar.LENGTH_INDEFINITE).setAction(actionText, listener);
        snackbar.show();
        return snackbar;
    }

    /**
     * Tells that no group is selected. The dialog can only be closed with its button, which runs
     * the listener.
     */
    public static void showNoGroupDialog(Context context, DialogInterface.OnClickListener listener) {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setMessage(R.string.must_group)
                .setNeutralButton(R.string.btn_accept, listener)
                .setCancelable(false)
                .create();
        dialog.show();
    }

    /**
     * Shows the not-enough-credits popup with the credits held and needed. OK closes it; Buy opens
     * the credits screen. context must be a FragmentActivity.
     */
    public static void showEnoughtCredits(final Context context, int creditsNeeded, final int creditsAvailable) {
        Bundle bundle = new Bundle();
        bundle.putInt("param11", creditsNeeded);
        bundle.putInt("param16", creditsAvailable);
        PopUp popUp = PopUpFactory.create(PopUp.Type.CREDITS_NOT_ENOUGH, bundle);
        popUp.showPopUp(((FragmentActivity) context).getSupportFragmentManager());
        popUp.setPositiveListener(new PopupClickListener() {
            @Override
            public void onClick(View view, DialogFragment dialog) {
                dialog.dismiss();
            }
        });
        popUp.setNegativeListener(new PopupClickListener() {
            @Override
            public void onClick(View view, DialogFragment dialog) {
                Intent intent = new Intent(context, BuyCreditsActivity_.class);
                UserData user = GlobalDataManager.getInstance().getGlobalData().getUser();
                if (user != null) {
                    intent.putExtra("param_user_id", user.getId());
                }
                intent.putExtra("param_user_credits", creditsAvailable);
                context.startActivity(intent);
                dialog.dismiss();
            }
        });
    }

    /**
     * Shows the credits-won popup for the given amount; its only button runs the listener.
     */
    public static void showCreditsVariationPopup(FragmentActivity activity, int credits, PopupClickListener listener) {
        Bundle bundle = new Bundle();
        bundle.putInt("param11", credits);
        PopUp popUp = PopUpFactory.create(PopUp.Type.CREDITS_WON, bundle);
        popUp.showPopUp(activity.getSupportFragmentManager());
        popUp.setPositiveListener(listener);
    }

    public static void hideKeyboard(View view, Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    //------------------------------------- SESSION & PREFERENCES --------------------------------->

    /**
     * The session token is no longer valid: it is blanked and the app restarts at the welcome
     * screen in login mode, with the stored phone and country code filled in. The back stack is
     * dropped.
     */
    public static void goToLoginTokenExpired(Activity activity, Context context) {
        SharedPreferencesManager sharedPreferencesManager = new SharedPreferencesManager(context);
        sharedPreferencesManager.writeIntoPreferences("shared_preferences_token", "");

        Intent intent = new Intent(context, WelcomeActivity_.class);
        intent.putExtra("param_from_token_invalid", true);
        intent.putExtra("param_go_to_login", true);
        intent.putExtra("param_phone", sharedPreferencesManager.readPreference("shared_preferences_phone", ""));
        intent.putExtra("param_country_code", sharedPreferencesManager.readIntPreference("shared_preferences_country_code", 0));
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * Stores the credits each paid action costs, under the keys the screens and popups read.
     */
    public static void postCreditsConfiguration(Context context, CreditConfiguration creditConfiguration) {
        SharedPreferencesManager sharedPreferencesManager = new SharedPreferencesManager(context);
        sharedPreferencesManager.writeIntoPreferences("shared_preferences_follow", creditConfiguration.getFollow());
        sharedPreferencesManager.writeIntoPreferences("shared_preferences_historical_data", creditConfiguration.getHistoricalData());
        sharedPreferencesManager.writeIntoPreferences("shared_preferences_place_creation_cost", creditConfiguration.getPlaceCreate());
        sharedPreferencesManager.writeIntoPreferences("shared_preferences_public_group_create", creditConfiguration.getPublicGroupsCreate());
        sharedPreferencesManager.writeIntoPreferences("shared_preferences_telemtry_cost", creditConfiguration.getTelemetry());
    }

    /**
     * Sends this device's location settings, as the GPS settings screens stored them, to
     * User/UpdateParams. The answer carries nothing; a failure is only logged.
     */
    public static void postSettings(Context context, String token) {
        SharedPreferencesManager sharedPreferencesManager = new SharedPreferencesManager(context);
        int priority = migrateLocationRequestPriorityConstants(sharedPreferencesManager.readIntPreference(
                "shared_preferences_gps_precision", LocationRequest.PRIORITY_HIGH_ACCURACY));
        int accuracy = Criteria.ACCURACY_COARSE;
        int power = Criteria.POWER_LOW;
        String provider = LocationManager.NETWORK_PROVIDER;
        if (priority == LocationRequest.PRIORITY_HIGH_ACCURACY) {
            accuracy = Criteria.ACCURACY_FINE;
            power = Criteria.POWER_HIGH;
            provider = LocationManager.GPS_PROVIDER;
        } else if (priority == LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY) {
            power = Criteria.POWER_MEDIUM;
        }
        UpdateConfigParamsRequest request = new UpdateConfigParamsRequest(token, getMinIntervalByPreferences(context),
                getMinDistanceByPreferences(context), accuracy, power, provider);
        ServicesFactory.getInstance().getUsersService().updateConfigParams(request)
                .enqueue(new Callback<Void>() {
                    @Override
                    public void onResponse(Call<Void> call, Response<Void> response) {
                        Log.d(TAG, "UpdateParams => " + response.code());
                    }

                    @Override
                    public void onFailure(Call<Void> call, Throwable t) {
                        Log.e(TAG, "UpdateParams failed", t);
                    }
                });
    }

    /**
     * Applies the language to the app's resources and stores it under "shared_preferences_locale",
     * which the language screen and the directions requests read.
     */
    public static void changeLocale(Context context, String language) {
        new SharedPreferencesManager(context).writeIntoPreferences("shared_preferences_locale", language);
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    /**
     * Sends one line to the server log (Log/SaveLog) and to the device log.
     */
    public static void writeLog(Context context, String text) {
        Log.d(TAG, text);
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        String token = new SharedPreferencesManager(context).readPreference("shared_preferences_token", "");
        LogRequest request = new LogRequest(token, Collections.singletonList(new LogRequestData(formatter.format(new Date()), text)));
        ServicesFactory.getInstance().getLogService().postLog(request).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                Log.e(TAG, "SaveLog failed", t);
            }
        });
    }

    //------------------------------------- LOCATION --------------------------------------------->

    /**
     * Older versions stored the Criteria power level as the GPS precision; those values become
     * the LocationRequest priority of the same cost. Any other value is returned unchanged.
     */
    public static int migrateLocationRequestPriorityConstants(int priority) {
        switch (priority) {
            case Criteria.POWER_HIGH:
                return LocationRequest.PRIORITY_HIGH_ACCURACY;
            case Criteria.POWER_MEDIUM:
                return LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY;
            case Criteria.POWER_LOW:
                return LocationRequest.PRIORITY_LOW_POWER;
            default:
                return priority;
        }
    }

    /**
     * The interval in milliseconds for the stored step; a missing or unknown step counts as 5.
     */
    public static int getMinIntervalByPreferences(Context context) {
        int step = new SharedPreferencesManager(context).readIntPreference("shared_preferences_gps_interval", 5);
        if (step < 1 || step > GPS_INTERVALS.length) {
            step = 5;
        }
        return GPS_INTERVALS[step - 1];
    }

    /**
     * The distance in metres for the stored step; a missing or unknown step counts as 2.
     */
    public static int getMinDistanceByPreferences(Context context) {
        int step = new SharedPreferencesManager(context).readIntPreference("shared_preferences_gps_distance", 2);
        if (step < 1 || step > GPS_DISTANCES.length) {
            step = 2;
        }
        return GPS_DISTANCES[step - 1];
    }

    /**
     * The newest fix any enabled provider holds, or null when there is none or location access
     * is not granted.
     */
    public static Location getLastKnownLocation(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        try {
            for (String provider : locationManager.getProviders(true)) {
                Location location = locationManager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
        } catch (SecurityException e) {
            Log.w(TAG, "No location permission", e);
        }
        return best;
    }

    /**
     * Great-circle distance in metres (haversine, mean Earth radius).
     */
    public static double calcDist(double latitude1, double longitude1, double latitude2, double longitude2) {
        double dLat = Math.toRadians(latitude2 - latitude1);
        double dLng = Math.toRadians(longitude2 - longitude1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(latitude1)) * Math.cos(Math.toRadians(latitude2))
                * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /**
     * Distance in metres on the WGS84 ellipsoid, as Android's Location computes it.
     */
    public static double getDistanceBetweenTwoLocations(double latitude1, double longitude1, double latitude2, double longitude2) {
        float[] results = new float[1];
        Location.distanceBetween(latitude1, longitude1, latitude2, longitude2, results);
        return results[0];
    }

    /**
     * Looks up the address of a member's position off the main thread and posts the
     * UpdateAddressEvent on the main thread.
     */
    public static void getAddressFromLocation(Context context, double latitude, double longitude, String userId) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new MyDirectionTaskRunnable(new ApiCallListener() {
            @Override
            public void onTaskDone(final ArrayList<UpdateAddressEvent> addresses) {
                for (final UpdateAddressEvent address : addresses) {
                    onLocationReceivedTaskDone(address);
                }
            }

            @Override
            public void onLocationReceivedTaskDone(final UpdateAddressEvent addressObj) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        EventBus.getDefault().post(addressObj);
                    }
                });
            }
        }, context, latitude, longitude, userId)).start();
    }

    public static float metersPerSecondToKmPerHour(float metersPerSecond) {
        return metersPerSecond * 3.6f;
    }

    //------------------------------------- DEVICE ----------------------------------------------->

    /**
     * Battery charge in percent from the sticky battery broadcast; 0 when there is none.
     */
    public static float getBatteryLevel(Context context) {
        Intent batteryIntent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (batteryIntent == null) {
            return 0;
        }
        int level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        if (level < 0 || scale <= 0) {
            return 0;
        }
        return level * 100f / scale;
    }

    /**
     * Battery icon by the nearest quarter: up to 12 empty, 13 to 37 a quarter, 38 to 62 half,
     * 63 to 87 three quarters, above that full.
     */
    public static int getBatteryImage(int battery) {
        if (battery <= 12) {
            return R.drawable.battery_0;
        } else if (battery <= 37) {
            return R.drawable.battery_25;
        } else if (battery <= 62) {
            return R.drawable.battery_50;
        } else if (battery <= 87) {
            return R.drawable.battery_75;
        }
        return R.drawable.battery_100;
    }

    /**
     * The versionCode of the installed app as text, or "" if the package is not found.
     */
    public static String getVersionCode(Context context) {
        try {
            return String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * The upper-case ISO country of the SIM, else of the mobile network, else of the device
     * locale, e.g. "ES".
     */
    public static String getUserCountry(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String country = telephonyManager.getSimCountryIso();
        if (StringUtils.isEmptyOrNull(country)) {
            country = telephonyManager.getNetworkCountryIso();
        }
        if (StringUtils.isEmptyOrNull(country)) {
            country = Locale.getDefault().getCountry();
        }
        return country.toUpperCase(Locale.US);
    }

    /**
     * True for 15 digits whose Luhn check digit is right, as every IMEI has.
     */
    public static boolean checkIMEI(String imei) {
        if (imei == null || !imei.matches("\\d{15}")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 15; i++) {
            int digit = imei.charAt(i) - '0';
            if (i % 2 == 1) {
                digit *= 2;
                if (digit > 9) {
                    digit -= 9;
                }
            }
            sum += digit;
        }
        return sum % 10 == 0;
    }

    /**
     * The phone book's numbers, keyed by national number, each read as a number of the user's
     * country unless it carries its own "+" prefix. The user's own number and texts that are
     * not phone numbers are left out; a number in two contacts is kept once.
     */
    public static HashMap<String, Contact> getPhoneContacts(Context context, int userCountryCode, String userPhone) {
        HashMap<String, Contact> contacts = new HashMap<>();
        PhoneNumberUtil phoneNumberUtil = PhoneNumberUtil.getInstance();
        String userRegion = phoneNumberUtil.getRegionCodeForCountryCode(userCountryCode);
        Cursor cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                        ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                        ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null);
        if (cursor == null) {
            return contacts;
        }
        try {
            while (cursor.moveToNext()) {
                String number = cursor.getString(2);
                if (StringUtils.isEmptyOrNull(number)) {
                    continue;
                }
                try {
                    Phonenumber.PhoneNumber phoneNumber = phoneNumberUtil.parse(number, userRegion);
                    String phone = String.valueOf(phoneNumber.getNationalNumber());
                    if (phoneNumber.getCountryCode() == userCountryCode && phone.equals(userPhone)) {
                        continue;
                    }
                    contacts.put(phone, new Contact(cursor.getInt(0), cursor.getString(1), null,
                            phoneNumber.getCountryCode(), phone, 0));
                } catch (NumberParseException e) {
                    Log.d(TAG, "Not a phone number: " + number);
                }
            }
        } finally {
            cursor.close();
        }
        return contacts;
    }

    //------------------------------------- FORMATS ---------------------------------------------->

    public static int dpToPx(Context context, double dp) {
        return (int) Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Cuts the value to two decimals without rounding and drops trailing zeros, with the default
     * locale's separator: 5.678 gives "5.67", 5.5 gives "5.5" and 5 gives "5".
     */
    public static String truncateDouble(double value) {
        DecimalFormat format = new DecimalFormat("0.##");
        format.setRoundingMode(RoundingMode.DOWN);
        return format.format(value);
    }

    /**
     * Server dates, "yyyy-MM-dd'T'HH:mm:ss" in UTC; anything after the seconds is ignored. Null
     * when the text is missing or does not parse.
     */
    public static Date parseDate(String date) {
        if (date == null) {
            return null;
        }
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return formatter.parse(date);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * How long ago the time was, in the device language, e.g. "5 minutes ago" or "2 days ago".
     * Under a minute reads "0 minutes ago".
     */
    public static String getTimeString(Context context, long time) {
        return DateUtils.getRelativeTimeSpanString(time, System.currentTimeMillis(),
                DateUtils.MINUTE_IN_MILLIS).toString();
    }

    /**
     * Like getTimeString, but the elapsed time is rounded to the nearest minute, hour or day
     * instead of cut down, so 1 h 40 min ago reads "2 hours ago".
     */
    public static String getRoundedTimeString(Context context, long time) {
        long now = System.currentTimeMillis();
        long elapsed = now - time;
        long unit = DateUtils.MINUTE_IN_MILLIS;
        if (Math.abs(elapsed) >= DateUtils.DAY_IN_MILLIS) {
            unit = DateUtils.DAY_IN_MILLIS;
        } else if (Math.abs(elapsed) >= DateUtils.HOUR_IN_MILLIS) {
            unit = DateUtils.HOUR_IN_MILLIS;
        }
        long rounded = Math.round((double) elapsed / unit) * unit;
        return DateUtils.getRelativeTimeSpanString(now - rounded, now, unit).toString();
    }
}
