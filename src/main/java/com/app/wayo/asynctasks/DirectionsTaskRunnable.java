/*
 * Fetches travel durations by car, bicycle and on foot from the user's own position to another
 * user's last known position, then fills a detail view with those times plus address, age of the
 * last fix, distance, battery and speed. run() makes three blocking Directions requests in a fixed
 * order and collects one DirectionResponse per mode, each tagged with its mode. onPostExecute()
 * then posts to the main looper, where all view lookups and text updates happen. The time
 * TextViews live in package-visible fields that FailureHandler also writes, so they are only set
 * once that main-thread step has run.
 */
package com.app.wayo.asynctasks;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.wayo.R;
import com.app.wayo.entities.httpResponse.google.DirectionResponse;
import com.app.wayo.entities.httpResponse.users.UserData;
import com.app.wayo.services.GoogleService;
import com.app.wayo.services.ServicesFactory;
import com.app.wayo.utils.SharedPreferencesManager;
import com.app.wayo.utils.StringUtils;
import com.app.wayo.utils.Utils;
import com.google.android.gms.maps.model.LatLng;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

import retrofit2.Call;
import retrofit2.Response;

public class DirectionsTaskRunnable implements Runnable {

    private ApiCallListener mCallback;
    /**
     * Package-visible so FailureHandler can load string resources through it.
     */
    Context context;
    private UserData item;
    private View view;
    private TextView kmLayoutText;
    private LatLng myselfPosition;
    private String addressText;
    /**
     * Null until the main-thread handler in onPostExecute looks them up in view; FailureHandler
     * dereferences them, so it must not run before that.
     */
    TextView carTime;
    TextView bikeTime;
    TextView walkTime;
    /**
     * Sent as the mode parameter of each request and copied in with setType, which is how the UI
     * loop later tells the three results apart.
     */
    final String modeCar = "driving";
    final String modeBike = "bicycling";
    final String modeWalk = "walking";

    /**
     * Only stores references; nothing is fetched until run() is called, and context, view and
     * kmLayoutText are used later on the main thread.
     */
    public DirectionsTaskRunnable(ApiCallListener callback, Context context, UserData item, View view, String addressText, TextView kmLayoutText, LatLng myselfPosition) {
        this.mCallback = callback;
        this.context = context;
        this.item = item;
        this.view = view;
        this.addressText = addressText;
        this.kmLayoutText = kmLayoutText;
        this.myselfPosition = myselfPosition;
    }

