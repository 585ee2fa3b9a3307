/*
 * Runs on an IntentService worker thread, one intent at a time. It reads the caller's
 * ResultReceiver and LatLng from the intent extras, makes one blocking geocoding request and
 * builds the address from the first result's components. A null body, a status other than OK, an
 * empty result list and an IOException each end in a FAILURE_RESULT sent through
 * deliverResultToReceiver. A found address ends in a SUCCESS_RESULT sent the same way.
 */
package com.app.wayo.services.places;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Log;

import com.app.wayo.entities.httpResponse.google.AddressComponent;
import com.app.wayo.entities.httpResponse.google.GeocodingResponse;
import com.app.wayo.services.GoogleService;
import com.app.wayo.services.ServicesFactory;
import com.app.wayo.utils.StringUtils;
import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;

import retrofit2.Response;

/**
 * Looks up the address of a map point with the Google geocoding service and sends it to the
 * ResultReceiver of the caller: SUCCESS_RESULT with the address ("street, number, city") and the
 * city, or FAILURE_RESULT with the reason.
 */
public class GeocoderIntentService extends IntentService {

    private static final String TAG = "GEOCODER";
    public static final int SUCCESS_RESULT = 0;
    public static final int FAILURE_RESULT = 1;
    /**
     * Extra keys the callers (AddPlaceActivity) use.
     */
    public static final String RECEIVER = "receiver";
    public static final String LOCATION_DATA_EXTRA = "location_extra";
    public static final String RESULT_DATA_KEY = "result_data_key";
    public static final String RESULT_CITY_KEY = "result_city_key";

    public GeocoderIntentService() {
        super("GeocoderIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        ResultReceiver receiver = intent.getParcelableExtra(RECEIVER);
        LatLng latLng = intent.getParcelableExtra(LOCATION_DATA_EXTRA);

        GoogleService service = ServicesFactory.getInstance().getGoogleService();
        try {
            // This runs on the service's worker thread, so the call can block.
            Response<GeocodingResponse> response = service.geocoding(latLng.latitude + "," + latLng.longitude,
                    "YOUR_GOOGLE_API_KEY").execute();
            GeocodingResponse body = response.body();
            // A null body stands for an error or unreadable response; a status other than "OK" or
            // an empty list both count as no address.
            if (body == null || !"OK".equals(body.getStatus()) || body.getResults().isEmpty()) {
                deliverResultToReceiver(receiver, FAILURE_RESULT, "No address found", null);
                return;
            }

            // Only the nearest result is read.
            String street = "";
            String number = "";
            String city = "";
            // A component may carry several types, and each matching type overwrites its field, so
            // when several components are routes the last one read wins.
            for (AddressComponent component : body.getResults().get(0).getAddressComponents()) {
                for (String type : component.getTypes()) {
                    if (type.equals("route")) {
                        street = component.getShortName();
                    } else if (type.equals("street_number")) {
                        number = component.getShortName();
                    } else if (type.equals("locality")) {
                        city = component.getShortName();
                    }
                }
            }

            // Puts ", " only between the non-empty parts: street "Main St", number "" and city
            // "Springfield" give "Main St, Springfield"; with an empty street the text starts at
            // the number with no leading comma.
            StringBuilder address = new StringBuilder(street);
            for (String part : new String[]{number, city}) {
                if (!StringUtils.isEmptyOrNull(part)) {
                    address.append(address.length() > 0 ? ", " : "").append(part);
                }
            }
            // The city is also sent on its own so the caller can use it apart from the full
            // address; on failure it is null.
            deliverResultToReceiver(receiver, SUCCESS_RESULT, address.toString(), city);
        } catch (IOException e) {
            Log.e(TAG, "Geocoding service not available", e);
            deliverResultToReceiver(receiver, FAILURE_RESULT, "Geocoding service not available", null);
        }
    }

    /**
     * Both keys are always put in the bundle; the message holds the address on success or the
     * reason on failure.
     */
    private void deliverResultToReceiver(ResultReceiver receiver, int resultCode, String message, String city) {
        Bundle bundle = new Bundle();
        bundle.putString(RESULT_DATA_KEY, message);
        bundle.putString(RESULT_CITY_KEY, city);
        receiver.send(resultCode, bundle);
    }
}
