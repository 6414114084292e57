/*
 * Name, value and count triple that Android can pass between components as a Parcelable.
 */
package app.cpu.model;

import android.os.Parcel;
import android.os.Parcelable;

public class TextIntPair implements Parcelable {
	/**
	 * Android uses CREATOR to rebuild single instances and arrays from a Parcel.
	 */
	public static final Creator<TextIntPair> CREATOR = new Creator<TextIntPair>() {
	      @Override
	      public TextIntPair createFromParcel(Parcel in) {
	        return new TextIntPair(in);
	      }
	
	      @Override
	      public TextIntPair[] newArray(int size) {
	        return new TextIntPair[size];
	      }
	    };
	    
	public String name;
	public String value;
	public int count;
	
	public TextIntPair(String name, String value, int count) {
		this.name = name;
		this.value = value;
		this.count = count;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order of name, value and count must match the private constructor's read
		// order, or fields come back shifted; null strings round-trip as null.
		dest.writeString(name);
		dest.writeString(value);
		dest.writeInt(count);
	}

	private TextIntPair(Parcel in) {
	    name = in.readString();
	    value = in.readString();
	    count = in.readInt();
	}
}
