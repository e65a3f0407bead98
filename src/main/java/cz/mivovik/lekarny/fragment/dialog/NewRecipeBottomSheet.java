/*
 * A bottom sheet that shows one Recipe passed in through newInstance: its expiry date and its
 * code. newInstance stores the recipe in the argument Bundle under ARG_RECIPE, and onCreateView
 * reads it back from there. The add button either saves the recipe and opens its detail screen, or
 * hands the recipe to a listener set through setListener, and then closes the sheet. The cancel
 * button only closes the sheet.
 */
package cz.mivovik.lekarny.fragment.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import cz.mivovik.lekarny.R;
import cz.mivovik.lekarny.activity.RecipeDetailActivity;
import cz.mivovik.lekarny.database.RecipeDataSource;
import cz.mivovik.lekarny.model.Recipe;
import cz.mivovik.lekarny.util.DateHelper;

public class NewRecipeBottomSheet extends BottomSheetDialogFragment {

    /**
     * Bundle key that newInstance writes and onCreateView reads; both sides must use this same
     * constant.
     */
    private static final String ARG_RECIPE = "lekarny.recipe";

    /**
     * Held only in this field and not in the arguments, so a fragment rebuilt by the system from
     * its arguments starts with no listener and the add button takes the save-and-open path.
     */
    private DisplayRecipeCallBack callback;

    public static NewRecipeBottomSheet newInstance(Recipe recipe) {
        Bundle args = new Bundle();
        args.putSerializable(ARG_RECIPE, recipe);

        NewRecipeBottomSheet fragment = new NewRecipeBottomSheet();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.bottom_sheet_new_recipe, container, false);

        // With no recipe argument, only the cancel button gets a listener; the add button is left
        // without one.
        if (getArguments() != null && getArguments().getSerializable(ARG_RECIPE) != null) {
            final Recipe recipe = (Recipe) getArguments().getSerializable(ARG_RECIPE);

            // With no expiry, the date and its label are hidden together.
            TextView validTillValue = v.findViewById(R.id.dateTextView);
            TextView validTillTitle = v.findViewById(R.id.dateTitleTextView);
            if (recipe.getValidTill() != null) {
                validTillValue.setText(DateHelper.dateToText(recipe.getValidTill()));
            } else {
                validTillValue.setVisibility(View.GONE);
                validTillTitle.setVisibility(View.GONE);
            }

            TextView recipeText = v.findViewById(R.id.eRecipeTextView);

            recipeText.setText(recipe.geteRecipe());
            Button addDisplayButton = v.findViewById(R.id.addDisplayButton);
            addDisplayButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (callback == null) {
                        // The id returned by the insert is stored on the recipe before the intent
                        // is built, so the detail screen receives the recipe with its database id.
                        recipe.setId(RecipeDataSource.getInstance().insertRecipe(recipe));
                        startActivity(RecipeDetailActivity.newIntent(getContext(), recipe));
                    } else {
                        callback.displayRecipe(recipe);
                    }
                    // Runs after either path, so the sheet closes whether the recipe was saved or
                    // handed to the listener.
                    dismiss();
                }
            });
        }
        // Wired outside the argument check, so cancel works even when no recipe was passed.
        Button cancelButton = v.findViewById(R.id.cancelButton);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        return v;
    }

    public interface DisplayRecipeCallBack {
        void displayRecipe(Recipe recipe);
    }

    public void setListener(DisplayRecipeCallBack listener) {
        this.callback = listener;
    }
}
