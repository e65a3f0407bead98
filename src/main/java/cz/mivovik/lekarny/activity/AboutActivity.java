/*
 * Sets up the about screen by loading the generic container layout, setting the about title and
 * placing a new AboutFragment into the container view each time the activity is created.
 */
package cz.mivovik.lekarny.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import cz.mivovik.lekarny.R;
import cz.mivovik.lekarny.fragment.AboutFragment;

public class AboutActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container);
        setTitle(R.string.about);

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, AboutFragment.newInstace())
                .commit();

    }
}
