/*
 * Robolectric tests for the recipe screens and the Recipe model. Each test resets the app, then
 * stores recipes straight through RecipeDataSource or drives RecipeFragment's buttons, typing
 * dialog, scanner result and swipe handler. It then compares the codes saved in the database
 * (savedCodes) with the codes the adapter shows (shownCodes). Screens the fragment opens are
 * checked by popping the next started intent. The SMS import test registers the Inbox provider
 * under the "sms" authority and counts closed cursors through a static counter to tell how many
 * imports ran. The last test checks Recipe's constructors, validation and ordering with no UI.
 */
package cz.mivovik.lekarny;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.journeyapps.barcodescanner.CaptureActivity;

import cz.mivovik.lekarny.activity.RecipeDetailActivity;
import cz.mivovik.lekarny.activity.RecipeSettingsActivity;
import cz.mivovik.lekarny.activity.SmsTutorialActivity;
import cz.mivovik.lekarny.adapter.RecipeAdapter;
import cz.mivovik.lekarny.database.RecipeDataSource;
import cz.mivovik.lekarny.fragment.RecipeFragment;
import cz.mivovik.lekarny.model.Recipe;
import cz.mivovik.lekarny.model.RecipeType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

/** The recipes list, recipe detail, SMS inbox import and SMS tutorial, then Recipe's parsing rules. */
@RunWith(RobolectricTestRunner.class)
public class RecipesTest {
    /**
     * Scanner content whose query holds the code and its validity; it is scanned twice to check
     * that a known code is not stored again.
     */
    private static final String QR = "https://erecept.example/?i=ABCDEFGH2345&d=20271231";
    /**
     * Static because Robolectric creates the Inbox instance itself; the SMS test resets it and
     * counts each inbox cursor the app closes.
     */
    private static final AtomicInteger inboxReads = new AtomicInteger();
    private MainActivity main;
    /**
     * Set by openRecipes; every helper that reads views needs it to have run first.
     */
    private RecipeFragment fragment;

    @Before
    public void setUp() {
        // Only the reset runs here, so tests can store recipes before openRecipes launches the
        // app.
        AppRun.reset();
    }

