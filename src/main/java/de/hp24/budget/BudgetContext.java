/*
 * Carries the root id, parent id and parent label of a budget level, and can travel between
 * Android components as a Parcelable.
 */
package de.hp24.budget;

import android.os.Parcel;
import android.os.Parcelable;

public class BudgetContext implements Parcelable {

    private int rootId;
    private int parentId;
    private String parentLabel;

    public BudgetContext(int rootId, int parentId, String parentLabel) {
        this.rootId = rootId;
        this.parentId = parentId;
        this.parentLabel = parentLabel;
    }

    public int getRootId() {
        return rootId;
    }

    public int getParentId() {
        return parentId;
    }

    public String getParentLabel() {
        return parentLabel;
    }

    public static Parcelable.Creator<BudgetContext> getCreator() {
        return CREATOR;
    }

    /**
     * Android looks up this static field by the name CREATOR to rebuild instances from a parcel;
     * getCreator returns the same object.
     */
    public static final Parcelable.Creator<BudgetContext> CREATOR = new Parcelable.Creator<BudgetContext>() {
        @Override
        public BudgetContext createFromParcel(Parcel in) {
            return new BudgetContext(in);
        }

        @Override
        public BudgetContext[] newArray(int size) {
            return new BudgetContext[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero, because the parcel carries no file descriptors.
        return 0;
    }

    /**
     * Reads the fields in the same order writeToParcel writes them: root id, parent id, then
     * label; changing one order without the other mixes up the values.
     */
    private BudgetContext(Parcel in) {
        rootId = in.readInt();
        parentId = in.readInt();
        parentLabel = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(rootId);
        dest.writeInt(parentId);
        dest.writeString(parentLabel);
    }
}
