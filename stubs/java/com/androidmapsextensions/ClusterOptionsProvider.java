// Stand-in for the Android Maps Extensions ClusterOptionsProvider: gives the look of a cluster marker.
package com.androidmapsextensions;

import java.util.List;

public interface ClusterOptionsProvider {
    ClusterOptions getClusterOptions(List<Marker> markers);
}
