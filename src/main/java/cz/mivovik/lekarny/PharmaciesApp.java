package cz.mivovik.lekarny;

import android.app.Application;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import cz.mivovik.lekarny.database.DatabaseHelper;

public class PharmaciesApp extends Application {

    private static Context context;
    private static DatabaseHelper databaseHelper;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        databaseHelper = new DatabaseHelper(context);
    }

    /**
     * The helper keeps the opened database, so every call returns the same connection.
     */
    public static SQLiteDatabase getDB() {
        return databaseHelper.getWritableDatabase();
    }

    public static Context getContext() {
        return context;
    }
}