    @Test
    public void recipesListShowsValidOnesFirstReloadsOnReturnAndOnPullToRefresh() {
        openRecipes();
        View none = fragment.getView().findViewById(R.id.noRecipesLinearLayout);
        // With no recipes the empty-state layout is shown.
        assertEquals(View.VISIBLE, none.getVisibility());
        // Recipes stored while the activity is paused must appear after it resumes, without any
        // refresh.
        ActivityController<MainActivity> away = AppRun.launched().pause();
        store("eRecept AAAA BBBB CCCC platny do 1. 1. 2000");
        store("eRecept DDDD EEEE FFFF");
        store("eRecept GGGG HHHH JJJJ platny do 1. 1. 2099");
        away.resume();
        // Expected order: the recipe valid furthest into the future first, the undated one next,
        // and the expired one last.
        assertEquals(List.of("GGGG HHHH JJJJ", "DDDD EEEE FFFF", "AAAA BBBB CCCC"), shownCodes());
        assertEquals(View.GONE, none.getVisibility());
        // Idle lets the RecyclerView lay out rows so a view holder exists for position 0.
        AppRun.idle();
        RecipeAdapter.RecipeViewHolder row = (RecipeAdapter.RecipeViewHolder) list().findViewHolderForAdapterPosition(0);
        assertEquals(main.getString(R.string.valid_till, "1. 1. 2099"), row.validityTextView.getText().toString());

        store("eRecept KKKK LLLL MMMM platny do 2. 1. 2099");
        SwipeRefreshLayout swipe = fragment.getView().findViewById(R.id.swipeRefreshLayout);
        // Refreshing is set first so that the later false proves the fragment switched it off.
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
        // The newly stored recipe, valid one day longer, goes to the top.
        assertEquals(List.of("KKKK LLLL MMMM", "GGGG HHHH JJJJ", "DDDD EEEE FFFF", "AAAA BBBB CCCC"), shownCodes());
        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void typedCodeIsFormattedAddedAndOpenedWhileAnInvalidOneIsRefused() {
        openRecipes();
        EditText code = openTypingDialog();
        Button add = addButton();
        // Characters are appended one by one so the formatter runs on each; they are uppercased
        // and grouped by four, and Add stays off at 11 characters.
        for (char c : "abcd2345efg".toCharArray()) code.append(String.valueOf(c));
        assertEquals("ABCD 2345 EFG", code.getText().toString());
        assertFalse(add.isEnabled());
        // The twelfth character completes the last group and turns Add on.
        code.append("h");
        assertEquals("ABCD 2345 EFGH", code.getText().toString());
        assertTrue(add.isEnabled());
        add.performClick();
        AppRun.idle();
        // Adding stores the code and opens its detail screen.
        assertEquals("ABCD 2345 EFGH", opened().geteRecipe());
        assertEquals(List.of("ABCD 2345 EFGH"), savedCodes());
        assertEquals(List.of("ABCD 2345 EFGH"), shownCodes());

        code = openTypingDialog();
        // Twelve characters turn Add on, but the code fails the validity check (see isRecipeOk
        // below).
        code.setText("abcd0000efgh");
        assertTrue(addButton().isEnabled());
        addButton().performClick();
        AppRun.idle();
        // The refused code gives a toast, opens no screen and stores nothing.
        assertEquals(main.getString(R.string.recipe_was_not_valid), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(List.of("ABCD 2345 EFGH"), savedCodes());
    }

    @Test
    public void scannedQrAndBarCodesAreAddedAndAKnownCodeOpensTheSavedOne() {
        openRecipes();
        scan("QR_CODE", QR);
        Recipe qr = opened();
        // The code is taken from the QR content and grouped by four; the validity date comes from
        // the same content.
        assertEquals("ABCD EFGH 2345", qr.geteRecipe());
        assertEquals("31. 12. 2027", day(qr.getValidTill()));
        // A 12-character bar code is grouped by four.
        scan("CODE_128", "HJKL6789MNPQ");
        assertEquals("HJKL 6789 MNPQ", opened().geteRecipe());
        assertEquals(List.of("ABCD EFGH 2345", "HJKL 6789 MNPQ"), savedCodes());
        // Saved order follows insertion, while the list orders the two differently.
        assertEquals(List.of("HJKL 6789 MNPQ", "ABCD EFGH 2345"), shownCodes());

        scan("QR_CODE", QR);
        // Scanning a code already saved opens that recipe by id instead of adding a second row.
        assertEquals(qr.getId(), opened().getId());
        assertEquals(2, savedCodes().size());
    }

    @Test
    public void swipeLeftDeletesAndTheSnackbarsUndoRestoresTheStoredRow() {
        store("eRecept ABCD EFGH 2345 platny do 1. 1. 2099");
        store("eRecept KLMN PQRS 6789");
        openRecipes();
        // Removes the first row both from the database and from the adapter.
        swipeFirstRow();
        assertEquals(List.of("KLMN PQRS 6789"), savedCodes());
        assertEquals(List.of("KLMN PQRS 6789"), shownCodes());
        View bar = main.getWindow().getDecorView();
        assertEquals(main.getString(R.string.recipe_removed), ((TextView) bar.findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString());
        // Undo on the snackbar puts the recipe back in the database and the list at its old place.
        bar.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        AppRun.idle();
        assertEquals(List.of("ABCD EFGH 2345", "KLMN PQRS 6789"), savedCodes());
        assertEquals(List.of("ABCD EFGH 2345", "KLMN PQRS 6789"), shownCodes());

        // stored again under a new id (a later row exists): a second swipe deletes that row
        swipeFirstRow();
        assertEquals(List.of("KLMN PQRS 6789"), shownCodes());
        assertEquals(List.of("KLMN PQRS 6789"), savedCodes());
    }

    @Test
    public void recipeDetailShowsCodeDatesAndBarcodeSavesTheNoteSharesDeletesAndGoesUp() {
        store("eRecept ABCD EFGH 2345 vystaven 1. 2. 2030, platny do 3. 4. 2030");
        openRecipes();
        // A row click starts the recipe detail; its intent is reused below to open the detail
        // again.
        list().findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        ActivityController<RecipeDetailActivity> controller = Robolectric.buildActivity(RecipeDetailActivity.class, intent).setup();
        RecipeDetailActivity detail = controller.get();
        assertEquals("ABCD EFGH 2345", AppRun.text(detail, R.id.eRecipeTextView));
        assertEquals("1. 2. 2030", AppRun.text(detail, R.id.dateExposedTextView));
        assertEquals("3. 4. 2030", AppRun.text(detail, R.id.dateExpiredTextView));
        ImageView barcode = detail.findViewById(R.id.barcodeImageView);
        // The barcode view must hold a generated bitmap.
        assertNotNull(((BitmapDrawable) barcode.getDrawable()).getBitmap());

        ((EditText) detail.findViewById(R.id.noteEditText)).setText("Ibalgin na noc");
        // Pausing saves the typed note to the database; resume puts the screen back before the
        // menu actions.
        controller.pause();
        assertEquals("Ibalgin na noc", RecipeDataSource.getInstance().getAllRecipes().get(0).getNote());
        controller.resume();

        assertTrue(shadowOf(detail).clickMenuItem(R.id.menu_share));
        Intent share = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        String shared = share.getStringExtra(Intent.EXTRA_TEXT);
        // The shared text carries the code and the validity range from issue date to expiry.
        assertTrue(shared, shared.contains("ABCD EFGH 2345") && shared.contains("1. 2. 2030 do 3. 4. 2030"));

        assertTrue(shadowOf(detail).clickMenuItem(R.id.menu_recipe_delete));
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        // Nothing is deleted while the confirmation dialog is open; only its positive button
        // deletes.
        assertEquals(1, savedCodes().size());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppRun.idle();
        assertTrue(savedCodes().isEmpty());
        assertTrue(detail.isFinishing());
        // A detail started with no intent must get through setup and pause without throwing.
        Robolectric.buildActivity(RecipeDetailActivity.class).setup().pause();

        RecipeDetailActivity again = Robolectric.buildActivity(RecipeDetailActivity.class, intent).setup().get();
        assertTrue(shadowOf(again).clickMenuItem(android.R.id.home));
        Intent up = shadowOf(again).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), up.getComponent().getClassName());
        // Up navigation starts MainActivity with reorder-to-front and finishes the detail.
        assertTrue((up.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0);
        assertTrue(again.isFinishing());
    }

    @Test
    public void smsImportAddsNewValidInboxRecipesOnceAndADenialSwitchesItOff() {
        // Registers Inbox under the "sms" authority, so the app's inbox query is answered by it.
        Robolectric.setupContentProvider(Inbox.class, "sms");
        inboxReads.set(0);
        // A recipe already stored matches an inbox message, so the import must not store it twice.
        store("eRecept AAAA BBBB CCCC platny do 1. 1. 2099");
        openRecipes();
        assertTrue(shadowOf(main).clickMenuItem(R.id.menu_recipe_settings));
        RecipeSettingsActivity settings = Robolectric.buildActivity(RecipeSettingsActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        SwitchCompat on = settings.findViewById(R.id.recipeSwitch);

        on.setChecked(true);
        // Turning the switch on asks for READ_SMS only.
        ShadowActivity.PermissionsRequest request = shadowOf(settings).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.READ_SMS}, request.requestedPermissions);
        // Denial turns the switch back off, shows the allow prompt and never reads the inbox.
        settings.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertFalse(on.isChecked());
        assertEquals(settings.getString(R.string.load_sms_allow), AppRun.text(settings, R.id.recipeSettingsSubTitleTextView));
        assertEquals(0, inboxReads.get());

        shadowOf(AppRun.app()).grantPermissions(Manifest.permission.READ_SMS);
        on.setChecked(true);
        // With the permission granted, switching on runs one import, seen as one closed cursor.
        AppRun.waitFor(() -> inboxReads.get() == 1);
        assertEquals(settings.getString(R.string.load_sms_disable), AppRun.text(settings, R.id.recipeSettingsSubTitleTextView));
        // Exactly three codes: the undated and the dated recipe messages are added, the message
        // without a code is skipped and the known code is not duplicated.
        List<String> imported = List.of("GGGG HHHH JJJJ", "AAAA BBBB CCCC", "DDDD EEEE FFFF");
        assertEquals(imported, savedCodes());
        on.setChecked(false);
        // Tapping the retrieve row with the switch off turns it on and reads the inbox again.
        settings.findViewById(R.id.recipeRetrieveLayout).performClick();
        assertTrue(on.isChecked());
        AppRun.runFor(500);
        assertEquals(2, inboxReads.get());
        // The second read adds nothing, since every inbox recipe is already stored.
        assertEquals(imported, savedCodes());
    }

    @Test
    public void fromSmsButtonOpensTheTutorialWithItsPages() {
        openRecipes();
        fragment.getView().findViewById(R.id.addFromSmsButton).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(SmsTutorialActivity.class.getName(), intent.getComponent().getClassName());
        SmsTutorialActivity tutorial = Robolectric.buildActivity(SmsTutorialActivity.class, intent).setup().get();
        // Idle lets the pager attach and resume its page fragments before the shown title is read.
        AppRun.idle();
        ViewPager pager = tutorial.findViewById(R.id.viewPager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(tutorial.getString(R.string.tutorial_title_1), shownPageTitle(tutorial));
    }

    @Test
    public void recipeParsingReadsSmsQrAndBarCodesAndRefusesBadInput() {
        Recipe oneDate = new Recipe("Vas eRecept ABCD EFGH 2345 je platny do 31. 12. 2030.");
        assertTrue(oneDate.isSmsRecipeValid());
        assertEquals("ABCD EFGH 2345", oneDate.geteRecipe());
        // A message with one date sets only the validity end and leaves the start null.
        assertNull(oneDate.getValidFrom());
        assertEquals("31. 12. 2030", day(oneDate.getValidTill()));
        // With two dates, the issue date becomes the start and the other the end; day and month
        // are read with or without leading zeros and spaces.
        Recipe twoDates = new Recipe("eRecept XYZW 2345 6789 vystaven 01.02.2030, platnost do 5. 3. 2030");
        assertEquals("XYZW 2345 6789", twoDates.geteRecipe());
        assertEquals("1. 2. 2030", day(twoDates.getValidFrom()));
        assertEquals("5. 3. 2030", day(twoDates.getValidTill()));

        Recipe qr = new Recipe("QR_CODE", QR);
        assertEquals(RecipeType.QR_CODE, qr.getType());
        assertEquals("ABCD EFGH 2345", qr.geteRecipe());
        assertEquals("31. 12. 2027", day(qr.getValidTill()));
        Recipe bar = new Recipe("CODE_128", "ABCDEFGH2345");
        assertEquals(RecipeType.BAR_CODE, bar.getType());
        assertEquals("ABCD EFGH 2345", bar.geteRecipe());
        // A bar code one character short, or QR content with no code in it, gives a null code.
        assertNull(new Recipe("CODE_128", "ABCDEFGH234").geteRecipe());
        assertNull(new Recipe("QR_CODE", "no code here").geteRecipe());

        Recipe bad = new Recipe("Zitra v 8 u lekare, 1. 2. 2030");
        assertFalse(bad.isSmsRecipeValid());
        // A message whose code fails isRecipeOk is not a valid SMS recipe.
        assertFalse(new Recipe("eRecept ABCD 0000 EFGH").isSmsRecipeValid());
        assertTrue(Recipe.isRecipeOk("ABCD EFGH 2345"));
        assertFalse(Recipe.isRecipeOk("ABCD 0000 EFGH"));
        // isRecipeOk needs uppercase letters, and it also refuses the code when its three groups
        // are not separated by spaces.
        assertFalse(Recipe.isRecipeOk("abcd efgh 2345"));
        assertFalse(Recipe.isRecipeOk("ABCDEFGH2345"));

        // Built with the same dates as twoDates, so the two compare as equal; earlier differs only
        // by its earlier start date.
        Recipe sameDay = new Recipe(7, "KLMN 2345 6789", twoDates.getValidFrom(), twoDates.getValidTill(), null, RecipeType.SMS.ordinal());
        Recipe earlier = new Recipe("eRecept PQRS 2345 6789 vystaven 1. 1. 2030, platnost do 5. 3. 2030");
        List<Recipe> sorted = new ArrayList<>(List.of(oneDate, earlier, qr, twoDates, sameDay));
        // Collections.sort is stable, so twoDates stays before sameDay as in the input, and the
        // three recipes sharing an end date fill the first three places.
        Collections.sort(sorted);
        assertEquals(List.of(twoDates, sameDay, earlier), sorted.subList(0, 3));
        assertEquals(0, twoDates.compareTo(sameDay));
    }

    /** Launches the app and opens the recipes screen, past the one-time SMS notice. */
    private void openRecipes() {
        AppRun.grantAndLocateInPrague();
        main = AppRun.launch();
        AppRun.showTab(main, R.id.navigation_recipes);
        // Pops the intent of the one-time notice so later checks of started activities see only
        // their own screens.
        shadowOf(main).getNextStartedActivity();
        fragment = (RecipeFragment) main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private EditText openTypingDialog() {
        fragment.getView().findViewById(R.id.enterManuallyButton).performClick();
        AppRun.idle();
        // Idle lets the dialog show; the returned field belongs to the latest dialog.
        return ShadowDialog.getLatestDialog().findViewById(R.id.editText);
    }

    private static Button addButton() {
        // Looked up again on each call, so after a new dialog it returns that dialog's button.
        return ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE);
    }

    private void scan(String format, String contents) {
        fragment.getView().findViewById(R.id.scanCodeButton).performClick();
        // The scan must start the scanner's capture activity for a result.
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), started.intent.getComponent().getClassName());
        // Result extras use the scanner library's keys for content and format.
        Intent result = new Intent().putExtra("SCAN_RESULT", contents).putExtra("SCAN_RESULT_FORMAT", format);
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, result);
        AppRun.idle();
    }

    private void swipeFirstRow() {
        AppRun.idle();
        RecyclerView.ViewHolder row = list().findViewHolderForAdapterPosition(0);
        // Calls the fragment's swipe handler directly with LEFT in place of a touch gesture; idle
        // before finds the holder, idle after applies the change.
        fragment.onSwiped(row, ItemTouchHelper.LEFT, row.getAdapterPosition());
        AppRun.idle();
    }

    /** The recipe of the detail screen that was started last. */
    private Recipe opened() {
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(RecipeDetailActivity.class.getName(), intent.getComponent().getClassName());
        // The recipe travels as a serializable extra under "arg_recipe_detail".
        return (Recipe) intent.getSerializableExtra("arg_recipe_detail");
    }

    private RecyclerView list() {
        return fragment.getView().findViewById(R.id.recyclerView);
    }

    private List<String> shownCodes() {
        RecipeAdapter adapter = (RecipeAdapter) list().getAdapter();
        List<String> codes = new ArrayList<>();
        // Codes in adapter order, which is the order shown on screen.
        for (int i = 0; i < adapter.getItemCount(); i++) codes.add(adapter.getRecipeFromAdapter(i).geteRecipe());
        return codes;
    }

    private static List<String> savedCodes() {
        // Codes in the order getAllRecipes returns them from the database.
        return RecipeDataSource.getInstance().getAllRecipes().stream().map(Recipe::geteRecipe).collect(Collectors.toList());
    }

    private static void store(String sms) {
        // Parses the SMS text into a Recipe and inserts it, bypassing the UI.
        RecipeDataSource.getInstance().insertRecipe(new Recipe(sms));
    }

    private static String shownPageTitle(SmsTutorialActivity tutorial) {
        for (Fragment page : tutorial.getSupportFragmentManager().getFragments()) {
            // Returns the title of the first resumed page fragment, or null when none is resumed.
            if (page.isResumed()) return ((TextView) page.getView().findViewById(R.id.titleTextView)).getText().toString();
        }
        return null;
    }

    private static String day(Calendar date) {
        // Day and month without leading zeros; months from Calendar start at 0, hence the + 1.
        return date.get(Calendar.DAY_OF_MONTH) + ". " + (date.get(Calendar.MONTH) + 1) + ". " + date.get(Calendar.YEAR);
    }

    /** Stand-in for the phone's SMS inbox (content://sms/inbox); counts the cursors the app closes. */
    public static class Inbox extends ContentProvider {
        @Override public boolean onCreate() { return true; }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Only the /inbox path is answered; any other path gets null.
            if (!"/inbox".equals(uri.getPath())) return null;
            MatrixCursor inbox = new MatrixCursor(new String[]{"_id", "body"}) {
                // The counter rises when the app closes the cursor, so each import that closes its
                // cursor counts once.
                @Override public void close() { super.close(); inboxReads.incrementAndGet(); }
            };
            // Four messages: a dated recipe already stored by the test, a message with no code, a
            // dated new recipe and an undated new recipe.
            inbox.addRow(new Object[]{1, "Vas eRecept: AAAA BBBB CCCC, platnost do 1. 1. 2099"});
            inbox.addRow(new Object[]{2, "Zitra v 8 u lekare"});
            inbox.addRow(new Object[]{3, "eRecept GGGG HHHH JJJJ platny do 2. 1. 2099"});
            inbox.addRow(new Object[]{4, "eRecept DDDD EEEE FFFF"});
            return inbox;
        }

        /**
         * The remaining provider operations do nothing and report no result.
         */
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }
}
