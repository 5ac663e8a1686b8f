/*
 * Holds the chosen filter value for each of four dress categories and turns them into query
 * parameters and an analytics label. It is Parcelable so it can be put into an Intent or Bundle.
 */
package de.hp24.weddingdress;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class DressConfig implements Parcelable {

	public static final Creator<DressConfig> CREATOR = new Creator<DressConfig>() {
		@Override
		public DressConfig createFromParcel(Parcel in) {
			return new DressConfig(in);
		}

		@Override
		public DressConfig[] newArray(int size) {
			return new DressConfig[size];
		}
	};
	private String base;
	private String holder;
	private String decollete;
	private String back;

	public DressConfig() {
	}

	/**
	 * Reads in the same order writeToParcel writes: base, holder, decollete, back.
	 */
	protected DressConfig(Parcel in) {
		base = in.readString();
		holder = in.readString();
		decollete = in.readString();
		back = in.readString();
	}

	public String getBase() {
		return base;
	}

	public void setBase(String base) {
		this.base = base;
	}

	public String getHolder() {
		return holder;
	}

	public void setHolder(String holder) {
		this.holder = holder;
	}

	public String getDecollete() {
		return decollete;
	}

	public void setDecollete(String decollete) {
		this.decollete = decollete;
	}

	public String getBack() {
		return back;
	}

	public void setBack(String back) {
		this.back = back;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(base);
		dest.writeString(holder);
		dest.writeString(decollete);
		dest.writeString(back);
	}

	/**
	 * Builds the filter map and leaves out any category that is null, empty, or "all" in any
	 * letter case, so only real restrictions remain. For example, base "A-line", holder "ALL" and
	 * the rest null give {base=A-line}. An empty map means no restriction.
	 */
	public Map<String, String> toMap() {
		Map<String, String> result = new HashMap<>();
		if (isValidForQuery(base)) {
			result.put("base", base);
		}
		if (isValidForQuery(holder)) {
			result.put("holder", holder);
		}
		if (isValidForQuery(decollete)) {
			result.put("decollete", decollete);
		}
		if (isValidForQuery(back)) {
			result.put("back", back);
		}
		return result;
	}

	/**
	 * Joins all four values with hyphens without filtering, so unset values appear as "null" and
	 * "all" stays. For example, "A-line-all-null-null".
	 */
	public String createAnalyticsLabel() {
		return base + "-" + holder + "-" + decollete + "-" + back;
	}

	private boolean isValidForQuery(String value) {
		return !TextUtils.isEmpty(value) && !"all".equalsIgnoreCase(value);
	}
}
