/*
 * Name and value string pair passed between Android components as a Parcelable.
 */
package app.cpu.model;

import android.os.Parcel;
import android.os.Parcelable;

public class TextPair implements Parcelable {
	public static final Creator<TextPair> CREATOR = new Creator<TextPair>() {
	      @Override
	      public TextPair createFromParcel(Parcel in) {
	        return new TextPair(in);
	      }
	
	      @Override
	      public TextPair[] newArray(int size) {
	        return new TextPair[size];
	      }
	    };
	    
	public String name;
	public String value;
	
	public TextPair(String name, String value) {
		this.name = name;
		this.value = value;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Fields are written in the order the private Parcel constructor reads them back; a null
		// name or value is restored as null.
		dest.writeString(name);
		dest.writeString(value);
	}

	private TextPair(Parcel in) {
	    name = in.readString();
	    value = in.readString();
	}
}
