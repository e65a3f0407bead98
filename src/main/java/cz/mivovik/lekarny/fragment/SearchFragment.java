/*
 * Lists pharmacies from PharmacyContentProvider, filtered by text typed into a search field placed
 * in the action bar and ordered by distance from a position taken from the activity intent. Each
 * text change calls search, which ignores empty or unchanged filters, stores currentFilter and
 * restarts the loader. onCreateLoader then builds a query with currentFilter as the selection
 * argument and a distance sort expression. Loaded cursors are swapped into PharmacyListAdapter,
 * and tapping a row opens DetailActivity for the id tagged on that row.
 */
package cz.mivovik.lekarny.fragment;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import cz.mivovik.lekarny.R;
import cz.mivovik.lekarny.activity.DetailActivity;
import cz.mivovik.lekarny.adapter.PharmacyListAdapter;
import cz.mivovik.lekarny.database.DatabaseHelper;
import cz.mivovik.lekarny.database.PharmacyContentProvider;

public class SearchFragment extends androidx.fragment.app.ListFragment implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Intent extra keys the starting activity uses to pass its coordinates.
     */
    public static String LATIDUTDE_EXTRA = "LATIDUTDE_EXTRA";
    public static String LONGITUDE_EXTRA = "LONGITUDE_EXTRa";

    /**
     * The same id is used for initLoader and every restartLoader, so they all address one loader.
     */
    public static int LOADER_ID = 456512;
    public static String LOADER_ID_KEY = "loader_id_key";
    private PharmacyListAdapter listAdapter;
    private String currentFilter = null;
    private EditText searchEditText;
    protected boolean mListShown = true;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The retained instance keeps currentFilter and the adapter across configuration changes.
        setRetainInstance(true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        initActionBar();

        // Starts with no cursor; onLoadFinished supplies one.
        listAdapter = new PharmacyListAdapter(getActivity(), null);

        Intent searchIntent = getActivity().getIntent();

        // Longitude is read only when the latitude extra is present, and a missing longitude falls
        // back to 0. Without the extra, the adapter keeps its own coordinates.
        if (searchIntent.hasExtra(LATIDUTDE_EXTRA)) {
            listAdapter.setLatitude(searchIntent.getDoubleExtra(LATIDUTDE_EXTRA, 0));
            listAdapter.setLongitude(searchIntent.getDoubleExtra(LONGITUDE_EXTRA, 0));
        }

        setListAdapter(listAdapter);

        // initLoader returns an existing loader with this id unchanged. If that loader is already
        // started, restarting it makes onCreateLoader run again with the current filter and
        // coordinates.
        Loader loader = getActivity().getSupportLoaderManager().initLoader(LOADER_ID, null, this);
        if (loader.isStarted()) {
            getActivity().getSupportLoaderManager().restartLoader(LOADER_ID, null, this);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_list, container, false);
    }

    /**
     * With SHOW_HOME in the mask but not in the options, the home display is switched off, and the
     * custom search field takes the whole bar. Every text change runs search.
     */
    void initActionBar() {
        final ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        LayoutInflater layoutInflater = (LayoutInflater) actionBar.getThemedContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View searchFieldView = layoutInflater.inflate(R.layout.search_field, null);
        searchEditText = searchFieldView.findViewById(R.id.searchEditText);

        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_HOME,
                ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(searchFieldView, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
        searchEditText.addTextChangedListener(
                new TextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        search(s.toString());
                    }
                }
        );
    }


    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        // The row's tag under tag_phramacy_detail_id must hold an Integer; it becomes the pharmacy
        // id extra.
        Integer itemId = (Integer) v.getTag(R.id.tag_phramacy_detail_id);
        Intent detailIntent = new Intent(SearchFragment.this.getActivity(), DetailActivity.class);
        detailIntent.putExtra(DetailActivity.PHARMACY_ID_EXTRA, itemId);

        startActivity(detailIntent);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Sort order is the sum of absolute latitude and longitude differences in degrees,
        // ascending. For example, a pharmacy at 50.1, 14.5 seen from 50.0, 14.4 scores 0.1 + 0.1 =
        // 0.2.
        String sql = String.format("abs(%s - %s) + abs(%s - %s)", DatabaseHelper.PHARMACY_LAT,
                listAdapter.getLatitude(), DatabaseHelper.PHARMACY_LNG,
                listAdapter.getLongitude());
        // The selection is null, and currentFilter, possibly null, is the only selection argument
        // passed to the provider.
        String[] params = new String[]{currentFilter};

        return new CursorLoader(getActivity(),
                PharmacyContentProvider.CONTENT_SEARCH_URI, null, null, params, sql);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        listAdapter.swapCursor(data);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!TextUtils.isEmpty(searchEditText.getText())) {
            // An empty string never equals non-empty text, so search cannot skip the call as
            // unchanged and the loader is restarted.
            currentFilter = "";//force search
            search(searchEditText.getText().toString());
        }

    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        listAdapter.swapCursor(null);
    }

    /**
     * The return value is true on every path. A cleared field turns into a null filter, so going
     * from "lek" to "" restarts the loader with a null argument, while "" to "" does nothing.
     */
    private boolean search(String newFilter) {
        if (TextUtils.isEmpty(newFilter)) {
            newFilter = null;
        }
        if (currentFilter == null && newFilter == null) {
            // Don't do anything if the filter is empty
            return true;
        }

        if (currentFilter != null && currentFilter.equals(newFilter)) {
            // Don't do anything if the new filter is the same as the current filter
            return true;
        }

        // Update the current filter to be the new filter
        currentFilter = newFilter;

        // The adapter gets the same text, null when cleared.
        listAdapter.setSearchText(newFilter);
        // Restart the loader with the new filter
        getActivity().getSupportLoaderManager().restartLoader(LOADER_ID, null, this);
        return true;
    }

}
