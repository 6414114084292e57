/*
 * Groups CpuDetail objects under an id and a name and parcels them as an int, a string and then a
 * typed list of CpuDetail. Each member is written through its own writeToParcel, so each member's
 * nested MetricValue and benchmark list are flattened into the same Parcel. The private
 * constructor reads everything back through CpuDetail.CREATOR in the same order.
 */
package app.cpu.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ProductLine implements Parcelable {
    public int id;
    public String name;
    public ArrayList<CpuDetail> members;

    public ProductLine(int id, String name, ArrayList<CpuDetail> members) {
        this.id = id;
        this.name = name;
        this.members = members;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(id);
        out.writeString(name);
        out.writeTypedList(members);
    }

    public static final Parcelable.Creator<ProductLine> CREATOR
            = new Parcelable.Creator<ProductLine>() {
        @Override
        public ProductLine createFromParcel(Parcel in) {
            return new ProductLine(in);
        }

        @Override
        public ProductLine[] newArray(int size) {
            return new ProductLine[size];
        }
    };

    private ProductLine(Parcel in) {
        id = in.readInt();
        name = in.readString();
        members = in.createTypedArrayList(CpuDetail.CREATOR);
    }
}
