/*
 * Base for the table-specific data sources: subclasses supply the row mapping and the single-row
 * update, and this class builds inserts, bulk inserts and full-table replacement on top, all
 * against the shared database from PharmaciesApp.getDB().
 */
package cz.mivovik.lekarny.database;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import cz.mivovik.lekarny.PharmaciesApp;

import java.util.List;

public abstract class DataSource<T>
{
    protected String tableName;
    /**
     * Passed to SQLiteDatabase.insert as the null-column hack, which is used only when the values
     * are empty.
     */
    protected String colMustBeFilled;

    public DataSource(String tableName, String colMustBeFilled)
    {
        this.tableName = tableName;
        this.colMustBeFilled = colMustBeFilled;
    }

    protected boolean getBool(Integer booleanValue)
    {
        // Only exactly 1 counts as true; a null argument throws when unboxed.
        return booleanValue == 1;
    }

    protected static String getStringForQueryFromBool(Boolean value)
    {
        return value ? "1" : "0";
    }

    public abstract boolean updateSingle(T item);
    protected abstract ContentValues getContentValues(T item);

    public SQLiteDatabase getDatabase()
    {
        return PharmaciesApp.getDB();
    }

    /**
     * Works on the table passed in, which need not be this source's own table.
     */
    public void deleteAllFromTable(String tableName)
    {
        getDatabase().execSQL("DELETE FROM " + tableName);
    }


    public void updateMultiple(List<T> items)
    {
        for (T item : items)
        {
            updateSingle(item);
        }
    }

    /**
     * The delete and the inserts share one transaction, so an exception leaves the old rows in
     * place.
     */
    public void createAfterDeleteTransactional(List<T> items)
    {
        try
        {
            getDatabase().beginTransaction();
            deleteAllFromTable(tableName);
            for (T item : items)
            {
                createSingle(item);
            }
            getDatabase().setTransactionSuccessful();
        }
        finally
        {
            getDatabase().endTransaction();
        }
    }

    public void createSingle(T item)
    {
        ContentValues values = getContentValues(item);
        getDatabase().insert(tableName, colMustBeFilled, values);
    }

    public void createMultiple(List<T> items)
    {
        for (T item : items)
        {
            createSingle(item);
        }
    }
}
