/*
 * Configures Firebase Remote Config, fetches and activates the server values, and copies the
 * show_corona_news flag into PrefManager, so later reads need no network. The steps are chained:
 * the fetch starts only after the settings have been applied, and the listener is notified only
 * after the flag has been stored.
 */
package cz.mivovik.lekarny.util;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.util.concurrent.TimeUnit;

public class RemoteConfig {

    private static final String KEY_SHOW_CORONA_NEWS = "show_corona_news";

    public static void initAndFetch(final OnConfigFetchedListener listener) throws IllegalStateException {

        final FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings remoteConfigSettings =
                new FirebaseRemoteConfigSettings.Builder()
                        // fetch from server once in 12 hours
                        .setMinimumFetchIntervalInSeconds(TimeUnit.HOURS.toSeconds(12L))
                        .build();

        // Only success listeners are attached, so a failure in either step leaves the listener
        // uncalled and the stored flag unchanged.
        remoteConfig.setConfigSettingsAsync(remoteConfigSettings)
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        // fetch data from server and activate, then notify about the success
                        remoteConfig.fetchAndActivate().addOnSuccessListener(new OnSuccessListener<Boolean>() {
                            @Override
                            public void onSuccess(Boolean aBoolean) {
                                // get value of enable corona news from Firebase Remote Config server
                                PrefManager.setShouldShowCoronaNews(remoteConfig.getBoolean(KEY_SHOW_CORONA_NEWS));

                                // The listener must be non-null. It is first used here, inside the
                                // asynchronous callback, and not when initAndFetch is entered.
                                listener.onConfigFetched();
                            }
                        });
                    }
                });
    }

    /**
     * Callback fired when fetching from server finished
     */
    public interface OnConfigFetchedListener {
        void onConfigFetched();
    }
}
