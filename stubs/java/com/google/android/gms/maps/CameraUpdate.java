// Stand-in for the Google Maps CameraUpdate: a camera move, resolved against the map's size in pixels.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {
    static final float MAX_ZOOM = 21;
    private final CameraPosition position;
    private final LatLngBounds bounds;
    private final int padding;

    CameraUpdate(CameraPosition position, LatLngBounds bounds, int padding) {
        this.position = position;
        this.bounds = bounds;
        this.padding = padding;
    }

    /**
     * The camera after this move on a map of the given size: a position as given, or the centre of
     * the bounds at the largest zoom (at most MAX_ZOOM) at which they fit inside the padding, a
     * world of 256 * 2^zoom pixels in Web Mercator.
     */
    public CameraPosition resolve(int widthPx, int heightPx) {
        if (position != null) return position;
        double north = bounds.northeast.latitude, south = bounds.southwest.latitude;
        double lngFraction = (bounds.northeast.longitude - bounds.southwest.longitude) / 360;
        double latFraction = (mercator(north) - mercator(south)) / (2 * Math.PI);
        double zoom = Math.min(MAX_ZOOM, Math.min(fit(widthPx, lngFraction), fit(heightPx, latFraction)));
        return new CameraPosition.Builder()
                .target(new LatLng((north + south) / 2,
                        (bounds.northeast.longitude + bounds.southwest.longitude) / 2))
                .zoom((float) Math.max(0, zoom))
                .build();
    }

    private double fit(int sizePx, double worldFraction) {
        double available = Math.max(1, sizePx - 2 * padding);
        return worldFraction <= 0 ? MAX_ZOOM : Math.log(available / (256 * worldFraction)) / Math.log(2);
    }

    private static double mercator(double latitude) {
        return Math.log(Math.tan(Math.PI / 4 + Math.toRadians(latitude) / 2));
    }
}
