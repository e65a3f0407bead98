/*
 * Shows pharmacies on a clustered map, or a single pharmacy when a MapPharmacyData is passed in
 * the arguments under PHARMACY_DATA_KEY. The map arrives asynchronously in initMap. In list mode
 * the camera starts at the position that onStop saved in shared preferences. reloadMarkers builds
 * one marker per pharmacy from PharmacyDataSource using AppController's filter and attaches each
 * pharmacy's data to its marker. While the fragment is resumed in list mode, a Handler runs
 * dataUpdater every second; it loads the markers once the map exists and refreshes any open info
 * window. Tapping a cluster either zooms to its members or lists them in a bottom sheet, and
 * tapping a single marker opens DetailActivity.
 */
package cz.mivovik.lekarny.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.androidmapsextensions.ClusteringSettings;
import com.androidmapsextensions.GoogleMap;
import com.androidmapsextensions.Marker;
import com.androidmapsextensions.MarkerOptions;
import com.androidmapsextensions.OnMapReadyCallback;
import com.androidmapsextensions.SupportMapFragment;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import cz.mivovik.lekarny.AppController;
import cz.mivovik.lekarny.PharmacyClusterOptionProvider;
import cz.mivovik.lekarny.R;
import cz.mivovik.lekarny.activity.DetailActivity;
import cz.mivovik.lekarny.database.PharmacyDataSource;
import cz.mivovik.lekarny.gps.GPS;
import cz.mivovik.lekarny.model.MapPharmacyData;

import java.util.ArrayList;
import java.util.List;

