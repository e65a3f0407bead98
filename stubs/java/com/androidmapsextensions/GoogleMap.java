// Stand-in for the Android Maps Extensions GoogleMap: keeps markers, camera, clusters and listeners; draws nothing.
package com.androidmapsextensions;

import android.location.Location;
import android.view.View;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
    /** Markers closer on screen than this gather into a cluster. */
    private static final double CLUSTER_RADIUS_PX = 60;
    private static final double EARTH_CIRCUMFERENCE_M = 40075016.686;
    /** The map's size while its view is not laid out. */
    private static final int DEFAULT_WIDTH_PX = 320, DEFAULT_HEIGHT_PX = 470;
    private final List<Marker> markers = new ArrayList<>();
    private CameraPosition camera = new CameraPosition.Builder().build();
    private ClusteringSettings clustering;
    private OnMarkerClickListener onMarkerClickListener;
    Marker markerShowingInfoWindow;
    View view;

    GoogleMap() {
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public void setMyLocationEnabled(boolean enabled) {
        // no location layer is drawn here
    }

    public void moveCamera(CameraUpdate update) {
        boolean laidOut = view != null && view.getWidth() > 0 && view.getHeight() > 0;
        camera = update.resolve(laidOut ? view.getWidth() : DEFAULT_WIDTH_PX,
                laidOut ? view.getHeight() : DEFAULT_HEIGHT_PX);
    }

    /**
     * Moves at once: nothing is animated here.
     */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public void setClustering(ClusteringSettings clusteringSettings) {
        clustering = clusteringSettings;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, new MarkerOptions().position(options.getPosition())
                .icon(options.getIcon()).title(options.getTitle()).data(options.getData()), null);
        markers.add(marker);
        return marker;
    }

    public void clear() {
        markers.clear();
        markerShowingInfoWindow = null;
    }

    public Marker getMarkerShowingInfoWindow() {
        return markerShowingInfoWindow;
    }

    /**
     * The markers as shown at the current zoom. With clustering, each marker not yet placed (in
     * adding order) gathers the unplaced ones closer than CLUSTER_RADIUS_PX, in metres at 256 *
     * 2^zoom pixels around the equator; two or more show as one cluster marker at their centre.
     */
    public List<Marker> getDisplayedMarkers() {
        if (clustering == null) return new ArrayList<>(markers);
        double radius = CLUSTER_RADIUS_PX * EARTH_CIRCUMFERENCE_M / (256 * Math.pow(2, camera.zoom));
        List<Marker> shown = new ArrayList<>();
        List<Marker> left = new ArrayList<>(markers);
        float[] distance = new float[1];
        while (!left.isEmpty()) {
            LatLng first = left.get(0).getPosition();
            List<Marker> group = new ArrayList<>();
            for (Marker m : left) {
                Location.distanceBetween(first.latitude, first.longitude,
                        m.getPosition().latitude, m.getPosition().longitude, distance);
                if (group.isEmpty() || distance[0] < radius) group.add(m);
            }
            left.removeAll(group);
            shown.add(group.size() == 1 ? group.get(0) : cluster(group));
        }
        return shown;
    }

    private Marker cluster(List<Marker> group) {
        double latitude = 0, longitude = 0;
        for (Marker m : group) {
            latitude += m.getPosition().latitude / group.size();
            longitude += m.getPosition().longitude / group.size();
        }
        MarkerOptions options = new MarkerOptions().position(new LatLng(latitude, longitude));
        if (clustering.clusterOptionsProvider != null) {
            options.icon(clustering.clusterOptionsProvider.getClusterOptions(group).getIcon());
        }
        return new Marker(this, options, group);
    }

    /**
     * A tap on a shown marker: the listener's answer. Unless it consumes the tap, the map centres
     * on the marker and shows its info window.
     */
    public boolean clickMarker(Marker marker) {
        if (onMarkerClickListener != null && onMarkerClickListener.onMarkerClick(marker)) return true;
        marker.showInfoWindow();
        camera = new CameraPosition.Builder().target(marker.getPosition()).zoom(camera.zoom).build();
        return false;
    }
}
