package de.hp24.weddingdress;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * One value of a dress attribute (base, holder, decollete, back), e.g. "A-Linie". The name is what
 * a filter sends; toString gives it too, so lists of types can be shown as they are.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DressType implements Parcelable {

	/**
	 * Parcelable needs this static CREATOR to rebuild a DressType from a Parcel.
	 */
	public static final Creator<DressType> CREATOR = new Creator<DressType>() {
		@Override
		public DressType createFromParcel(Parcel in) {
			return new DressType(in);
		}

		@Override
		public DressType[] newArray(int size) {
			return new DressType[size];
		}
	};
	private String name;

	public DressType() {
	}

	/**
	 * Reads the one string writeToParcel writes; both sides must keep the same fields in the same
	 * order.
	 */
	protected DressType(Parcel in) {
		name = in.readString();
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		// Null while no name is set.
		return name;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
	}
}
