// Stand-in for the Android Maps Extensions Marker: a marker, or a cluster of markers, on the stand-in map.
package com.androidmapsextensions;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

public class Marker {
    private final GoogleMap map;
    private final MarkerOptions options;
    private final List<Marker> markers;

    Marker(GoogleMap map, MarkerOptions options, List<Marker> markers) {
        this.map = map;
        this.options = options;
        this.markers = markers;
    }

    public boolean isCluster() {
        return markers != null;
    }

    /**
     * The markers gathered in this cluster; null for a single marker.
     */
    public List<Marker> getMarkers() {
        return markers;
    }

    public LatLng getPosition() {
        return options.getPosition();
    }

    public Object getData() {
        return options.getData();
    }

    public String getTitle() {
        return options.getTitle();
    }

    public void showInfoWindow() {
        map.markerShowingInfoWindow = this;
    }
}
