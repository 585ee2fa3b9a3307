/*
 * Turns one user's latitude and longitude into a short street address and hands it to an
 * ApiCallListener as an UpdateAddressEvent. run does the geocoding request synchronously on
 * whatever thread calls it, and records that thread for getThread. The address is built from the
 * components of the first geocoding result only. The listener receives the address, or the
 * address_unknown text when nothing usable comes back, or the location_unknown text when the
 * request or the parsing throws.
 */
package com.app.wayo.asynctasks.tasks;

import android.content.Context;

import com.app.wayo.R;
import com.app.wayo.asynctasks.ApiCallListener;
import com.app.wayo.entities.httpResponse.google.AddressComponent;
import com.app.wayo.entities.httpResponse.google.GeocodingResponse;
import com.app.wayo.listeners.UpdateAddressEvent;
import com.app.wayo.services.GoogleService;
import com.app.wayo.services.ServicesFactory;
import com.app.wayo.utils.StringUtils;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Response;

public class MyDirectionTaskRunnable implements ApiCallRunnable {

    /**
     * Null until run starts, then the thread executing run.
     */
    private Thread mThread;
    private ApiCallListener mCallback;

    private String userId;

    private Context context;
    private double longitude;
    private double latitude;

    public MyDirectionTaskRunnable(
            ApiCallListener callback,
            Context context,
            double latitude,
            double longitude,
            String userId
    ) {
        mCallback = callback;
        this.context = context;
        this.latitude = latitude;
        this.longitude = longitude;
        this.userId = userId;
    }

    @Override
    public void run() {
        // Recorded before the blocking request so getThread can identify the worker while the call
        // is still in progress.
        mThread = Thread.currentThread();
        UpdateAddressEvent result;

        try {
            GoogleService api = ServicesFactory.getInstance().getGoogleService();

            // String concatenation of the doubles gives a pair such as "40.4,-3.7".
            Call<GeocodingResponse> apiCall = api.geocoding(
                    latitude + "," + longitude,
                    "YOUR_GOOGLE_API_KEY"
            );

            // execute blocks the calling thread until the response arrives or an IOException is
            // thrown.
            Response<GeocodingResponse> apiResponse = apiCall.execute();
            if (!apiResponse.isSuccessful()) {
                result = new UpdateAddressEvent(userId, context.getString(R.string.address_unknown));
                if (mCallback != null) {
                    mCallback.onLocationReceivedTaskDone(result);
                }
                // Returning here keeps the callback at the end of run from firing a second time.
                return;
            }

            // A null body, an empty results list (get(0) throws) or missing fields all land in
            // this catch and report location_unknown.
            try {
                if (apiResponse.body().getStatus().equals("ZERO_RESULTS")) {
                    result = new UpdateAddressEvent(userId, context.getString(R.string.address_unknown));
                } else {
                    String streetNumber = "";
                    String streetName = "";
                    String city = "";

                    for (AddressComponent addressComponent : apiResponse.body()
                            .getResults()
                            .get(0)
                            .getAddressComponents()) {
                        // A later component carrying the same type overwrites an earlier one, so
                        // the last match of each type wins.
                        for (String type : addressComponent.getTypes()) {
                            if (type.equals("street_number")) {
                                streetNumber = addressComponent.getShortName();
                            } else if (type.equals("route")) {
                                streetName = addressComponent.getShortName();
                            } else if (type.equals("locality")) {
                                city = addressComponent.getShortName();
                            }
                        }
                    }

                    // Parts are joined as street, number, city, with ", " only between non-empty
                    // parts: route "Main St", number "12" and locality "Springfield" give "Main
                    // St, 12, Springfield"; without the route the result is "12, Springfield".
                    String address = "";
                    if (!StringUtils.isEmptyOrNull(streetName)) {
                        address += streetName;
                    }

                    if (!StringUtils.isEmptyOrNull(streetNumber)) {
                        address += (address.isEmpty() ? "" : ", ") + streetNumber;
                    }

                    if (!StringUtils.isEmptyOrNull(city)) {
                        address += (address.isEmpty() ? "" : ", ") + city;
                    }

                    // All three parts empty falls back to the address_unknown text rather than
                    // sending an empty string.
                    if (StringUtils.isEmptyOrNull(address)) {
                        result = new UpdateAddressEvent(userId, context.getString(R.string.address_unknown));
                    } else {
                        result = new UpdateAddressEvent(userId, address);
                    }
                }
            } catch (Exception e) {
                result = new UpdateAddressEvent(userId, context.getString(R.string.location_unknown));
            }

        } catch (IOException e) {
            // Raised by execute, for example when the network is unreachable.
            result = new UpdateAddressEvent(userId, context.getString(R.string.location_unknown));
        }

        if (mCallback != null) {
            mCallback.onLocationReceivedTaskDone(result);
        }
    }

    @Override
    public Thread getThread() {
        return mThread;
    }
}
