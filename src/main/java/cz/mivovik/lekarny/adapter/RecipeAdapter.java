package cz.mivovik.lekarny.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import cz.mivovik.lekarny.R;
import cz.mivovik.lekarny.model.Recipe;
import cz.mivovik.lekarny.util.DateHelper;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Saved recipes with their validity; expired ones are coloured.
 */
public class RecipeAdapter extends RecyclerView.Adapter<RecipeAdapter.RecipeViewHolder> {

    private final OnItemClick listener;
    private ArrayList<Recipe> recipes;
    private final Context context;

    public RecipeAdapter(OnItemClick listener, ArrayList<Recipe> recipes, Context context) {
        this.listener = listener;
        this.recipes = recipes;
        this.context = context;
    }

    @Override
    public RecipeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecipeViewHolder(LayoutInflater.from(context).inflate(R.layout.item_recipe, parent, false));
    }

    @Override
    public void onBindViewHolder(RecipeViewHolder holder, int position) {
        final Recipe recipe = recipes.get(position);
        holder.eRecipeTextView.setText(recipe.geteRecipe());

        Calendar validTill = recipe.getValidTill();
        if (DateHelper.isDateUnknown(validTill)) {
            holder.validityTextView.setText(R.string.validity_unknown);
        } else {
            holder.validityTextView.setText(context.getString(R.string.valid_till, DateHelper.dateToText(validTill)));
        }
        // recycled rows get their default colour back
        if (!DateHelper.isDateUnknown(validTill) && validTill.before(Calendar.getInstance())) {
            holder.validityTextView.setTextColor(ContextCompat.getColor(context, R.color.expired));
        } else {
            holder.validityTextView.setTextColor(holder.defaultColors);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onItemClick(recipe);
            }
        });
    }

    @Override
    public int getItemCount() {
        return recipes.size();
    }

    public boolean containRecipe(Recipe recipe) {
        return recipes.contains(recipe);
    }

    public void addItem(Recipe recipe) {
        recipes.add(0, recipe);
        notifyItemInserted(0);
    }

    /**
     * @return the saved recipe with the same code, or null
     */
    public Recipe getRecipe(Recipe recipe) {
        int index = recipes.indexOf(recipe);
        return index >= 0 ? recipes.get(index) : null;
    }

    public void setItems(ArrayList<Recipe> recipes) {
        this.recipes = recipes;
    }

    public Recipe getRecipeFromAdapter(int position) {
        return recipes.get(position);
    }

    public void removeItem(int position) {
        recipes.remove(position);
        notifyItemRemoved(position);
    }

    public void restoreItem(Recipe recipe, int position) {
        recipes.add(position, recipe);
        notifyItemInserted(position);
    }

    public interface OnItemClick {
        void onItemClick(Recipe recipe);
    }

    public static class RecipeViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout viewForeground;
        public TextView eRecipeTextView;
        public TextView validityTextView;
        private final ColorStateList defaultColors;

        public RecipeViewHolder(View itemView) {
            super(itemView);
            viewForeground = itemView.findViewById(R.id.viewForeground);
            eRecipeTextView = itemView.findViewById(R.id.eRecipeTextView);
            validityTextView = itemView.findViewById(R.id.validityTextView);
            defaultColors = validityTextView.getTextColors();
        }
    }
}
