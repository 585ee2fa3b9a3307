/*
 * Picasso target that turns a downloaded bitmap into a Google Maps marker icon. On load it
 * inflates one of three marker layouts, sizes it to 44 by 56 dp and renders it with the bitmap
 * through ViewUtils. It then either adds a new marker and animates the camera to it, or updates
 * the existing marker's icon and position. The static set keeps targets reachable while Picasso,
 * which holds targets only weakly, is loading, and each target removes itself when its load ends.
 */
package com.app.wayo.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.app.wayo.R;
import com.app.wayo.activities.HomeActivity;
import com.app.wayo.utils.Utils;
import com.app.wayo.utils.ViewUtils;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.HashSet;
import java.util.Set;

public class MarkerImageTarget implements Target {

    //---------------------------- MEMBERS ------------------------------------
    private Context context;
    private LatLng latLng;
    private Marker marker;
    private GoogleMap map;
    private boolean myself, active;

    /**
     * Shared by all instances and not synchronized; entries are removed in onBitmapLoaded and
     * onBitmapFailed.
     */
    public static final Set<Target> protectedFromGarbageCollectorTargets = new HashSet<>();


    /**
     * A null marker makes the load add a new one at latLng; with an existing marker, a null latLng
     * leaves its position as is.
     */
    public MarkerImageTarget(Context context, GoogleMap map, LatLng latLng, Marker marker, boolean myself, boolean active) {
        this.context = context;
        this.latLng = latLng;
        this.marker = marker;
        this.myself = myself;
        this.active = active;
        this.map = map;
    }


    @SuppressWarnings("ConstantConditions")
    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {

        View markerImage;
        // active wins over myself, so an active own marker uses the active layout.
        if (active) {
            markerImage = ((LayoutInflater) context.getSystemService("layout_inflater")).inflate(R.layout.map_active_marker, null);
        } else {
            if (myself) {
                markerImage = ((LayoutInflater) context.getSystemService("layout_inflater")).inflate(R.layout.map_myself_marker, null);
            } else {

                markerImage = ((LayoutInflater) context.getSystemService("layout_inflater")).inflate(R.layout.map_custom_marker, null);
            }
        }
        markerImage.setLayoutParams(new RelativeLayout.LayoutParams((int) Utils.dpToPx(context, 44.0), (int) Utils.dpToPx(context, 56.0)));

        // First load for this target: the new marker is stored, so getMarker returns it
        // afterwards, and the camera zooms to level 15 over 1500 ms.
        if (marker == null) {
            marker = map.addMarker(new MarkerOptions()
                    .position(latLng)
                    .icon(BitmapDescriptorFactory.fromBitmap(ViewUtils.getMarkerBitmapFromView(markerImage, bitmap))));
            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(
                    marker.getPosition(), 15f);
            map.animateCamera(cameraUpdate, 1500, null);
        } else {
            try{
                marker.setIcon(BitmapDescriptorFactory.fromBitmap(ViewUtils.getMarkerBitmapFromView(markerImage, bitmap)));

                if (latLng != null) {
                    HomeActivity.setPositionMarker(marker, latLng);
                }
            }catch (IllegalArgumentException e){
                e.printStackTrace();

                // If updating the existing marker throws and latLng is given, a new marker is added
                // and replaces the stored reference.
                if (latLng != null) {
                    marker = map.addMarker(new MarkerOptions()
                            .position(latLng)
                            .icon(BitmapDescriptorFactory.fromBitmap(ViewUtils.getMarkerBitmapFromView(markerImage, bitmap))));
                }
            }
        }

        // On the catch path with a null latLng the marker keeps its old icon, yet the target is
        // still released here.
        protectedFromGarbageCollectorTargets.remove(this);

    }

    @Override
    public void onBitmapFailed(Drawable errorDrawable) {
        Log.d("TARGET", "onBitmapFailed");
        protectedFromGarbageCollectorTargets.remove(this);

    }

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {
        // The placeholder drawable is ignored; the marker changes only when a bitmap arrives.
        Log.d("TARGET", "onPrepareLoad");

    }

    public Marker getMarker() {
        return marker;
    }
}
