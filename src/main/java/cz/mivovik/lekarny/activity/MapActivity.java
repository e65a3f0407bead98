package cz.mivovik.lekarny.activity;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import cz.mivovik.lekarny.R;
import cz.mivovik.lekarny.fragment.MapFragment;
import cz.mivovik.lekarny.model.MapPharmacyData;

/**
 * One pharmacy on the map; the pharmacy comes from DetailActivity.
 */
public class MapActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        MapPharmacyData pharmacyData = getIntent().getParcelableExtra("PHARMACY_DATA_EXTRA");
        setTitle(pharmacyData.title);

        // the retained fragment is restored by the fragment manager
        if (savedInstanceState == null) {
            Bundle args = new Bundle();
            args.putParcelable(MapFragment.PHARMACY_DATA_KEY, pharmacyData);
            MapFragment mapFragment = new MapFragment();
            mapFragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().replace(R.id.container, mapFragment).commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
