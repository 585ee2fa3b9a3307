/*
 * Stand-in for the view inside Google Maps' map fragments: a plain view that draws its GoogleMap
 * and turns taps and drags into the map's clicks and gesture moves.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

final class MapCanvasView extends View {

    private final GoogleMap mMap;
    private final int mTouchSlop;
    private float mDownX;
    private float mDownY;
    private float mLastX;
    private float mLastY;
    private boolean mDragging;

    MapCanvasView(Context context) {
        super(context);
        mMap = new GoogleMap(this);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * As with the real map, the callback runs on the main thread after the caller returns.
     */
    void getMapAsync(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(mMap);
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mMap.draw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = x;
                mDownY = mLastY = y;
                mDragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                boolean started = false;
                if (!mDragging && mMap.gesturesEnabled() && Math.hypot(x - mDownX, y - mDownY) > mTouchSlop) {
                    mDragging = true;
                    started = true;
                }
                if (mDragging) {
                    mMap.scrollBy(mLastX - x, mLastY - y, started);
                }
                mLastX = x;
                mLastY = y;
                return true;
            case MotionEvent.ACTION_UP:
                if (!mDragging) {
                    mMap.onTap(Math.round(x), Math.round(y));
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
