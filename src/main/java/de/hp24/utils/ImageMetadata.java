package de.hp24.utils;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * An image of the backend, given by its URL. Also stored in the database inside a favourite
 * dress, so it keeps a no-arg constructor and a setter.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ImageMetadata implements Parcelable {

    public static final Creator<ImageMetadata> CREATOR = new Creator<ImageMetadata>() {
        @Override
        public ImageMetadata createFromParcel(Parcel in) {
            return new ImageMetadata(in);
        }

        @Override
        public ImageMetadata[] newArray(int size) {
            return new ImageMetadata[size];
        }
    };
    private String url;

    public ImageMetadata() {
    }

    protected ImageMetadata(Parcel in) {
        // Must read in the same order writeToParcel writes. A new field has to be added to both
        // places in the same position.
        url = in.readString();
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
    }
}
