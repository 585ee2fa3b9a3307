/*
 * Stand-in for Google Maps' BitmapDescriptor: the picture of a marker, a bitmap or a drawable
 * resource.
 */
package com.google.android.gms.maps.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public final class BitmapDescriptor {

    private final Bitmap mBitmap;
    private final int mResourceId;

    BitmapDescriptor(Bitmap bitmap, int resourceId) {
        mBitmap = bitmap;
        mResourceId = resourceId;
    }

    Drawable toDrawable(Context context) {
        if (mBitmap != null) {
            return new BitmapDrawable(context.getResources(), mBitmap);
        }
        return context.getResources().getDrawable(mResourceId);
    }
}
