/*
 * Stores pharmacy records in SQLite and reads them back, as one shared instance.
 * insertOrUpdatePharmacies is the bulk sync path: it loads the ids already stored, then updates or
 * inserts each pharmacy inside one transaction. getContentValues and parsePharmacyFromCursor are
 * the two directions of the row mapping; they use the column names from getAllcolumns. The map
 * query and the static cursor query take the same filter string of the form
 * "where-clause;;extra-tables". Deleted rows stay in the table, flagged by ph_deleted, and both
 * filtered queries skip them.
 */
package cz.mivovik.lekarny.database;

import android.app.SearchManager;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;

import cz.mivovik.lekarny.model.MapPharmacyData;
import cz.mivovik.lekarny.model.Pharmacy;
import cz.mivovik.lekarny.util.StringHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class PharmacyDataSource extends DataSource<Pharmacy> {
	/**
	 * Created lazily by getInstance with no locking, so it is meant to be first used from one
	 * thread.
	 */
	private static PharmacyDataSource _instance;

	private PharmacyDataSource() {
		super(DatabaseHelper.PHARMACY_TABLE, DatabaseHelper.PHARMACY_TITLE);
	}

	public static PharmacyDataSource getInstance() {
		if (_instance == null) {
			_instance = new PharmacyDataSource();
		}
		return _instance;
	}

	/**
	 * Besides the plain columns, the id is also written to the search suggestion intent-data
	 * column, so a chosen suggestion carries the pharmacy id. Title and address are also stored
	 * normalised through StringHelper.prepareForSearch, for matching. Phones, pharmacists and
	 * business hours go through the model's own string encodings, which parsePharmacyFromCursor
	 * reverses. The boolean deleted flag is stored as 1 or 0, which the reader checks with == 1.
	 */
	@Override
	protected ContentValues getContentValues(Pharmacy item) {
		ContentValues values = new ContentValues();
		values.put(DatabaseHelper.PHARMACY_ID, item.getId());
		values.put(SearchManager.SUGGEST_COLUMN_INTENT_DATA, item.getId());
		values.put(DatabaseHelper.PHARMACY_TITLE, item.getTitle());
		values.put(DatabaseHelper.PHARMACY_TITLE_FOR_SEARCH,
				StringHelper.prepareForSearch(item.getTitle()));
		values.put(DatabaseHelper.PHARMACY_ADDRESS, item.getAddress());
		values.put(DatabaseHelper.PHARMACY_ADDRESS_FOR_SEARCH,
				StringHelper.prepareForSearch(item.getAddress()));
		values.put(DatabaseHelper.PHARMACY_LAT, item.getLatitude());
		values.put(DatabaseHelper.PHARMACY_LNG, item.getLongitude());
		values.put(DatabaseHelper.PHARMACY_PHONE, item.getPhonesForDataBase());
		values.put(DatabaseHelper.PHARMACY_EMAIL, item.getEmail());
		values.put(DatabaseHelper.PHARMACY_HEAD, item.getHead());
		values.put(DatabaseHelper.PHARMACY_WWW, item.getWww());
		values.put(DatabaseHelper.PHARMACY_PROFESSIONAL_REPRESENTATIVE,
				item.getProfessionalRepresentative());
		values.put(DatabaseHelper.PHARMACY_PHARMACISTS,
				item.getPharmacistsForDataBase());
		values.put(DatabaseHelper.PHARMACY_BUSINESS_HOURS,
				item.getBusinessHourForDataBase());
		values.put(DatabaseHelper.PHARMACY_DELETED, item.isDeleted());
		return values;
	}

	/**
	 * Matches the row on _id and returns false when no row was changed, for example when the id is
	 * not stored yet.
	 */
	@Override
	public boolean updateSingle(Pharmacy item) {
		ContentValues args = getContentValues(item);
		String selectWhere = "_id = ? ";
		String[] selectArgs = new String[] { String.valueOf(item.getId()) };
		return getDatabase().update(tableName, args, selectWhere, selectArgs) > 0;
	}

	/**
	 * Returns false if any single update changed no rows, or if an exception was thrown. Only the
	 * exception case rolls back, because setTransactionSuccessful is then skipped and
	 * endTransaction discards every change. A failed update is only logged, and the rest of the
	 * batch still commits.
	 */
	public boolean insertOrUpdatePharmacies(List<Pharmacy> pharmacies) {
		boolean update = true;
		try {
			getDatabase().beginTransaction();
			// Ids of pharmacies already stored, to decide between update and insert
			HashSet<Integer> phAlreadyInDatabase = new HashSet<Integer>();
			Cursor cPlh = getDatabase().rawQuery(
					"SELECT _id FROM lekarny", null);
			cPlh.moveToFirst();
			while (!cPlh.isAfterLast()) {
				phAlreadyInDatabase.add(cPlh.getInt(0));
				cPlh.moveToNext();
			}
			cPlh.close();
			// Business hours are saved for existing and new pharmacies alike.
			for (Pharmacy pharmacy : pharmacies) {
				if (pharmacy.getId() == 4650)
					Log.e("sdfdsf", "dfdsfds");
				if (phAlreadyInDatabase.contains(pharmacy.getId())) {
					if (!updateSingle(pharmacy)) {
						Log.e("UPDATE ERROR", "Pharmacy " + pharmacy.getId()
								+ " update failed");
						update = false;
					}
					saveBusinessHours(pharmacy);
				} else {
					createSingle(pharmacy);
					saveBusinessHours(pharmacy);
				}
			}
			getDatabase().setTransactionSuccessful();
		} catch (Exception ex) {
			Log.e("UPDATE ERROR", ex.getLocalizedMessage());
			update = false;
		} finally {
			getDatabase().endTransaction();
		}
		return update;
	}

	/**
	 * Passes the pharmacy id and its business-hours days to the business-hours data source.
	 */
	private void saveBusinessHours(Pharmacy pharmacy) {
		BusinessHoursDataSource.getInstance().createAfterDelete(
				pharmacy.getId(), pharmacy.getBusinessHoursDays(), false);

	}

	/**
	 * Reads every row, including deleted ones, sorted by title. Returns an empty list when the
	 * table is empty.
	 */
	public List<Pharmacy> getAllPharmacies() {
		List<Pharmacy> pharmacies = new ArrayList<Pharmacy>();
		SQLiteQueryBuilder sqLiteQueryBuilder = new SQLiteQueryBuilder();
		sqLiteQueryBuilder.setTables(tableName);
		String[] allcolumns = getAllcolumns();
		Cursor cursor = sqLiteQueryBuilder.query(getDatabase(), allcolumns,
				null, null, null, null, DatabaseHelper.PHARMACY_TITLE);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			Pharmacy pharmacy = parsePharmacyFromCursor(cursor);
			pharmacies.add(pharmacy);
			cursor.moveToNext();
		}
		cursor.close();
		return pharmacies;
	}

	/**
	 * The filter is split on ";;". Part 0 is an extra WHERE condition, and part 1, if present, is
	 * added to FROM as a comma join. For example, "a = 1;;t" queries the pharmacy table joined
	 * with t, with "ph_deleted <> 1 AND lat > 0 AND a = 1". A null or empty filter splits to [""],
	 * so only the base condition is used. The lat > 0 check drops rows whose stored latitude is 0
	 * or below.
	 */
	public List<MapPharmacyData> getPharmacyForMap(String filter) {
		List<MapPharmacyData> pharmacies = new ArrayList<MapPharmacyData>();
		SQLiteQueryBuilder sqLiteQueryBuilder = new SQLiteQueryBuilder();
		if (filter == null)
			filter = "";
		String[] split = filter.split(";;");
		if (split.length > 1) {
			sqLiteQueryBuilder.setTables(tableName + "," + split[1]);
		} else
			sqLiteQueryBuilder.setTables(tableName);
		String[] allcolumns = getMapColumns();
		String finalSelectString = "";
		if (!TextUtils.isEmpty(split[0]))
			finalSelectString = "ph_deleted <> 1 AND lat > 0 AND "
					+ split[0];
		else
			finalSelectString = "ph_deleted <> 1 AND lat > 0";
		Log.e("TEST", finalSelectString);
		// Only the four map columns are read, into light MapPharmacyData objects rather than full
		// Pharmacy objects.
		Cursor cursor = sqLiteQueryBuilder.query(getDatabase(), allcolumns,
				finalSelectString, null, null, null, null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			MapPharmacyData pharmacy = new MapPharmacyData(
					cursor.getInt(cursor.getColumnIndex(DatabaseHelper.PHARMACY_ID)),
					cursor.getString(cursor
							.getColumnIndex(DatabaseHelper.PHARMACY_TITLE)),
					new LatLng(
							cursor.getDouble(cursor
									.getColumnIndex(DatabaseHelper.PHARMACY_LAT)),
							cursor.getDouble(cursor
									.getColumnIndex(DatabaseHelper.PHARMACY_LNG))));
			pharmacies.add(pharmacy);
			cursor.moveToNext();
		}
		cursor.close();
		return pharmacies;
	}

	/**
	 * Returns null when no row has this id.
	 */
	public Pharmacy getPharmacyById(int id) {
		Pharmacy pharmacy = null;
		SQLiteQueryBuilder sqLiteQueryBuilder = new SQLiteQueryBuilder();
		sqLiteQueryBuilder.setTables(tableName);
		String[] allcolumns = getAllcolumns();
		String selectWhere = "_id= ?";
		String[] selectArgs = new String[] { String.valueOf(id) };
		Cursor cursor = sqLiteQueryBuilder.query(getDatabase(), allcolumns,
				selectWhere, selectArgs, null, null,
				DatabaseHelper.PHARMACY_TITLE);
		cursor.moveToFirst();
		if (!cursor.isAfterLast())
			pharmacy = parsePharmacyFromCursor(cursor);
		cursor.close();
		return pharmacy;
	}

	/**
	 * An aggregate query, so it returns exactly one row and moveToFirst always finds it. The empty
	 * selection counts every row, deleted ones included.
	 */
	public int countPharmacy() {
		SQLiteQueryBuilder sqLiteQueryBuilder = new SQLiteQueryBuilder();
		sqLiteQueryBuilder.setTables(tableName);
		String[] allcolumns = new String[] { "COUNT(*)" };
		String selectWhere = "";
		String[] selectArgs = null;
		Cursor cursor = sqLiteQueryBuilder.query(getDatabase(), allcolumns,
				selectWhere, selectArgs, null, null,
				DatabaseHelper.PHARMACY_TITLE);
		cursor.moveToFirst();
		int c = cursor.getInt(0);
		cursor.close();
		return c;
	}

	/**
	 * Static so that the static getPharmaciesCursor can use it without an instance.
	 */
	public static String[] getAllcolumns() {
		String[] allcolumns = new String[] {
				DatabaseHelper.PHARMACY_ID,
				DatabaseHelper.PHARMACY_TITLE,
				DatabaseHelper.PHARMACY_LAT,
				DatabaseHelper.PHARMACY_LNG,
				DatabaseHelper.PHARMACY_ADDRESS,
				DatabaseHelper.PHARMACY_PHONE,
				DatabaseHelper.PHARMACY_EMAIL,
				DatabaseHelper.PHARMACY_HEAD,
				DatabaseHelper.PHARMACY_WWW,
				DatabaseHelper.PHARMACY_PROFESSIONAL_REPRESENTATIVE,
				DatabaseHelper.PHARMACY_PHARMACISTS,
				DatabaseHelper.PHARMACY_BUSINESS_HOURS,
				DatabaseHelper.PHARMACY_BUSINESS_HOURS_NOTES,
				DatabaseHelper.PHARMACY_DELETED };
		return allcolumns;
	}

	public static String[] getMapColumns() {
		String[] allcolumns = new String[] {
				DatabaseHelper.PHARMACY_ID,
				DatabaseHelper.PHARMACY_TITLE,
				DatabaseHelper.PHARMACY_LAT,
				DatabaseHelper.PHARMACY_LNG };
		return allcolumns;
	}

	/**
	 * Uses the same ";;" filter format as getPharmacyForMap, but it has no latitude condition and
	 * puts the caller's condition before the deleted check. The cursor is returned still open, and
	 * the caller must close it.
	 */
	public static Cursor getPharmaciesCursor(SQLiteDatabase db, String filter,
			String sortOrder) {
		SQLiteQueryBuilder sqLiteQueryBuilder = new SQLiteQueryBuilder();
		if (filter == null)
			filter = "";
		String[] split = filter.split(";;");
		if (split.length > 1) {
			sqLiteQueryBuilder.setTables(DatabaseHelper.PHARMACY_TABLE + ","
					+ split[1]);
		} else
			sqLiteQueryBuilder.setTables(DatabaseHelper.PHARMACY_TABLE);
		String[] allcolumns = getAllcolumns();
		String finalSelectString = "";
		if (!TextUtils.isEmpty(split[0]))
			finalSelectString = split[0] + " AND ph_deleted <> 1";
		else
			finalSelectString = "ph_deleted <> 1";

		return sqLiteQueryBuilder.query(db, allcolumns, finalSelectString,
				null, null, null, sortOrder);
	}

	/**
	 * Expects the cursor to hold the columns named in getAllcolumns. A missing column gives index
	 * -1 and fails on read.
	 */
	private Pharmacy parsePharmacyFromCursor(Cursor cursor) {
		Pharmacy pharmacy = new Pharmacy();
		pharmacy.setId(cursor.getInt(cursor.getColumnIndex(DatabaseHelper.PHARMACY_ID)));
		pharmacy.setTitle(cursor.getString(cursor
				.getColumnIndex(DatabaseHelper.PHARMACY_TITLE)));
		pharmacy.setLatitude(cursor.getDouble(cursor
				.getColumnIndex(DatabaseHelper.PHARMACY_LAT)));
		pharmacy.setLongitude(cursor.getDouble(cursor
				.getColumnIndex(DatabaseHelper.PHARMACY_LNG)));
		pharmacy.setPhonesFromDataBase(cursor.getString(cursor
				.getColumnIndex(DatabaseHelper.PHARMACY_PHONE)));
		pharmacy.setEmail(cursor.getString(cursor
				.getColumnIndex(DatabaseHelper.PHARMACY_EMAIL)));
		pharmacy.setAddress(cursor.getString(cursor
				.getColumnIndex(DatabaseHelper.PHARMACY_ADDRESS)));
		pharmacy.setHead(cursor.getString(cursor
				.getColumnIndex(DatabaseHelper.PHARMACY_HEAD)));
		pharmacy.setWww(cursor.getString(cursor
				.getColumnIndex(DatabaseHelper.PHARMACY_WWW)));
		pharmacy.setProfessionalRepresentative(cursor.getString(cursor
				.getColumnIndex(DatabaseHelper.PHARMACY_PROFESSIONAL_REPRESENTATIVE)));

		pharmacy.setBusinessHoursFromDataBase(cursor.getString(cursor
				.getColumnIndex(DatabaseHelper.PHARMACY_BUSINESS_HOURS)));
		pharmacy.setPharmacistsFromDataBase(cursor.getString(cursor
				.getColumnIndex(DatabaseHelper.PHARMACY_PHARMACISTS)));
		pharmacy.setDeleted(cursor.getInt(cursor
				.getColumnIndex(DatabaseHelper.PHARMACY_DELETED)) == 1);
		return pharmacy;
	}

}
