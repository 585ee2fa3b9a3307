/*
 * Stand-in for Google Maps' GoogleMap: keeps the markers, circles and polylines added to it, the
 * map type, padding and camera, and draws them on its plain view (a flat background whose colour
 * tells the map type). Camera moves of the app take effect at once and are reported as developer
 * moves; a tap on the view is a marker click (top marker under it; unhandled, the camera centres
 * on the marker) or else a map click; a drag moves the camera as a gesture.
 */
package com.google.android.gms.maps;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Lacks MAP_TYPE_NONE and MAP_TYPE_TERRAIN, and any type other than satellite or hybrid is drawn
 * with the normal background.
 */
public final class GoogleMap {

    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    public static final int MAP_TYPE_HYBRID = 4;

    private static final float MIN_ZOOM = 2f;
    private static final float MAX_ZOOM = 21f;

    private final View mView;
    private final List<Marker> mMarkers = new ArrayList<>();
    private final List<Circle> mCircles = new ArrayList<>();
    private final List<Polyline> mPolylines = new ArrayList<>();
    private final Rect mPadding = new Rect();
    private final UiSettings mUiSettings = new UiSettings();
    private CameraPosition mCamera = new CameraPosition(new LatLng(0, 0), MIN_ZOOM);
    private int mMapType = MAP_TYPE_NORMAL;
    private OnMapClickListener mOnMapClickListener;
    private OnMarkerClickListener mOnMarkerClickListener;
    private OnCameraMoveStartedListener mOnCameraMoveStartedListener;

