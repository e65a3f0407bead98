/*
 * Lists pharmacies from PharmacyContentProvider through a CursorLoader, filtered by
 * AppController's filter selection and ordered by closeness to the last location given to
 * setNewLocation. The location is kept in fields and copied into the adapter, and onCreateLoader
 * reads it from the adapter when it builds the sort. The loader is restarted on each resume and on
 * each new location, so the query always uses the current filter and position. Tapping a row opens
 * DetailActivity for the pharmacy id kept as a tag on the row view.
 */
package cz.mivovik.lekarny.fragment;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import cz.mivovik.lekarny.AppController;
import cz.mivovik.lekarny.R;
import cz.mivovik.lekarny.activity.DetailActivity;
import cz.mivovik.lekarny.adapter.PharmacyListAdapter;
import cz.mivovik.lekarny.database.DatabaseHelper;
import cz.mivovik.lekarny.database.PharmacyContentProvider;

public class ListFragment extends androidx.fragment.app.ListFragment implements LoaderManager.LoaderCallbacks<Cursor> {
    /**
     * The loader is registered with the activity's loader manager, so this id must not clash with
     * other loaders of the same activity.
     */
    public static int LOADER_ID = 456569;
    public static String LOADER_ID_KEY = "loader_id_key";
    AppCompatActivity appCompatActivity;
    private double latitude;
    private double longitude;
    private PharmacyListAdapter listAdapter;
    protected boolean mListShown = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
        setHasOptionsMenu(true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        activity.getSupportActionBar().setTitle(getString(R.string.list));

        // The adapter starts with no cursor, and the cursor arrives in onLoadFinished. The
        // location is copied in before initLoader because onCreateLoader reads it from the
        // adapter.
        listAdapter = new PharmacyListAdapter(getActivity(), null);
        setListAdapter(listAdapter);
        listAdapter.setLatitude(latitude);
        listAdapter.setLongitude(longitude);

        getActivity().getSupportLoaderManager().initLoader(LOADER_ID, null, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_list, container, false);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        // The pharmacy id comes from a tag on the row view under tag_phramacy_detail_id, not from
        // the position or the row id.
        Integer pharmacyID = (Integer) v.getTag(R.id.tag_phramacy_detail_id);
        Intent intent = new Intent(getActivity(), DetailActivity.class);
        intent.putExtra(DetailActivity.PHARMACY_ID_EXTRA, pharmacyID);
        startActivity(intent);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // The filter is a raw WHERE clause with no bound arguments, so the selection args are
        // null.
        String selection = AppController.getInstance().getFilterSelect();

        // Sorts by distance in degrees as |lat − current lat| + |lng − current lng|, ascending.
        // For example, at 50.0, 14.4 a pharmacy at 50.1, 14.3 scores 0.1 + 0.1 = 0.2 and is listed
        // before one at 50.3, 14.4, which scores 0.3.
        String orderBy = String.format("abs(%s - %s) + abs(%s - %s)", DatabaseHelper.PHARMACY_LAT, listAdapter.getLatitude(), DatabaseHelper.PHARMACY_LNG, listAdapter.getLongitude());

        return new CursorLoader(getActivity(),
                PharmacyContentProvider.CONTENT_DEFAULT_URI,
                null,
                selection,
                null,
                orderBy);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        listAdapter.swapCursor(data);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (listAdapter != null && getActivity() != null) {
            // Restarting rebuilds the query, so the current filter and location apply each time
            // the fragment comes back. The checks skip this before the adapter exists.
            getActivity().getSupportLoaderManager().restartLoader(LOADER_ID, null, this);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // The adapter drops its cursor when the loader is reset.
        listAdapter.swapCursor(null);
    }

    /**
     * Can be called before the adapter exists: the fields keep the location, and onActivityCreated
     * copies it in. The loader restarts only while attached to an activity.
     */
    public void setNewLocation(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
        // The adapter picks up the stored location once it is created
        if (listAdapter != null) {
            listAdapter.setLatitude(latitude);
            listAdapter.setLongitude(longitude);
        }
        if (getActivity() != null) {
            getActivity().getSupportLoaderManager().restartLoader(LOADER_ID, null, this);
        }
    }
}
