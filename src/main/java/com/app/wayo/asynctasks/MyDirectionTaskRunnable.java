/*
 * Reverse-geocodes one latitude/longitude pair for a user and builds a short street address from
 * the first result. It uses a blocking Retrofit call on the running thread. Most outcomes are
 * returned to the ApiCallListener through onLocationReceivedTaskDone as an UpdateAddressEvent;
 * some are also posted to the default EventBus. Network and parsing failures become
 * string-resource texts instead of exceptions, so the listener is always called when one was
 * given.
 */
package com.app.wayo.asynctasks;

import android.content.Context;

import com.app.wayo.R;
import com.app.wayo.entities.httpResponse.google.AddressComponent;
import com.app.wayo.entities.httpResponse.google.GeocodingResponse;
import com.app.wayo.entities.httpResponse.google.ResultElement;
import com.app.wayo.listeners.UpdateAddressEvent;
import com.app.wayo.services.GoogleService;
import com.app.wayo.services.ServicesFactory;
import com.app.wayo.utils.StringUtils;

import java.io.IOException;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Response;

public class MyDirectionTaskRunnable implements Runnable {

    private ApiCallListener mCallback;

    private Context context;

    private double latitude, longitude;

    private String userId;

    /**
     * The context is used only to read string resources for the fallback address texts.
     */
    public MyDirectionTaskRunnable(ApiCallListener callBack, Context context, double lat, double lng, String userId) {
        this.mCallback = callBack;
        this.context = context;
        this.latitude = lat;
        this.longitude = lng;
        this.userId = userId;
    }

    @Override
    public void run() {

        UpdateAddressEvent result;

        try {
            result = null;
            GoogleService service = ServicesFactory.getInstance().getGoogleService();
            // The query is the two doubles joined by a comma with no space, so 40.4 and -3.7 give
            // "40.4,-3.7".
            Call<GeocodingResponse> call = service.geocoding(latitude + "," + longitude, "YOUR_GOOGLE_API_KEY");
            // Blocks the current thread until the reply arrives; an IOException skips straight to
            // the outer catch.
            Response<GeocodingResponse> geocodingResponse = call.execute();
            if (!geocodingResponse.isSuccessful()) {
                EventBus.getDefault().post(new UpdateAddressEvent(userId, context.getString(R.string.edit_profile_name)));
            }
            try {
                // For an unsuccessful reply Retrofit's body() is null, so this line throws and the
                // inner catch supplies the fallback text.
                if (geocodingResponse.body().getStatus().equals("ZERO_RESULTS")) {
                    EventBus.getDefault().post(new UpdateAddressEvent(userId, context.getString(R.string.address_unknown)));
                    result = new UpdateAddressEvent(userId, context.getString(R.string.address_unknown));
                } else {
                    List<ResultElement> addressResult = geocodingResponse.body().getResults();

                    // Only the first result is read; an empty list throws
                    // IndexOutOfBoundsException, which the inner catch handles.
                    List<AddressComponent> addressComponents = addressResult.get(0).getAddressComponents();

                    String route = "";
                    String number = "";
                    String locality = "";

                    // A component can carry several types, and a later component of the same type
                    // overwrites an earlier one.
                    for (AddressComponent item : addressComponents) {
                        for (String s : item.getTypes()) {
                            if (s.equals("street_number")) {
                                number = item.getShortName();
                            } else if (s.equals("route")) {
                                route = item.getShortName();
                            } else if (s.equals("locality")) {
                                locality = item.getShortName();
                            }
                        }
                    }

                    // Parts are joined in the order route, number, locality, e.g. "Main St", "5"
                    // and "Springfield" give "Main St, 5, Springfield". Missing parts leave no
                    // separator.
                    String completeAddress = "";
                    if (!StringUtils.isEmptyOrNull(route)) {
                        completeAddress += route;
                    }

                    if (!StringUtils.isEmptyOrNull(number)) {
                        completeAddress += (completeAddress.isEmpty() ? "" : ", ") + number;
                    }

                    if (!StringUtils.isEmptyOrNull(locality)) {
                        completeAddress += (completeAddress.isEmpty() ? "" : ", ") + locality;
                    }
                    if (!StringUtils.isEmptyOrNull(completeAddress)) {
                        result = new UpdateAddressEvent(userId, completeAddress);
                    } else {
                        result = new UpdateAddressEvent(userId, context.getString(R.string.address_unknown));
                    }
                }
            } catch (Exception e) {
                // Any null, index or parsing error while reading the body ends here with the
                // edit_profile_name text as the address.
                result = new UpdateAddressEvent(userId, context.getString(R.string.edit_profile_name));
            }
        } catch (IOException e) {
            result = new UpdateAddressEvent(userId, context.getString(R.string.edit_profile_name));
        }

        // Every path above assigns result, so a present listener never receives null.
        if (mCallback != null) {
            mCallback.onLocationReceivedTaskDone(result);
        }

    }


}
