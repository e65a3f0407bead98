/*
 * Shows one recipe passed in through the fragment arguments: its e-recipe code as text and as a
 * CODE 128 barcode, its validity dates, and an editable note. onCreateView reads the recipe into a
 * field and wires the note field and the expiration date picker. onViewCreated then sizes and
 * draws the barcode from that same field. Edits change the recipe object in memory, and onPause
 * writes it to RecipeDataSource. The options menu returns to MainActivity, deletes the recipe
 * after confirmation, or shares a plain text summary.
 */
package cz.mivovik.lekarny.fragment;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.journeyapps.barcodescanner.BarcodeEncoder;

import cz.mivovik.lekarny.MainActivity;
import cz.mivovik.lekarny.R;
import cz.mivovik.lekarny.database.RecipeDataSource;
import cz.mivovik.lekarny.model.Recipe;
import cz.mivovik.lekarny.model.RecipeType;
import cz.mivovik.lekarny.util.ConvertUtils;
import cz.mivovik.lekarny.util.DateHelper;

import java.util.Calendar;

/**
 * Fragment to show {@link Recipe} details
 */
public class RecipeDetailFragment extends Fragment {

    /**
     * Bundle key under which newInstance stores the recipe and onCreateView reads it back.
     */
    private static final String ARG_RECIPE = "arg_recipe_detail";

    /**
     * Recipe shown and edited here; null when the arguments carry none, in which case the views
     * stay unfilled and onPause skips saving.
     */
    private Recipe recipe;

    /**
     * Kept as a field because onViewCreated shows it when the barcode can't be built.
     */
    private TextView noBarCodeTextView;
    /**
     * Kept as a field so onPause can read the edited note text.
     */
    private EditText noteEditText;

    /**
     * The framework re-creates fragments through this empty constructor, so the recipe must come
     * from the arguments, not from constructor parameters.
     */
    public RecipeDetailFragment() {
    }

    /**
     * Storing the recipe in the arguments as a Serializable lets it survive re-creation of the
     * fragment.
     */
    public static RecipeDetailFragment newInstance(Recipe recipe) {
        Bundle args = new Bundle();
        args.putSerializable(ARG_RECIPE, recipe);
        RecipeDetailFragment fragment = new RecipeDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recipe_detail, container, false);
        // Needed for onCreateOptionsMenu to be called for this fragment.
        setHasOptionsMenu(true);

