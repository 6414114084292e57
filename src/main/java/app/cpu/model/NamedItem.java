/*
 * Parcelable holder for a label, a codename and an integer rank, written as two strings and then
 * an int and read back in that same sequence. The Parcel constructor is public alongside the value
 * constructor, so an instance can be built directly from a Parcel positioned at these three fields
 * as well as through CREATOR.
 */
package app.cpu.model;

import android.os.Parcel;
import android.os.Parcelable;

public class NamedItem implements Parcelable {
    public String label;
    public String codename;
    public int rank;

    public NamedItem(String label, String codename, int rank) {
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

    public static final Parcelable.Creator<NamedItem> CREATOR
            = new Parcelable.Creator<NamedItem>() {
        @Override
        public NamedItem createFromParcel(Parcel in) {
            return new NamedItem(in);
        }

        @Override
        public NamedItem[] newArray(int size) {
            return new NamedItem[size];
        }
    };

    public NamedItem(Parcel in) {
        label = in.readString();
        codename = in.readString();
        // Reading rank before the strings would misalign every field, because Parcel values carry
        // no names and are matched only by position.
        rank = in.readInt();
    }
}
