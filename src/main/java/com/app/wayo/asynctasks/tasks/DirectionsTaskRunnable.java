/*
 * Fetches driving, bicycling and walking travel times from the caller's position to another user's
 * last known position using three sequential blocking Directions calls. It then fills a detail
 * view with the address, time since the last update, distance, battery icon, speed and the three
 * durations. Network work runs in run on the executor thread. onPostExecute sends a message to a
 * Handler on the main Looper, so view updates happen on the UI thread. After the view is filled it
 * calls onTaskDone(null), which in TaskManager schedules the next polling round.
 */
package com.app.wayo.asynctasks.tasks;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.wayo.R;
import com.app.wayo.asynctasks.ApiCallListener;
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

public class DirectionsTaskRunnable implements ApiCallRunnable {
    /**
     * These strings serve both as the mode parameter for the request and as the tag that matches
     * each response to its TextView.
     */
    final String modeCar = "driving";
    final String modeBike = "bicycling";
    final String modeWalk = "walking";
    private Thread mThread;
    private ApiCallListener mCallback;
    private Context context;

    /**
     * The user shown: the last position, platform and distance are read from it.
     */
    private UserData item;

    private String addressText;

    /**
     * These are assigned inside the main-thread handler, not in the constructor.
     */
    private TextView carTime;
    private TextView bikeTime;
    private TextView walkTime;
    /**
     * Receives the speed text and has its text size adjusted.
     */
    private TextView kmLayoutText;

    private View view;

    private LatLng myselfPosition;

    @Override
    public Thread getThread() {
        return mThread;
    }

    /**
     * The view must contain every id looked up in onPostExecute.
     */
    public DirectionsTaskRunnable(ApiCallListener callback,  Context context, UserData userData, View view, String text, TextView layoutText, LatLng myselfPosition) {
        this.mCallback = callback;
        this.context = context;
        this.item = userData;
        this.view = view;
        this.addressText = text;
        this.kmLayoutText = layoutText;
        this.myselfPosition = myselfPosition;
    }

    @Override
    public void run() {
        // Recorded so TaskManager can interrupt this thread while the three calls block.
        mThread = Thread.currentThread();

        // The locale preference defaults to "" when it is unset, and that value is passed as the
        // language.
        SharedPreferencesManager mPreferencesManager = new SharedPreferencesManager(context);

        GoogleService service = ServicesFactory.getInstance().getGoogleService();

        String originString = myselfPosition.latitude + "," + myselfPosition.longitude;
        // getLastPosition() must be non-null here; this runs before the try, so a null would end
        // run with an exception and no view update.
        String destinationString = item.getLastPosition().getLatitude() + ", " + item.getLastPosition().getLongitude();
        String languageString = mPreferencesManager.readPreference("shared_preferences_locale", "");
        String keyString = "YOUR_GOOGLE_API_KEY";

        Response<DirectionResponse> responseCar;
        Response<DirectionResponse> responseBike;
        Response<DirectionResponse> responseWalk;

        ArrayList<DirectionResponse> result = new ArrayList<>();

        try {
            Call<DirectionResponse> responseC = service.directionsTime(originString, destinationString, languageString, modeCar, keyString);
            responseCar = responseC.execute();
            if (responseCar != null) {
                DirectionResponse directionResponse = responseCar.body();

                // An error reply has a null body, so an empty response is substituted to keep the
                // mode tagged for the display loop.
                if (directionResponse == null) {
                    directionResponse = new DirectionResponse();
                }
                directionResponse.setType(modeCar);
                result.add(directionResponse);
            }
            Call<DirectionResponse> responseB = service.directionsTime(originString, destinationString, languageString, modeBike, keyString);
            responseBike = responseB.execute();
            if (responseBike != null) {
                DirectionResponse directionResponse = responseBike.body();
                if (directionResponse == null) {
                    directionResponse = new DirectionResponse();
                }
                directionResponse.setType(modeBike);
                result.add(directionResponse);
            }

            Call<DirectionResponse> responseW = service.directionsTime(originString, destinationString,  languageString, modeWalk, keyString);
            responseWalk = responseW.execute();
            if (responseWalk != null) {
                DirectionResponse directionResponse = responseWalk.body();
                if (directionResponse == null) {
                    directionResponse = new DirectionResponse();
                }
                directionResponse.setType(modeWalk);
                result.add(directionResponse);
            }
        } catch (Exception e) { }
        // Reached on every path through the try, so the view update and callback always follow.
        onPostExecute(result);
    }

