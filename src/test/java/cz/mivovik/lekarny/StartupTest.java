/*
 * Robolectric tests that run the app end to end, each starting from AppRun.reset(), which also
 * returns the local API server whose recorded request paths some tests compare. Helpers launch
 * MainActivity from the launcher intent or from shared text, and run SyncIntentService in place.
 * Other helpers pick started activities of one class and read table counts and default
 * preferences. The tests cover sync scheduling at startup, incremental sync by stored timestamps
 * and recipe capture from SMS text. They also cover the one-time notices, the about screen, image
 * download, failed syncs, the upgrade from database version 21 and pharmacy storage formats.
 */
package cz.mivovik.lekarny;

import static cz.mivovik.lekarny.AppRun.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.androidmapsextensions.Marker;

import cz.mivovik.lekarny.activity.AboutActivity;
import cz.mivovik.lekarny.activity.CoronaActivity;
import cz.mivovik.lekarny.activity.RecipeDetailActivity;
import cz.mivovik.lekarny.activity.SmsReadingBlockedActivity;
import cz.mivovik.lekarny.asynch.SyncIntentService;
import cz.mivovik.lekarny.database.DatabaseHelper;
import cz.mivovik.lekarny.database.PharmacyDataSource;
import cz.mivovik.lekarny.database.RecipeDataSource;
import cz.mivovik.lekarny.fragment.MapFragment;
import cz.mivovik.lekarny.fragment.dialog.NewRecipeBottomSheet;
import cz.mivovik.lekarny.model.BusinessHour;
import cz.mivovik.lekarny.model.Pharmacy;
import cz.mivovik.lekarny.model.Recipe;
import cz.mivovik.lekarny.model.RecipeType;
import cz.mivovik.lekarny.util.PrefManager;
import cz.mivovik.lekarny.ws.ImageDownloader;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import pharmaciesapi.PharmaciesApiServer;

@RunWith(RobolectricTestRunner.class)
public class StartupTest {
    /**
     * The sync keeps its last pharmacy and actions times in seconds under these preference keys,
     * and the next request sends each one as its timestamp parameter.
     */
    private static final String PHARMACY_TIME = AppController.LAST_PHARMACY_SYNC_PREF_KEY;
    private static final String ACTIONS_TIME = AppController.LAST_ACTIONS_SYNC_PREF_KEY;
    /**
     * The server's request list grows through a whole test, so requestsSince slices it from an
     * index read just before each sync.
     */
    private PharmaciesApiServer server;

    @Before
    public void setUp() {
        server = AppRun.reset();
    }

    @Test
    public void startShowsMapAndStartsSyncOncePerProcess() {
        MainActivity activity = launch(null);
        assertEquals(app().getString(R.string.map), activity.getSupportActionBar().getTitle());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof MapFragment);
        // Exactly one service start is queued, and it is the sync; the following null proves there
        // is no second one.
        assertEquals(SyncIntentService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
        assertNull(shadowOf(app()).getNextStartedService());

        // A second launch in the same process queues no further sync.
        launch(null);
        assertNull(shadowOf(app()).getNextStartedService());
    }

