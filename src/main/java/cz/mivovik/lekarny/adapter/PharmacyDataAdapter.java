package cz.mivovik.lekarny.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cz.mivovik.lekarny.R;
import cz.mivovik.lekarny.activity.DetailActivity;
import cz.mivovik.lekarny.model.MapPharmacyData;

import java.util.ArrayList;

/**
 * Pharmacies of a tight map cluster; a row opens the pharmacy detail.
 */
public class PharmacyDataAdapter extends RecyclerView.Adapter<PharmacyDataAdapter.ViewHolder> {

    private final Context context;
    private final ArrayList<MapPharmacyData> data;

    public PharmacyDataAdapter(Context context, ArrayList<MapPharmacyData> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_pharmacy_data, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final MapPharmacyData pharmacyData = data.get(position);
        holder.titleTextView.setText(pharmacyData.title);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, DetailActivity.class);
                intent.putExtra(DetailActivity.PHARMACY_ID_EXTRA, pharmacyData.id);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView titleTextView;

        ViewHolder(View itemView) {
            super(itemView);
            titleTextView = itemView.findViewById(R.id.titleTextView);
        }
    }
}
