/*
 * Launches the app under Robolectric the way a user would and prints what they would see. AppRun
 * first resets state, grants location and places the device in Prague. MainActivity then opens on
 * its map, and the title and each displayed marker are printed, with a cluster reported by its
 * member count. The test then switches to the list tab, waits for rows and prints up to five of
 * them. It asserts nothing and only writes to standard output.
 */
package cz.mivovik.lekarny;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.androidmapsextensions.Marker;

import cz.mivovik.lekarny.fragment.ListFragment;
import cz.mivovik.lekarny.fragment.MapFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (README: mvn -B test -Dtest=StartApp): launches the app under Robolectric with
 * its stand-ins, as a user would, and prints what the user then sees. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        // Permission and location are set before the activity is created, so the first map already
        // sees them.
        AppRun.reset();
        AppRun.grantAndLocateInPrague();
        MainActivity activity = AppRun.launch();

        MapFragment map = (MapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
        System.out.println("== " + activity.getSupportActionBar().getTitle());
        for (Marker marker : AppRun.map(map).getDisplayedMarkers()) {
            System.out.println(marker.isCluster() ? "  cluster of " + marker.getMarkers().size() + " pharmacies" : "  " + marker.getTitle());
        }

        AppRun.showTab(activity, R.id.navigation_list);
        ListFragment list = (ListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
        ListView listView = list.getListView();
        // The list fills after the tab switch, so rows are read only once the adapter exists and
        // holds at least one row.
        AppRun.waitFor(() -> listView.getAdapter() != null && listView.getAdapter().getCount() > 0);
        System.out.println("== " + activity.getSupportActionBar().getTitle());
        ListAdapter adapter = listView.getAdapter();
        for (int i = 0; i < Math.min(5, adapter.getCount()); i++) {
            // A null convertView makes the adapter inflate a fresh row for each index instead of
            // reusing one.
            View row = adapter.getView(i, null, listView);
            System.out.println("  " + text(row, R.id.titleTextView) + " | " + text(row, R.id.addressTextView) + " | " + text(row, R.id.distanceTextView));
        }
    }

    private static CharSequence text(View row, int id) {
        // Each id is expected to resolve to a TextView inside the row; any other view type would
        // fail the cast.
        return ((TextView) row.findViewById(id)).getText();
    }
}
