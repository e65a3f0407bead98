/*
 * Two distance helpers. gps2m returns the great-circle distance in meters between two coordinates,
 * using the haversine formula. areBoundClose tests whether a map area's corner-to-corner distance
 * is below a limit.
 */
package cz.mivovik.lekarny.gps;

import android.location.Location;

import com.google.android.gms.maps.model.LatLngBounds;

public class GPS {

    private static final double EARTH_RADIUS = 6378.137;

    public static double gps2m(double lat1, double lng1, double lat2, double lng2) {
        // Radius in miles; the result is turned into meters by multiplying by 1609. One degree of
        // latitude gives c ≈ 0.017453, dist ≈ 69.09 miles, so about 111,170 m.
        double earthRadius = 3958.75;
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double sindLat = Math.sin(dLat / 2);
        double sindLng = Math.sin(dLng / 2);
        double a =
                Math.pow(sindLat, 2) + Math.pow(sindLng, 2) * Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2));
        double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
        double dist = earthRadius * c;

        int meterConversion = 1609;
        return dist * meterConversion;
    }

    public static boolean areBoundClose(LatLngBounds latLngBounds, int closeValue) {
        float[] distance = new float[1];
        // distanceBetween writes the distance in meters into distance[0], measured from the
        // northeast corner to the southwest corner. The test is strictly less than closeValue
        // meters.
        Location.distanceBetween(latLngBounds.northeast.latitude, latLngBounds.northeast.longitude,
                latLngBounds.southwest.latitude, latLngBounds.southwest.longitude,
                distance);
        return distance[0] < closeValue;
    }
}
