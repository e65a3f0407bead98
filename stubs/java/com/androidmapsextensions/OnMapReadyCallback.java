// Stand-in for the Android Maps Extensions OnMapReadyCallback: receives the stand-in map.
package com.androidmapsextensions;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap map);
}
