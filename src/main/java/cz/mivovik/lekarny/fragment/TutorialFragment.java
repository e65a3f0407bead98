/*
 * One tutorial page. newInstance packs a title, a description and an image resource id into the
 * fragment arguments. onCreateView reads them back into two text views and an image loaded by
 * Picasso.
 */
package cz.mivovik.lekarny.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.squareup.picasso.Picasso;

import cz.mivovik.lekarny.R;

public class TutorialFragment extends Fragment {

    public static final String ARG_TITLE = "tutorialframgent.title";
    public static final String ARG_DESC = "tutorialframgent.desc";
    public static final String ARG_IMG = "tutorialframgent.img";

    /**
     * Values go into the arguments Bundle rather than fields, so they survive when the system
     * recreates the fragment.
     */
    public static TutorialFragment newInstance(String title, String desc, int imageResourceId){
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        args.putString(ARG_DESC, desc);
        args.putInt(ARG_IMG, imageResourceId);
        TutorialFragment fragment = new TutorialFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_tutorial, container, false);

        TextView titleTextView = view.findViewById(R.id.titleTextView);
        titleTextView.setText(getArguments().getString(ARG_TITLE));

        TextView descTextView = view.findViewById(R.id.subttileTextview);
        descTextView.setText(getArguments().getString(ARG_DESC));

        ImageView imageView = view.findViewById(R.id.imageView);
        // Picasso loads the drawable resource id stored under ARG_IMG into the image view.
        Picasso.with(getContext()).load(getArguments().getInt(ARG_IMG)).into(imageView);

        return view;
    }

}
