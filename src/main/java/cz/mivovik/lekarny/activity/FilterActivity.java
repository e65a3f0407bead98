/*
 * Only sets the filter layout as the activity's content; the activity adds no logic or listeners
 * of its own.
 */
package cz.mivovik.lekarny.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import cz.mivovik.lekarny.R;

public class FilterActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter);
    }
}
