/*
 * Shows the detail page for one pharmacy. The ID passed as an intent extra is looked up in
 * PharmacyDataSource, and the result fills the text views, hides rows and cards that have no data,
 * and lists the current special events that involve this pharmacy. The loaded pharmacy is kept in
 * a field. The click handlers for calling, e-mailing, opening the map, sharing and reporting
 * outdated data all read that field, so they depend on loadData having run. Several handlers are
 * public methods taking a View, the signature that XML onClick handlers require.
 */
package cz.mivovik.lekarny.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.squareup.picasso.Picasso;

import cz.mivovik.lekarny.AppController;
import cz.mivovik.lekarny.R;
import cz.mivovik.lekarny.database.PharmacyDataSource;
import cz.mivovik.lekarny.model.MapPharmacyData;
import cz.mivovik.lekarny.model.Pharmacy;
import cz.mivovik.lekarny.model.SepecialEvent;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DetailActivity extends AppCompatActivity {

    /**
     * This intent extra key holds the int ID of the pharmacy to show.
     */
    public static final String PHARMACY_ID_EXTRA = "PHARMACY_ID_EXTRA";
    private static final String TAG = DetailActivity.class.getName();
    /**
     * Group 1 is an optional http or https scheme, group 2 is the host up to the first slash or
     * whitespace, and group 3 is the rest. formatWeb keeps only group 2.
     */
    private final String WEB_REGEX = "(http[s]?:\\/\\/)?([^\\/\\s]+)(.*)";
    private Pharmacy pharmacy;

    TextView titleTextView;
    TextView addressTextView;
    TextView emailTextView;
    TextView webTextView;
    TextView phoneTextView;
    TextView openHoursTextView;
    TextView staffTextView;

    LinearLayout openHoursLayout;
    LinearLayout specialEventsLayout;
    LinearLayout reportOldDataLinearLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The toolbar shows no title; the pharmacy name appears in titleTextView in the page body
        // instead.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        titleTextView = findViewById(R.id.titleTextView);
        addressTextView = findViewById(R.id.addressTextView);
        emailTextView = findViewById(R.id.emailTextView);
        webTextView = findViewById(R.id.webTextView);
        phoneTextView = findViewById(R.id.phoneTextView);
        openHoursTextView = findViewById(R.id.openHoursTextView);
        staffTextView = findViewById(R.id.staffTextView);
        openHoursLayout = findViewById(R.id.openHoursLayout);
        specialEventsLayout = findViewById(R.id.specialEventLayout);
        reportOldDataLinearLayout = findViewById(R.id.reportOldDataLinearLayout);

        loadData();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_detail, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.menu_share:
                share();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void loadData() {
        // Without the extra nothing is looked up, and the views keep their layout defaults.
        if (!getIntent().hasExtra(PHARMACY_ID_EXTRA)) return;
        // The -1 default is only a fallback, because hasExtra was already checked.
        int pharmacyId = getIntent().getIntExtra(PHARMACY_ID_EXTRA, -1);
        pharmacy = PharmacyDataSource.getInstance().getPharmacyById(pharmacyId);

        titleTextView.setText(pharmacy.getTitle());
        addressTextView.setText(formatAddress(pharmacy.getAddress()));
        emailTextView.setText(pharmacy.getEmail());
        webTextView.setText(formatWeb(pharmacy.getWww()));
        openHoursTextView.setText(pharmacy.getBusinessHourForDataBase());
        // Pharmacist names arrive as HTML, so they are parsed into styled text before display.
        staffTextView.setText(Html.fromHtml(pharmacy.getHtmlFormatedPharmacists()));

        // Only the first phone number is shown, and callButtonClicked also dials index 0.
        if (pharmacy.getPhones().size() > 0 && !TextUtils.isEmpty(pharmacy.getPhones().get(0))) {
            phoneTextView.setText(pharmacy.getPhones().get(0));
        } else {
            phoneTextView.setVisibility(View.GONE);
        }
        Log.d("WWW", pharmacy.getWww() + ": www");
        webTextView.setVisibility(TextUtils.isEmpty(pharmacy.getWww()) ? View.GONE : View.VISIBLE);
        emailTextView.setVisibility(TextUtils.isEmpty(pharmacy.getEmail()) ? View.GONE : View.VISIBLE);
        // Visibility is decided from the text already set in the view, so an empty business-hours
        // value removes the whole open-hours row.
        openHoursLayout.setVisibility(TextUtils.isEmpty(openHoursTextView.getText()) ? View.GONE : View.VISIBLE);

        // otherCardView is hidden only when both the open hours and the staff text are empty.
        if (TextUtils.isEmpty(openHoursTextView.getText()) && TextUtils.isEmpty(staffTextView.getText())) {
            findViewById(R.id.otherCardView).setVisibility(View.GONE);
        }

        webTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String url = pharmacy.getWww();
                if (!url.startsWith("http://") && !url.startsWith("https://")) {
                    url = "http://" + url;
                }
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
            }
        });
        reportOldDataLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendReport();
            }
        });

        initSpecialEventSection(pharmacyId);
    }


    /**
     * The address is split on ", " and placed on two lines only when there are exactly two parts.
     * "Main 1, Town" becomes two lines, while an address with three comma-separated parts is
     * returned unchanged.
     */
    private String formatAddress(String address) {
        String result = address;
        String[] addressSplit = address.split(", ");
        if (addressSplit.length == 2) {
            result = addressSplit[0] + "\n" + addressSplit[1];
        }
        return result;
    }

    private String formatWeb(String web) {
        // A null web address stays null, and setText then shows empty text.
        if (web == null) return null;
        String result = web;
        Pattern pattern = Pattern.compile(WEB_REGEX);
        Matcher matcher = pattern.matcher(result);
        if (matcher.find() && matcher.groupCount() > 1) {
            result = matcher.group(2);
        }
        return result;
    }

    /**
     * Walks the current events from AppController and inflates one row for each event that
     * includes this pharmacy. Each row is inflated with attachToRoot false and then added
     * explicitly.
     */
    private void initSpecialEventSection(int pharmacyId) {
        boolean containSpecialEvent = false;
        for (final SepecialEvent event : AppController.getInstance().getActualActions()) {
            if (!event.isPharmacyInvolved(pharmacyId)) continue;

            containSpecialEvent = true;
            View v = getLayoutInflater().inflate(R.layout.special_event_description, specialEventsLayout, false);

            TextView titleTextView = v.findViewById(R.id.specialEvenTitleTextView);
            TextView descriptionTextView = v.findViewById(R.id.specialEvenDescriptionTextView);
            ImageView logoImageView = v.findViewById(R.id.eventLogoImageView);

            // The event ID is stored as the row's tag so that specialEventClicked can find the
            // event again from the clicked view.
            v.setTag(event.getId());

            titleTextView.setText(event.getTittle());
            descriptionTextView.setText(event.getDescription());
            // Picasso loads logos asynchronously, and rows without a logo URL keep the layout's
            // default image.
            if (!TextUtils.isEmpty(event.getLogoUrl()))
                Picasso.with(this).load(event.getLogoUrl()).into(logoImageView);
            specialEventsLayout.addView(v);
        }
        // The special events card is visible only when at least one row was added.
        findViewById(R.id.specialEventCardView).setVisibility(containSpecialEvent ? View.VISIBLE : View.GONE);
    }


    public void callButtonClicked(View view) {
        try {
            List<String> phones = pharmacy.getPhones();
            // ACTION_DIAL opens the dialer with the number filled in rather than placing the call,
            // so no call permission is needed.
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phones.get(0)));
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, e.getMessage());
            Toast.makeText(this, "Nepodařilo se vytočit telefon.", Toast.LENGTH_SHORT).show();
        }
    }

    public void emailButtonClicked(View view) {
        try {
            Intent i = new Intent(Intent.ACTION_SEND);
            i.setType("plain/text");
            // EXTRA_EMAIL takes an array of recipients; here it holds a single address.
            i.putExtra(Intent.EXTRA_EMAIL, new String[]{pharmacy.getEmail()});
            startActivity(i);
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, e.getMessage());
            Toast.makeText(this, "Nepodařilo se vytočit telefon.", Toast.LENGTH_SHORT).show();
        }
    }

    public void mapButtonClicked(View view) {
        Intent mapIntent = new Intent(DetailActivity.this, MapActivity.class);
        // The map screen receives the ID, title and position bundled in MapPharmacyData under the
        // PHARMACY_DATA_EXTRA key.
        mapIntent.putExtra("PHARMACY_DATA_EXTRA", new MapPharmacyData(pharmacy.getId(), pharmacy.getTitle(), pharmacy.getPosition()));
        startActivity(mapIntent);
    }

    public void specialEventClicked(View view) {
        // The tag set in initSpecialEventSection is an Integer, which is unboxed here to compare
        // with event IDs.
        int id = (int) view.getTag();

        for (final SepecialEvent event : AppController.getInstance().getActualActions()) {
            if (event.getId() != id) continue;

            TextView description = view.findViewById(R.id.specialEvenDescriptionTextView);
            Button moreButton = view.findViewById(R.id.moreButton);
            // Raising the limit to 20 lines expands the description. The more button appears only
            // when the event has a web address, and it opens that address in BrowserActivity with
            // the URL and title as extras.
            description.setMaxLines(20);
            if (!TextUtils.isEmpty(event.getWeb())) {
                moreButton.setVisibility(View.VISIBLE);
                moreButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(DetailActivity.this, BrowserActivity.class);
                        intent.putExtra("SPECIAL_EVENT_URL_EXTRA", event.getWeb());
                        intent.putExtra("SPECIAL_EVENT_TITLE_EXTRA", event.getTittle());
                        startActivity(intent);
                    }
                });
            }
            // Making the row unclickable after the first expansion stops further taps from
            // reaching this handler. The loop ends at the first matching ID.
            view.setClickable(false);
            break;
        }
    }

    /**
     * Builds a plain-text summary in this order: title through the share_title format, address,
     * e-mail, all phones in their database formatting, a dashed separator and a signature. The
     * intent is sent without a chooser.
     */
    private void share() {

        StringBuilder shareValue = new StringBuilder();
        String sharTitle = getString(R.string.share_title, pharmacy.getTitle());
        String sharAddress = pharmacy.getAddress();
        String shareEmail = "E-mail: " + pharmacy.getEmail();
        String sharePhones = "Telefon: " + pharmacy.getPhonesForDataBase();
        String signature = getString(R.string.share_signature);

        shareValue.append(sharTitle + "\n\n");
        shareValue.append(sharAddress + "\n\n");
        shareValue.append(shareEmail + "\n");
        shareValue.append(sharePhones + "\n\n");
        shareValue.append("------------------------------\n");
        shareValue.append(signature);

        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, pharmacy.getTitle());
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareValue.toString());
        startActivity(sharingIntent);
    }

    private void sendReport() {
        // SENDTO with a mailto URI is handled only by e-mail apps. The body starts with the
        // pharmacy ID and title so the report names the record.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                "mailto", "reports@pharmacists.example", null));
        String text = "ID: " + pharmacy.getId() + ", " + pharmacy.getTitle() + "\n\n";
        intent.putExtra(Intent.EXTRA_SUBJECT, "Lékárny Android - chyby v datech");
        intent.putExtra(Intent.EXTRA_TEXT, text);

        try {
            startActivity(Intent.createChooser(intent, getResources().getString(R.string.report_old_data)));
        } catch (Exception e) {
            Toast.makeText(DetailActivity.this, getResources().getText(R.string.no_email_client, "reports@pharmacists.example"), Toast.LENGTH_LONG).show();
        }
    }
}
