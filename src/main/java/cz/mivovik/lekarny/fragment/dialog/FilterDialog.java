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
        // Calendar numbers days Sunday = 1 to Saturday = 7, so each day moves down one and Sunday
        // wraps to 7. 0 comes back only for a value outside 1..7.
        switch (date.get(Calendar.DAY_OF_WEEK)) {
            case 2:
                return 1;
            case 3:
                return 2;
            case 4:
                return 3;
            case 5:
                return 4;
            case 6:
                return 5;
            case 7:
                return 6;
            case 1:
                return 7;
            default:
                return 0;
        }
    }

    /**
     * getView is overridden, so the layout passed to super is used only for drop-down rows.
     */
    class FilterAdapter extends ArrayAdapter<SepecialEvent> {

        public FilterAdapter(Context ctx, List<SepecialEvent> daysList) {
            super(ctx, R.layout.filter_imageview, daysList);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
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
