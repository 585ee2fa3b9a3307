/*
 * Turns a batch of location updates into street addresses by reverse geocoding each one through
 * the Google geocoding service. The requests run one after another, blocking the thread that runs
 * this task. run() collects the updated events in input order and hands the whole list to the
 * callback's onTaskDone once all lookups finish. A failed lookup gets the address_unknown string
 * and does not stop the batch.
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

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Response;

public class AddressesTaskRunnable implements Runnable {

    private final ApiCallListener mCallback;
    private Context mContext;
    private ArrayList<UpdateAddressEvent> data;

    public AddressesTaskRunnable(ApiCallListener callback, Context context, ArrayList<UpdateAddressEvent> objects) {
        mCallback = callback;
        mContext = context;
        data = objects;
    }

    ApiCallListener getCallback() {
        return mCallback;
    }

    @Override
    public void run() {

        ArrayList<UpdateAddressEvent> resultArray = new ArrayList<>();

        // Each event is updated in place and then added, so the input events themselves carry the
        // new addresses.
        for (UpdateAddressEvent object : data) {
            resultArray.add(AddressesTaskRunnable.getAddressFromLocation(mContext, object));
        }
        if (mCallback != null) {
            mCallback.onTaskDone(resultArray);
        }
    }

    private static UpdateAddressEvent getAddressFromLocation(Context context, UpdateAddressEvent updateObject) {

        double lat = updateObject.getLat();
        double lng = updateObject.getLng();
        final String userId = updateObject.getUserId();
        final GoogleService service = ServicesFactory.getInstance().getGoogleService();
        // The location argument is built by string concatenation: 40.4 and -3.7 give "40.4,-3.7".
        // call.execute() below blocks until the response arrives.
        Call<GeocodingResponse> call = service.geocoding(lat + "," + lng, "YOUR_GOOGLE_API_KEY");

        try {

            Response<GeocodingResponse> response = call.execute();
            try {

                // On ZERO_RESULTS the unknown-address text is posted to the default EventBus as a
                // new event for userId, and updateObject's address is not set here.
                if (response.body().getStatus().equals("ZERO_RESULTS")) {

                    EventBus.getDefault().post(new UpdateAddressEvent(userId, context.getString(R.string.address_unknown)));

                } else {

                    String route = "", number = "", locality = "";
                    // Only the first result is read. A null body or an empty results list throws,
                    // and the inner catch turns that into the unknown address.
                    ResultElement googleResponse = response.body().getResults().get(0);

                    for (AddressComponent item : googleResponse.getAddressComponents()) {

                        // A component can list several types, and a later component with the same
                        // type overwrites the earlier value.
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

                    // For example, route "Main St", number "5" and locality "Town" give "Main St,
                    // 5, Town". Without a route, number "5" alone gives "5".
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

                    if (StringUtils.isEmptyOrNull(completeAddress) == true) {
                        updateObject.setAddress(context.getString(R.string.address_unknown));
                    } else {
                        updateObject.setAddress(completeAddress);
                    }

                }
            } catch (Exception e) {
                updateObject.setAddress(context.getString(R.string.address_unknown));
            }

        } catch (Exception e) {
            // Catches failures of execute() itself, such as network errors.
            updateObject.setAddress(context.getString(R.string.address_unknown));
        }
        return updateObject;
    }
}
