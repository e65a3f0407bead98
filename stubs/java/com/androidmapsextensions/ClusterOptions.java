// Stand-in for the Android Maps Extensions ClusterOptions: the icon of a cluster marker.
package com.androidmapsextensions;

import com.google.android.gms.maps.model.BitmapDescriptor;

public class ClusterOptions {
    private BitmapDescriptor icon;

    public ClusterOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }
}
