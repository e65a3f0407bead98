/*
 * Lets the user turn on importing prescription SMS messages from the inbox. Turning the switch on
 * requests READ_SMS on Android 6 and later when it is not yet granted. The import then starts
 * either directly or from the permission callback, and a refusal turns the switch back off. The
 * import runs in an AsyncTask that parses each inbox message as a Recipe and stores the valid ones
 * not already saved. The subtitle text follows the switch state.
 */
package cz.mivovik.lekarny.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import cz.mivovik.lekarny.R;
import cz.mivovik.lekarny.database.RecipeDataSource;
import cz.mivovik.lekarny.model.Recipe;

import java.util.ArrayList;

public class RecipeSettingsActivity extends AppCompatActivity {
    private TextView recipeSettingsSubTitleTextView;
    private SwitchCompat recipeSwitch;
    /**
     * onRequestPermissionsResult checks this request code to recognise the SMS permission request.
     */
    private final int PERMISSION_REQUEST_SMS = 101;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actvity_recipe_settings);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        recipeSettingsSubTitleTextView = findViewById(R.id.recipeSettingsSubTitleTextView);

        RelativeLayout recipeRetrieveLayout = findViewById(R.id.recipeRetrieveLayout);
        // The click handler reads the recipeSwitch field only when tapped, by which time onCreate
        // has assigned it below.
        recipeRetrieveLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The switch's own listener handles the change.
                recipeSwitch.setChecked(!recipeSwitch.isChecked());
            }
        });

        recipeSwitch = findViewById(R.id.recipeSwitch);
        recipeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                recipeRetrieveSmsChanged(b);
            }
        });
    }

    private void recipeRetrieveSmsChanged(boolean isChecked) {
        // Turning the switch off only changes the subtitle; SMS recipes already stored stay in the
        // database.
        if (isChecked) {
            // Below Android 6 permissions are granted at install time, so the import starts
            // straight away.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (checkSelfPermission(Manifest.permission.READ_SMS) != PackageManager.PERMISSION_GRANTED)) {
                requestPermissions(new String[]{Manifest.permission.READ_SMS}, PERMISSION_REQUEST_SMS);
            } else {
                loadAndCompareAllSmsRecipes();
            }
        }
        // The subtitle changes to the disable text at once, even while a permission request is
        // still pending.
        setSubtitleText(isChecked);
    }

    private void loadAndCompareAllSmsRecipes() {
        new LoadAndCompareSmsRecipesAsyncTask().execute();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Any other outcome unchecks the switch, including a cancelled dialog that returns an
        // empty result array. Unchecking fires the listener, which calls
        // recipeRetrieveSmsChanged(false) and resets the subtitle.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && PERMISSION_REQUEST_SMS == requestCode) {
            loadAndCompareAllSmsRecipes();
            setSubtitleText(true);
        } else {
            setSubtitleText(false);
            recipeSwitch.setChecked(false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;

        }
        return super.onOptionsItemSelected(item);
    }

    private void setSubtitleText(boolean isAppliedPermision) {
        String subText;
        if (isAppliedPermision) {
            subText = getResources().getString(R.string.load_sms_disable);
        } else {
            subText = getResources().getString(R.string.load_sms_allow);
        }
        recipeSettingsSubTitleTextView.setText(subText);
    }

    public class LoadAndCompareSmsRecipesAsyncTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            // Stored SMS recipes are read once, up front, and ArrayList.contains uses
            // Recipe.equals to detect duplicates.
            ArrayList<Recipe> existingSmsRecipes = RecipeDataSource.getInstance().getAllSmsRecipes();
            // Queries the inbox content provider for the ID and body of messages with a positive
            // date_sent. This runs on the AsyncTask's background thread.
            Cursor cursor = getApplicationContext().getContentResolver().query(Uri.parse("content://sms/inbox"), new String[]{"_id", "body"}, "date_sent > 0", null, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    Recipe recipe = new Recipe(cursor.getString(cursor.getColumnIndex("body")));
                    // A message is inserted only when it parses as a valid SMS recipe and is not
                    // already in the stored list.
                    if (recipe.isSmsRecipeValid() && !existingSmsRecipes.contains(recipe)) {
                        RecipeDataSource.getInstance().insertRecipe(recipe);
                    }
                } while (cursor.moveToNext());
            }
            // The cursor is closed whether or not it returned any rows.
            if (cursor != null) {
                cursor.close();
            }
            return null;
        }
    }

}
