/*
 * Wraps a database cursor so the current row can be read as a Recipe, taking each recipe column by
 * name and turning the two timestamp columns into Calendar values.
 */
package cz.mivovik.lekarny.database.cursor;

import android.database.Cursor;
import android.database.CursorWrapper;

import cz.mivovik.lekarny.database.DatabaseHelper;
import cz.mivovik.lekarny.model.Recipe;

import java.util.Calendar;
import java.util.Date;

public class RecipeCursor extends CursorWrapper {
    public RecipeCursor(Cursor cursor) {
        super(cursor);
    }

    public Recipe getRecipe() {
        Long id = getLong(getColumnIndex(DatabaseHelper.RECIPE_ID));
        String erecipe = getString(getColumnIndex(DatabaseHelper.RECIPE_ERECIPE));
        Long exposed = getLong(getColumnIndex(DatabaseHelper.RECIPE_EXPOSED));
        Long expired = getLong(getColumnIndex(DatabaseHelper.RECIPE_EXPIRED));
        String note = getString(getColumnIndex(DatabaseHelper.RECIPE_NOTE));
        int type = getInt(getColumnIndex(DatabaseHelper.RECIPE_TYPE));

        // A stored 0 means no date and gives a null Calendar. Any other value is read as epoch
        // milliseconds, so 86400000 becomes a Calendar one day after the epoch in the default time
        // zone.
        Calendar exposedCalendar = null;
        if (exposed != 0) {
            exposedCalendar = Calendar.getInstance();
            exposedCalendar.setTime(new Date(exposed));
        }
        Calendar expiredCalendar = null;
        if (expired != 0) {
            expiredCalendar = Calendar.getInstance();
            expiredCalendar.setTime(new Date(expired));
        }

        return new Recipe(id, erecipe, exposedCalendar, expiredCalendar, note, type);
    }
}
