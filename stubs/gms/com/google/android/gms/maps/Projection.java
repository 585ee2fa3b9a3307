/*
 * Stand-in for Google Maps' Projection: turns points into pixels of the map's view and back with
 * the Web Mercator projection (256 dp world at zoom 0), the camera target at the centre of the
 * view's area inside the map padding.
 */
package com.google.android.gms.maps;

import android.graphics.Point;
import android.graphics.Rect;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class Projection {

    private static final double MAX_LATITUDE = 85.05112878;

    private final LatLng mTarget;
    private final double mScale;
    private final double mCenterX;
    private final double mCenterY;

    Projection(CameraPosition camera, float density, int width, int height, Rect padding) {
        mTarget = camera.target;
        mScale = worldSize(density, camera.zoom);
        mCenterX = padding.left + (width - padding.left - padding.right) / 2.0;
        mCenterY = padding.top + (height - padding.top - padding.bottom) / 2.0;
    }

    public Point toScreenLocation(LatLng location) {
        return new Point(
                (int) Math.round(mCenterX + (x(location.longitude) - x(mTarget.longitude)) * mScale),
                (int) Math.round(mCenterY + (y(location.latitude) - y(mTarget.latitude)) * mScale));
    }

    public LatLng fromScreenLocation(Point point) {
        double x = x(mTarget.longitude) + (point.x - mCenterX) / mScale;
        double y = y(mTarget.latitude) + (point.y - mCenterY) / mScale;
        return new LatLng(Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y)))), x * 360 - 180);
    }

    static double worldSize(float density, float zoom) {
        return 256.0 * density * Math.pow(2, zoom);
    }

    /**
     * Longitude as a fraction of the world's width, 0 at -180.
     */
    static double x(double longitude) {
        return (longitude + 180) / 360;
    }

    /**
     * Latitude as a fraction of the world's height, 0 at the top.
     */
    static double y(double latitude) {
        double sin = Math.sin(Math.toRadians(Math.max(-MAX_LATITUDE, Math.min(MAX_LATITUDE, latitude))));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }
}
