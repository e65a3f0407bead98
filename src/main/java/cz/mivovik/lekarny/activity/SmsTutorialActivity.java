package cz.mivovik.lekarny.activity;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cz.mivovik.lekarny.R;
import cz.mivovik.lekarny.fragment.TutorialFragment;

/**
 * Pages explaining how to share a recipe SMS with the app.
 */
public class SmsTutorialActivity extends AppCompatActivity {

    private static final int[] TITLES = {R.string.tutorial_title_1, R.string.tutorial_title_2, R.string.tutorial_title_3};
    private static final int[] DESCRIPTIONS = {R.string.tutorial_desc_1, R.string.tutorial_desc_2, R.string.tutorial_desc_3};
    private static final int[] IMAGES = {R.drawable.tutorial_1, R.drawable.tutorial_2, R.drawable.tutorial_3};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sms_tutorial);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ViewPager viewPager = findViewById(R.id.viewPager);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                return TutorialFragment.newInstance(getString(TITLES[position]), getString(DESCRIPTIONS[position]), IMAGES[position]);
            }

            @Override
            public int getCount() {
                return TITLES.length;
            }
        });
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
