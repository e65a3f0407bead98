/*
 * Shows the stored recipes in a swipeable list and lets the user add new ones by scanning a code,
 * typing one into a dialog, or opening the SMS tutorial screen. Each new recipe goes through
 * saveAndOpenRecipe, which checks the code and inserts it into RecipeDataSource only if the
 * adapter does not already hold it. It then opens the detail activity. The adapter is rebuilt by
 * loadRecipesFromDatabase when the view is created, on pull-to-refresh, and on resume with an
 * empty list; otherwise onResume swaps in fresh items. A left swipe deletes a recipe from both
 * adapter and database, and a snackbar undo re-inserts it.
 */
package cz.mivovik.lekarny.fragment;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.google.android.material.snackbar.Snackbar;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import cz.mivovik.lekarny.R;
import cz.mivovik.lekarny.activity.RecipeDetailActivity;
import cz.mivovik.lekarny.activity.SmsTutorialActivity;
import cz.mivovik.lekarny.adapter.RecipeAdapter;
import cz.mivovik.lekarny.database.RecipeDataSource;
import cz.mivovik.lekarny.listener.RecyclerItemTouchHelper;
import cz.mivovik.lekarny.model.Recipe;
import cz.mivovik.lekarny.model.RecipeType;
import cz.mivovik.lekarny.util.PermissionHelper;

import java.util.ArrayList;

public class RecipeFragment extends Fragment implements RecipeAdapter.OnItemClick, RecyclerItemTouchHelper.RecyclerItemTouchHelperListener {

    /**
     * Request code handed to requestPermissions when the camera permission is missing.
     */
    private final int PERMISSION_REQUEST_CAMERA = 102;
    /**
     * Length the manual-entry text must match. It is compared with the whole EditText length, so
     * the spaces inserted by the text watcher count towards it.
     */
    private final int MAX_CODE_LENGTH = 14;

    private ConstraintLayout mainFragmentLayout;
    private RecyclerView recyclerView;

    private RecipeAdapter adapter;

    private LinearLayout loadingLayout;
    private EditText editText;
    private FloatingActionsMenu floatingActionMenu;
    private AlertDialog addRecipeManuallyDialog;
    private LinearLayout noRecipesLinearLayout;
    private View view;
    private Button alertDialogPositiveButton;


    public RecipeFragment() {
        // Required empty public constructor
    }

    public static RecipeFragment newInstance() {
        return new RecipeFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_recipe, container, false);

        setHasOptionsMenu(true);

