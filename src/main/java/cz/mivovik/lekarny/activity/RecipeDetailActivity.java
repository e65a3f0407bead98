/*
 * Hosts RecipeDetailFragment for one Recipe that arrives as a serializable extra. Callers build
 * the intent with newIntent so the private extra key matches. onCreate reads the recipe back and
 * hands it to a fragment placed in the container layout.
 */
package cz.mivovik.lekarny.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import cz.mivovik.lekarny.R;
import cz.mivovik.lekarny.fragment.RecipeDetailFragment;
import cz.mivovik.lekarny.model.Recipe;

public class RecipeDetailActivity extends AppCompatActivity {


    public static final String EXTRA_NOTIFICATION_ID = "extra_notification_id";
    private static final String ARG_RECIPE = "arg_recipe_detail";
    private Recipe recipe;


    public static Intent newIntent(Context context, Recipe recipe) {
        Intent intent = new Intent(context, RecipeDetailActivity.class);
        intent.putExtra(ARG_RECIPE, recipe);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container);
        setTitle(getString(R.string.recipe_detail));

        // This read must use the same ARG_RECIPE key that newIntent writes, and the cast relies on
        // the extra being a Recipe.
        recipe = (Recipe) getIntent().getSerializableExtra(ARG_RECIPE);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        RecipeDetailFragment fragment = RecipeDetailFragment.newInstance(recipe);
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }
}
