/*
 * Carries two string lists, tags and aliases, plus two integers, count and level, through a
 * Parcel. Both lists are written with writeStringList and read back with createStringArrayList,
 * which builds new ArrayList instances on the receiving side. The four values must be read in
 * their written order: tags, aliases, count, level. Swapping the two list reads would silently
 * exchange their contents, since both lists share the same encoding.
 */
package app.cpu.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ItemLists implements Parcelable {
    public ArrayList<String> tags;
    public ArrayList<String> aliases;
    /**
     * count is a stored value, set by whoever builds the object; nothing here ties it to the size
     * of either list.
     */
    public int count;
    public int level;

    public ItemLists(ArrayList<String> tags, ArrayList<String> aliases, int count, int level) {
        this.tags = tags;
        this.aliases = aliases;
        this.count = count;
        this.level = level;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeStringList(tags);
        out.writeStringList(aliases);
        out.writeInt(count);
        out.writeInt(level);
    }

    public static final Parcelable.Creator<ItemLists> CREATOR
            = new Parcelable.Creator<ItemLists>() {
        @Override
        public ItemLists createFromParcel(Parcel in) {
            return new ItemLists(in);
        }

        @Override
        public ItemLists[] newArray(int size) {
            return new ItemLists[size];
        }
    };

    public ItemLists(Parcel in) {
        tags = in.createStringArrayList();
        aliases = in.createStringArrayList();
        count = in.readInt();
        level = in.readInt();
    }
}
