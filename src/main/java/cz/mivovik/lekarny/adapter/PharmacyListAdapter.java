package cz.mivovik.lekarny.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cursoradapter.widget.CursorAdapter;

import cz.mivovik.lekarny.R;
import cz.mivovik.lekarny.database.DatabaseHelper;
import cz.mivovik.lekarny.gps.GPS;
import cz.mivovik.lekarny.util.StringHelper;

/**
 * Pharmacy rows with the distance from the point the list is sorted from; the search term is bold.
 */
public class PharmacyListAdapter extends CursorAdapter {

    private double latitude;
    private double longitude;
    private String searchText;

    public PharmacyListAdapter(Context context, Cursor cursor) {
        super(context, cursor, 0);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.list_item_pharmacy, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // the list fragments open the detail of the id in this tag
        view.setTag(R.id.tag_phramacy_detail_id, cursor.getInt(cursor.getColumnIndex(DatabaseHelper.PHARMACY_ID)));

        TextView titleTextView = view.findViewById(R.id.titleTextView);
        TextView addressTextView = view.findViewById(R.id.addressTextView);
        TextView distanceTextView = view.findViewById(R.id.distanceTextView);
        titleTextView.setText(markSearchText(cursor.getString(cursor.getColumnIndex(DatabaseHelper.PHARMACY_TITLE))));
        addressTextView.setText(markSearchText(cursor.getString(cursor.getColumnIndex(DatabaseHelper.PHARMACY_ADDRESS))));

        double distance = GPS.gps2m(latitude, longitude,
                cursor.getDouble(cursor.getColumnIndex(DatabaseHelper.PHARMACY_LAT)), cursor.getDouble(cursor.getColumnIndex(DatabaseHelper.PHARMACY_LNG)));
        distanceTextView.setText(distance < 1000
                ? context.getString(R.string.distance_m, (int) distance)
                : context.getString(R.string.distance_km, distance / 1000));
    }

    /**
     * Bolds every occurrence of the search term, ignoring case and accents. prepareForSearch keeps
     * the length of the text, so positions in the prepared text are positions in the original.
     */
    private CharSequence markSearchText(String text) {
        if (text == null || TextUtils.isEmpty(searchText)) return text;
        String search = StringHelper.prepareForSearch(searchText);
        String preparedText = StringHelper.prepareForSearch(text);
        SpannableString spannable = new SpannableString(text);
        for (int start = preparedText.indexOf(search); start >= 0 && start + search.length() <= text.length();
             start = preparedText.indexOf(search, start + search.length())) {
            spannable.setSpan(new StyleSpan(Typeface.BOLD), start, start + search.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }

    public void setSearchText(String searchText) {
        this.searchText = searchText;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