        // Set title and back arrow icon
        getActivity().setTitle(getString(R.string.recipe_detail));
        ((AppCompatActivity) getActivity()).getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_white);

        // Expects the fragment to be built with newInstance; without arguments, getArguments
        // returns null.
        recipe = (Recipe) getArguments().getSerializable(ARG_RECIPE);

        if (recipe == null) {
            return view;
        }

        noBarCodeTextView = view.findViewById(R.id.noBarCodeTextView);
        TextView eRecipeTextView = view.findViewById(R.id.eRecipeTextView);
        eRecipeTextView.setText(recipe.geteRecipe());
        final TextView dateExpiredTextView = view.findViewById(R.id.dateExpiredTextView);
        TextView dateExpiredLabel = view.findViewById(R.id.dateExpiredLabel);
        // Captures the default text colors before any expired color is applied, so the date picker
        // callback can restore them.
        final ColorStateList validColors = dateExpiredTextView.getTextColors();
        dateExpiredTextView.setText(DateHelper.isDateUnknown(recipe.getValidTill())
                ? getResources().getString(R.string.validity_unknown) : DateHelper.dateToText(recipe.getValidTill()));
        // The expired color is used only for a known date that lies before the current moment.
        if (!DateHelper.isDateUnknown(recipe.getValidTill()) && recipe.getValidTill().before(Calendar.getInstance())) {
            dateExpiredTextView.setTextColor(getResources().getColor(R.color.expired));
        }
        TextView dateExposedTextView = view.findViewById(R.id.dateExposedTextView);
        TextView dateExposedLabel = view.findViewById(R.id.dateExposedLabel);
        if (DateHelper.isDateUnknown(recipe.getValidFrom())) {
            // date valid from is unknown, hide it
            dateExposedTextView.setVisibility(View.GONE);
            dateExposedLabel.setVisibility(View.GONE);
            // With the start date hidden, the expiry text and its label are centered instead.
            // removeRule exists only from API 17, so older versions only add CENTER_HORIZONTAL.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) dateExpiredTextView.getLayoutParams();
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                params.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            }
            dateExpiredTextView.setLayoutParams(params);
            params = (RelativeLayout.LayoutParams) dateExpiredLabel.getLayoutParams();
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                params.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            }
            dateExpiredLabel.setLayoutParams(params);
        } else {
            dateExposedTextView.setText(DateHelper.dateToText(recipe.getValidFrom()));
        }
        noteEditText = view.findViewById(R.id.noteEditText);
        // Maps a null note to an empty string before it is put into the field.
        String noteText = TextUtils.isEmpty(recipe.getNote()) ? "" : recipe.getNote();
        noteEditText.setText(noteText);
        noteEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        // Together with IME_ACTION_DONE, the text class input type makes the keyboard offer the
        // Done action.
        noteEditText.setRawInputType(InputType.TYPE_CLASS_TEXT);
        noteEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cursor appears on tap, and the editor action listener below hides it again
                // when Done is pressed.
                noteEditText.setCursorVisible(true);
            }
        });
        noteEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if(actionId == EditorInfo.IME_ACTION_DONE) {
                    noteEditText.setCursorVisible(false);
                }
                // Returning false leaves the default handling of the action in place, such as
                // closing the keyboard.
                return false;
            }
        });

        ImageView editExpirationDateImageView = view.findViewById(R.id.editExpirationDateImageView);
        // Other recipe types keep the visibility set in the layout.
        if (recipe.getType() == RecipeType.MANUALLY || recipe.getType() == RecipeType.BAR_CODE) {
            // show edit expiration dialog only for manually entered or scanned recipes
            editExpirationDateImageView.setVisibility(View.VISIBLE);
        }

        // Starting date for the picker: today when validity is unknown, otherwise the current
        // valid-till date. It is captured once, when the view is created.
        final Calendar dateTime = DateHelper.isDateUnknown(recipe.getValidTill()) ? Calendar.getInstance() : recipe.getValidTill();

        editExpirationDateImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final DatePickerDialog dialog = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                        Calendar date = Calendar.getInstance();
                        // The month from the picker is zero-based, like Calendar's, so it passes
                        // straight through. Time fields keep their values from getInstance.
                        date.set(year, month, dayOfMonth); // set date
                        // Calendar.HOUR is the 12-hour field, so the AM/PM of the current time is
                        // kept. A date picked at 09:00 gets 11:00; one picked at 15:00 gets 23:00.
                        date.set(Calendar.HOUR, 11); // set hours
                        // Changes only the in-memory recipe; onPause stores it through
                        // updateSingle.
                        recipe.setValidTill(date);
                        dateExpiredTextView.setText(DateHelper.dateToText(date));
                        // Past dates can't be picked, so the new date is shown as valid.
                        dateExpiredTextView.setTextColor(validColors);
                    }
                }, dateTime.get(Calendar.YEAR), dateTime.get(Calendar.MONTH), dateTime.get(Calendar.DATE));
                // Disable selecting date in past
                dialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
                // The minimum date is one second before now, so today stays selectable.
                dialog.show();
            }
        });

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Screen size in pixels decides the size of the barcode bitmap.
        final DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // default barcode height from resources, width of the screen
        int barcodeHeight = (int) getResources().getDimension(R.dimen.barcode_height);
        // In portrait the barcode is the full screen width by the resource height. In landscape
        // the card fills the screen, and the height becomes the screen height minus
        // ConvertUtils.toDp of 128.
        int barcodeWidth = metrics.widthPixels;
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // display landscape view
            CardView cardView = view.findViewById(R.id.barcodeCard);
            // This sizing runs before the null-recipe check, so the card is resized even when no
            // recipe was given.
            cardView.setLayoutParams(new LinearLayout.LayoutParams(metrics.widthPixels, metrics.heightPixels));
            barcodeHeight = metrics.heightPixels - ConvertUtils.toDp(getContext(), 128);
        }

        if (recipe == null) {
            return;
        }

        // create barcode
        ImageView barcodeImageView = view.findViewById(R.id.barcodeImageView);
        if (recipe != null) {
            // All whitespace is stripped before encoding, so "AB 12 CD" is encoded as "AB12CD".
            Bitmap barcodeBitmap = createBarCode(recipe.geteRecipe().replaceAll("\\s+", ""), barcodeWidth, barcodeHeight);
            // A null bitmap means encoding failed, so the image is hidden and the no-barcode text
            // is shown instead.
            if (barcodeBitmap != null) {
                barcodeImageView.setImageBitmap(barcodeBitmap);
            } else {
                barcodeImageView.setVisibility(View.GONE);
                noBarCodeTextView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_recipe_detail, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The home item is the up arrow whose icon onCreateView sets.
            case android.R.id.home:
                // Go to main Activity, bringing it to front if already running
                Intent intent = new Intent(getContext(), MainActivity.class);
                // REORDER_TO_FRONT brings an existing MainActivity instance forward instead of
                // starting a second one; finish then removes this screen.
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
                if (getActivity() != null) {
                    getActivity().finish();
                }
                return true;
            case R.id.menu_recipe_delete:
                showDeleteDialog();
                return true;
            case R.id.menu_share:
                openShareIntent();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Display delete Recipe dialog
     */
    private void showDeleteDialog() {
        if(getContext() == null) {
            return;
        }
        new AlertDialog.Builder(getContext())
                .setTitle(getString(R.string.delete_recipe))
                .setMessage(R.string.are_you_sure_delete_recipe)
                .setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Removes the recipe from the data source, then finishes the host activity
                        // to leave the detail screen.
                        RecipeDataSource.getInstance().deleteRecipe(recipe);
                        if(getActivity() != null) {
                            getActivity().finish();
                        }
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                })
                .create()
                .show();
    }

    /**
     * Open intent for sharing Recipe info
     */
    private void openShareIntent() {
        // ACTION_SEND with a text/plain type lets any app that accepts plain text receive the
        // summary, not only email apps.
        final Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.putExtra(Intent.EXTRA_TEXT, getShareText());
        emailIntent.setType("text/plain");
        startActivity(emailIntent);
    }

    /**
     * @return String text containing Recipe details
     */
    private String getShareText() {
        StringBuilder builder = new StringBuilder(getResources().getString(R.string.share_text, recipe.geteRecipe()));
        builder.append(" ");
        // Checks for null rather than using DateHelper.isDateUnknown. Each date that is present
        // adds its label, a space, the date and a space, so with both dates the text reads
        // "share_text from D1 till D2 " and ends with a space.
        if (recipe.getValidFrom() == null && recipe.getValidTill() == null) {
            builder.append(getResources().getString(R.string.unknown));
        } else {
            if (recipe.getValidFrom() != null) {
                builder.append(getResources().getString(R.string.from));
                builder.append(" ");
                builder.append(DateHelper.dateToText(recipe.getValidFrom()));
                builder.append(" ");
            }
            if (recipe.getValidTill() != null) {
                builder.append(getResources().getString(R.string.till));
                builder.append(" ");
                builder.append(DateHelper.dateToText(recipe.getValidTill()));
                builder.append(" ");
            }
        }
        return builder.toString();
    }

    @Override
    public void onPause() {
        // save note to db
        if (recipe != null) {
            // Saved on every pause. The whole recipe is passed to updateSingle, so an expiration
            // date picked in the dialog is stored too.
            recipe.setNote(noteEditText.getText().toString());
            RecipeDataSource.getInstance().updateSingle(recipe);
        }
        // The superclass call comes after saving, so the data is written before the framework's
        // own pause handling.
        super.onPause();
    }

    /**
     * Creates a CODE 128 barcode of the given size.
     *
     * @param code String code to produce barcode
     * @return the Bitmap of the barcode, or null if it can't be created
     */
    private Bitmap createBarCode(String code, int width, int height) {

        Bitmap barcode = null;
        MultiFormatWriter writer = new MultiFormatWriter();

        // WriterException is logged; any other exception thrown while encoding, for example for
        // content CODE 128 can't represent, is swallowed. In both cases the method returns null.
        try {
            // Encode the data without hints, the return type is BitMatrix class.
            BitMatrix bitMatrix = writer.encode(code, BarcodeFormat.CODE_128, width, height);


            // The BitMatrix is sized to the requested width and height, so the bitmap comes out at
            // that size.
            BarcodeEncoder encoder = new BarcodeEncoder();
            // Use createBitmap method to create bitmap from BitMatrix object for linear bar code.
            barcode = encoder.createBitmap(bitMatrix);
        } catch (WriterException e) {
            e.printStackTrace();
        } catch(Exception e) {
            // catch possible Exceptions to prevent crash
        }

        // Null when either catch block ran; onViewCreated uses null to switch to the no-barcode
        // text.
        return barcode;
    }
}
