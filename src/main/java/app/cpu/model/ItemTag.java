/*
 * Parcelable pair of an integer id and a name, written and read as an int followed by a string.
 * The Parcel constructor is private, so code outside the class can rebuild an instance from a
 * Parcel only through CREATOR.
 */
package app.cpu.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ItemTag implements Parcelable {

    public int id;
    public String name;

    public ItemTag(int id, String name) {
        this.id = id;
        this.name = name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(id);
        out.writeString(name);
    }

    public static final Parcelable.Creator<ItemTag> CREATOR
            = new Parcelable.Creator<ItemTag>() {
        @Override
        public ItemTag createFromParcel(Parcel in) {
            return new ItemTag(in);
        }

        @Override
        public ItemTag[] newArray(int size) {
            return new ItemTag[size];
        }
    };

    private ItemTag(Parcel in) {
        id = in.readInt();
        name = in.readString();
    }
}
