package cz.mivovik.lekarny;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.androidmapsextensions.ClusterOptions;
import com.androidmapsextensions.ClusterOptionsProvider;
import com.androidmapsextensions.Marker;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;

import java.util.List;

/**
 * Cluster icon: the cluster image with the number of its pharmacies in the centre.
 */
public class PharmacyClusterOptionProvider implements ClusterOptionsProvider {

    private final Bitmap clusterBitmap;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PharmacyClusterOptionProvider(Resources resources) {
        clusterBitmap = BitmapFactory.decodeResource(resources, R.drawable.map_cluster);
        paint.setColor(Color.WHITE);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(clusterBitmap.getHeight() / 3f);
    }

    @Override
    public ClusterOptions getClusterOptions(List<Marker> markers) {
        Bitmap bitmap = clusterBitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(bitmap);
        // baseline moved down by half the text height so the number is centred vertically
        float y = bitmap.getHeight() / 2f - (paint.descent() + paint.ascent()) / 2f;
        canvas.drawText(String.valueOf(markers.size()), bitmap.getWidth() / 2f, y, paint);
        return new ClusterOptions().icon(BitmapDescriptorFactory.fromBitmap(bitmap));
    }
}