    private void onPostExecute(final ArrayList<DirectionResponse> result) {
        // Bound to the main Looper, so handleMessage and all view changes run on the UI thread.
        Handler mainHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                TextView adress = (TextView) view.findViewById(R.id.user_address);
                TextView distance = (TextView) view.findViewById(R.id.user_distance);
                ImageView batteryImage = (ImageView) view.findViewById(R.id.user_battery_image);
                TextView batteryText = (TextView) view.findViewById(R.id.user_battery_text);
                ImageView deviceImage = (ImageView) view.findViewById(R.id.map_detail_bottom_sheet_device_image);
                carTime = (TextView) view.findViewById(R.id.map_detail_bottom_sheet_list_navigation_car_time);
                bikeTime = (TextView) view.findViewById(R.id.map_detail_bottom_sheet_list_navigation_bike_time);
                walkTime = (TextView) view.findViewById(R.id.map_detail_bottom_sheet_list_navigation_walk_time);



                adress.setText(addressText);

                // Other platform values leave the device image as it was.
                if (item.getPlatform().equals("android")) {
                    Picasso.with(context).load(R.drawable.device_android).into(deviceImage);
                } else if (item.getPlatform().equals("ios")) {
                    Picasso.with(context).load(R.drawable.device_ios).into(deviceImage);
                }

                String time = "";
                // the server sends the update date in UTC
                try {
                    // Parsing in UTC makes getTime give the correct epoch milliseconds; a parse
                    // failure leaves time empty, so no time prefix is shown.
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                    formatter.setTimeZone(TimeZone.getTimeZone("UTC"));

                    Date date = formatter.parse(item.getLastPosition().getDate());

                    time = Utils.getTimeString(context, date.getTime());
                } catch (ParseException e) {
                    e.printStackTrace();
                }


                String distanceString = "";

                // A non-empty time becomes a prefix followed by " - ", placed before the distance
                // text.
                if (!StringUtils.isEmptyOrNull(time)) {
                    distanceString = distanceString + time + " - ";
                }

                // Values above 1000 are divided by 1000 and shown with one decimal in the default
                // locale, so 2345 shows 2.3 followed by km. Values from 1 to 1000 show whole
                // metres, so 850 becomes 850m. Zero or less shows the unknown text.
                if (item.getDistance() > 0) {
                    if (item.getDistance() > 1000) {
                        distanceString = distanceString +  context.getString(R.string.detail_map_to_distance,
                                String.format("%.1f", (item.getDistance() / 1000)) + "km");
                    } else {
                        distanceString = distanceString + context.getString(R.string.detail_map_to_distance,
                                ((int) item.getDistance()) + "m");
                    }
                } else {
                    distanceString = distanceString + context.getString(R.string.unknown);
                }


                distance.setText(distanceString);
                if (item.getLastPosition() != null) {
                    batteryText.setText(item.getLastPosition().getBattery() + "%");
                    // The battery icon uses bands: up to 12 shows empty, above 12 to 37 shows 25,
                    // above 37 to 62 shows 50, above 62 to 87 shows 75, and anything higher shows
                    // full. For example, 50 selects battery_50.
                    if (item.getLastPosition().getBattery() <= 12) {
                        Picasso.with(context).load(R.drawable.battery_0).into(batteryImage);
                    } else if (item.getLastPosition().getBattery() > 12 &&
                            item.getLastPosition().getBattery() <= 37) {
                        Picasso.with(context).load(R.drawable.battery_25).into(batteryImage);
                    } else if (item.getLastPosition().getBattery() > 37 &&
                            item.getLastPosition().getBattery() <= 62) {
                        Picasso.with(context).load(R.drawable.battery_50).into(batteryImage);
                    } else if (item.getLastPosition().getBattery() > 62 &&
                            item.getLastPosition().getBattery() <= 87) {
                        Picasso.with(context).load(R.drawable.battery_75).into(batteryImage);
                    } else {
                        Picasso.with(context).load(R.drawable.battery_100).into(batteryImage);
                    }

                    // Speeds of 10 or more show only the integer part, so 23.7 shows "23". Smaller
                    // positive speeds use truncateDouble, with size 18 for strings of four or more
                    // characters and 24 otherwise. Zero or less shows "-.-".
                    if (item.getLastPosition().getSpeed() > 0) {
                        if (item.getLastPosition().getSpeed() >= 10) {
                            kmLayoutText.setText((int) item.getLastPosition().getSpeed() + "");
                        } else {
                            String kmString = Utils.truncateDouble(item.getLastPosition().getSpeed());
                            if (kmString.length() >= 4)
                                kmLayoutText.setTextSize(18);
                            else
                                kmLayoutText.setTextSize(24);
                            kmLayoutText.setText(kmString);
                        }
                    } else {
                        kmLayoutText.setText("-.-");
                    }
                }


                // Each response is matched to its TextView by the type tag; a failed route lookup
                // shows the unknown text for that mode only.
                for (DirectionResponse directionResponse : result) {
                    if (directionResponse.getType().equals(modeCar)) {
                        try {
                            carTime.setText(directionResponse.getRoutes().get(0).getLegs().get(0).getDuration().getText());
                        } catch (Exception e) {
                            carTime.setText(context.getString(R.string.unknown));
                        }
                    } else if (directionResponse.getType().equals(modeBike)) {
                        try {
                            bikeTime.setText(directionResponse.getRoutes().get(0).getLegs().get(0).getDuration().getText());
                        } catch (Exception e) {
                            bikeTime.setText(context.getString(R.string.unknown));
                        }
                    } else if (directionResponse.getType().equals(modeWalk)) {
                        try {
                            walkTime.setText(directionResponse.getRoutes().get(0).getLegs().get(0).getDuration().getText());
                        } catch (Exception e) {
                            walkTime.setText(context.getString(R.string.unknown));
                        }
                    }
                }
                // In TaskManager a null argument means no data, so it only schedules the next
                // onNextCall after the delay.
                if (mCallback != null) {
                    mCallback.onTaskDone(null);
                }
            }
        };
        // An empty message is enough, since handleMessage ignores its contents.
        mainHandler.sendMessage(new Message());
    }
}