    @Override
    public void run() {
        // Each Call.execute() below blocks until its response arrives, so run() has to be given to
        // a worker thread rather than called on the main thread.
        SharedPreferencesManager mPreferencesManager = new SharedPreferencesManager(context);
        GoogleService service = ServicesFactory.getInstance().getGoogleService();
        // These lines sit outside the try: a null myselfPosition or last position throws out of
        // run(), onPostExecute is never reached and the view stays unchanged.
        String origin = myselfPosition.latitude + "," + myselfPosition.longitude;
        String destination = item.getLastPosition().getLatitude() + ", " + item.getLastPosition().getLongitude();
        String language = mPreferencesManager.readPreference("shared_preferences_locale", "");
        String key = "YOUR_GOOGLE_API_KEY";
        ArrayList<DirectionResponse> result = new ArrayList<>();

        // Any exception stops the remaining requests. Modes already added are still shown; later
        // modes get an empty response and show the fallback text.
        try {
            Call<DirectionResponse> responseC = service.directionsTime(origin, destination, language, modeCar, key);
            Response<DirectionResponse> responseCar = responseC.execute();
            if (responseCar != null) {
                DirectionResponse directionResponse = responseCar.body();
                // A non-successful HTTP status gives a null body; the empty response still carries
                // the mode, so the UI shows the fallback text for that mode instead of skipping
                // it.
                if (directionResponse == null) {
                    directionResponse = new DirectionResponse();
                }
                directionResponse.setType(modeCar);
                result.add(directionResponse);
            }

            Call<DirectionResponse> responseB = service.directionsTime(origin, destination, language, modeBike, key);
            Response<DirectionResponse> responseBike = responseB.execute();
            if (responseBike != null) {
                DirectionResponse directionResponse = responseBike.body();
                if (directionResponse == null) {
                    directionResponse = new DirectionResponse();
                }
                directionResponse.setType(modeBike);
                result.add(directionResponse);
            }

            Call<DirectionResponse> responseW = service.directionsTime(origin, destination, language, modeWalk, key);
            Response<DirectionResponse> responseWalk = responseW.execute();
            if (responseWalk != null) {
                DirectionResponse directionResponse = responseWalk.body();
                if (directionResponse == null) {
                    directionResponse = new DirectionResponse();
                }
                directionResponse.setType(modeWalk);
                result.add(directionResponse);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Modes are added in this order, so the ones from the failure on are missing.
            String[] modes = {modeCar, modeBike, modeWalk};
            // Example: if the bicycle request throws, result holds only the car entry (size 1), so
            // i starts at 1 and adds empty bicycle and walking entries, giving three in all.
            for (int i = result.size(); i < modes.length; i++) {
                DirectionResponse empty = new DirectionResponse();
                empty.setType(modes[i]);
                result.add(empty);
            }
        }

        // Reached whether the requests succeeded or threw; after an exception the list has been
        // padded to one entry per mode.
        onPostExecute(result);
    }

    private void onPostExecute(final ArrayList<DirectionResponse> result) {
        // The Handler is bound to the main looper, so handleMessage runs on the UI thread even
        // though this method is called from the worker thread; the empty message only triggers the
        // update.
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                TextView address = (TextView) view.findViewById(R.id.welcome_register_image4);
                TextView distance = (TextView) view.findViewById(R.id.register_password);
                ImageView batteryImage = (ImageView) view.findViewById(R.id.welcome_register_image3);
                TextView batteryText = (TextView) view.findViewById(R.id.register_name);
                ImageView deviceImage = (ImageView) view.findViewById(R.id.register_email);

                // Kept in fields rather than locals so FailureHandler can reach the same views.
                carTime = (TextView) view.findViewById(R.id.btn_login);
                bikeTime = (TextView) view.findViewById(R.id.wizard2_text);
                walkTime = (TextView) view.findViewById(R.id.wizard3_image);

                address.setText(addressText);

                // Picks the device icon from the platform string; any other value leaves
                // deviceImage as it was, and a null platform throws here.
                if (item.getPlatform().equals("android")) {
                    Picasso.with(context).load(R.drawable.detail_shop_tab).into(deviceImage);
                } else if (item.getPlatform().equals("ios")) {
                    Picasso.with(context).load(R.drawable.device_android).into(deviceImage);
                }

                String lastPositionDate = "";

                try {
                    // The last-fix timestamp is read as UTC; if it does not match this pattern the
                    // ParseException is caught, lastPositionDate stays empty and the date prefix
                    // is left out of distanceText.
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                    formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
                    Date newDate = formatter.parse(item.getLastPosition().getDate());
                    long millis = newDate.getTime();
                    lastPositionDate = Utils.getTimeString(context, millis);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                String distanceText = "";

                if (!StringUtils.isEmptyOrNull(lastPositionDate)) {
                    distanceText += lastPositionDate + " - ";
                }

                // Example: 2500 gives "2.5km", 850 gives "850m", and exactly 1000 falls to the
                // metres branch as "1000m"; zero or negative shows the settings_title string.
                // String.format uses the default locale, so the decimal separator may be a comma.
                if (item.getDistance() > 0) {
                    if (item.getDistance() > 1000) {
                        distanceText += context.getString(R.string.detail_map_to_distance, String.format("%.1f", item.getDistance() / 1000) + "km");
                    } else {
                        distanceText += context.getString(R.string.detail_map_to_distance, ((int) item.getDistance()) + "m");
                    }
                } else {
                    distanceText += context.getString(R.string.settings_title);
                }

                distance.setText(distanceText);

                if (item.getLastPosition() != null) {
                    batteryText.setText(item.getLastPosition().getBattery() + "%");
                    // Five battery bands choose the icon: at most 12, above 12 up to 37, above 37
                    // up to 62, above 62 up to 87, and above 87.
                    if (item.getLastPosition().getBattery() <= 12) {
                        Picasso.with(context).load(R.drawable.back).into(batteryImage);
                    } else if (item.getLastPosition().getBattery() > 12 && item.getLastPosition().getBattery() <= 37) {
                        Picasso.with(context).load(R.drawable.battery_100).into(batteryImage);
                    } else if (item.getLastPosition().getBattery() > 37 && item.getLastPosition().getBattery() <= 62) {
                        Picasso.with(context).load(R.drawable.battery_25).into(batteryImage);
                    } else if (item.getLastPosition().getBattery() > 62 && item.getLastPosition().getBattery() <= 87) {
                        Picasso.with(context).load(R.drawable.battery_50).into(batteryImage);
                    } else {
                        Picasso.with(context).load(R.drawable.battery_0).into(batteryImage);
                    }

                    if (item.getLastPosition().getSpeed() > 0) {
                        // At 10 or more the speed is cut to its integer part, so 12.7 shows as
                        // "12"; below 10 the truncateDouble text is shown, in the smaller size
                        // when it is four or more characters long.
                        if (item.getLastPosition().getSpeed() >= 10) {
                            kmLayoutText.setText(((int) item.getLastPosition().getSpeed()) + "");
                        } else {
                            String kmString = Utils.truncateDouble(item.getLastPosition().getSpeed());
                            if (kmString.length() >= 4) {
                                kmLayoutText.setTextSize(18);
                            } else {
                                kmLayoutText.setTextSize(24);
                            }
                            kmLayoutText.setText(kmString);
                        }
                    } else {
                        kmLayoutText.setText("-.-");
                    }
                }

                // Entries are matched by type, not position, so their order does not matter; a
                // null or empty routes, legs or duration throws inside the try and shows the
                // settings_title string for that mode.
                for (DirectionResponse directionResponse : result) {
                    if (directionResponse.getType().equals(modeCar)) {
                        try {
                            carTime.setText(directionResponse.getRoutes().get(0).getLegs().get(0).getDuration().getText());
                        } catch (Exception e) {
                            carTime.setText(context.getString(R.string.settings_title));
                        }
                    } else if (directionResponse.getType().equals(modeBike)) {
                        try {
                            bikeTime.setText(directionResponse.getRoutes().get(0).getLegs().get(0).getDuration().getText());
                        } catch (Exception e) {
                            bikeTime.setText(context.getString(R.string.settings_title));
                        }
                    } else if (directionResponse.getType().equals(modeWalk)) {
                        try {
                            walkTime.setText(directionResponse.getRoutes().get(0).getLegs().get(0).getDuration().getText());
                        } catch (Exception e) {
                            walkTime.setText(context.getString(R.string.settings_title));
                        }
                    }
                }

                // Called only after every view above is updated, with null as its argument.
                if (DirectionsTaskRunnable.this.mCallback != null) {
                    DirectionsTaskRunnable.this.mCallback.onTaskDone(null);
                }
            }
        };

        handler.sendMessage(new Message());
    }
}
