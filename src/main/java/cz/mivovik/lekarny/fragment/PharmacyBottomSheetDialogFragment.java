/*
 * Shows a list of MapPharmacyData in a bottom sheet. newInstance stores the list in the fragment's
 * arguments, and onCreateView reads it back and binds it to a RecyclerView through
 * PharmacyDataAdapter. Keeping the data in arguments lets a recreated sheet rebuild the same list.
 * The sheet must be created through newInstance, because onCreateView assumes the arguments bundle
 * exists.
 */
package cz.mivovik.lekarny.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import cz.mivovik.lekarny.R;
import cz.mivovik.lekarny.adapter.PharmacyDataAdapter;
import cz.mivovik.lekarny.model.MapPharmacyData;

import java.util.ArrayList;

public class PharmacyBottomSheetDialogFragment extends BottomSheetDialogFragment {
    private static String ARG_DATA = "pharmacy_data";

    public static PharmacyBottomSheetDialogFragment newInstance(ArrayList<MapPharmacyData> data) {
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList(ARG_DATA, data);
        PharmacyBottomSheetDialogFragment fragment = new PharmacyBottomSheetDialogFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.pharmacy_bottom_sheet, container, false);

        RecyclerView recyclerView = v.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // If the sheet was built without newInstance, getArguments is null and this call throws.
        ArrayList<MapPharmacyData> array = getArguments().getParcelableArrayList(ARG_DATA);
        recyclerView.setAdapter(new PharmacyDataAdapter(getContext(), array));
        return v;
    }
}
