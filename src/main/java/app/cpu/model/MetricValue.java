package app.cpu.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An id, a float factor and an int size, parcelled in that order.
 */
public class MetricValue implements Parcelable {
    public int id;
    public float factor;
    public int size;

    public MetricValue(int id, float factor, int size) {
        this.id = id;
        this.factor = factor;
        this.size = size;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(id);
        out.writeFloat(factor);
        out.writeInt(size);
    }

    public static final Parcelable.Creator<MetricValue> CREATOR
            = new Parcelable.Creator<MetricValue>() {
        @Override
        public MetricValue createFromParcel(Parcel in) {
            return new MetricValue(in);
        }

        @Override
        public MetricValue[] newArray(int size) {
            return new MetricValue[size];
        }
    };

    /**
     * Private, so parcels are turned into objects only through CREATOR. The read order must match
     * writeToParcel.
     */
    private MetricValue(Parcel in) {
        id = in.readInt();
        factor = in.readFloat();
        size = in.readInt();
    }
}
