/*
 * Read-only provider over the pharmacy table for two URIs. The default URI returns the full
 * pharmacy cursor from PharmacyDataSource, registered for change notifications that
 * SyncIntentService fires after each sync. The search suggestion path returns pharmacies whose
 * search columns contain the typed text. Insert, update, delete and getType do nothing.
 */
package cz.mivovik.lekarny.database;

import android.app.SearchManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import cz.mivovik.lekarny.PharmaciesApp;
import cz.mivovik.lekarny.util.StringHelper;

public class PharmacyContentProvider extends ContentProvider
{
	public static String AUTHORITY = "cz.mivovik.lekarny.database.PharmacyContentProvider";
	public static final Uri CONTENT_DEFAULT_URI = Uri.parse("content://" + AUTHORITY + "/default");
	public static final Uri CONTENT_SEARCH_URI = Uri.parse("content://" + AUTHORITY + "/search_suggest_query");
	private static final UriMatcher uriMatcher = buildUriMatcher(); // kontroluje uri ciesty aby sa mohla vykonat query
	/**
	 * Code the matcher returns for the suggestion path; any other URI yields NO_MATCH.
	 */
	private static final int SEARCH_WORDS = 250; // je to aksi ID pre uri search

	private static UriMatcher buildUriMatcher()
	{
		UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH); // vytvori uri matcher
		// SUGGEST_URI_PATH_QUERY is "search_suggest_query", the same path as CONTENT_SEARCH_URI.
		matcher.addURI(AUTHORITY, SearchManager.SUGGEST_URI_PATH_QUERY, SEARCH_WORDS);
		return matcher;
	}

	@Override
	public boolean onCreate()
	{
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
	{
		Cursor cursor = null;
		SQLiteDatabase database = PharmaciesApp.getDB();
		// Exact equality, since the default URI is not registered in the matcher; a URI matching
		// neither branch gets a null cursor.
		if (uri.equals(CONTENT_DEFAULT_URI))
		{ // if uri is default
			cursor = PharmacyDataSource.getPharmaciesCursor(database, selection, sortOrder);
			// Lets the cursor refresh when notifyChange is called on CONTENT_DEFAULT_URI.
			cursor.setNotificationUri(this.getContext().getContentResolver(), CONTENT_DEFAULT_URI);
		}
		else if (uriMatcher.match(uri) == SEARCH_WORDS)
		{ // if uri is one of search
			// selectionArgs must hold at least one element; empty or null text falls back to the
			// full list.
			if (TextUtils.isEmpty(selectionArgs[0]))
			{
				cursor = PharmacyDataSource.getPharmaciesCursor(database, selection, sortOrder);
			}
			else
			{
				String[] columns = {DatabaseHelper.PHARMACY_ID, SearchManager.SUGGEST_COLUMN_TEXT_1, SearchManager.SUGGEST_COLUMN_TEXT_2, DatabaseHelper.PHARMACY_LAT,
						DatabaseHelper.PHARMACY_LNG, SearchManager.SUGGEST_COLUMN_INTENT_DATA};
				// Only the first selection argument is used; the passed selection is ignored on
				// this path.
				String clearSelectionArgs = StringHelper.prepareForSearch(selectionArgs[0]);
				cursor = getWordMatches(clearSelectionArgs, columns, sortOrder, database);
			}
		}
		return cursor;
	}

	private Cursor getWordMatches(String query, String[] columns, String sortOrder, SQLiteDatabase database)
	{
		//create a table query
		SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
		queryBuilder.setTables(DatabaseHelper.PHARMACY_TABLE);

		String selection = "(" + DatabaseHelper.PHARMACY_ADDRESS_FOR_SEARCH + " like ? OR " + DatabaseHelper.PHARMACY_TITLE_FOR_SEARCH + " like ?)";
		// A NULL in the deleted column also excludes a row, since NULL <> 1 is not true.
		selection += " AND " + DatabaseHelper.PHARMACY_DELETED + " <> 1";

		String[] selectionArgs = new String[2];// one value for each placeholder
		for (int i = 0; i < selectionArgs.length; i++)
		{
			// Both placeholders get the same pattern, giving a substring match on either column:
			// "abc" becomes "%abc%".
			selectionArgs[i] = "%" + query + "%";

		}

		//make query
		Cursor cursor = queryBuilder.query(database, columns, selection, selectionArgs, null, null, sortOrder);

		// No matches returns null instead of an empty cursor, so callers must handle null as well
		// as a cursor already on its first row.
		if (cursor == null)
		{
			return null;
		}
		else if (!cursor.moveToFirst())
		{
			cursor.close();
			return null;
		}
		return cursor;
	}

	@Override
	public String getType(Uri uri)
	{
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values)
	{
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs)
	{
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
	{
		return 0;
	}
}