        mainFragmentLayout = view.findViewById(R.id.mainFragmentLayout);
        loadingLayout = view.findViewById(R.id.loadingLayout);
        noRecipesLinearLayout = view.findViewById(R.id.noRecipesLinearLayout);
        recyclerView = view.findViewById(R.id.recyclerView);
        // While the floating menu is expanded, the first touch on the list only collapses it.
        // Returning true intercepts that touch so no item is clicked or scrolled by it.
        recyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                if (floatingActionMenu != null && floatingActionMenu.isExpanded()){
                    floatingActionMenu.collapse();
                    return true;
                }
                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean b) {

            }
        });
        final SwipeRefreshLayout swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);

        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.primary), Color.WHITE, getResources().getColor(R.color.primary));

        // The reload reads the database synchronously, so the spinner can be stopped straight
        // after it.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadRecipesFromDatabase();
                swipeRefreshLayout.setRefreshing(false);
            }
        });

        floatingActionMenu = view.findViewById(R.id.floatingActionMenu);
        FloatingActionButton scanCodeButton = view.findViewById(R.id.scanCodeButton);

        scanCodeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openScanIntent();
                floatingActionMenu.collapse();
            }
        });

        FloatingActionButton addRecipeManuallyButton = view.findViewById(R.id.enterManuallyButton);
        addRecipeManuallyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAddRecipeDialog();
                floatingActionMenu.collapse();
            }
        });

        FloatingActionButton addFromSmsButton = view.findViewById(R.id.addFromSmsButton);
        addFromSmsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent smsTutorialIntent = new Intent(getContext(), SmsTutorialActivity.class);
                startActivity(smsTutorialIntent);
                floatingActionMenu.collapse();
            }
        });

        // Drag directions are 0 and only a left swipe is enabled; a completed swipe ends in
        // onSwiped.
        RecyclerItemTouchHelper itemTouchHelperCallback = new RecyclerItemTouchHelper(0, ItemTouchHelper.LEFT, this);
        new ItemTouchHelper(itemTouchHelperCallback).attachToRecyclerView(recyclerView);



        return view;
    }

    /**
     * The editText field is replaced each time the dialog opens. addManuallyEnteredRecipe, the key
     * listener and the text watcher all read that shared field. Without a context the dialog
     * cannot be built, so nothing happens.
     */
    private void showAddRecipeDialog() {
        if (getContext() == null) {
            return;
        }

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext())
                .setTitle(R.string.enter_recipe_code)
                .setPositiveButton(R.string.add, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        addManuallyEnteredRecipe();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null);

        View dialogView = getLayoutInflater().inflate(R.layout.dialog_manually_recipe, null);
        alertDialogBuilder.setView(dialogView);

        editText = dialogView.findViewById(R.id.editText);
        editText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // A multiple-key event that arrives when the text already has the full length
                // submits the recipe directly, without the positive button.
                if (event.getAction() == KeyEvent.ACTION_MULTIPLE && editText.length() == MAX_CODE_LENGTH) {
                    addManuallyEnteredRecipe();
                    return true;
                }
                return false;
            }
        });
        editText.addTextChangedListener(getTextWatcher());
        addRecipeManuallyDialog = alertDialogBuilder.create();
        // Makes the soft keyboard appear together with the dialog.
        addRecipeManuallyDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        addRecipeManuallyDialog.show();
        // AlertDialog creates its buttons only in show(), so the button is fetched afterwards. It
        // starts disabled until the watcher reports the full length.
        alertDialogPositiveButton = addRecipeManuallyDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        alertDialogPositiveButton.setEnabled(false);

    }

    /**
     * Called from the text watcher; the null check covers the case before any dialog has been
     * shown.
     */
    private void setPositiveButtonEnabled(int length) {
        if (alertDialogPositiveButton != null) {
            alertDialogPositiveButton.setEnabled(length == MAX_CODE_LENGTH);
        }
    }

    private void addManuallyEnteredRecipe() {
        // The raw text goes in, including the grouping spaces; validity is checked later by
        // Recipe.isRecipeOk.
        Recipe enteredRecipe = new Recipe(editText.getText().toString(), RecipeType.MANUALLY);
        saveAndOpenRecipe(enteredRecipe);
    }

    /**
     * An invalid code only shows a toast. A new recipe is inserted, and the id from the insert is
     * stored on it. An id of -1 keeps it out of the adapter, but it is still opened. A duplicate
     * is not inserted again: the adapter's stored instance is opened instead.
     */
    private void saveAndOpenRecipe(Recipe enteredRecipe) {
        if (!Recipe.isRecipeOk(enteredRecipe.geteRecipe())) {
            Toast.makeText(getContext(), getResources().getString(R.string.recipe_was_not_valid), Toast.LENGTH_SHORT).show();
            return;
        }
        Recipe insertedRecipe = null;
        if (!adapter.containRecipe(enteredRecipe)) {
            long id = RecipeDataSource.getInstance().insertRecipe(enteredRecipe);
            if (id != -1) {
                enteredRecipe.setId(id);
                adapter.addItem(enteredRecipe);
            }
            insertedRecipe = enteredRecipe;
        } else {
            insertedRecipe = adapter.getRecipe(enteredRecipe);
        }

        if (insertedRecipe != null) {
            openRecipeDetail(insertedRecipe);
        }
    }

    private void openScanIntent() {

        // On Android M and later without camera permission, only the permission request is made
        // and no scan starts in this call. Below M the permission is granted at install, so
        // scanning starts at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !PermissionHelper.hasPermission(getContext(), Manifest.permission.CAMERA)) {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, PERMISSION_REQUEST_CAMERA);
        } else {
            // forSupportFragment routes the scan result to this fragment's onActivityResult.
            IntentIntegrator qrCodeIntentIntegrator = IntentIntegrator.forSupportFragment(this);
            qrCodeIntentIntegrator.setPrompt(getResources().getString(R.string.scan));
            qrCodeIntentIntegrator.setBeepEnabled(false);
            qrCodeIntentIntegrator.setOrientationLocked(false);
            qrCodeIntentIntegrator.initiateScan();
        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.recipes));
        // Fills the list as soon as the view exists, before onResume runs.
        loadRecipesFromDatabase();
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // parseActivityResult yields null for results that do not come from the scanner. Null
        // contents means the scan was cancelled; either case is ignored.
        IntentResult qrCodeResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);

        if (qrCodeResult != null && qrCodeResult.getContents() != null) {
            Recipe recipe = new Recipe(qrCodeResult.getFormatName(), qrCodeResult.getContents());
            // The Recipe constructor works from the barcode format and contents. When it produces
            // no code, a failure toast is shown instead of saving.
            if (recipe.geteRecipe() != null) {
                saveAndOpenRecipe(recipe);
            } else {
                showToast(getResources().getText(R.string.scan_failed).toString());
            }
        }
        // addRecipeManuallyDialog still holds the last dialog built, so dismiss acts on that
        // instance even if it was already closed.
        if (requestCode == 123 && addRecipeManuallyDialog != null) {
            addRecipeManuallyDialog.dismiss();
        }


        super.onActivityResult(requestCode, resultCode, data);
    }

    private void showToast(String toast) {
        if (getContext() != null) {
            Toast.makeText(getContext(), toast, Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public void onResume() {
        super.onResume();

        // Reloads, so changes made while paused appear. An empty list is loaded afresh, which
        // also shows or hides the empty-state view.
        if (adapter != null && adapter.getItemCount() > 0){
            ArrayList<Recipe> recipes = RecipeDataSource.getInstance().getAllRecipes();
            adapter.setItems(recipes);
            adapter.notifyDataSetChanged();
            noRecipesLinearLayout.setVisibility(View.GONE);
        } else {
            loadRecipesFromDatabase();
        }
    }

    /**
     * isAdded guards against calls from the refresh listener or lifecycle after the fragment is
     * detached, when views and resources are unusable. Each call builds a new adapter, so the
     * adapter field stays null until the first load; onResume relies on that.
     */
    public void loadRecipesFromDatabase() {
        if (!isAdded()) return;
        loadingLayout.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);

        ArrayList<Recipe> recipes = RecipeDataSource.getInstance().getAllRecipes();
        adapter = new RecipeAdapter(this, recipes, getContext());
        recyclerView.setAdapter(adapter);

        // The empty-state view is toggled here from the list just loaded.
        if (recipes.size() == 0) {
            noRecipesLinearLayout.setVisibility(View.VISIBLE);
        } else {
            noRecipesLinearLayout.setVisibility(View.GONE);
        }

    }

    @Override
    public void onItemClick(Recipe recipe) {
        openRecipeDetail(recipe);
    }

    /**
     * The scale-up animation starts from the full bounds of the fragment layout, origin 0,0 with
     * its current width and height.
     */
    private void openRecipeDetail(Recipe recipe) {
        Intent intent = RecipeDetailActivity.newIntent(getContext(), recipe);

        ActivityOptionsCompat options = ActivityOptionsCompat.makeScaleUpAnimation(mainFragmentLayout,
                0,
                0,
                mainFragmentLayout.getWidth(),
                mainFragmentLayout.getHeight());
        ActivityCompat.startActivity(getActivity(), intent, options.toBundle());
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction, final int position) {

        // Recipe and index are read before removeItem changes the adapter positions. The undo
        // listener needs both to put the item back where it was.
        final Recipe deletedRecipe = adapter.getRecipeFromAdapter(viewHolder.getAdapterPosition());

        final int deletedIndex = viewHolder.getAdapterPosition();

        // Removal uses the position argument, while the saved index comes from getAdapterPosition.
        adapter.removeItem(position);
        RecipeDataSource.getInstance().deleteRecipe(deletedRecipe);

        Snackbar snackbar = Snackbar
                .make(mainFragmentLayout, getString(R.string.recipe_removed), Snackbar.LENGTH_LONG);
        snackbar.setActionTextColor(getResources().getColor(R.color.undo));
        snackbar.setAction(getString(R.string.undo), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adapter.restoreItem(deletedRecipe, deletedIndex);
                // The old row was deleted, so undo inserts it as a new row and stores the id that
                // insert returns.
                deletedRecipe.setId(RecipeDataSource.getInstance().insertRecipe(deletedRecipe));
            }
        });

        snackbar.show();


    }

    /**
     * Watches the manual-entry field and regroups the code while it grows. It removes spaces,
     * uppercases, and inserts a space after every fourth character. For example, typing "abcde"
     * becomes "ABCD E": after D, (3+1)%4 is 0, so a space is appended.
     */
    private TextWatcher getTextWatcher(){
        return new TextWatcher() {
            // Snapshot taken before each edit, so afterTextChanged can tell growth from deletion.
            String textBefore;
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                textBefore = s.toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Detaches itself while rewriting the text, so its own edits do not trigger it
                // again; it is re-attached at the end.
                editText.removeTextChangedListener(this);
                Editable text = editText.getText();
                // Deletions skip the reformat, so backspacing over a space is not undone. The
                // button state is also updated only on growth.
                if (textBefore.length() <= text.length()) {
                    char inputArr[] = text.toString().replace(" ", "").toUpperCase().toCharArray();

                    text.clear();
                    for (int i = 0; i < inputArr.length; i++) {
                        text.append(inputArr[i]);
                        if((i+1) % 4 == 0){
                            text.append(" ");
                        }
                    }
                    editText.setText(text);
                    // Rebuilding the text would leave the cursor elsewhere, so it is moved to the
                    // end.
                    editText.setSelection(editText.length());
                    setPositiveButtonEnabled(editText.length());
                }
                editText.addTextChangedListener(this);
            }
        };
    }
}
