/*
 * A dialog fragment whose dialog-building and filter-selection hooks are empty, plus two helpers.
 * getDayOfTheWeek turns a Calendar's day field into a Monday-first number. FilterAdapter is an
 * ArrayAdapter of SepecialEvent items whose getView hands every row to getCustomView.
 */
package cz.mivovik.lekarny.fragment.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import androidx.fragment.app.DialogFragment;

import cz.mivovik.lekarny.R;
import cz.mivovik.lekarny.model.SepecialEvent;

import java.util.Calendar;
import java.util.List;

public class FilterDialog extends DialogFragment {

    private void setFilterByIndex(int pos) {
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return null;
    }


    // Monday-first index: Monday = 1 ... Sunday = 7
    public int getDayOfTheWeek(Calendar date) {
        // 0 comes back only for a value outside Calendar's days.
        switch (date.get(Calendar.DAY_OF_WEEK)) {
            // Calendar numbers Sunday as 1 and Monday as 2, so each case shifts the value down by
            // one and Sunday moves to the end: a Sunday date gives 7, not 1.
            case Calendar.MONDAY:
                return 1;
            case Calendar.TUESDAY:
                return 2;
            case Calendar.WEDNESDAY:
                return 3;
            case Calendar.THURSDAY:
                return 4;
            case Calendar.FRIDAY:
                return 5;
            case Calendar.SATURDAY:
                return 6;
            case Calendar.SUNDAY:
                return 7;
            default:
                return 0;
        }
    }

    /**
     * The layout passed to super is what ArrayAdapter's inherited view methods use; getView is
     * overridden below and inflates a different layout instead.
     */
    class FilterAdapter extends ArrayAdapter<SepecialEvent> {

        public FilterAdapter(Context ctx, List<SepecialEvent> daysList) {
            super(ctx, R.layout.filter_imageview, daysList);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Normal rows and the custom path share one method, so a change to row building goes
            // only in getCustomView.
            return getCustomView(position, convertView, parent);
        }

        /**
         * Inflates with the adapter's context. The row is not attached, because the adapter view
         * adds it itself.
         */
        public View getCustomView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            return inflater.inflate(R.layout.filter_dropdown_item, parent, false);
        }
    }
}
