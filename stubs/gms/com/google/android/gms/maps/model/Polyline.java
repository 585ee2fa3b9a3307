/*
 * Stand-in for Google Maps' Polyline: a line through points, drawn on the map until removed.
 */
package com.google.android.gms.maps.model;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.view.View;

import com.google.android.gms.maps.Projection;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {

    private final View mMapView;
    private final List<Polyline> mOwner;
    private final List<LatLng> mPoints;
    private final float mWidth;
    private final int mColor;

    /**
     * Made by GoogleMap.addPolyline: the line is drawn on mapView while it is in owner.
     */
    public Polyline(PolylineOptions options, View mapView, List<Polyline> owner) {
        mMapView = mapView;
        mOwner = owner;
        mPoints = new ArrayList<>(options.points);
        mWidth = options.width;
        mColor = options.color;
    }

    public void remove() {
        mOwner.remove(this);
        mMapView.postInvalidate();
    }

    /**
     * Unlike the real Polyline, which has no public draw method, this stub draws itself, joining
     * its points in order with straight lines in screen pixels.
     */
    public void draw(Canvas canvas, Projection projection) {
        Path path = new Path();
        for (int i = 0; i < mPoints.size(); i++) {
            Point point = projection.toScreenLocation(mPoints.get(i));
            if (i == 0) {
                path.moveTo(point.x, point.y);
            } else {
                path.lineTo(point.x, point.y);
            }
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(mWidth);
        paint.setColor(mColor);
        canvas.drawPath(path, paint);
    }
}
