package cz.mivovik.lekarny;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.IntentService;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.TextView;

import com.androidmapsextensions.GoogleMap;
import com.androidmapsextensions.SupportMapFragment;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.function.BooleanSupplier;

import pharmaciesapi.PharmaciesApiServer;

/**
 * The host's part around the app in runs: the stand-in API server, the device's permissions and
 * location, the services the app starts (Robolectric only records them) and the main looper.
 */
public final class AppRun {
    public static final double PRAGUE_LATITUDE = 50.0810;
    public static final double PRAGUE_LONGITUDE = 14.4280;
    private static PharmaciesApiServer server;
    private static File apiData;
    private static ActivityController<MainActivity> launched;

    private AppRun() {
    }

    /**
     * Starts the stand-in server once (before the app reads its address setting) over a copy of
     * stubs/data, restores that copy, and clears the app's process-wide state, as a new process
     * would have it.
     */
    public static PharmaciesApiServer reset() {
        try {
            if (server == null) {
                apiData = Files.createTempDirectory("pharmacies-api").toFile();
                server = PharmaciesApiServer.start(apiData);
                System.setProperty("pharmacies.api.url", server.getBaseUrl());
            }
            for (String name : new String[]{"pharmacies.json", "actions.json"}) {
                Files.copy(new File("stubs/data", name).toPath(), new File(apiData, name).toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        System.clearProperty("remoteconfig.show_corona_news");
        AppController.isAlreadySinced = false;
        AppController.getInstance().setActions(null);
        AppController.getInstance().resetSelection();
        return server;
    }

    /** The stand-in server's data files, restored by each reset. */
    public static File apiData(String name) {
        return new File(apiData, name);
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Grants what a user would grant and puts the device in Prague. */
    public static void grantAndLocateInPrague() {
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(PRAGUE_LATITUDE);
        location.setLongitude(PRAGUE_LONGITUDE);
        location.setTime(System.currentTimeMillis());
        shadowOf(app().getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    /** Launches MainActivity as the launcher does, then runs the services it started. */
    public static MainActivity launch() {
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        launched = Robolectric.buildActivity(MainActivity.class, intent).setup();
        runStartedServices();
        return launched.get();
    }

    /** The controller of the MainActivity launched last, to take it through pause and resume. */
    public static ActivityController<MainActivity> launched() {
        return launched;
    }

    /** Runs each started IntentService to its end, as the system would, then the main looper. */
    @SuppressWarnings("unchecked")
    public static void runStartedServices() {
        Intent intent;
        while ((intent = shadowOf(app()).getNextStartedService()) != null) {
            try {
                Class<? extends IntentService> service = (Class<? extends IntentService>) Class.forName(intent.getComponent().getClassName());
                Robolectric.buildIntentService(service, intent).create().handleIntent().destroy();
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the main looper and background loaders run until the condition holds (10 s at most). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("condition not met in time");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Lets the main looper and background loaders run for the given time. */
    public static void runFor(long millis) {
        long end = System.currentTimeMillis() + millis;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    /** Picks a tab of MainActivity's bottom navigation, as a user's tap does. */
    public static void showTab(MainActivity activity, int itemId) {
        ((BottomNavigationView) activity.findViewById(R.id.bottomNavigation)).setSelectedItemId(itemId);
        idle();
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The stand-in map a map fragment shows. */
    public static GoogleMap map(SupportMapFragment fragment) {
        GoogleMap[] map = new GoogleMap[1];
        fragment.getExtendedMapAsync(googleMap -> map[0] = googleMap);
        return map[0];
    }
}
