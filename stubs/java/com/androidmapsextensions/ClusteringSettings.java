// Stand-in for the Android Maps Extensions ClusteringSettings: turns clustering on for the stand-in map.
package com.androidmapsextensions;

public class ClusteringSettings {
    ClusterOptionsProvider clusterOptionsProvider;
    /** Kept only: the stand-in map has no screen edge, so every marker is always added. */
    boolean addMarkersDynamically;

    public ClusteringSettings clusterOptionsProvider(ClusterOptionsProvider clusterOptionsProvider) {
        this.clusterOptionsProvider = clusterOptionsProvider;
        return this;
    }

    public ClusteringSettings addMarkersDynamically(boolean addMarkersDynamically) {
        this.addMarkersDynamically = addMarkersDynamically;
        return this;
    }
}
