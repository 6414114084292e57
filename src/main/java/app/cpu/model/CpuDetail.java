/*
 * Bundles one CPU's display data into a Parcelable: its identity, release value, image reference
 * and attribution, a MetricValue and a list of TextIntPair benchmarks. writeToParcel emits the
 * ints and strings first, then the nested MetricValue as a self-describing parcelable, then the
 * benchmarks as a typed list. The private Parcel constructor must consume them in that same order.
 */
package app.cpu.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class CpuDetail implements Parcelable {
    public int id;
    public String name, variant;
    public int released;
    public int imageId;
    public String imageAuthor;
    public MetricValue metric;
    public ArrayList<TextIntPair> benchmarks;

    public CpuDetail(int id, String name, String variant, int released, int imageId, String imageAuthor, MetricValue metric, ArrayList<TextIntPair> benchmarks) {
        this.id = id;
        this.name = name;
        this.variant = variant;
        this.released = released;
        this.imageId = imageId;
        this.imageAuthor = imageAuthor;
        this.metric = metric;
        this.benchmarks = benchmarks;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(id);
        out.writeString(name);
        out.writeString(variant);
        out.writeInt(released);
        out.writeInt(imageId);
        out.writeString(imageAuthor);
        // writeParcelable records the object's class name before its fields, which is why the
        // reading side passes MetricValue's class loader so the class can be found and rebuilt.
        out.writeParcelable(metric, flags);
        // writeTypedList stores no class names, so reading works only because TextIntPair.CREATOR
        // is given explicitly.
        out.writeTypedList(benchmarks);
    }

    public static final Parcelable.Creator<CpuDetail> CREATOR
            = new Parcelable.Creator<CpuDetail>() {
        @Override
        public CpuDetail createFromParcel(Parcel in) {
            return new CpuDetail(in);
        }

        @Override
        public CpuDetail[] newArray(int size) {
            return new CpuDetail[size];
        }
    };

    private CpuDetail(Parcel in) {
        id = in.readInt();
        name = in.readString();
        variant = in.readString();
        released = in.readInt();
        imageId = in.readInt();
        imageAuthor = in.readString();
        metric = in.readParcelable(MetricValue.class.getClassLoader());
        benchmarks = in.createTypedArrayList(TextIntPair.CREATOR);
    }
}
