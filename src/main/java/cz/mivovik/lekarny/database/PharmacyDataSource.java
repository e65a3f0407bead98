package cz.mivovik.lekarny.database;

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
	private static PharmacyDataSource _instance;

	private PharmacyDataSource() {
		super("lekarny", "suggest_text_1");
	}

	public static PharmacyDataSource getInstance() {
		if (_instance == null) {
			_instance = new PharmacyDataSource();
		}
		return _instance;
	}

	@Override
	protected ContentValues getContentValues(Pharmacy item) {
		ContentValues values = new ContentValues();
		values.put("_id", item.getId());
		values.put("suggest_intent_data", item.getId());
		values.put("suggest_text_1", item.getTitle());
		values.put("ph_tittle_for_search",
				StringHelper.prepareForSearch(item.getTitle()));
		values.put("suggest_text_2", item.getAddress());
		values.put("ph_address_for_search",
				StringHelper.prepareForSearch(item.getAddress()));
		values.put("lat", item.getLatitude());
		values.put("lng", item.getLongitude());
		values.put("ph_phone", item.getPhonesForDataBase());
		values.put("ph_email", item.getEmail());
		values.put("ph_head", item.getHead());
		values.put("ph_www", item.getWww());
		values.put("ph_professionalRepresentative",
				item.getProfessionalRepresentative());
		values.put("ph_pharmacists",
				item.getPharmacistsForDataBase());
		values.put("ph_business_hours",
				item.getBusinessHourForDataBase());
		values.put("ph_deleted", item.isDeleted());
		return values;
	}

	@Override
	public boolean updateSingle(Pharmacy item) {
		ContentValues args = getContentValues(item);
		String selectWhere = "_id = ? ";
		String[] selectArgs = new String[] { String.valueOf(item.getId()) };
		return getDatabase().update(tableName, args, selectWhere, selectArgs) > 0;
	}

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

	private void saveBusinessHours(Pharmacy pharmacy) {
		BusinessHoursDataSource.getInstance().createAfterDelete(
				pharmacy.getId(), pharmacy.getBusinessHoursDays(), false);

	}

	public List<Pharmacy> getAllPharmacies() {
		List<Pharmacy> pharmacies = new ArrayList<Pharmacy>();
		SQLiteQueryBuilder sqLiteQueryBuilder = new SQLiteQueryBuilder();
		sqLiteQueryBuilder.setTables(tableName);
		String[] allcolumns = getAllcolumns();
		Cursor cursor = sqLiteQueryBuilder.query(getDatabase(), allcolumns,
				null, null, null, null, "suggest_text_1");
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			Pharmacy pharmacy = parsePharmacyFromCursor(cursor);
			pharmacies.add(pharmacy);
			cursor.moveToNext();
		}
		cursor.close();
		return pharmacies;
	}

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
		Cursor cursor = sqLiteQueryBuilder.query(getDatabase(), allcolumns,
				finalSelectString, null, null, null, null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			MapPharmacyData pharmacy = new MapPharmacyData(
					cursor.getInt(cursor.getColumnIndex("_id")),
					cursor.getString(cursor
							.getColumnIndex("suggest_text_1")),
					new LatLng(
							cursor.getDouble(cursor
									.getColumnIndex("lat")),
							cursor.getDouble(cursor
									.getColumnIndex("lng"))));
			pharmacies.add(pharmacy);
			cursor.moveToNext();
		}
		cursor.close();
		return pharmacies;
	}

	public Pharmacy getPharmacyById(int id) {
		Pharmacy pharmacy = null;
		SQLiteQueryBuilder sqLiteQueryBuilder = new SQLiteQueryBuilder();
		sqLiteQueryBuilder.setTables(tableName);
		String[] allcolumns = getAllcolumns();
		String selectWhere = "_id= ?";
		String[] selectArgs = new String[] { String.valueOf(id) };
		Cursor cursor = sqLiteQueryBuilder.query(getDatabase(), allcolumns,
				selectWhere, selectArgs, null, null,
				"suggest_text_1");
		cursor.moveToFirst();
		if (!cursor.isAfterLast())
			pharmacy = parsePharmacyFromCursor(cursor);
		cursor.close();
		return pharmacy;
	}

	public int countPharmacy() {
		SQLiteQueryBuilder sqLiteQueryBuilder = new SQLiteQueryBuilder();
		sqLiteQueryBuilder.setTables(tableName);
		String[] allcolumns = new String[] { "COUNT(*)" };
		String selectWhere = "";
		String[] selectArgs = null;
		Cursor cursor = sqLiteQueryBuilder.query(getDatabase(), allcolumns,
				selectWhere, selectArgs, null, null,
				"suggest_text_1");
		cursor.moveToFirst();
		int c = cursor.getInt(0);
		cursor.close();
		return c;
	}

	public static String[] getAllcolumns() {
		String[] allcolumns = new String[] {
				"_id",
				"suggest_text_1",
				"lat",
				"lng",
				"suggest_text_2",
				"ph_phone",
				"ph_email",
				"ph_head",
				"ph_www",
				"ph_professionalRepresentative",
				"ph_pharmacists",
				"ph_business_hours",
				"ph_business_hours_notes",
				"ph_deleted" };
		return allcolumns;
	}

	public static String[] getMapColumns() {
		String[] allcolumns = new String[] {
				"_id",
				"suggest_text_1",
				"lat",
				"lng" };
		return allcolumns;
	}

	public static Cursor getPharmaciesCursor(SQLiteDatabase db, String filter,
			String sortOrder) {
		SQLiteQueryBuilder sqLiteQueryBuilder = new SQLiteQueryBuilder();
		if (filter == null)
			filter = "";
		String[] split = filter.split(";;");
		if (split.length > 1) {
			sqLiteQueryBuilder.setTables("lekarny,"
					+ split[1]);
		} else
			sqLiteQueryBuilder.setTables("lekarny");
		String[] allcolumns = getAllcolumns();
		String finalSelectString = "";
		if (!TextUtils.isEmpty(split[0]))
			finalSelectString = split[0] + " AND ph_deleted <> 1";
		else
			finalSelectString = "ph_deleted <> 1";

		return sqLiteQueryBuilder.query(db, allcolumns, finalSelectString,
				null, null, null, sortOrder);
	}

	private Pharmacy parsePharmacyFromCursor(Cursor cursor) {
		Pharmacy pharmacy = new Pharmacy();
		pharmacy.setId(cursor.getInt(cursor.getColumnIndex("_id")));
		pharmacy.setTitle(cursor.getString(cursor
				.getColumnIndex("suggest_text_1")));
		pharmacy.setLatitude(cursor.getDouble(cursor
				.getColumnIndex("lat")));
		pharmacy.setLongitude(cursor.getDouble(cursor
				.getColumnIndex("lng")));
		pharmacy.setPhonesFromDataBase(cursor.getString(cursor
				.getColumnIndex("ph_phone")));
		pharmacy.setEmail(cursor.getString(cursor
				.getColumnIndex("ph_email")));
		pharmacy.setAddress(cursor.getString(cursor
				.getColumnIndex("suggest_text_2")));
		pharmacy.setHead(cursor.getString(cursor
				.getColumnIndex("ph_head")));
		pharmacy.setWww(cursor.getString(cursor
				.getColumnIndex("ph_www")));
		pharmacy.setProfessionalRepresentative(cursor.getString(cursor
				.getColumnIndex("ph_professionalRepresentative")));

		pharmacy.setBusinessHoursFromDataBase(cursor.getString(cursor
				.getColumnIndex("ph_business_hours")));
		pharmacy.setPharmacistsFromDataBase(cursor.getString(cursor
				.getColumnIndex("ph_pharmacists")));
		pharmacy.setDeleted(cursor.getInt(cursor
				.getColumnIndex("ph_deleted")) == 1);
		return pharmacy;
	}

}
