// Stand-in for the Android Maps Extensions MarkerOptions: what a new marker shows and carries.
package com.androidmapsextensions;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.LatLng;

/**
 * Holds only position, icon, title and data; the library also offers anchor, visibility and more.
 */
public class MarkerOptions {
    private LatLng position;
    private BitmapDescriptor icon;
    private String title;
    private Object data;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public MarkerOptions data(Object data) {
        this.data = data;
        return this;
    }

    public LatLng getPosition() {
        return position;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public Object getData() {
        return data;
    }
}