    GoogleMap(View view) {
        mView = view;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, mView, mMarkers);
        mMarkers.add(marker);
        mView.postInvalidate();
        return marker;
    }

    public Circle addCircle(CircleOptions options) {
        Circle circle = new Circle(options, mView);
        mCircles.add(circle);
        mView.postInvalidate();
        return circle;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options, mView, mPolylines);
        mPolylines.add(polyline);
        mView.postInvalidate();
        return polyline;
    }

    public void clear() {
        mMarkers.clear();
        mCircles.clear();
        mPolylines.clear();
        mView.postInvalidate();
    }

    public void moveCamera(CameraUpdate update) {
        move(update, OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION);
    }

    public void animateCamera(CameraUpdate update) {
        animateCamera(update, 0, null);
    }

    /**
     * The plain view does not animate: the camera is at the end of the move at once.
     */
    public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        move(update, OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION);
        // onFinish runs before animateCamera returns and onCancel is never called, whereas Google
        // Maps calls back only once the animation ends or is interrupted.
        if (callback != null) {
            callback.onFinish();
        }
    }

    public CameraPosition getCameraPosition() {
        return mCamera;
    }

    public Projection getProjection() {
        return new Projection(mCamera, density(), mView.getWidth(), mView.getHeight(), mPadding);
    }

    public UiSettings getUiSettings() {
        return mUiSettings;
    }

    public int getMapType() {
        return mMapType;
    }

    public void setMapType(int type) {
        mMapType = type;
        mView.postInvalidate();
    }

    public void setPadding(int left, int top, int right, int bottom) {
        mPadding.set(left, top, right, bottom);
        mView.postInvalidate();
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mOnMapClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        mOnMarkerClickListener = listener;
    }

    public void setOnCameraMoveStartedListener(OnCameraMoveStartedListener listener) {
        mOnCameraMoveStartedListener = listener;
    }

    private void move(CameraUpdate update, int reason) {
        LatLng target;
        float zoom;
        if (update.bounds != null) {
            target = update.bounds.getCenter();
            zoom = zoomToFit(update.bounds, update.padding);
        } else {
            target = update.target;
            zoom = Float.isNaN(update.zoom) ? mCamera.zoom : update.zoom;
        }
        if (mOnCameraMoveStartedListener != null) {
            mOnCameraMoveStartedListener.onCameraMoveStarted(reason);
        }
        mCamera = new CameraPosition(target, Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom)));
        mView.postInvalidate();
    }

    /**
     * The largest zoom at which the box fits the view; a view not laid out yet keeps the zoom.
     */
    private float zoomToFit(LatLngBounds bounds, int padding) {
        int width = mView.getWidth() - mPadding.left - mPadding.right - 2 * padding;
        int height = mView.getHeight() - mPadding.top - mPadding.bottom - 2 * padding;
        // Google Maps throws IllegalStateException for a bounds move on a map that has no size
        // yet; this stub still centres on the box.
        if (width <= 0 || height <= 0) {
            return mCamera.zoom;
        }
        double world = Projection.worldSize(density(), 0);
        double spanX = Projection.x(bounds.northeast.longitude) - Projection.x(bounds.southwest.longitude);
        double spanY = Projection.y(bounds.southwest.latitude) - Projection.y(bounds.northeast.latitude);
        double zoom = MAX_ZOOM;
        if (spanX > 0) {
            zoom = Math.min(zoom, Math.log(width / (spanX * world)) / Math.log(2));
        }
        if (spanY > 0) {
            zoom = Math.min(zoom, Math.log(height / (spanY * world)) / Math.log(2));
        }
        return (float) zoom;
    }

    void scrollBy(float dx, float dy, boolean started) {
        if (started && mOnCameraMoveStartedListener != null) {
            mOnCameraMoveStartedListener.onCameraMoveStarted(OnCameraMoveStartedListener.REASON_GESTURE);
        }
        Projection projection = getProjection();
        Point center = projection.toScreenLocation(mCamera.target);
        center.offset(Math.round(dx), Math.round(dy));
        mCamera = new CameraPosition(projection.fromScreenLocation(center), mCamera.zoom);
        mView.postInvalidate();
    }

    void onTap(int x, int y) {
        Projection projection = getProjection();
        Marker tapped = null;
        for (Marker marker : mMarkers) {
            if (marker.isVisible() && marker.getBounds(projection).contains(x, y)
                    && (tapped == null || marker.getZIndex() >= tapped.getZIndex())) {
                tapped = marker;
            }
        }
        if (tapped != null) {
            // When no listener consumes the click, Google Maps also opens the marker's info window
            // if it has a title, but this stub only centres the camera.
            if (mOnMarkerClickListener == null || !mOnMarkerClickListener.onMarkerClick(tapped)) {
                move(CameraUpdateFactory.newLatLng(tapped.getPosition()), OnCameraMoveStartedListener.REASON_API_ANIMATION);
            }
        } else if (mOnMapClickListener != null) {
            mOnMapClickListener.onMapClick(projection.fromScreenLocation(new Point(x, y)));
        }
    }

    boolean gesturesEnabled() {
        return mUiSettings.gesturesEnabled;
    }

    void draw(Canvas canvas) {
        switch (mMapType) {
            case MAP_TYPE_SATELLITE:
                canvas.drawColor(0xFF2E4A2A);
                break;
            case MAP_TYPE_HYBRID:
                canvas.drawColor(0xFF2A4A55);
                break;
            default:
                canvas.drawColor(0xFFEAE6DA);
        }
        Projection projection = getProjection();
        for (Circle circle : mCircles) {
            circle.draw(canvas, projection);
        }
        for (Polyline polyline : mPolylines) {
            polyline.draw(canvas, projection);
        }
        List<Marker> markers = new ArrayList<>(mMarkers);
        Collections.sort(markers, new Comparator<Marker>() {
            @Override
            public int compare(Marker a, Marker b) {
                return Float.compare(a.getZIndex(), b.getZIndex());
            }
        });
        for (Marker marker : markers) {
            if (marker.isVisible()) {
                marker.draw(canvas, projection);
            }
        }
    }

    private float density() {
        return mView.getResources().getDisplayMetrics().density;
    }

    public interface OnMapClickListener {

        void onMapClick(LatLng latLng);
    }

    public interface OnMarkerClickListener {

        boolean onMarkerClick(Marker marker);
    }

    public interface OnCameraMoveStartedListener {

        int REASON_GESTURE = 1;
        int REASON_API_ANIMATION = 2;
        int REASON_DEVELOPER_ANIMATION = 3;

        void onCameraMoveStarted(int reason);
    }

    public interface CancelableCallback {

        void onFinish();

        void onCancel();
    }
}