    @Test
    public void syncFillsDatabaseStoresTimesReloadsMarkersAndLaterAsksOnlyForChanges() throws Exception {
        JSONArray pharmacies = new JSONArray(Files.readString(Path.of("stubs/data/pharmacies.json")));
        int hours = 0;
        // The expected business_hours_table row count is the sum of the businessHoursDay entries
        // over all pharmacies in the JSON.
        for (int i = 0; i < pharmacies.length(); i++) hours += pharmacies.getJSONObject(i).getJSONArray("businessHoursDay").length();
        int actions = new JSONArray(Files.readString(Path.of("stubs/data/actions.json"))).length();
        int before = server.getRequests().size();
        // Stored times must be strictly after this second and at most one second past the moment
        // they are checked.
        long start = System.currentTimeMillis() / 1000;

        MainActivity activity = launch(null);
        MapFragment map = (MapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
        // The sync is still only queued here, so the database and the map are empty.
        assertEquals(0, markerCount(map));
        AppRun.runStartedServices();

        assertEquals(pharmacies.length(), count("lekarny"));
        assertEquals(hours, count("business_hours_table"));
        assertEquals(actions, count("action"));
        assertEquals(11, markerCount(map)); // the stand-in data's pharmacies less the deleted one
        long pharmacyTime = prefs().getLong(PHARMACY_TIME, 0);
        long actionsTime = prefs().getLong(ACTIONS_TIME, 0);
        assertTrue(pharmacyTime > start && pharmacyTime <= System.currentTimeMillis() / 1000 + 1);
        assertTrue(actionsTime > start && actionsTime <= System.currentTimeMillis() / 1000 + 1);
        // The first sync asks with timestamp=0 for both feeds, pharmacies before actions.
        assertEquals(Arrays.asList("/api/lekarnyandroid?timestamp=0", "/api/akce?timestamp=0"), requestsSince(before));

        before = server.getRequests().size();
        sync();
        // The second sync sends the stored times back, and afterwards the times and the row counts
        // stay as they were.
        assertEquals(Arrays.asList("/api/lekarnyandroid?timestamp=" + pharmacyTime, "/api/akce?timestamp=" + actionsTime), requestsSince(before));
        assertEquals(pharmacyTime, prefs().getLong(PHARMACY_TIME, 0));
        assertEquals(actionsTime, prefs().getLong(ACTIONS_TIME, 0));
        assertEquals(pharmacies.length(), count("lekarny"));
        assertEquals(hours, count("business_hours_table"));
    }

    @Test
    public void sharedSmsTextShowsSheetWhoseAddStoresRecipeAndOpensItsDetail() {
        // The shared text holds a code and a date, and the sheet picks out exactly those two parts
        // for its fields.
        MainActivity activity = launch("Dobrý den, Váš eRecept ABCD EFGH 2345 je platný do 31. 12. 2027.");
        NewRecipeBottomSheet sheet = (NewRecipeBottomSheet) activity.getSupportFragmentManager().findFragmentByTag(NewRecipeBottomSheet.class.getName());
        assertNotNull(sheet);
        assertEquals("ABCD EFGH 2345", ((TextView) sheet.getView().findViewById(R.id.eRecipeTextView)).getText().toString());
        assertEquals("31. 12. 2027", ((TextView) sheet.getView().findViewById(R.id.dateTextView)).getText().toString());
        // Add stores the recipe and starts its detail screen; idling runs the posted work before
        // the database is read.
        sheet.getView().findViewById(R.id.addDisplayButton).performClick();
        AppRun.idle();
        List<Recipe> recipes = RecipeDataSource.getInstance().getAllRecipes();
        assertEquals(1, recipes.size());
        assertEquals("ABCD EFGH 2345", recipes.get(0).geteRecipe());

        // the opened detail is bound to the stored row: its note is saved there on pause
        ActivityController<RecipeDetailActivity> detail = Robolectric.buildActivity(RecipeDetailActivity.class, started(RecipeDetailActivity.class)).setup();
        ((TextView) detail.get().findViewById(R.id.noteEditText)).setText("na tlak");
        // Pausing the detail writes the edited note into the row that Add stored.
        detail.pause();
        assertEquals("na tlak", RecipeDataSource.getInstance().getAllRecipes().get(0).getNote());

        // Text without a recipe code shows a toast and stores nothing new.
        launch("Dobrý den, Vaše objednávka je připravena.");
        assertEquals(app().getString(R.string.recipe_was_not_valid), ShadowToast.getTextOfLatestToast());
        assertEquals(1, RecipeDataSource.getInstance().getAllRecipes().size());
    }

    @Test
    public void smsReadingNoticeOpensOnFirstRecipesScreenOnly() {
        // The first visit to the recipes tab starts the notice and sets the shown flag, which
        // stops it on the next launch.
        AppRun.showTab(launch(null), R.id.navigation_recipes);
        assertNotNull(started(SmsReadingBlockedActivity.class));
        assertTrue(PrefManager.wasBlockSmsDisplayed());

        AppRun.showTab(launch(null), R.id.navigation_recipes);
        assertNull(started(SmsReadingBlockedActivity.class));
    }

    @Test
    public void coronaNoticeOpensOnceWhenConfigSaysSoAndLeavesOnlyThroughDialog() {
        launch(null);
        assertNull(started(CoronaActivity.class));

        // With this property set, the next launch starts CoronaActivity, and the launch after it
        // does not.
        System.setProperty("remoteconfig.show_corona_news", "true");
        launch(null);
        CoronaActivity corona = Robolectric.buildActivity(CoronaActivity.class, started(CoronaActivity.class)).setup().get();
        launch(null);
        assertNull(started(CoronaActivity.class));

        // Share starts a chooser wrapping an ACTION_SEND whose text begins with the message title.
        corona.findViewById(R.id.shareButton).performClick();
        Intent chooser = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith(app().getString(R.string.corona_message_title)));

        // Back only opens a confirm dialog: its negative button keeps the screen and its positive
        // button finishes it.
        corona.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppRun.idle();
        assertFalse(corona.isFinishing());
        corona.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.idle();
        assertTrue(corona.isFinishing());
    }

