/*
 * Reverse-geocodes each UpdateAddressEvent in a list one after another on the executor thread. It
 * writes the built address back into that same event object and then reports the whole list to
 * onTaskDone. It records its running thread so TaskManager can interrupt it. Each failure sets the
 * address_unknown text, so every entry ends with some address.
 */
package com.app.wayo.asynctasks.tasks;

import android.content.Context;

import com.app.wayo.R;
import com.app.wayo.asynctasks.ApiCallListener;
import com.app.wayo.entities.httpResponse.google.AddressComponent;
import com.app.wayo.entities.httpResponse.google.GeocodingResponse;
import com.app.wayo.entities.httpResponse.google.ResultElement;
import com.app.wayo.listeners.UpdateAddressEvent;
import com.app.wayo.services.GoogleService;
import com.app.wayo.services.ServicesFactory;
import com.app.wayo.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class AddressesTaskRunnable implements ApiCallRunnable {
    /**
     * Stays null until run starts, so getThread returns null for a task that has not begun.
     */
    private Thread mThread;

    private ApiCallListener mCallback;

    private Context mContext;

    private ArrayList<UpdateAddressEvent> data;

    public AddressesTaskRunnable(ApiCallListener callback, Context mContext, ArrayList<UpdateAddressEvent> data) {
        this.mCallback = callback;
        this.mContext = mContext;
        this.data = data;
    }

    @Override
    public void run() {
        // Recorded first so that a thread exists for TaskManager to interrupt while the lookups
        // are running.
        mThread = Thread.currentThread();

        // Matches data in size and order and holds the same objects, now carrying their addresses.
        ArrayList<UpdateAddressEvent> resultArray = new ArrayList<>();
        for (UpdateAddressEvent object : data) {
            resultArray.add(getAddressFromLocation(mContext, object));
        }

        if (mCallback != null) {
            // Always passes a non-null list, even an empty one, so TaskManager delivers it rather
            // than only scheduling the next round.
            mCallback.onTaskDone(resultArray);
        }
    }

    /**
     * Mutates updateObject in place and returns that same object.
     */
    private static UpdateAddressEvent getAddressFromLocation(Context context, UpdateAddressEvent updateObject) {
        double latitude = updateObject.getLat();
        double longitude = updateObject.getLng();
        updateObject.getUserId();
        GoogleService service = ServicesFactory.getInstance().getGoogleService();
        // The query is "lat,lng" built from the two doubles with no space.
        Call<GeocodingResponse> call = service.geocoding(latitude + "," + longitude, "YOUR_GOOGLE_API_KEY");
        try {
            Response<GeocodingResponse> geocodingResponse = call.execute();
            try {
                // body() is null for an unsuccessful reply, so this throws and the inner catch
                // sets address_unknown.
                if (geocodingResponse.body().getStatus().equals("ZERO_RESULTS")) {
                    updateObject.setAddress(context.getString(R.string.address_unknown));
                } else {
                    List<ResultElement> addressResult = geocodingResponse.body().getResults();

                    // Only the first result is used; an empty list throws and falls back to
                    // address_unknown.
                    List<AddressComponent> addressComponents = addressResult.get(0).getAddressComponents();

                    String route = "";
                    String number = "";
                    String locality = "";

                    // A later component with the same type overwrites the earlier value.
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

                    // Empty parts are skipped with their separator, so an empty route with "5" and
                    // "Springfield" gives "5, Springfield".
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
                        updateObject.setAddress(completeAddress);
                    } else {
                        updateObject.setAddress(context.getString(R.string.address_unknown));
                    }

                }
            } catch (Exception e) {
                updateObject.setAddress(context.getString(R.string.address_unknown));
            }
        } catch (Exception e) {
            // Catches the IOException from execute, so a network failure also yields
            // address_unknown.
            updateObject.setAddress(context.getString(R.string.address_unknown));
        }

        return updateObject;
    }

    @Override
    public Thread getThread() {
        return mThread;
    }
}
