/*
 * Parcelable holder for a label, a codename string and an integer rank. writeToParcel and the
 * Parcel constructor handle the three fields in the same order: string, string, int. The Parcel
 * constructor is public, so code may call it directly on a Parcel positioned at these fields, not
 * only through CREATOR.
 */
package app.cpu.model;

import android.os.Parcel;
import android.os.Parcelable;

public class DetailItem implements Parcelable {
    public String label;
    public String codename;
    public int rank;

    public DetailItem(String label, String codename, int rank) {
        this.label = label;
        this.codename = codename;
        this.rank = rank;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(label);
        out.writeString(codename);
        out.writeInt(rank);
    }

    public static final Parcelable.Creator<DetailItem> CREATOR
            = new Parcelable.Creator<DetailItem>() {
        @Override
        public DetailItem createFromParcel(Parcel in) {
            return new DetailItem(in);
        }

        @Override
        public DetailItem[] newArray(int size) {
            return new DetailItem[size];
        }
    };

    public DetailItem(Parcel in) {
        label = in.readString();
        codename = in.readString();
        // rank is read last because it was written last; reading it earlier would consume string
        // bytes as an int.
        rank = in.readInt();
    }
}
