/*
 * Stand-in for Google Maps' Marker: a picture at a point of the map, with its stacking order and
 * visibility. The map draws it and tells taps on it by the bounds it reports.
 */
package com.google.android.gms.maps.model;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

import com.google.android.gms.maps.Projection;

import java.util.List;

public final class Marker {

    private final View mMapView;
    private final List<Marker> mOwner;
    private final float mAnchorU;
    private final float mAnchorV;
    private LatLng mPosition;
    private BitmapDescriptor mIcon;
    private float mZIndex;
    private boolean mVisible = true;

    /**
     * Made by GoogleMap.addMarker: the marker is drawn on mapView while it is in owner.
     */
    public Marker(MarkerOptions options, View mapView, List<Marker> owner) {
        mMapView = mapView;
        mOwner = owner;
        mPosition = options.position;
        mIcon = options.icon;
        mAnchorU = options.anchorU;
        mAnchorV = options.anchorV;
    }

    public LatLng getPosition() {
        return mPosition;
    }

    public void setPosition(LatLng latLng) {
        mPosition = latLng;
        mMapView.postInvalidate();
    }

    public void setIcon(BitmapDescriptor icon) {
        mIcon = icon;
        mMapView.postInvalidate();
    }

    public float getZIndex() {
        return mZIndex;
    }

    public void setZIndex(float zIndex) {
        mZIndex = zIndex;
        mMapView.postInvalidate();
    }

    public boolean isVisible() {
        return mVisible;
    }

    public void setVisible(boolean visible) {
        mVisible = visible;
        mMapView.postInvalidate();
    }

    public void remove() {
        mOwner.remove(this);
        mMapView.postInvalidate();
    }

    /**
     * Where the picture stands on the map's view.
     */
    public Rect getBounds(Projection projection) {
        return bounds(projection, picture());
    }

    public void draw(Canvas canvas, Projection projection) {
        Drawable picture = picture();
        picture.setBounds(bounds(projection, picture));
        picture.draw(canvas);
    }

    private Rect bounds(Projection projection, Drawable picture) {
        Point point = projection.toScreenLocation(mPosition);
        int width = picture.getIntrinsicWidth();
        int height = picture.getIntrinsicHeight();
        int left = Math.round(point.x - mAnchorU * width);
        int top = Math.round(point.y - mAnchorV * height);
        return new Rect(left, top, left + width, top + height);
    }

    /**
     * A marker without a picture of its own is a red dot.
     */
    private Drawable picture() {
        if (mIcon != null) {
            return mIcon.toDrawable(mMapView.getContext());
        }
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(Color.RED);
        int size = Math.round(20 * mMapView.getResources().getDisplayMetrics().density);
        dot.setSize(size, size);
        return dot;
    }
}
