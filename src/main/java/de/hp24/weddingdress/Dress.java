/*
 * Data model for one wedding dress. It holds catalog fields as strings, four DressType lists for
 * design categories, and image metadata. Its empty constructor and getter/setter pairs let
 * Firebase map it, both when the activity writes it into favorites and when FavoritesAdapter reads
 * it from a query. It is Parcelable so it can travel as the "dress" intent extra to the gallery.
 */
package de.hp24.weddingdress;

import android.os.Parcel;
import android.os.Parcelable;

import de.hp24.utils.ImageMetadata;

import java.util.List;

public class Dress implements Parcelable {

	/**
	 * Rebuilds instances through the Parcel constructor below.
	 */
	public static final Creator<Dress> CREATOR = new Creator<Dress>() {
		@Override
		public Dress createFromParcel(Parcel in) {
			return new Dress(in);
		}

		@Override
		public Dress[] newArray(int size) {
			return new Dress[size];
		}
	};
	private String dressId;
	private String producer;
	private String year;
	private String collection;
	private String factoryNumber;
	private String options;
	private List<DressType> base;
	private List<DressType> holder;
	private List<DressType> decollete;
	private List<DressType> back;
	private List<ImageMetadata> images;

	/**
	 * A no-argument constructor is required for Firebase to create Dress objects from snapshots.
	 */
	public Dress() {
	}

	/**
	 * Reads fields in exactly the order writeToParcel writes them; changing the order on one side
	 * only would put values into the wrong fields. A list written as null comes back as null.
	 */
	protected Dress(Parcel in) {
		dressId = in.readString();
		producer = in.readString();
		year = in.readString();
		collection = in.readString();
		factoryNumber = in.readString();
		options = in.readString();
		base = in.createTypedArrayList(DressType.CREATOR);
		holder = in.createTypedArrayList(DressType.CREATOR);
		decollete = in.createTypedArrayList(DressType.CREATOR);
		back = in.createTypedArrayList(DressType.CREATOR);
		images = in.createTypedArrayList(ImageMetadata.CREATOR);
	}

	public String getProducer() {
		return producer;
	}

	public void setProducer(String producer) {
		this.producer = producer;
	}

	public String getCollection() {
		return collection;
	}

	public void setCollection(String collection) {
		this.collection = collection;
	}

	public String getFactoryNumber() {
		return factoryNumber;
	}

	public void setFactoryNumber(String factoryNumber) {
		this.factoryNumber = factoryNumber;
	}

	public String getYear() {
		return year;
	}

	public void setYear(String year) {
		this.year = year;
	}

	public String getOptions() {
		return options;
	}

	public void setOptions(String options) {
		this.options = options;
	}

	public List<ImageMetadata> getImages() {
		return images;
	}

	public void setImages(List<ImageMetadata> images) {
		this.images = images;
	}

	public List<DressType> getBase() {
		return base;
	}

	public void setBase(List<DressType> base) {
		this.base = base;
	}

	public List<DressType> getHolder() {
		return holder;
	}

	public void setHolder(List<DressType> holder) {
		this.holder = holder;
	}

	public List<DressType> getDecollete() {
		return decollete;
	}

	public void setDecollete(List<DressType> decollete) {
		this.decollete = decollete;
	}

	public List<DressType> getBack() {
		return back;
	}

	public void setBack(List<DressType> back) {
		this.back = back;
	}

	public String getDressId() {
		return dressId;
	}

	public void setDressId(String dressId) {
		this.dressId = dressId;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(dressId);
		dest.writeString(producer);
		dest.writeString(year);
		dest.writeString(collection);
		dest.writeString(factoryNumber);
		dest.writeString(options);
		dest.writeTypedList(base);
		dest.writeTypedList(holder);
		dest.writeTypedList(decollete);
		dest.writeTypedList(back);
		dest.writeTypedList(images);
	}
}
