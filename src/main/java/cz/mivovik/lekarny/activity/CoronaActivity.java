/*
 * Presents a full-screen coronavirus notice with wider paragraph spacing, a button that opens an
 * external news page and a share action. It also records through PrefManager that the notice was
 * shown. Leaving the screen by the back key or by the toolbar close icon always goes through a
 * confirmation dialog. Only the dialog's positive button actually finishes the screen, by calling
 * the superclass back handling.
 */
package cz.mivovik.lekarny.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import cz.mivovik.lekarny.R;
import cz.mivovik.lekarny.util.PrefManager;

public class CoronaActivity extends AppCompatActivity {
    /**
     * This address is opened by the more-info button and is also appended as plain text to the
     * shared message.
     */
    private static final String LEKARNICI_URL = "https://www.pharmacists.example/public/corona-news.aspx";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_corona);
        TextView morebutton = findViewById(R.id.moreButton);
        Button shareButton = findViewById(R.id.shareButton);
        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView descriptionTextView = findViewById(R.id.descriptionTextView);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            // The up button is drawn as a close cross, and onOptionsItemSelected sends its press
            // to the same confirmation dialog as the back key.
            actionBar.setHomeAsUpIndicator(R.drawable.ic_close_black_24dp);
        }
        String message_text = getString(R.string.corona_message_text);
        // A NUL character goes after every line break so each break has a character that can be
        // enlarged. For "A\nB" the text becomes "A\n\0B", and the \0 at index 2 gets the span.
        message_text = message_text.replace("\n", "\n\0");
        Spannable sb = new SpannableString(message_text);
        // enlarge the placeholder character after each line break to widen paragraph spacing
        for (int i = 0; i < message_text.length() - 2; ++i) {
            if (message_text.charAt(i) == '\n') {
                if (message_text.charAt(i + 1) == '\0') {
                    int start = i + 1;
                    int end = i + 2;
                    // The 1.5x span covers only the single NUL character, so its line grows taller
                    // while the visible text keeps its size.
                    sb.setSpan(new RelativeSizeSpan(1.5f), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        descriptionTextView.setText(sb, TextView.BufferType.SPANNABLE);

        morebutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMoreInfo();
            }
        });
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share();
            }
        });
        // The flag is set on every creation, before any interaction, so merely opening this screen
        // counts as having shown the news.
        PrefManager.setWasCoronaNewsShown(true);
    }

    private void openMoreInfo() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(LEKARNICI_URL));
        startActivity(intent);
    }

    private void share() {
        // The shared text is built from the original resource string, not the NUL-padded copy.
        // Title, body, link and credit line are separated by blank lines.
        String message = "";
        message += getString(R.string.corona_message_title);
        message += "\n\n";
        message += getString(R.string.corona_message_text);
        message += "\n\n";
        message += LEKARNICI_URL;
        message += "\n\n";
        message += getString(R.string.corona_message_made_in_lekarny);

        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.corona_covid_19));
        sharingIntent.putExtra(Intent.EXTRA_TEXT, message);
        // Wrapping the intent in a chooser makes the system ask which app to share with.
        startActivity(Intent.createChooser(sharingIntent, getString(R.string.share)));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Delegating to onBackPressed makes the close icon open the same confirmation dialog
            // instead of finishing directly.
            onBackPressed();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        showCloseConfirmationDialog();
    }

    private void showCloseConfirmationDialog() {
        new AlertDialog.Builder(this)
                .setMessage(R.string.are_you_sure_leave_screen)
                .setPositiveButton(R.string.leave, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The superclass must be called directly here, because calling this
                        // class's onBackPressed would only open the dialog again.
                        CoronaActivity.super.onBackPressed();
                    }
                })
                .setNegativeButton(R.string.menu_back, null)
                .create()
                .show();
    }
}
