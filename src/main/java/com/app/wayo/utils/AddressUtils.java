package com.app.wayo.utils;

import android.graphics.Color;
import android.os.AsyncTask;
import android.util.Pair;

import com.app.wayo.entities.httpResponse.positions.HistoricalPosition;
import com.app.wayo.entities.httpResponse.users.UserData;
import com.app.wayo.listeners.SendGoogleStopsEvent;
import com.app.wayo.listeners.SendPolylineEvent;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Helpers for the addresses and routes of the map: whether a member moved, and the route of a day
 * of positions drawn from the Google directions service.
 */
public class AddressUtils {

    /**
     * Positions per directions request: origin, eight waypoints and destination.
     */
    private static final int MAX_POINTS_PER_REQUEST = 10;

    /**
     * False when either user or the current position is missing; true when only the old snapshot
     * has no position, or when the coordinates differ.
     */
    public static boolean userHasMoved(UserData oldUser, UserData currentUser) {
        if (oldUser == null || currentUser == null || currentUser.getLastPosition() == null) {
            return false;
        }
        if (oldUser.getLastPosition() == null) {
            return true;
        }
        return oldUser.getLastPosition().getLatitude() != currentUser.getLastPosition().getLatitude()
                || oldUser.getLastPosition().getLongitude() != currentUser.getLastPosition().getLongitude();
    }

    /**
     * One directions URL per run of up to MAX_POINTS_PER_REQUEST positions, in order. Each run
     * starts at the position where the previous one ended, so the legs of all the answers join
     * into one route with one leg between each pair of consecutive positions. Fewer than two
     * positions give no URL.
     */
    public static String[] getDirectionsUrl(List<HistoricalPosition> positions) {
        String baseUrl = System.getProperty("wayo.google.url", "https://maps.googleapis.com/maps/api/");
        List<String> urls = new ArrayList<>();
        int start = 0;
        while (start < positions.size() - 1) {
            int end = Math.min(start + MAX_POINTS_PER_REQUEST - 1, positions.size() - 1);
            StringBuilder url = new StringBuilder(baseUrl).append("directions/json?origin=")
                    .append(toParam(positions.get(start)))
                    .append("&destination=").append(toParam(positions.get(end)));
            if (end - start > 1) {
                url.append("&waypoints=");
                for (int i = start + 1; i < end; i++) {
                    if (i > start + 1) {
                        url.append("%7C");
                    }
                    url.append(toParam(positions.get(i)));
                }
            }
            url.append("&mode=driving&key=YOUR_GOOGLE_API_KEY");
            urls.add(url.toString());
            start = end;
        }
        return urls.toArray(new String[urls.size()]);
    }

    private static String toParam(HistoricalPosition position) {
        return String.format(Locale.US, "%f,%f", position.getLatitude(), position.getLongitude());
    }

    /**
     * Decodes an encoded polyline of the directions answer into "lat"/"lng" points.
     */
    static List<HashMap<String, String>> decodePolyline(String encoded) {
        List<HashMap<String, String>> points = new ArrayList<>();
        int index = 0;
        int lat = 0;
        int lng = 0;
        while (index < encoded.length()) {
            int[] value = new int[2];
            for (int coordinate = 0; coordinate < 2; coordinate++) {
                int result = 0;
                int shift = 0;
                int b;
                do {
                    b = encoded.charAt(index++) - 63;
                    result |= (b & 0x1f) << shift;
                    shift += 5;
                } while (b >= 0x20);
                value[coordinate] = ((result & 1) != 0) ? ~(result >> 1) : (result >> 1);
            }
            lat += value[0];
            lng += value[1];
            HashMap<String, String> point = new HashMap<>();
            point.put("lat", Double.toString(lat / 1E5));
            point.put("lng", Double.toString(lng / 1E5));
            points.add(point);
        }
        return points;
    }

    /**
     * Downloads the route of the day's positions, draws it on the map in place of the given
     * polyline, then posts SendPolylineEvent (sticky) with the new polyline, its points and the
     * index where each leg starts, and SendGoogleStopsEvent with the positions as the service
     * placed them on the road: the start of every leg and the end of the last one, one per
     * position. When any request or answer fails, the route and the stops are left empty.
     */
    public static class DownloadTask extends AsyncTask<String, Void, Boolean> {

        private Polyline mPolyline;
        private GoogleMap mMap;
        private List<HashMap<String, String>> mPoints = new ArrayList<>();
        private ArrayList<Integer> mLegsPosition = new ArrayList<>();
        private List<Pair<Double, Double>> mStops = new ArrayList<>();

        public DownloadTask(Polyline polyline, GoogleMap map) {
            this.mPolyline = polyline;
            this.mMap = map;
        }

        @Override
        protected Boolean doInBackground(String... urls) {
            OkHttpClient client = new OkHttpClient();
            try {
                for (int i = 0; i < urls.length; i++) {
                    Response response = client.newCall(new Request.Builder().url(urls[i]).build()).execute();
                    String body = response.body().string();
                    response.close();
                    JSONArray legs = new JSONObject(body).getJSONArray("routes").getJSONObject(0)
                            .getJSONArray("legs");
                    for (int j = 0; j < legs.length(); j++) {
                        JSONObject leg = legs.getJSONObject(j);
                        mLegsPosition.add(mPoints.size());
                        mStops.add(toPair(leg.getJSONObject("start_location")));
                        JSONArray steps = leg.getJSONArray("steps");
                        for (int k = 0; k < steps.length(); k++) {
                            mPoints.addAll(decodePolyline(steps.getJSONObject(k).getJSONObject("polyline")
                                    .getString("points")));
                        }
                        if (i == urls.length - 1 && j == legs.length() - 1) {
                            mStops.add(toPair(leg.getJSONObject("end_location")));
                        }
                    }
                }
                return true;
            } catch (IOException | JSONException e) {
                e.printStackTrace();
                mPoints.clear();
                mLegsPosition.clear();
                mStops.clear();
                return false;
            }
        }

        private static Pair<Double, Double> toPair(JSONObject location) throws JSONException {
            return new Pair<>(location.getDouble("lat"), location.getDouble("lng"));
        }

        @Override
        protected void onPostExecute(Boolean success) {
            if (mPolyline != null) {
                mPolyline.remove();
            }
            PolylineOptions options = new PolylineOptions().width(10).color(Color.parseColor("#503795"));
            for (HashMap<String, String> point : mPoints) {
                options.add(new LatLng(Double.parseDouble(point.get("lat")), Double.parseDouble(point.get("lng"))));
            }
            Polyline polyline = mMap.addPolyline(options);
            EventBus.getDefault().postSticky(new SendPolylineEvent(polyline, mPoints, mLegsPosition));
            EventBus.getDefault().post(new SendGoogleStopsEvent(mStops));
        }
    }
}
