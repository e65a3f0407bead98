/*
 * Robolectric tests that drive the pharmacy screens through real activities and fragments. Each
 * test starts from a reset app that has a Prague location set before MainActivity is launched into
 * main. The tests click menus, markers, list rows and buttons, then pop the next started intent
 * from the activity's shadow to check which screen it opens and with which pharmacy id. Map and
 * list results are compared as id sets built by idsOf and rowIds, and order matters only where the
 * list is nearest-first. Filter checks either send FilterActivity's result back into main through
 * openFilter and closeFilter, which share filterIntent, or call AppController's selection methods
 * and query the data source and content provider with the selection string it produces.
 */
package cz.mivovik.lekarny;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.graphics.Typeface;
import android.location.LocationManager;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.ListFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.androidmapsextensions.GoogleMap;
import com.androidmapsextensions.Marker;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import cz.mivovik.lekarny.activity.BrowserActivity;
import cz.mivovik.lekarny.activity.DetailActivity;
import cz.mivovik.lekarny.activity.FilterActivity;
import cz.mivovik.lekarny.activity.MapActivity;
import cz.mivovik.lekarny.activity.SearchActivity;
import cz.mivovik.lekarny.database.BusinessHoursDataSource;
import cz.mivovik.lekarny.database.DatabaseHelper;
import cz.mivovik.lekarny.database.PharmacyContentProvider;
import cz.mivovik.lekarny.database.PharmacyDataSource;
import cz.mivovik.lekarny.fragment.FilterActivityFragment;
import cz.mivovik.lekarny.fragment.MapFragment;
import cz.mivovik.lekarny.fragment.PharmacyBottomSheetDialogFragment;
import cz.mivovik.lekarny.fragment.SearchFragment;
import cz.mivovik.lekarny.model.BusinessHour;
import cz.mivovik.lekarny.model.MapPharmacyData;
import cz.mivovik.lekarny.model.SepecialEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/** The map, list, search, filter, detail, single map and browser screens, and the filter's rules. */
@RunWith(RobolectricTestRunner.class)
public class PharmaciesTest {
    /**
     * The eleven pharmacy ids shown with no filter; its size is also the row count the search
     * screen must reach before typing.
     */
    private static final Set<Integer> ALL = ids(1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11);
    private MainActivity main;
    /**
     * Set by openFilter and read by closeFilter, so each closeFilter needs an openFilter before it
     * to hand main the matching request intent.
     */
    private Intent filterIntent;

    @Before
    public void setUp() {
        // The location is granted and fixed before launch so that it is in place when MainActivity
        // first shows the map and list.
        AppRun.reset();
        AppRun.grantAndLocateInPrague();
        main = AppRun.launch();
    }