public class MapFragment extends SupportMapFragment {
    private static final int DYNAMIC_GROUP = 1;
    public static final String LAST_MAP_LATITUDE_PREF_KEY = "LAST_MAP_LATITUDE_PREF_KEY";
    public static final String LAST_MAP_LONGITUDE_PREF_KEY = "LAST_MAP_LONGITUDE_PREF_KEY";
    public static final String LAST_MAP_ZOOM_PREF_KEY = "LAST_MAP_ZOOM_PREF_KEY";
    public static final String PHARMACY_DATA_KEY = "PHARMACY_DATA_KEY";
    /**
     * The application context is kept instead of the activity because this retained fragment
     * outlives activity recreation. It is used for preferences and the permission check.
     */
    private Context context;
    /**
     * Stays null until reloadMarkers runs with a ready map, and dataUpdater uses null to mean the
     * markers are not loaded yet.
     */
    private List<MapPharmacyData> dataList;
    private GoogleMap map;
    private MapPharmacyData singlePharmacydata;
    private Handler handler = new Handler();
    /**
     * While the map is null, reloadMarkers does nothing and dataList stays null, so this retries
     * every second until the map is ready. It reposts itself indefinitely and only onPause stops
     * it.
     */
    private Runnable dataUpdater = new Runnable() {
        @Override
        public void run() {
            if (dataList == null) {
                reloadMarkers();
            }
            onDataUpdate();
            handler.postDelayed(this, 1000);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The presence of arguments selects single-pharmacy mode. The action bar title is set only
        // in list mode.
        if (getArguments() != null) {
            singlePharmacydata = getArguments().getParcelable(PHARMACY_DATA_KEY);
        } else {
            ActionBar supportActionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
            supportActionBar.setTitle(getString(R.string.map));
        }
        initMap();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity.getApplicationContext();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Must use the same condition as onPause so every post is matched by a removeCallbacks.
        if (singlePharmacydata == null) {
            handler.post(dataUpdater);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (singlePharmacydata == null) {
            handler.removeCallbacks(dataUpdater);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Only list mode saves the camera, so the single-pharmacy view never overwrites the saved
        // list position. Coordinates are narrowed to float for preferences.
        if (map != null && singlePharmacydata == null) {
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
            pref.edit()
                    .putFloat(LAST_MAP_LATITUDE_PREF_KEY, (float) this.map.getCameraPosition().target.latitude)
                    .putFloat(LAST_MAP_LONGITUDE_PREF_KEY, (float) this.map.getCameraPosition().target.longitude)
                    .putFloat(LAST_MAP_ZOOM_PREF_KEY, this.map.getCameraPosition().zoom)
                    .apply();
        }
    }

    private void initMap() {
        getExtendedMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                map = googleMap;
                if (map != null) {
                    // The my-location layer is enabled only with fine location permission; without
                    // it, enabling the layer raises a SecurityException.
                    if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                        map.setMyLocationEnabled(true);
                    }

                    if (singlePharmacydata == null) {
                        LatLng lastPosition;
                        float lastLatitude;
                        float lastLongitude;
                        float lastZoom;
                        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
                        // These are the fallback target and zoom 6 used when no camera has been
                        // saved yet.
                        lastLatitude = pref.getFloat(LAST_MAP_LATITUDE_PREF_KEY, 49.84861f);
                        lastLongitude = pref.getFloat(LAST_MAP_LONGITUDE_PREF_KEY, 15.390987f);
                        lastZoom = pref.getFloat(LAST_MAP_ZOOM_PREF_KEY, 6f);
                        // If either saved coordinate is exactly 0, no camera move happens and the
                        // map keeps its own default view.
                        if (lastLatitude != 0.0f && lastLongitude != 0) {
                            lastPosition = new LatLng(lastLatitude, lastLongitude);
                            CameraPosition cameraPosition = new CameraPosition.Builder()
                                    .target(lastPosition)
                                    .zoom(lastZoom)
                                    .build();
                            map.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                        }

                        // Clustering is turned on here, with cluster icons from
                        // PharmacyClusterOptionProvider, so a marker tap can be a cluster.
                        map.setClustering(new ClusteringSettings()
                                .clusterOptionsProvider(new PharmacyClusterOptionProvider(getResources()))
                                .addMarkersDynamically(true));

                        map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                            @Override
                            public boolean onMarkerClick(Marker marker) {
                                if (marker.isCluster()) {
                                    List<Marker> markers = marker.getMarkers();
                                    // The bounds cover every member of the tapped cluster.
                                    LatLngBounds.Builder builder = LatLngBounds.builder();
                                    for (Marker m : markers) {
                                        builder.include(m.getPosition());
                                    }
                                    LatLngBounds latLngBounds = builder.build();
                                    // If GPS.areBoundClose accepts these bounds with the argument
                                    // 50, the members are listed in a bottom sheet. Otherwise the
                                    // camera animates to fit the bounds with map_zoom_padding.
                                    if (GPS.areBoundClose(latLngBounds, 50)) {
                                        ArrayList<MapPharmacyData> data = new ArrayList<>();
                                        for (Marker m : markers) {
                                            Object o = m.getData();
                                            // Only markers that carry MapPharmacyData are listed,
                                            // and others are skipped.
                                            if (o instanceof MapPharmacyData) {
                                                data.add((MapPharmacyData) o);
                                            }
                                        }

                                        // There is no fragment manager once the fragment is
                                        // detached, and then the sheet is not shown.
                                        if (getFragmentManager() != null) {
                                            PharmacyBottomSheetDialogFragment.newInstance(data).show(getFragmentManager(), PharmacyBottomSheetDialogFragment.class.getName());
                                        }
                                    } else {
                                        map.animateCamera(CameraUpdateFactory.newLatLngBounds(latLngBounds, getResources().getDimensionPixelSize(R.dimen.map_zoom_padding)));
                                    }
                                } else {
                                    Object o = marker.getData();
                                    if (o instanceof MapPharmacyData) {
                                        MapPharmacyData data = (MapPharmacyData) o;
                                        // The id stored on the marker by reloadMarkers is what
                                        // DetailActivity receives.
                                        Intent intent = new Intent(getActivity(), DetailActivity.class);
                                        intent.putExtra(DetailActivity.PHARMACY_ID_EXTRA, data.id);
                                        startActivity(intent);
                                    }
                                }
                                // Returning true consumes the tap, so the map's default centering
                                // and info window for the marker do not happen.
                                return true;
                            }
                        });
                    } else {
                        // Single mode uses a fixed zoom of 15 and a marker with no attached data,
                        // and it sets no click listener.
                        LatLng latLng = singlePharmacydata.position;
                        CameraPosition cameraPosition = new CameraPosition.Builder()
                                .target(latLng)
                                .zoom(15)
                                .build();
                        map.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                        BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(R.drawable.map_pin);
                        map.addMarker(new MarkerOptions()
                                .position(latLng)
                                .icon(icon)
                                .title(singlePharmacydata.title));
                    }
                }
            }
        });
    }

    private void onDataUpdate() {
        if (map != null) {
            // Calling showInfoWindow again on the marker already showing makes the map redraw that
            // window's contents. Clusters are left alone.
            Marker selectedMarker = map.getMarkerShowingInfoWindow();
            if (selectedMarker != null && !selectedMarker.isCluster()) {
                Object o = selectedMarker.getData();
                if (o instanceof MapPharmacyData) {
                    selectedMarker.showInfoWindow();
                }
            }
        }
    }

    public void moveMap(double latitude, double longitude, float zoom) {
        if (map != null) {
            map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), zoom));
        }
    }

    public void reloadMarkers() {
        if (map != null) {
            String selection = AppController.getInstance().getFilterSelect();
            // The list is re-queried with the current filter, and clear removes every old marker
            // before the new set is added, so markers are never duplicated.
            dataList = PharmacyDataSource.getInstance().getPharmacyForMap(selection);
            map.clear();
            BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(R.drawable.map_pin);
            for (MapPharmacyData data : dataList) {
                map.addMarker(new MarkerOptions()
                        .position(data.position)
                        .icon(icon)
                        .title(data.title)
                        .data(data));
            }
        }
    }

    /**
     * Does nothing while the map is not ready, and in that case dataUpdater loads the markers
     * later.
     */
    public void applyFilter() {
        reloadMarkers();
    }
}
