// Stand-in for the Google Maps BitmapDescriptor: a marker image, keeping the resource id or bitmap it came from.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
    /** The drawable resource id, 0 when made from a bitmap. */
    public final int resourceId;
    /** The bitmap, null when made from a resource. */
    public final Bitmap bitmap;

    BitmapDescriptor(int resourceId, Bitmap bitmap) {
        this.resourceId = resourceId;
        this.bitmap = bitmap;
    }
}
