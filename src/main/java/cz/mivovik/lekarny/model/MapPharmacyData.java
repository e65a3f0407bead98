/*
 * Parcelable holder of a pharmacy's id, title and map position, so it can be passed between
 * Android components. writeToParcel and the Parcel constructor must read and write the fields in
 * the same order: id, title, then position.
 */
package cz.mivovik.lekarny.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;

public class MapPharmacyData implements Parcelable {
    public int id;
    public String title;
    public LatLng position;

    public MapPharmacyData(int id, String title, LatLng position) {
        this.id = id;
        this.title = title;
        this.position = position;
    }

    protected MapPharmacyData(Parcel in) {
        id = in.readInt();
        title = in.readString();
        // LatLng's class loader is passed so the nested Parcelable can be rebuilt.
        position = in.readParcelable(LatLng.class.getClassLoader());
    }

    /**
     * The Parcelable contract needs this static CREATOR; Android uses it to rebuild instances and
     * arrays from a Parcel.
     */
    public static final Creator<MapPharmacyData> CREATOR = new Creator<MapPharmacyData>() {
        @Override
        public MapPharmacyData createFromParcel(Parcel in) {
            return new MapPharmacyData(in);
        }

        @Override
        public MapPharmacyData[] newArray(int size) {
            return new MapPharmacyData[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 means the parcel contains no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(id);
        parcel.writeString(title);
        parcel.writeParcelable(position, i);
    }
}
