/*
 * Parcelled as int, float, int; the private Parcel constructor means instances come back from a
 * Parcel only through CREATOR. CpuDetail nests this class with writeParcelable, and readParcelable
 * locates this CREATOR by the recorded class name once it is given MetricValue's class loader.
 */
package app.cpu.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A CPU's core count, clock and cache size, parcelled in that order.
 */
public class MetricValue implements Parcelable {
    public int cores;
    /**
     * clock is the only float field. writeFloat and readFloat both use single precision, so the
     * value arrives exactly as it was stored.
     */
    public float clock;
    public int cache;

    public MetricValue(int cores, float clock, int cache) {
        this.cores = cores;
        this.clock = clock;
        this.cache = cache;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(cores);
        out.writeFloat(clock);
        out.writeInt(cache);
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

    private MetricValue(Parcel in) {
        cores = in.readInt();
        clock = in.readFloat();
        cache = in.readInt();
    }
}
