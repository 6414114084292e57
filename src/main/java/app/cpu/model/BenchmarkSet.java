/*
 * Holds a numbered, named set of benchmark rows, each row a string-to-string map, so it can be
 * passed through a Parcel. The rows go out as one Serializable object, so they travel by Java
 * serialization rather than field by field. The private Parcel constructor reads id, name and rows
 * back in exactly the order writeToParcel wrote them.
 */
package app.cpu.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;

public class BenchmarkSet implements Parcelable {
    public int id;
    public String name;
    public ArrayList<HashMap<String, String>> records;

    public BenchmarkSet(int id, String name, ArrayList<HashMap<String, String>> records) {
        this.id = id;
        this.name = name;
        this.records = records;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Each write here must have a matching read at the same position in the Parcel
        // constructor, or every later value is read from the wrong bytes.
        out.writeInt(id);
        out.writeString(name);
        out.writeSerializable(records);
    }

    public static final Parcelable.Creator<BenchmarkSet> CREATOR
            = new Parcelable.Creator<BenchmarkSet>() {
        @Override
        public BenchmarkSet createFromParcel(Parcel in) {
            return new BenchmarkSet(in);
        }

        @Override
        public BenchmarkSet[] newArray(int size) {
            return new BenchmarkSet[size];
        }
    };

    private BenchmarkSet(Parcel in) {
        id = in.readInt();
        name = in.readString();
        // The cast is unchecked: readSerializable returns whatever object was serialized, so the
        // list and map types are right only because writeToParcel put exactly that list in.
        records = (ArrayList<HashMap<String, String>>) in.readSerializable();
    }
}
