/*
 * Builds the pharmacy and event endpoint URLs from a base URL and returns their JSON arrays
 * through the inherited getJsonArray.
 */
package cz.mivovik.lekarny.ws;

import android.util.Log;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;

public class PharmaciesRestClient extends RestClient {

    private static final String TAG = " cz.mivovik.lekarny.ws.RestClient";
    /**
     * The base URL can be set with the pharmacies.api.url system property; otherwise the default
     * shown is used.
     */
    public static final String BASE_URL = System.getProperty("pharmacies.api.url", "http://api.pharmacies.example/api");
    private final static String GET_PHARMACIES_URL = BASE_URL + "/lekarnyandroid?timestamp={timestamp}";
    private final static String GET_ACTIONS_URL = BASE_URL + "/akce?timestamp={timestamp}";

    protected JSONArray getPharmaciesJSON(Long timestamp) throws IOException, JSONException {

        // The placeholder is replaced with the timestamp's decimal text, so 1500 gives
        // /lekarnyandroid?timestamp=1500. A null timestamp gives the text "null".
        final String urlstring = GET_PHARMACIES_URL.replace("{timestamp}", String
                .valueOf(timestamp));
        Log.d(TAG, urlstring);
        return getJsonArray(urlstring);
    }

    protected JSONArray getActionsJSON(Long timestamp) throws IOException, JSONException {

        final String urlstring = GET_ACTIONS_URL.replace("{timestamp}", String
                .valueOf(timestamp));
        Log.d(TAG, urlstring);
        return getJsonArray(urlstring);
    }
}
