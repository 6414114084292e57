/*
 * Pairs a title with a list of TextPair entries and parcels them as a string followed by a typed
 * list. Because writeTypedList stores no class names, the reading constructor must name
 * TextPair.CREATOR to rebuild each entry. The title must be read first to stay aligned with the
 * write order.
 */
package app.cpu.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ItemGroup implements Parcelable {
    public String title;
    public ArrayList<TextPair> entries;

    public ItemGroup(String title, ArrayList<TextPair> entries) {
        this.title = title;
        this.entries = entries;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(title);
        out.writeTypedList(entries);
    }

    public static final Parcelable.Creator<ItemGroup> CREATOR
            = new Parcelable.Creator<ItemGroup>() {
        @Override
        public ItemGroup createFromParcel(Parcel in) {
            return new ItemGroup(in);
        }

        @Override
        public ItemGroup[] newArray(int size) {
            return new ItemGroup[size];
        }
    };

    public ItemGroup(Parcel in) {
        title = in.readString();
        entries = in.createTypedArrayList(TextPair.CREATOR);
    }
}
