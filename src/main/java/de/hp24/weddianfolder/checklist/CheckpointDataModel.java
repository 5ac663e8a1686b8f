/*
 * Holds a checkpoint's label and details and lets them travel in a Parcel, for example inside
 * bundles or intents.
 */
package de.hp24.weddianfolder.checklist;

import android.os.Parcel;
import android.os.Parcelable;

public class CheckpointDataModel implements Parcelable {

    private String label;
    private String details;

    public CheckpointDataModel(String label, String details) {
        this.label = label;
        this.details = details;
    }

    public String getLabel() {
        return label;
    }

    public String getDetails() {
        return details;
    }

    /**
     * Reads the fields in the order writeToParcel writes them, label then details; changing one
     * order without the other swaps the two values.
     */
    protected CheckpointDataModel(Parcel in) {
        label = in.readString();
        details = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    @Override
    public void writeToParcel(Parcel out, int i) {
        out.writeString(label);
        out.writeString(details);
    }

    /**
     * Android looks up this creator by the field name CREATOR when it rebuilds the object from a
     * Parcel.
     */
    public static final Parcelable.Creator<CheckpointDataModel> CREATOR = new Parcelable.Creator<CheckpointDataModel>() {
        @Override
        public CheckpointDataModel createFromParcel(Parcel in) {
            return new CheckpointDataModel(in);
        }

        @Override
        public CheckpointDataModel[] newArray(int size) {
            return new CheckpointDataModel[size];
        }
    };

}