    @Test
    public void mapShowsStoredPharmaciesOpensDetailAndClusterSheetAndKeepsCamera() {
        GoogleMap map = AppRun.map(mapOf(main));
        // idsOf expands cluster markers, so this holds whether pharmacies are drawn singly or
        // grouped.
        assertEquals(ALL, idsOf(map.getDisplayedMarkers()));
        // One pass finds the cluster and the single marker of pharmacy 1; with several clusters
        // the last one seen wins.
        Marker single = null, cluster = null;
        for (Marker m : map.getDisplayedMarkers()) {
            if (m.isCluster()) cluster = m;
            else if (((MapPharmacyData) m.getData()).id == 1) single = m;
        }
        map.clickMarker(single);
        assertDetail(main, 1);

        assertEquals(ids(3, 4), idsOf(cluster.getMarkers()));
        map.clickMarker(cluster);
        AppRun.idle();
        // The bottom sheet is looked up by its class name as tag, after idle has let the cluster
        // click show it.
        DialogFragment sheet = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag(PharmacyBottomSheetDialogFragment.class.getName());
        RecyclerView rows = sheet.getDialog().findViewById(R.id.recyclerView);
        assertEquals(2, rows.getAdapter().getItemCount());
        // A view holder of type 0 is created and bound to position 1 by hand, so the second row's
        // title can be read without a layout pass.
        RecyclerView.ViewHolder row = rows.getAdapter().createViewHolder(rows, 0);
        rows.getAdapter().bindViewHolder(row, 1);
        assertEquals("Lékárna U Zlatého lva", text(row.itemView, R.id.titleTextView));
        row.itemView.performClick();
        assertDetail(main, 4);

        // the camera is saved on stop and restored on the next start (without a location fix then)
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        AppRun.map(mapOf(first.get())).moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(49.2, 16.6), 11));
        first.pause().stop();
        // Clearing the last GPS fix means the new activity cannot centre on a location, so the
        // checked camera can only come from the saved state.
        shadowOf(AppRun.app().getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        CameraPosition camera = AppRun.map(mapOf(build(MainActivity.class, null))).getCameraPosition();
        assertAt(camera.target, 49.2, 16.6);
        // Zoom and position are compared with a 1e-4 tolerance because camera values are floating
        // point.
        assertEquals(11, camera.zoom, 1e-4);
    }

    @Test
    public void listShowsNearestFirstWithDistancesAndRowOpensDetail() {
        ListView list = showList();
        // Rows are in nearest-first order from the Prague fix; the two distances show metres for
        // 488 m and kilometres with one decimal for 2.1 km.
        assertEquals(List.of(2, 3, 4, 1, 5, 10, 8, 11, 6, 9, 7), rowIds(list));
        assertEquals("488 m", text(row(list, 0), R.id.distanceTextView));
        assertEquals("2.1 km", text(row(list, 3), R.id.distanceTextView));
        // Position 3 holds pharmacy 1, so the click must start its detail.
        list.performItemClick(row(list, 3), 3, list.getAdapter().getItemId(3));
        assertDetail(main, 1);
    }

    @Test
    public void searchWithoutAccentsFindsAccentedPharmacyAndOpensDetail() {
        shadowOf(main).clickMenuItem(R.id.menu_search);
        Intent intent = started(main, SearchActivity.class);
        // A 1e-9 tolerance makes these effectively exact: the search screen gets the location the
        // app was given.
        assertEquals(AppRun.PRAGUE_LATITUDE, intent.getDoubleExtra(SearchFragment.LATIDUTDE_EXTRA, 0), 1e-9);
        assertEquals(AppRun.PRAGUE_LONGITUDE, intent.getDoubleExtra(SearchFragment.LONGITUDE_EXTRA, 0), 1e-9);

        ActivityController<SearchActivity> controller = Robolectric.buildActivity(SearchActivity.class, intent).setup();
        SearchActivity search = controller.get();
        ListView list = ((ListFragment) search.getSupportFragmentManager().findFragmentById(R.id.container)).getListView();
        // Waiting for the full set first means the later count of 1 comes from the typed text, not
        // from a load still in progress.
        AppRun.waitFor(() -> list.getAdapter().getCount() == ALL.size());
        ((EditText) search.findViewById(R.id.searchEditText)).setText("mustku");
        AppRun.waitFor(() -> list.getAdapter().getCount() == 1);
        View row = row(list, 0);
        Spanned title = (Spanned) ((TextView) row.findViewById(R.id.titleTextView)).getText();
        assertEquals("Lékárna Na Můstku", title.toString());
        // Only the first StyleSpan is checked; the title is expected to carry the bold match.
        StyleSpan bold = title.getSpans(0, title.length(), StyleSpan.class)[0];
        assertEquals(Typeface.BOLD, bold.getStyle());
        assertEquals("Můstku", title.subSequence(title.getSpanStart(bold), title.getSpanEnd(bold)).toString());
        list.performItemClick(row, 0, list.getAdapter().getItemId(0));
        assertDetail(search, 2);

        // back from the detail, the list still shows the found pharmacy only
        List<Integer> shown = new ArrayList<>();
        list.getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                shown.add(list.getAdapter().getCount());
            }
        });
        controller.pause().stop().start().resume();
        // Gives any reload after the restart 500 ms to run and notify the observer.
        AppRun.runFor(500);
        assertEquals(Set.of(1), new TreeSet<>(shown));
    }

    @Test
    public void filterByActionNarrowsMapAndListAndCancelResetsIt() {
        FilterActivity filter = openFilter();
        ListView rows = ((FilterActivityFragment) filter.getSupportFragmentManager().findFragmentById(R.id.filterFragment)).getListView();
        // Scanning starts at row 1 and walks rows until the action title matches; there is no
        // bound, so a missing title ends with an error from the adapter.
        int position = 1;
        while (!text(row(rows, position), R.id.actionNameTextView).equals("Měření tlaku zdarma")) position++;
        // The position is also passed as the item id.
        rows.performItemClick(row(rows, position), position, position);
        closeFilter(filter, R.id.actionbar_done);
        // The chosen action leaves pharmacies 2, 5, 7 and 8 on the map, and the list below shows
        // the same four in nearest-first order.
        assertEquals(ids(2, 5, 7, 8), idsOf(AppRun.map(mapOf(main)).getDisplayedMarkers()));
        ListView list = showList();
        assertEquals(List.of(2, 5, 8, 7), rowIds(list));

        // Cancel on a fresh filter screen must bring back all eleven on both the map and, once it
        // has reloaded, the list.
        closeFilter(openFilter(), R.id.actionbar_cancel);
        // showList left the list tab open, so the map tab is shown again before reading markers.
        AppRun.showTab(main, R.id.navigation_map);
        assertEquals(ALL, idsOf(AppRun.map(mapOf(main)).getDisplayedMarkers()));
        ListView again = showList();
        AppRun.waitFor(() -> new TreeSet<>(rowIds(again)).equals(ALL));
    }

    @Test
    public void detailShowsDataHidesMissingAndSharesCallsAndOpensAction() {
        DetailActivity detail = detail(1);
        View d = detail.getWindow().getDecorView();
        assertEquals("Lékárna U Anděla", text(d, R.id.titleTextView));
        // The screen splits the address across two lines, while the shared text below joins it
        // with a comma.
        assertEquals("Nádražní 1\n150 00 Praha 5", text(d, R.id.addressTextView));
        assertEquals("andel@lekarna-andel.example", text(d, R.id.emailTextView));
        assertEquals("www.lekarna-andel.example", text(d, R.id.webTextView));
        assertEquals("+420 257 000 101", text(d, R.id.phoneTextView));
        // Opening-hour lines are joined with newlines, one line per day range.
        assertEquals("Po–Pá 7:30–19:00\nSo 8:00–12:00", text(d, R.id.openHoursTextView));
        assertEquals("PharmDr. Jana Nováková\nMgr. Petr Svoboda", text(d, R.id.staffTextView));

        shadowOf(detail).clickMenuItem(R.id.menu_share);
        Intent share = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        String shared = share.getStringExtra(Intent.EXTRA_TEXT);
        // The failure message is the shared text itself, so a mismatch shows what was sent.
        assertTrue(shared, shared.contains("Lékárna U Anděla") && shared.contains("Nádražní 1, 150 00 Praha 5")
                && shared.contains("+420 257 000 101"));

        button(detail, R.string.call).performClick();
        Intent dial = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dial URI carries the phone number exactly as displayed, spaces included.
        assertEquals("tel:+420 257 000 101", dial.getDataString());

        ViewGroup events = detail.findViewById(R.id.specialEventLayout);
        // Pharmacy 1 has one special event, shown as a single card.
        assertEquals(1, events.getChildCount());
        View event = events.getChildAt(0), more = event.findViewById(R.id.moreButton);
        assertEquals("Sleva 20 % na vitamíny", text(event, R.id.specialEvenTitleTextView));
        // The more button stays hidden until the event card is clicked, which expands the
        // description to 20 lines and shows it.
        assertEquals(View.GONE, more.getVisibility());
        event.performClick();
        assertEquals(20, ((TextView) event.findViewById(R.id.specialEvenDescriptionTextView)).getMaxLines());
        assertEquals(View.VISIBLE, more.getVisibility());
        more.performClick();
        // The more button opens the browser screen with the event's address as an extra.
        assertEquals("https://akce.lekarny.example/vitaminy", started(detail, BrowserActivity.class).getStringExtra("SPECIAL_EVENT_URL_EXTRA"));

        // Pharmacy 9 has no email, web or event, so these views must be gone rather than shown
        // empty.
        DetailActivity bare = detail(9);
        for (int id : new int[]{R.id.emailTextView, R.id.webTextView, R.id.specialEventCardView}) {
            assertEquals(View.GONE, bare.findViewById(id).getVisibility());
        }
    }

    @Test
    public void detailMapButtonShowsOnePharmacyOnMap() {
        DetailActivity detail = detail(2);
        button(detail, R.string.show_on_map).performClick();
        // The map screen is built from the intent the detail started, so its extras are exactly
        // those passed by the button.
        MapActivity activity = build(MapActivity.class, started(detail, MapActivity.class));
        assertEquals("Lékárna Na Můstku", activity.getTitle().toString());
        GoogleMap map = AppRun.map((MapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container));
        List<Marker> markers = map.getDisplayedMarkers();
        assertEquals(1, markers.size());
        assertEquals("Lékárna Na Můstku", markers.get(0).getTitle());
        // Both the only marker and the camera target must sit on the pharmacy's coordinates.
        assertAt(markers.get(0).getPosition(), 50.084, 14.423);
        assertAt(map.getCameraPosition().target, 50.084, 14.423);
    }

    @Test
    public void browserLoadsActionAddressUnderItsTitle() {
        String url = "https://akce.lekarny.example/vitaminy", title = "Sleva 20 % na vitamíny";
        // Both extras are set directly, without going through a detail screen.
        BrowserActivity browser = build(BrowserActivity.class, new Intent(AppRun.app(), BrowserActivity.class)
                .putExtra("SPECIAL_EVENT_URL_EXTRA", url).putExtra("SPECIAL_EVENT_TITLE_EXTRA", title));
        assertEquals(title, browser.getTitle().toString());
        // The shadow WebView records the last URL loaded, which must be the extra.
        assertEquals(url, shadowOf((WebView) browser.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void filterSelectCombinesOpenNowAndActionsAndFollowsConfirmCancelReset() {
        // hours around now (minutes of the day), as AppController reads the real clock
        Calendar now = Calendar.getInstance();
        AppController controller = AppController.getInstance();
        // t counts minutes since midnight; at 10:00, t is 600, so pharmacy 1's break runs from 610
        // to 620 and pharmacy 2's from 595 to 605.
        int day = controller.getDayOfTheWeek(now), t = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        // All hours are deleted first, so only the six pharmacies written below have any hours and
        // the rest cannot count as open now.
        BusinessHoursDataSource.getInstance().deleteAllFromTable(DatabaseHelper.BUSINESS_HOURS_TABLE);
        hours(1, day, 1440, t + 10, t + 20); // before its break: open
        // When t is 4, t - 5 would be -1, which the break fields read as no break, so -2 keeps the
        // break in effect.
        hours(2, day, 1440, t - 5 == -1 ? -2 : t - 5, t + 5); // inside its break (-1 is none): closed
        hours(3, day, 1440, t - 20, t - 10); // after its break: open
        hours(4, day, t - 10, -1, -1); // closed for the day
        hours(5, day, 1440, -1, -1); // open, no break
        // day % 7 + 1 moves to the next day and wraps 7 to 1.
        hours(6, day % 7 + 1, 1440, -1, -1); // open tomorrow only

        // Index 0 of the selection is the open-now entry; actionIndex turns action ids into their
        // selection indexes.
        int openNow = 0, action1 = actionIndex(1), action2 = actionIndex(2);
        controller.setSelectedIndex(openNow, true);
        // Selecting alone does not change the filter string; it stays null until confirmSelection.
        assertNull(controller.getFilterSelect());
        controller.confirmSelection();
        String open = controller.getFilterSelect();
        assertEquals(ids(1, 3, 5), forMap(open));
        Set<Integer> listed = new TreeSet<>();
        // The same selection string passed to the content provider must pick the same pharmacies
        // as the map query.
        try (Cursor c = AppRun.app().getContentResolver().query(PharmacyContentProvider.CONTENT_DEFAULT_URI, null, open, null, null)) {
            while (c.moveToNext()) listed.add(c.getInt(c.getColumnIndexOrThrow("_id")));
        }
        assertEquals(ids(1, 3, 5), listed);

        controller.setSelectedIndex(action1, true);
        controller.confirmSelection();
        // With open-now and action 1 both confirmed, only 1 and 3 remain: the open pharmacies that
        // also have that action.
        assertEquals(ids(1, 3), forMap(controller.getFilterSelect()));

        controller.setSelectedIndex(openNow, false);
        controller.setSelectedIndex(action2, true);
        controller.confirmSelection();
        String both = controller.getFilterSelect();
        // The failure message shows the produced selection string.
        assertEquals(both, ids(1, 2, 3, 4, 5, 6, 7, 8), forMap(both));

        controller.setSelectedIndex(action2, false);
        // An unconfirmed deselect is already visible through isIndexSelected.
        assertFalse(controller.isIndexSelected(action2));
        controller.cancelSelection();
        // cancelSelection brings back the last confirmed state, and the filter string stays the
        // one confirmed before.
        assertTrue(controller.isIndexSelected(action2));
        assertEquals(both, controller.getFilterSelect());

        controller.resetSelection();
        assertFalse(controller.isAnyFilterActive());
        assertNull(controller.getFilterSelect());
        // A null filter string gives every pharmacy on the map.
        assertEquals(ALL, forMap(null));
    }

    /**
     * Checks that the filter screen is started for a result with its request code, then keeps the
     * intent for closeFilter.
     */
    private FilterActivity openFilter() {
        shadowOf(main).clickMenuItem(R.id.menu_filter);
        IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(FilterActivityFragment.FILTER_REQUEST_CODE, started.requestCode);
        assertEquals(FilterActivity.class.getName(), started.intent.getComponent().getClassName());
        filterIntent = started.intent;
        return build(FilterActivity.class, filterIntent);
    }

    private void closeFilter(FilterActivity filter, int buttonId) {
        // The done and cancel buttons live in the action bar's custom view.
        filter.getSupportActionBar().getCustomView().findViewById(buttonId).performClick();
        assertTrue(filter.isFinishing());
        // The filter's result code and intent are delivered to main as if the filter had returned,
        // then idle lets main apply them.
        shadowOf(main).receiveResult(filterIntent, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
        AppRun.idle();
    }

    /**
     * Returns only once the list adapter has at least one row; an empty list keeps it waiting.
     */
    private ListView showList() {
        AppRun.showTab(main, R.id.navigation_list);
        ListView list = ((ListFragment) main.getSupportFragmentManager().findFragmentById(R.id.container)).getListView();
        AppRun.waitFor(() -> list.getAdapter().getCount() > 0);
        return list;
    }

    /**
     * Writes one BusinessHour row for the pharmacy and day, with openTo, breakFrom and breakTo in
     * minutes of the day.
     */
    private static void hours(int pharmacyId, int day, int openTo, int breakFrom, int breakTo) {
        BusinessHour hour = new BusinessHour();
        hour.setPhramacyId(pharmacyId);
        hour.setDayId(day);
        hour.setOpenTo(openTo);
        hour.setBreakFrom(breakFrom);
        hour.setBreakTo(breakTo);
        BusinessHoursDataSource.getInstance().createAfterDelete(pharmacyId, List.of(hour), true);
    }

    /**
     * Linear search by id with no bound; an id that is not among the actual actions ends with an
     * index error.
     */
    private static int actionIndex(int actionId) {
        List<SepecialEvent> actions = AppController.getInstance().getActualActions();
        int i = 0;
        while (actions.get(i).getId() != actionId) i++;
        return i;
    }

    private static Set<Integer> forMap(String filterSelect) {
        return idsOf(PharmacyDataSource.getInstance().getPharmacyForMap(filterSelect));
    }

    /**
     * setup takes the activity through create, start and resume, so the returned screen is fully
     * shown.
     */
    private static <T extends Activity> T build(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static DetailActivity detail(int id) {
        return build(DetailActivity.class, new Intent(AppRun.app(), DetailActivity.class).putExtra(DetailActivity.PHARMACY_ID_EXTRA, id));
    }

    private static Intent started(Activity from, Class<?> type) {
        // Each call pops one started intent, so calls must follow the order in which activities
        // were started.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static void assertDetail(Activity from, int id) {
        assertEquals(id, started(from, DetailActivity.class).getIntExtra(DetailActivity.PHARMACY_ID_EXTRA, -1));
    }

    private static void assertAt(LatLng position, double latitude, double longitude) {
        assertEquals(latitude, position.latitude, 1e-4);
        assertEquals(longitude, position.longitude, 1e-4);
    }

    private static MapFragment mapOf(MainActivity activity) {
        // The map fragment is found by the tag "map", not by container id.
        return (MapFragment) activity.getSupportFragmentManager().findFragmentByTag("map");
    }

    /** Ids of map data or of markers, a cluster's being those of its markers. */
    private static Set<Integer> idsOf(List<?> items) {
        Set<Integer> ids = new TreeSet<>();
        for (Object o : items) {
            // A cluster adds the ids of its markers; any other item is read as MapPharmacyData,
            // straight or as a marker's data, and the TreeSet drops duplicates.
            if (o instanceof Marker && ((Marker) o).isCluster()) ids.addAll(idsOf(((Marker) o).getMarkers()));
            else ids.add(((MapPharmacyData) (o instanceof Marker ? ((Marker) o).getData() : o)).id);
        }
        return ids;
    }

    private static Set<Integer> ids(Integer... ids) {
        return new TreeSet<>(List.of(ids));
    }

    /**
     * A new row view is made on each call with no view to reuse, so the list's own children are
     * left untouched.
     */
    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    private static List<Integer> rowIds(ListView list) {
        List<Integer> ids = new ArrayList<>();
        // The pharmacy id is read from the row's tag, not from the adapter's item id.
        for (int i = 0; i < list.getAdapter().getCount(); i++) ids.add((Integer) row(list, i).getTag(R.id.tag_phramacy_detail_id));
        return ids;
    }

    private static View button(Activity activity, int textId) {
        ArrayList<View> found = new ArrayList<>();
        // Searches the whole window for views with the button's string text and takes the first
        // one found.
        activity.getWindow().getDecorView().findViewsWithText(found, activity.getString(textId), View.FIND_VIEWS_WITH_TEXT);
        return found.get(0);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
