/*
 * Defines the budget_entry table and converts between its rows and BudgetEntry objects for the
 * budget query and command classes. onCreate builds the table with a parent_id that refers back to
 * the same table. mapRow reads the columns by position in the order of SELECT_COLUMNS.
 * createContentValues turns an object into column values for insert and update. An id of 0 counts
 * as unset: it is left out of the values, so the database assigns the key or keeps the column
 * NULL.
 */
package de.hp24.dao.budget;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import de.teldalia.android.db.AbstractTableHandler;
import de.teldalia.android.db.RowMapper;
import de.hp24.data.BudgetEntry;

public class BudgetEntryTableHandler extends AbstractTableHandler implements RowMapper<BudgetEntry> {
    public static final String TABLE_NAME="budget_entry";

    public static final String COL_BUDGET_ENTRY_ID="budget_entry_id";
    public static final String COL_PARENT_ID="parent_id";
    public static final String COL_ROOT_ID="root_id";
    public static final String COL_LABEL="label";
    public static final String COL_DESC="desc";
    public static final String COL_PLANNED_COST="planned_cost";
    public static final String COL_ACTUAL_COST="actual_cost";
    public static final String COL_SORT_ORDER="sort_order";

    public static final String WHERE_ID="budget_entry_id = ?";
    public static final String WHERE_PARENT_ID="parent_id = ?";
    public static final String WHERE_ROOT_ID="root_id = ?";
    public static final String WHERE_PARENT_ID_IS_NULL="parent_id IS NULL";

    /**
     * mapRow reads by position, so this order must match the order of the reads there. Adding a
     * column means changing both places together.
     */
    public static final String[] SELECT_COLUMNS = new String[] {
            TABLE_NAME+"."+ COL_BUDGET_ENTRY_ID,
            TABLE_NAME+"."+ COL_PARENT_ID,
            TABLE_NAME+"."+ COL_ROOT_ID,
            TABLE_NAME+"."+ COL_LABEL,
            TABLE_NAME+"."+ COL_DESC,
            TABLE_NAME+"."+ COL_PLANNED_COST,
            TABLE_NAME+"."+ COL_ACTUAL_COST,
            TABLE_NAME+"."+ COL_SORT_ORDER
    };

    public BudgetEntryTableHandler() {
        super(TABLE_NAME);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // parent_id refers back to this table, so entries form a tree. ON DELETE CASCADE removes
        // an entry's children along with it, but SQLite applies it only while foreign-key
        // enforcement is on for the connection.
        db.execSQL("CREATE TABLE "+ TABLE_NAME +" (" +
                COL_BUDGET_ENTRY_ID+" INTEGER PRIMARY KEY AUTOINCREMENT, "+
                COL_PARENT_ID+" INTEGER, "+
                COL_ROOT_ID+" INTEGER, "+
                COL_LABEL+" VARCHAR(255), "+
                COL_DESC+" VARCHAR(255), "+
                COL_PLANNED_COST+" INTEGER, "+
                COL_ACTUAL_COST+" INTEGER," +
                COL_SORT_ORDER+" INTEGER, " +
                "FOREIGN KEY ("+COL_PARENT_ID+") REFERENCES "+TABLE_NAME+" (" + COL_BUDGET_ENTRY_ID + ") ON DELETE CASCADE" +
                ")");
    }

    @Override
    public BudgetEntry mapRow(Cursor cursor, int startCol) {
        BudgetEntry o = new BudgetEntry();
        // startCol is the index of the first mapped column; each read advances it by one.
        int c = startCol;
        o.setBudgetEntryId(cursor.getInt(c++));
        o.setParentId(cursor.getInt(c++));
        o.setRootId(cursor.getInt(c++));
        o.setLabel(cursor.getString(c++));
        o.setDesc(cursor.getString(c++));
        // Costs are read through getInteger, so a NULL column becomes null rather than 0. This
        // keeps an unset cost apart from a cost of zero.
        o.setPlannedCosts(getInteger(cursor, c++));
        o.setActualCosts(getInteger(cursor, c++));
        o.setSortOrder(cursor.getLong(c++));
        return o;
    }

    public Integer getInteger(Cursor c, int col) {
        if(c.isNull(col)) {
            return null;
        }
        return c.getInt(col);
    }

    public ContentValues createContentValues(BudgetEntry o) {
        ContentValues cv = new ContentValues();
        if(o.getBudgetEntryId()!=0) {
            cv.put(COL_BUDGET_ENTRY_ID, o.getBudgetEntryId());
        }
        // A parentId of 0 means no parent and is left out. On insert, parent_id then stays NULL,
        // which is what SelectBudgetEntries(0) matches with IS NULL. On update, a missing key
        // keeps the stored value, so setting parentId to 0 does not detach an entry.
        if(o.getParentId()!=0) {
            cv.put(COL_PARENT_ID, o.getParentId());
        }
        if(o.getRootId()!=0) {
            cv.put(COL_ROOT_ID, o.getRootId());
        }
        cv.put(COL_LABEL, o.getLabel());
        cv.put(COL_DESC, o.getDesc());
        cv.put(COL_PLANNED_COST, o.getPlannedCosts());
        cv.put(COL_ACTUAL_COST, o.getActualCosts());
        cv.put(COL_SORT_ORDER, o.getSortOrder());
        return cv;
    }

}
