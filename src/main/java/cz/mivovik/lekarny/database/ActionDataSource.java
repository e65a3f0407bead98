/*
 * Stores SepecialEvent actions in the action table as a DataSource singleton: getContentValues and
 * parseActionFromCursor map between objects and rows, getActualActions lists actions valid right
 * now, and insertOrUpdateActions upserts a synced batch in one transaction. Validity bounds are
 * stored as epoch milliseconds.
 */
package cz.mivovik.lekarny.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import cz.mivovik.lekarny.model.SepecialEvent;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

public class ActionDataSource extends DataSource<SepecialEvent>
{
	private static ActionDataSource _instance = null;

	private ActionDataSource()
	{
		// The title column is the null-column hint DataSource passes to insert.
		super(DatabaseHelper.ACTION_TABLE, DatabaseHelper.ACTION_TITLE);
	}

	public static ActionDataSource getInstance()
	{
		if (_instance == null)
		{
			_instance = new ActionDataSource();
		}
		return _instance;
	}

	@Override
	public boolean updateSingle(SepecialEvent action)
	{
		ContentValues values = getContentValues(action);
		String whereClause = DatabaseHelper.ACTION_ID + " = ?" + " ";
		String[] whereStrings = {String.valueOf(action.getId())};
		// True only when a row with this ac_id existed and was changed.
		return getDatabase().update(tableName, values, whereClause, whereStrings) > 0;
	}

	@Override
	protected ContentValues getContentValues(SepecialEvent action)
	{
		ContentValues values = new ContentValues();
		values.put(DatabaseHelper.ACTION_ID, action.getId());
		values.put(DatabaseHelper.ACTION_TITLE, action.getTittle());
		values.put(DatabaseHelper.ACTION_DESCRIPTION, action.getDescription());
		// validFrom and validTo must be non-null; their getTime() milliseconds are what
		// getActualActions compares against.
		values.put(DatabaseHelper.ACTION_VALID_FROM, action.getValidFrom().getTime());
		values.put(DatabaseHelper.ACTION_VALID_TO, action.getValidTo().getTime());
		values.put(DatabaseHelper.ACTION_WEB, action.getWeb());
		values.put(DatabaseHelper.ACTION_WEB, action.getWeb());
		values.put(DatabaseHelper.ACTION_LOGO, action.getLogoUrl());
		values.put(DatabaseHelper.ACTION_IDS, action.getPharmacyIdsForDatabase());
		return values;
	}

	public List<SepecialEvent> getActualActions()
	{
		List<SepecialEvent> actualActions = new ArrayList<SepecialEvent>();
		SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
		queryBuilder.setTables(tableName);
		// Used as the projection: all eight columns from getAllcolumns.
		String[] whereArgs = getAllcolumns();
		// Both bounds are strict, and rows with an empty or NULL id list never match, since NULL
		// <> '' is not true. E.g. now 1000 ms with validity 900 to 1100 is returned; validity
		// starting at 1000 is not.
		String whereClause = DatabaseHelper.ACTION_VALID_FROM + " < ? AND " + DatabaseHelper.ACTION_VALID_TO + " > ? AND " + DatabaseHelper.ACTION_IDS + " <> ''";
		long currentTime = System.currentTimeMillis();
		String timeNow = String.valueOf(currentTime);
		String[] whereValues = {timeNow, timeNow};
		Cursor response = queryBuilder.query(getDatabase(), whereArgs, whereClause, whereValues, null, null, DatabaseHelper.ACTION_TITLE);
		// On an empty result moveToFirst leaves the cursor past the last row, so the loop is
		// skipped and an empty list is returned.
		response.moveToFirst();
		while (!response.isAfterLast())
		{
			SepecialEvent action = parseActionFromCursor(response);
			actualActions.add(action);
			response.moveToNext();
		}
		response.close();
		return actualActions;
	}

	private SepecialEvent parseActionFromCursor(Cursor response)
	{
		SepecialEvent action = new SepecialEvent();
		action.setId(response.getInt(response.getColumnIndex(DatabaseHelper.ACTION_ID)));
		action.setDescription(response.getString(response.getColumnIndex(DatabaseHelper.ACTION_DESCRIPTION)));
		action.setTittle(response.getString(response.getColumnIndex(DatabaseHelper.ACTION_TITLE)));
		action.setWeb(response.getString(response.getColumnIndex(DatabaseHelper.ACTION_WEB)));
		action.setLogoUrl(response.getString(response.getColumnIndex(DatabaseHelper.ACTION_LOGO)));
		// The same id-list column feeds both setters.
		action.setIdsFromDataBase(response.getString(response.getColumnIndex(DatabaseHelper.ACTION_IDS)));
		action.setPharmacyIdsString(response.getString(response.getColumnIndex(DatabaseHelper.ACTION_IDS)));
		// platnost je ulozena v milisekundach
		action.setValidFrom(new Date(response.getLong(response.getColumnIndex(DatabaseHelper.ACTION_VALID_FROM))));
		action.setValidTo(new Date(response.getLong(response.getColumnIndex(DatabaseHelper.ACTION_VALID_TO))));
		return action;
	}

	public boolean insertOrUpdateActions(List<SepecialEvent> changedActions)
	{
		getDatabase().beginTransaction();
		boolean isSuccessFulltransaction = false;
		try
		{
			//najde existujuce
			HashSet<Integer> existingId = new HashSet<Integer>();
			// Reads every existing id once into a set, so each item picks update or insert without
			// a query of its own.
			Cursor data = getDatabase().rawQuery("SELECT ac_id FROM " + DatabaseHelper.ACTION_TABLE, null);
			data.moveToFirst();
			while (!data.isAfterLast())
			{
				existingId.add(data.getInt(0));
				data.moveToNext();
			}
			data.close();
			// The flag becomes true only once the ids are read; a failed update clears it, but the
			// transaction still commits, so the other items stay written while the caller keeps
			// its old sync time.
			isSuccessFulltransaction = true;
			for (SepecialEvent action : changedActions)
			{
				if (existingId.contains(action.getId()))
				{ //ak take existuje update inak vlosz
					if (!updateSingle(action))
					{
						isSuccessFulltransaction = false;
						Log.e("UPDATE ERROR", "Action " + action.getId() + " update failed");
					}
				}
				else
				{
					createSingle(action);
				}
			}
			// An exception before this line leaves the transaction unmarked, so endTransaction
			// rolls back the whole batch and false is returned.
			getDatabase().setTransactionSuccessful();
		}
		catch (Exception e)
		{
			isSuccessFulltransaction = false;
			e.printStackTrace();

		}
		finally
		{
			getDatabase().endTransaction();
		}
		return isSuccessFulltransaction;
	}

	public String[] getAllcolumns()
	{
		return new String[]{DatabaseHelper.ACTION_ID, DatabaseHelper.ACTION_TITLE, DatabaseHelper.ACTION_DESCRIPTION, DatabaseHelper.ACTION_WEB,
				DatabaseHelper.ACTION_IDS, DatabaseHelper.ACTION_LOGO, DatabaseHelper.ACTION_VALID_FROM, DatabaseHelper.ACTION_VALID_TO};
	}
}
