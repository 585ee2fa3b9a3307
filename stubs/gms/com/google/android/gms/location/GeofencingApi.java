/*
 * Stand-in for Google Play services' GeofencingApi: keeps the geofences it is given (a fence with
 * the request id of an earlier one replaces it) and, for each fix FusedLocationApi hands on, works
 * out whether the device entered or left each fence. A transition the fence asked for sends its
 * PendingIntent with the transition GeofencingEvent reads; DWELL is sent once the device has stayed
 * inside for the loitering delay. When the first fix already places the device, only the initial
 * trigger's transitions fire.
 */
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class GeofencingApi {

    private final List<Fence> mFences = new ArrayList<>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public void addGeofences(GoogleApiClient client, GeofencingRequest request, PendingIntent pendingIntent) {
        for (Geofence geofence : request.geofences) {
            remove(geofence.getRequestId());
            mFences.add(new Fence(client.getContext(), geofence, request.initialTrigger, pendingIntent));
        }
    }

    public void removeGeofences(GoogleApiClient client, List<String> geofenceRequestIds) {
        for (String requestId : geofenceRequestIds) {
            remove(requestId);
        }
    }

    private void remove(String requestId) {
        Iterator<Fence> iterator = mFences.iterator();
        while (iterator.hasNext()) {
            Fence fence = iterator.next();
            if (fence.geofence.getRequestId().equals(requestId)) {
                mHandler.removeCallbacks(fence.dwell);
                iterator.remove();
            }
        }
    }

    void onLocation(Location location) {
        for (Fence fence : new ArrayList<>(mFences)) {
            if (SystemClock.elapsedRealtime() > fence.expiresAt) {
                remove(fence.geofence.getRequestId());
                continue;
            }
            float[] distance = new float[1];
            Location.distanceBetween(location.getLatitude(), location.getLongitude(),
                    fence.geofence.latitude, fence.geofence.longitude, distance);
            boolean inside = distance[0] <= fence.geofence.radius;
            if (fence.inside != null && fence.inside == inside) {
                continue;
            }
            boolean initial = fence.inside == null;
            fence.inside = inside;
            if (inside) {
                if (fence.wants(Geofence.GEOFENCE_TRANSITION_ENTER, initial)) {
                    send(fence, Geofence.GEOFENCE_TRANSITION_ENTER);
                }
                if (fence.wants(Geofence.GEOFENCE_TRANSITION_DWELL, initial)) {
                    mHandler.postDelayed(fence.dwell, fence.geofence.loiteringDelay);
                }
            } else {
                mHandler.removeCallbacks(fence.dwell);
                if (fence.wants(Geofence.GEOFENCE_TRANSITION_EXIT, initial)) {
                    send(fence, Geofence.GEOFENCE_TRANSITION_EXIT);
                }
            }
        }
    }

    private void send(Fence fence, int transition) {
        Intent fillIn = new Intent();
        fillIn.putExtra(GeofencingEvent.EXTRA_TRANSITION, transition);
        try {
            fence.pendingIntent.send(fence.context, 0, fillIn);
        } catch (PendingIntent.CanceledException e) {
            // A cancelled PendingIntent ends the fence, as with Play services.
            remove(fence.geofence.getRequestId());
        }
    }

    private final class Fence {

        final Context context;
        final Geofence geofence;
        final int initialTrigger;
        final PendingIntent pendingIntent;
        final long expiresAt;
        /**
         * Null until the first fix tells where the device is.
         */
        Boolean inside;
        final Runnable dwell = new Runnable() {
            @Override
            public void run() {
                send(Fence.this, Geofence.GEOFENCE_TRANSITION_DWELL);
            }
        };

        Fence(Context context, Geofence geofence, int initialTrigger, PendingIntent pendingIntent) {
            this.context = context;
            this.geofence = geofence;
            this.initialTrigger = initialTrigger;
            this.pendingIntent = pendingIntent;
            expiresAt = geofence.expirationDuration < 0 ? Long.MAX_VALUE
                    : SystemClock.elapsedRealtime() + geofence.expirationDuration;
        }

        boolean wants(int transition, boolean initial) {
            return (geofence.transitionTypes & transition) != 0
                    && (!initial || (initialTrigger & transition) != 0);
        }
    }
}
