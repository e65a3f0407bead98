package cz.mivovik.lekarny.util;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import cz.mivovik.lekarny.PharmaciesApp;

/**
 * Contains all Shared preferences used in app
 */

public class PrefManager {

    private static final String PROP_GOOGLE_BLOC_SMS_READING = "prop_google_play_block_sms_reading";
    private static final String PROP_WAS_CORONA_NEWS_SHOWN = "prop_was_corona_news_shown";
    private static final String PROP_SHOULD_SHOW_CORONA_NEWS = "prop_should_show_corona_news";

    /**
     * True when was google message about not using
     * READ_SMS permission already displayed
     */
    public static boolean wasBlockSmsDisplayed() {

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(PharmaciesApp.getContext());

        return prefs.getBoolean(PROP_GOOGLE_BLOC_SMS_READING, false);
    }

    /**
     * Save boolean whether google message about not using
     * READ_SMS permission was already displayed
     */
    public static void setBlockSmsDisplayed(boolean wasDisplayed) {
        PreferenceManager.getDefaultSharedPreferences(PharmaciesApp.getContext())
                .edit()
                .putBoolean(PROP_GOOGLE_BLOC_SMS_READING, wasDisplayed)
                .apply();
    }

    /**
     * @return true when corona news was already displayed to user
     */
    public static boolean wasCoronaNewsShown() {

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(PharmaciesApp.getContext());

        return prefs.getBoolean(PROP_WAS_CORONA_NEWS_SHOWN, false);
    }

    /**
     * Save that the corona news was shown to user
     */
    public static void setWasCoronaNewsShown(boolean wasShown) {
        PreferenceManager.getDefaultSharedPreferences(PharmaciesApp.getContext())
                .edit()
                .putBoolean(PROP_WAS_CORONA_NEWS_SHOWN, wasShown)
                .apply();
    }

    /**
     * @return true when corona news should be shown according to the remote config
     */
    public static boolean shouldShowCoronaNews() {

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(PharmaciesApp.getContext());

        return prefs.getBoolean(PROP_SHOULD_SHOW_CORONA_NEWS, false);
    }

    /**
     * Update information whether corona news should displayed to user
     */
    public static void setShouldShowCoronaNews(boolean shouldBeDisplayed) {
        PreferenceManager.getDefaultSharedPreferences(PharmaciesApp.getContext())
                .edit()
                .putBoolean(PROP_SHOULD_SHOW_CORONA_NEWS, shouldBeDisplayed)
                .apply();
    }
}
