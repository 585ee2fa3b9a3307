/*
 * Resolves a list of coordinates into short street addresses through the Google geocoding service.
 * doInBackground runs getAddressFromLocation once per entry, in list order, each a blocking
 * request, and collects the results; onPostExecute then hands that list to the listener on the UI
 * thread. getAddressFromLocation writes the address into the event it is given and returns that
 * same object, setting the address_unknown string when the request or its parsing fails.
 */
package com.app.wayo.asynctasks;

import android.content.Context;
import android.os.AsyncTask;

import com.app.wayo.R;
import com.app.wayo.entities.httpResponse.google.AddressComponent;
import com.app.wayo.entities.httpResponse.google.GeocodingResponse;
import com.app.wayo.listeners.UpdateAddressEvent;
import com.app.wayo.services.GoogleService;
import com.app.wayo.services.ServicesFactory;
import com.app.wayo.utils.StringUtils;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Response;

public class GetAddressesTask extends AsyncTask<Void, Void, ArrayList<UpdateAddressEvent>> {
    private ArrayList<UpdateAddressEvent> data;
    private Context mContext;
    private final GetAdddressTaskListener mCallback;

    public GetAddressesTask(Context context, ArrayList<UpdateAddressEvent> data, GetAddressesTask.GetAdddressTaskListener callback) {
        this.data = data;
        this.mContext = context;
        this.mCallback = callback;
    }

    @Override
    protected ArrayList<UpdateAddressEvent> doInBackground(Void... params) {

        ArrayList<UpdateAddressEvent> resultArray = new ArrayList<>();
        // The output has one entry per input, in the same order, and each entry is the input
        // object itself, updated in place.
        for (UpdateAddressEvent object : data) {
            resultArray.add(getAddressFromLocation(mContext, object));
        }
        return resultArray;
    }

    @Override
    protected void onPostExecute(ArrayList<UpdateAddressEvent> updateAddressEvents) {
        super.onPostExecute(updateAddressEvents);
        if (mCallback != null) {
            mCallback.onAddressesRetrieved(updateAddressEvents);
        }
    }

    public interface GetAdddressTaskListener {
        void onAddressesRetrieved(ArrayList<UpdateAddressEvent> addresses);

        void onAddressesError();
    }


    /**
     * Static and blocking, so it can be used outside this task but must be called off the main
     * thread; the query is sent as "lat,lng".
     */
    public static UpdateAddressEvent getAddressFromLocation(Context context, UpdateAddressEvent updateObject) {

        double latitude = updateObject.getLat();
        double longitude = updateObject.getLng();
        String userId = updateObject.getUserId();

        GoogleService service = ServicesFactory.getInstance().getGoogleService();
        Call<GeocodingResponse> call = service.geocoding(latitude + "," + longitude, "YOUR_GOOGLE_API_KEY");

        try {
            Response<GeocodingResponse> response = call.execute();
            // The inner try turns a null body, a null status or an empty result list into the
            // unknown address; the outer try covers execute() failing.
            try {
                // For ZERO_RESULTS a separate UpdateAddressEvent with the address_unknown text is
                // posted on the default EventBus, and updateObject is returned without a new
                // address.
                if (response.body().getStatus().equals("ZERO_RESULTS")) {
                    EventBus.getDefault().post(new UpdateAddressEvent(userId, context.getString(R.string.address_unknown)));
                } else {
                    String streetName = "";
                    String streetNumber = "";
                    String locality = "";
                    // Only the first result is read. A component can list several types; a later
                    // component with the same type overwrites an earlier one, and the short name
                    // is what is kept.
                    for (AddressComponent item : response.body().getResults().get(0).getAddressComponents()) {
                        for (String s : item.getTypes()) {
                            if (s.equals("street_number")) {
                                streetNumber = item.getShortName();
                            } else if (s.equals("route")) {
                                streetName = item.getShortName();
                            } else if (s.equals("locality")) {
                                locality = item.getShortName();
                            }
                        }
                    }

                    // Example: "Main St", "5" and locality "X" give "Main St, 5, X". Without a
                    // street name the text starts with the number.
                    String completeAddress = "";
                    if (!StringUtils.isEmptyOrNull(streetName)) {
                        completeAddress += streetName;
                    }
                    if (!StringUtils.isEmptyOrNull(streetNumber)) {
                        completeAddress += (completeAddress.isEmpty() ? "" : ", ") + streetNumber;
                    }
                    if (!StringUtils.isEmptyOrNull(locality)) {
                        completeAddress += (completeAddress.isEmpty() ? "" : ", ") + locality;
                    }
                    // If none of the three parts was found, the unknown-address text is used
                    // instead of an empty string.
                    if (StringUtils.isEmptyOrNull(completeAddress)) {
                        updateObject.setAddress(context.getString(R.string.address_unknown));
                    } else {
                        updateObject.setAddress(completeAddress);
                    }
                }
            } catch (Exception e) {
                updateObject.setAddress(context.getString(R.string.address_unknown));
            }

        } catch (Exception e) {
            updateObject.setAddress(context.getString(R.string.address_unknown));
        }

        return updateObject;
    }
}