    @Test
    public void aboutFromMenuShowsNameVersionAndEmailThatStartsMail() {
        MainActivity activity = launch(null);
        shadowOf(activity).clickMenuItem(R.id.menu_about);
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, started(AboutActivity.class)).setup().get();
        assertEquals(app().getString(R.string.app_name), AppRun.text(about, R.id.appNameTextView));
        // The version line is formatted with "1.0".
        assertEquals(app().getString(R.string.version, "1.0"), AppRun.text(about, R.id.versionTextView));
        assertEquals(AppController.EMAIL_LEKARNY, AppRun.text(about, R.id.emailTextView));

        // Tapping the address starts an ACTION_SEND with EMAIL_LEKARNY as its only recipient.
        about.findViewById(R.id.emailTextView).performClick();
        Intent mail = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals(Arrays.asList(AppController.EMAIL_LEKARNY), Arrays.asList(mail.getStringArrayExtra(Intent.EXTRA_EMAIL)));
    }

    @Test
    public void syncRewindsLatePharmacyTimeOnlyOnce() {
        // A stored pharmacy time above a threshold is replaced by a fixed timestamp on the next
        // request. The override flag is then written false, and a newer time is stored. The second
        // sync sends that stored value, so the rewind happens once.
        prefs().edit().putLong(PHARMACY_TIME, 1600000000L).apply();
        int before = server.getRequests().size();
        sync();
        assertEquals("/api/lekarnyandroid?timestamp=1533135074", requestsSince(before).get(0));
        // The default of true means a false result can only come from a value the sync wrote.
        assertFalse(prefs().getBoolean("needOverrideLastSyncPharmacy", true));
        long stored = prefs().getLong(PHARMACY_TIME, 0);
        assertTrue(stored > 1600000000L);

        before = server.getRequests().size();
        sync();
        assertEquals("/api/lekarnyandroid?timestamp=" + stored, requestsSince(before).get(0));
    }

    @Test
    public void imageDownloadFetchesTheGivenAddress() throws Exception {
        byte[] png = Files.readAllBytes(Path.of("src/main/res/drawable-nodpi/map_pin.png"));
        // Port 0 lets the loopback server take any free port, which is read back to build the URL.
        HttpServer images = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        images.createContext("/pin.png", exchange -> {
            exchange.sendResponseHeaders(200, png.length);
            exchange.getResponseBody().write(png);
            exchange.close();
        });
        images.start();
        try {
            Bitmap pin = ImageDownloader.downloadBitmap("http://127.0.0.1:" + images.getAddress().getPort() + "/pin.png");
            // The expected width is that of the PNG file served.
            assertEquals(24, pin.getWidth());
        } finally {
            // The server is stopped even when the download or the assertion fails.
            images.stop(0);
        }
    }

    @Test
    public void failedPharmacyFetchOrWriteStoresNoPharmacyTime() throws Exception {
        // Non-JSON pharmacy data leaves no pharmacy rows and no pharmacy time, while the actions
        // sync still succeeds and stores its own time.
        Files.write(AppRun.apiData("pharmacies.json").toPath(), "<html>".getBytes());
        sync();
        assertFalse(prefs().contains(PHARMACY_TIME));
        assertEquals(0, count("lekarny"));
        assertTrue(prefs().getLong(ACTIONS_TIME, 0) > 0);

        AppRun.reset();
        // With the hours table gone the write fails part way, and no pharmacy row remains either.
        PharmaciesApp.getDB().execSQL("DROP TABLE business_hours_table");
        sync();
        assertFalse(prefs().contains(PHARMACY_TIME));
        assertEquals(0, count("lekarny"));
    }

    @Test
    public void upgradeFromVersion21KeepsRecipesAddsTypeAndResetsSyncTimes() {
        // An old database named "db" at version 21 is built by hand before PharmaciesApp.getDB()
        // opens it.
        app().getDatabasePath("db").getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(app().getDatabasePath("db"), null);
        old.execSQL("CREATE TABLE recipe_table (recipe_id INTEGER PRIMARY KEY, recipe_erecipe TEXT, recipe_exposed INTEGER, recipe_expired INTEGER, recipe_note TEXT)");
        // recipe_exposed and recipe_expired are left null in the old row.
        old.execSQL("INSERT INTO recipe_table (recipe_id, recipe_erecipe, recipe_note) VALUES (?, ?, ?)", new Object[]{5, "ABCD EFGH 2345", "stará"});
        old.execSQL("CREATE TABLE lekarny (_id INTEGER PRIMARY KEY, suggest_text_1 TEXT)");
        old.execSQL("INSERT INTO lekarny VALUES (?, ?)", new Object[]{1, "Stará lékárna"});
        old.setVersion(21);
        old.close();
        // commit() writes synchronously, so both times are in place before the upgrade runs.
        prefs().edit().putLong(PHARMACY_TIME, 1700000000L).putLong(ACTIONS_TIME, 1700000000L).commit();

        // Opening the database upgrades it to version 24. The recipe keeps its id, code and note
        // and gets type SMS. The old pharmacies are dropped and both times are set to 0, which the
        // -1 defaults prove were written.
        assertEquals(24, PharmaciesApp.getDB().getVersion());
        List<Recipe> recipes = RecipeDataSource.getInstance().getAllRecipes();
        assertEquals(1, recipes.size());
        assertEquals(5, recipes.get(0).getId());
        assertEquals("ABCD EFGH 2345", recipes.get(0).geteRecipe());
        assertEquals("stará", recipes.get(0).getNote());
        assertEquals(RecipeType.SMS, recipes.get(0).getType());
        assertEquals(0, count("lekarny"));
        assertEquals(0, prefs().getLong(PHARMACY_TIME, -1));
        assertEquals(0, prefs().getLong(ACTIONS_TIME, -1));
    }

    @Test
    public void pharmacyFormatsRoundTripAndUpdateReplacesBusinessHours() {
        Pharmacy pharmacy = pharmacy("Lékárna Test", 1, 2);
        pharmacy.setPhones(Arrays.asList("+420 1", "+420 2"));
        pharmacy.setPharmacists(Arrays.asList("Mgr. Eva Malá", "PharmDr. Jan Velký"));
        pharmacy.setHead("PharmDr. Jan Velký");
        pharmacy.setBusinessHours(Arrays.asList("Po–Pá 8:00–18:00", "So 8:00–12:00"));
        // Only id 900 is involved, so every later check reads that single pharmacy and its hours.
        assertTrue(PharmacyDataSource.getInstance().insertOrUpdatePharmacies(Arrays.asList(pharmacy)));

        // Phones are stored as each entry followed by ";;", including the last.
        assertEquals("+420 1;;+420 2;;", DatabaseUtils.stringForQuery(PharmaciesApp.getDB(), "SELECT ph_phone FROM lekarny WHERE _id = 900", null));
        Pharmacy stored = PharmacyDataSource.getInstance().getPharmacyById(900);
        assertEquals(Arrays.asList("+420 1", "+420 2"), stored.getPhones());
        // The pharmacist list joins names with <br> and bolds the one equal to the head.
        assertEquals("Mgr. Eva Malá<br><b>PharmDr. Jan Velký</b>", stored.getHtmlFormatedPharmacists());
        assertEquals(Arrays.asList("Po–Pá 8:00–18:00", "So 8:00–12:00"), stored.getBusinessHours());
        assertEquals("1,2", days());

        // Saving the same id again with day 7 replaces the title and the hours instead of adding
        // rows.
        assertTrue(PharmacyDataSource.getInstance().insertOrUpdatePharmacies(Arrays.asList(pharmacy("Lékárna Nová", 7))));
        assertEquals("Lékárna Nová", PharmacyDataSource.getInstance().getPharmacyById(900).getTitle());
        assertEquals(1, count("lekarny"));
        assertEquals("7", days());
    }

    /**
     * Builds pharmacy 900 with one business hour per given day; every day gets the same open and
     * close values and -1 break values.
     */
    private static Pharmacy pharmacy(String title, int... days) {
        Pharmacy pharmacy = new Pharmacy();
        pharmacy.setId(900);
        pharmacy.setTitle(title);
        pharmacy.setAddress("Hlavní 1, 110 00 Praha 1");
        pharmacy.setLatitude(50.08);
        pharmacy.setLongitude(14.42);
        for (int day : days) {
            BusinessHour hour = new BusinessHour();
            hour.setDayId(day);
            hour.setPhramacyId(900);
            hour.setOpenFrom(480);
            hour.setOpenTo(1080);
            hour.setBreakFrom(-1);
            hour.setBreakTo(-1);
            pharmacy.getBusinessHoursDays().add(hour);
        }
        return pharmacy;
    }

    private static String days() {
        // The inner ORDER BY makes the joined day ids come out sorted, for example "1,2".
        return DatabaseUtils.stringForQuery(PharmaciesApp.getDB(),
                "SELECT group_concat(bh_day_id) FROM (SELECT bh_day_id FROM business_hours_table WHERE bh_pharmacy_id = ? ORDER BY bh_day_id)", new String[]{"900"});
    }

    /** MainActivity as the launcher or a shared text starts it; the sync is left unrun. */
    private static MainActivity launch(String sharedText) {
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        if (sharedText != null) {
            // A shared text replaces the launcher intent with an ACTION_SEND of type text/plain.
            intent = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, sharedText);
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Idling runs the work the launch posted to the main looper before the caller inspects the
        // activity.
        AppRun.idle();
        return activity;
    }

    private static void sync() {
        // The service start is only queued; runStartedServices then runs it on the test thread.
        app().startService(new Intent(app(), SyncIntentService.class));
        AppRun.runStartedServices();
    }

    /** The first started activity of the given class, skipping the others. */
    private static Intent started(Class<?> activity) {
        Intent intent;
        // Started intents are consumed while searching, so intents of other classes taken here
        // can't be found by a later call; null means none matched.
        while ((intent = shadowOf(app()).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(activity.getName())) return intent;
        }
        return null;
    }

    private List<String> requestsSince(int from) {
        List<String> requests = server.getRequests();
        // A view over the server's live list, from the given index to its current end.
        return requests.subList(from, requests.size());
    }

    private static int markerCount(MapFragment fragment) {
        int count = 0;
        // A cluster adds its member count and a single marker adds one, so the total is the number
        // of pharmacies shown.
        for (Marker marker : AppRun.map(fragment).getDisplayedMarkers()) count += marker.isCluster() ? marker.getMarkers().size() : 1;
        return count;
    }

    private static long count(String table) {
        return DatabaseUtils.queryNumEntries(PharmaciesApp.getDB(), table);
    }

    private static SharedPreferences prefs() {
        // The default preferences are where the sync keeps its times and flags.
        return PreferenceManager.getDefaultSharedPreferences(app());
    }
}
