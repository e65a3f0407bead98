// Stand-in for Firebase Remote Config: the server's values are the system properties "remoteconfig.<key>".
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {
    private static final String PROPERTY_PREFIX = "remoteconfig.";
    private static FirebaseRemoteConfig instance;
    private Map<String, String> activated = new HashMap<>();

    private FirebaseRemoteConfig() {
    }

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) instance = new FirebaseRemoteConfig();
        return instance;
    }

    /**
     * Every fetch here reads the properties anew, so no setting changes anything.
     */
    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        return Tasks.forResult(null);
    }

    /**
     * Fetches the values now set as system properties and activates them; true when they differ
     * from the ones active before.
     */
    public synchronized Task<Boolean> fetchAndActivate() {
        Map<String, String> fetched = new HashMap<>();
        for (String name : System.getProperties().stringPropertyNames()) {
            if (name.startsWith(PROPERTY_PREFIX)) {
                fetched.put(name.substring(PROPERTY_PREFIX.length()), System.getProperty(name));
            }
        }
        boolean changed = !fetched.equals(activated);
        activated = fetched;
        return Tasks.forResult(changed);
    }

    /**
     * The activated value; false when the key is unset or not "true".
     */
    public synchronized boolean getBoolean(String key) {
        return Boolean.parseBoolean(activated.get(key));
    }
}
