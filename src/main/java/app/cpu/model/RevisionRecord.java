/*
 * Holds an id, a revision number, a label, a rank and an enabled flag, and parcels them in that
 * order.
 */
package app.cpu.model;

import android.os.Parcel;
import android.os.Parcelable;

public class RevisionRecord implements Parcelable {
    public int id, revision;
    public String label;
    public int rank;
    public boolean enabled;

    public RevisionRecord(int id, int revision, String label, int rank) {
        this.id = id;
        this.revision = revision;
        this.label = label;
        this.rank = rank;
        // enabled is not a constructor parameter, so a newly built record is enabled until the
        // field is changed.
        this.enabled = true;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(id);
        out.writeInt(revision);
        out.writeString(label);
        out.writeInt(rank);
        // The flag is encoded as byte 1 or 0, and the reader treats any nonzero byte as true, so
        // true and false both survive the round trip.
        out.writeByte((byte) (enabled ? 1:0));
    }

    public static final Parcelable.Creator<RevisionRecord> CREATOR
            = new Parcelable.Creator<RevisionRecord>() {
        @Override
        public RevisionRecord createFromParcel(Parcel in) {
            return new RevisionRecord(in);
        }

        @Override
        public RevisionRecord[] newArray(int size) {
            return new RevisionRecord[size];
        }
    };

    public RevisionRecord(Parcel in) {
        id = in.readInt();
        revision = in.readInt();
        label = in.readString();
        rank = in.readInt();
        enabled = in.readByte() != 0;
    }
}
