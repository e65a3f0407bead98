package cz.mivovik.lekarny.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import cz.mivovik.lekarny.R;
import cz.mivovik.lekarny.fragment.SearchFragment;

/**
 * Hosts SearchFragment, which reads the position from this activity's intent.
 */
public class SearchActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container);

        // the retained fragment is restored by the fragment manager
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, new SearchFragment())
                    .commit();
        }
    }
}
