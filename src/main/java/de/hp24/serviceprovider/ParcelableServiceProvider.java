package de.hp24.serviceprovider;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The few provider fields handed between screens as the "serviceProvider" extra: id, name,
 * subtitle (usually the address label) and category. Any of them may be null.
 */
public class ParcelableServiceProvider implements Parcelable {

    private String id;
    private String name;
    private String subtitle;
    private String category;

    public ParcelableServiceProvider(String id, String name, String subtitle, String category) {
        this.id = id;
        this.name = name;
        this.subtitle = subtitle;
        this.category = category;
    }

    protected ParcelableServiceProvider(Parcel in) {
        id = in.readString();
        name = in.readString();
        subtitle = in.readString();
        category = in.readString();
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getCategory() {
        return category;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(subtitle);
        dest.writeString(category);
    }

    public static final Creator<ParcelableServiceProvider> CREATOR = new Creator<ParcelableServiceProvider>() {
        @Override
        public ParcelableServiceProvider createFromParcel(Parcel in) {
            return new ParcelableServiceProvider(in);
        }

        @Override
        public ParcelableServiceProvider[] newArray(int size) {
            return new ParcelableServiceProvider[size];
        }
    };
}
