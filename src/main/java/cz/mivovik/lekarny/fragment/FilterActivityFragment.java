/*
 * Shows a checkable list of the events from AppController.getActualActions and lets the user
 * toggle them. The toggle state is not kept in the views: each click writes it to AppController by
 * list position, and each row reads it back by the same position when drawn. A custom action bar
 * with Done and Cancel ends the screen. Done commits the choice through
 * AppController.confirmSelection, and Cancel calls resetSelection. Rows with the ids -1 and -2 get
 * special text or icons, and every other row loads its logo from a URL with Picasso.
 */
package cz.mivovik.lekarny.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.squareup.picasso.Picasso;

import cz.mivovik.lekarny.AppController;
import cz.mivovik.lekarny.R;
import cz.mivovik.lekarny.model.SepecialEvent;

import java.util.List;

public class FilterActivityFragment extends androidx.fragment.app.ListFragment {
    public static final int FILTER_REQUEST_CODE = 5;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retained, so the fragment instance survives activity recreation.
        setRetainInstance(true);
        // Selection state is held by AppController, not by this fragment, and the screen begins by
        // calling its cancelSelection.
        AppController.getInstance().cancelSelection();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_filter, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initActionBar();
        List<SepecialEvent> actualActions = AppController.getInstance().getActualActions();
        // The adapter position is the same index that onListItemClick passes to setSelectedIndex
        // and getCustomView passes to isIndexSelected, so the order of actualActions must not
        // change while the screen is open.
        FilterAdapter adapter = new FilterAdapter(getActivity(), actualActions);
        setListAdapter(adapter);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        CheckedTextView textView = v.findViewById(R.id.actionNameTextView);
        // The new state is the inverse of what the row shows now. Bold tracks checked here exactly
        // as in getCustomView, so a row looks the same after it is redrawn.
        boolean selected = !textView.isChecked();
        textView.setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
        textView.setChecked(selected);

        AppController.getInstance().setSelectedIndex(position, selected);
    }

    private void initActionBar() {
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();

        LayoutInflater li = (LayoutInflater) actionBar.getThemedContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View customActionBarView = li.inflate(R.layout.actionbar_custom_view_done_cancel, null);
        customActionBarView.findViewById(R.id.actionbar_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmSelection();
            }
        });
        customActionBarView.findViewById(R.id.actionbar_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancelSelection();
            }
        });

        // The mask covers custom, home and title, but only custom is set, so the title and home
        // icon are hidden behind the Done/Cancel view.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM, ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_TITLE);
        actionBar.setCustomView(customActionBarView, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
        actionBar.setDisplayHomeAsUpEnabled(false);
    }


    private void confirmSelection() {

        // The result is set before finish so the calling activity receives RESULT_OK.
        getActivity().setResult(Activity.RESULT_OK);
        AppController.getInstance().confirmSelection();
        getActivity().finish();

    }

    private void cancelSelection() {
        // This uses the same result code as Done. The only difference is that
        // AppController.resetSelection runs instead of confirmSelection.
        getActivity().setResult(Activity.RESULT_OK);
        AppController.getInstance().resetSelection();
        getActivity().finish();
    }


    class FilterAdapter extends ArrayAdapter<SepecialEvent> {
        public FilterAdapter(Context context, List<SepecialEvent> datalist) {
            super(context, R.layout.filter_dropdown_item, datalist);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return getCustomView(position, convertView, parent);
        }

        public View getCustomView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            // A fresh row is inflated on every call and convertView is not reused, so no state
            // from an earlier row can leak in.
            View customView = inflater.inflate(R.layout.filter_dropdown_item, parent, false);

            SepecialEvent singleItem = getItem(position);
            CheckedTextView actionNameTextView = customView.findViewById(R.id.actionNameTextView);
            ImageView actionImageView = customView.findViewById(R.id.actionImageView);

            // Id -1 marks a special row that shows the only_opened string instead of an event
            // title.
            if (singleItem.getId() == -1) {
                actionNameTextView.setText(getString(R.string.only_opened));
            } else {
                actionNameTextView.setText(singleItem.getTittle());
            }

            // The checked and bold state comes from AppController by position, matching what
            // onListItemClick stored.
            boolean selected = AppController.getInstance().isIndexSelected(position);
            actionNameTextView.setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
            actionNameTextView.setChecked(selected);

            // Id -1 gets a clock icon and id -2 gets no visible icon. INVISIBLE keeps the icon's
            // space so that row's text stays aligned with the others.
            if (singleItem.getId() == -1) {
                actionImageView.setImageResource(R.drawable.ic_access_time);
            } else if (singleItem.getId() == -2) {
                actionImageView.setVisibility(View.INVISIBLE);
            } else {
                String url = singleItem.getLogoUrl();
                if (!TextUtils.isEmpty(url)) {
                    if (!url.contains("http")) {
                        url = "http://" + url;
                    }
                    // The logo is scaled to the square filter_logo_size dimension, and
                    // centerInside keeps its aspect ratio within that square.
                    Picasso.with(getContext())
                            .load(Uri.parse(url))
                            .resizeDimen(R.dimen.filter_logo_size, R.dimen.filter_logo_size)
                            .centerInside()
                            .into(actionImageView);
                }
            }

            return customView;
        }
    }
}
