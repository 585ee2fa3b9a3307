/*
 * Stand-in for Google Play services' FusedLocationProviderApi: requests and removes location
 * updates through Android's LocationManager (GPS and network providers for high and balanced
 * accuracy, network for low power, passive otherwise) and hands each fix to the geofencing
 * stand-in and then to the listener. The last known fix is the newest one LocationManager has.
 */
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FusedLocationProviderApi {

    private final Map<LocationListener, android.location.LocationListener> mForwarders = new HashMap<>();

    public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, final LocationListener listener) {
        removeLocationUpdates(client, listener);
        android.location.LocationListener forwarder = new android.location.LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                // The geofences get their own copy: listeners may change the fix they are given.
                LocationServices.GeofencingApi.onLocation(new Location(location));
                listener.onLocationChanged(location);
            }
        };
        LocationManager locationManager = getLocationManager(client);
        List<String> available = locationManager.getAllProviders();
        for (String provider : providersFor(request.getPriority())) {
            if (available.contains(provider)) {
                locationManager.requestLocationUpdates(provider, request.getFastestInterval(),
                        request.getSmallestDisplacement(), forwarder, Looper.getMainLooper());
            }
        }
        mForwarders.put(listener, forwarder);
    }

    public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        android.location.LocationListener forwarder = mForwarders.remove(listener);
        if (forwarder != null) {
            getLocationManager(client).removeUpdates(forwarder);
        }
    }

    public Location getLastLocation(GoogleApiClient client) {
        LocationManager locationManager = getLocationManager(client);
        Location last = null;
        for (String provider : locationManager.getAllProviders()) {
            Location location = locationManager.getLastKnownLocation(provider);
            if (location != null && (last == null || location.getTime() > last.getTime())) {
                last = location;
            }
        }
        return last;
    }

    private static List<String> providersFor(int priority) {
        switch (priority) {
            case LocationRequest.PRIORITY_HIGH_ACCURACY:
            case LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY:
                return Arrays.asList(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER);
            case LocationRequest.PRIORITY_LOW_POWER:
                return Collections.singletonList(LocationManager.NETWORK_PROVIDER);
            default:
                return Collections.singletonList(LocationManager.PASSIVE_PROVIDER);
        }
    }

    private static LocationManager getLocationManager(GoogleApiClient client) {
        return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
    }
}
