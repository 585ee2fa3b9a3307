/*
 * Stand-in for Google Maps' Circle: a circle of a radius in metres round a point, drawn filled
 * and outlined on the map.
 */
package com.google.android.gms.maps.model;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.view.View;

import com.google.android.gms.maps.Projection;

public final class Circle {

    /**
     * Metres per degree of longitude at the equator.
     */
    private static final double METRES_PER_DEGREE = 6378137.0 * Math.PI / 180.0;

    private final View mMapView;
    private final LatLng mCenter;
    private final float mStrokeWidth;
    private final int mStrokeColor;
    private final int mFillColor;
    private double mRadius;

    /**
     * Made by GoogleMap.addCircle, which draws it on mapView.
     */
    public Circle(CircleOptions options, View mapView) {
        mMapView = mapView;
        mCenter = options.center;
        mRadius = options.radius;
        mStrokeWidth = options.strokeWidth;
        mStrokeColor = options.strokeColor;
        mFillColor = options.fillColor;
    }

    public void setRadius(double radius) {
        mRadius = radius;
        mMapView.postInvalidate();
    }

    public void draw(Canvas canvas, Projection projection) {
        Point center = projection.toScreenLocation(mCenter);
        double degrees = mRadius / (METRES_PER_DEGREE * Math.cos(Math.toRadians(mCenter.latitude)));
        Point edge = projection.toScreenLocation(new LatLng(mCenter.latitude, mCenter.longitude + degrees));
        float radius = Math.abs(edge.x - center.x);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(mFillColor);
        canvas.drawCircle(center.x, center.y, radius, paint);
        if (mStrokeWidth > 0 && mStrokeColor != Color.TRANSPARENT) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(mStrokeWidth);
            paint.setColor(mStrokeColor);
            canvas.drawCircle(center.x, center.y, radius, paint);
        }
    }
}
