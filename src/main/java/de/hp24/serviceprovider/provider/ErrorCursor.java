/*
 * Builds a cursor with no rows and one "_id" column, whose only payload is the extras bundle given
 * to the constructor. Callers read the failure from getExtras. All value getters return zero or
 * null and isNull returns true, because a count of 0 leaves no row to read.
 */
package de.hp24.serviceprovider.provider;

import android.database.AbstractCursor;
import android.os.Bundle;

/**
 * Empty cursor returned when a search could not be answered; its extras may hold the failure text
 * under "exception".
 */
public class ErrorCursor extends AbstractCursor {

    private Bundle extras;

    public ErrorCursor(Bundle extras) {
        this.extras = extras;
    }

    @Override
    public Bundle getExtras() {
        // A null bundle falls back to AbstractCursor's default extras, so the passed-in bundle is
        // never replaced by null here.
        return extras != null ? extras : super.getExtras();
    }

    @Override
    public int getCount() {
        return 0;
    }

    @Override
    public String[] getColumnNames() {
        // CursorAdapter looks up an "_id" column and throws without one, so the column is declared
        // even though no row exists.
        return new String[]{"_id"};
    }

    @Override
    public String getString(int column) {
        return null;
    }

    @Override
    public short getShort(int column) {
        return 0;
    }

    @Override
    public int getInt(int column) {
        return 0;
    }

    @Override
    public long getLong(int column) {
        return 0;
    }

    @Override
    public float getFloat(int column) {
        return 0;
    }

    @Override
    public double getDouble(int column) {
        return 0;
    }

    @Override
    public boolean isNull(int column) {
        return true;
    }
}
