package cz.mivovik.lekarny.fragment;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cz.mivovik.lekarny.AppController;
import cz.mivovik.lekarny.R;
import cz.mivovik.lekarny.listener.DetailEmailListener;

public class AboutFragment extends Fragment {

    private static final String TAG = AboutFragment.class.getName();

    public static AboutFragment newInstace() {
        return new AboutFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_about, container, false);

        TextView appNameTextView = view.findViewById(R.id.appNameTextView);
        appNameTextView.setText(R.string.app_name);

        TextView versionTextView = view.findViewById(R.id.versionTextView);
        try {
            String versionName = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
            versionTextView.setText(getString(R.string.version, versionName));
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "Version not found", e);
        }

        TextView emailTextView = view.findViewById(R.id.emailTextView);
        emailTextView.setText(AppController.EMAIL_LEKARNY);
        emailTextView.setOnClickListener(new DetailEmailListener(AppController.EMAIL_LEKARNY, getActivity(), getContext()));
        return view;
    }
}
