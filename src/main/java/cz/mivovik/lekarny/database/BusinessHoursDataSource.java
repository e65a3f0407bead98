/*
 * Singleton DataSource for the business hours table: rows are mapped from BusinessHour, updated by
 * bh_id, and createAfterDelete replaces every row of one pharmacy with a new list.
 */
package cz.mivovik.lekarny.database;

import android.content.ContentValues;

import cz.mivovik.lekarny.model.BusinessHour;

import java.util.List;

public class BusinessHoursDataSource extends DataSource<BusinessHour>
{
	private static BusinessHoursDataSource _instance = null;

	private BusinessHoursDataSource()
	{
		// The day-id column is the null-column hint passed to insert.
		super(DatabaseHelper.BUSINESS_HOURS_TABLE, DatabaseHelper.BUSINESS_HOURS_DAY_ID);
	}

	public static BusinessHoursDataSource getInstance()
	{
		if (_instance == null)
		{
			_instance = new BusinessHoursDataSource();
		}
		return _instance;
	}

	@Override
	public boolean updateSingle(BusinessHour businessHour)
	{
		ContentValues values = getContentValues(businessHour);
		String whereClause = DatabaseHelper.BUSINESS_HOURS_ID + " = ?" + " ";
		String[] whereStrings = {String.valueOf(businessHour.getId())};
		return getDatabase().update(tableName, values, whereClause, whereStrings) > 0;
	}

	/**
	 * With useSeparateTransaction false no transaction is opened here, so the caller must already
	 * hold one for the delete and the inserts to be atomic. Exceptions are not caught and reach
	 * the caller.
	 */
	public void createAfterDelete(int pharmacyId, List<BusinessHour> businessHours, boolean useSeparateTransaction)
	{
		try
		{
			if (useSeparateTransaction)
			{
				getDatabase().beginTransaction();
			}
			getDatabase().execSQL("DELETE FROM " + tableName + " WHERE " + DatabaseHelper.BUSINESS_HOURS_PHARMACY_ID + " = " + pharmacyId);
			for (BusinessHour businessHour : businessHours)
			{
				createSingle(businessHour);
			}
			if (useSeparateTransaction)
			{
				getDatabase().setTransactionSuccessful();
			}
		}
		finally
		{
			if (useSeparateTransaction)
			{
				// Rolls back when setTransactionSuccessful was not reached, so an exception
				// mid-insert keeps the pharmacy's old hours.
				getDatabase().endTransaction();
			}
		}

	}

	@Override
	protected ContentValues getContentValues(BusinessHour businessHour)
	{
		ContentValues values = new ContentValues();
		values.put(DatabaseHelper.BUSINESS_HOURS_ID, businessHour.getId());
		values.put(DatabaseHelper.BUSINESS_HOURS_DAY_ID, businessHour.getDayId());
		values.put(DatabaseHelper.BUSINESS_HOURS_PHARMACY_ID, businessHour.getPhramacyId());
		values.put(DatabaseHelper.BUSINESS_HOURS_BREAK_FROM, businessHour.getBreakFrom());
		values.put(DatabaseHelper.BUSINESS_HOURS_BREAK_TO, businessHour.getBreakTo());
		values.put(DatabaseHelper.BUSINESS_HOURS_OPEN_FROM, businessHour.getOpenFrom());
		values.put(DatabaseHelper.BUSINESS_HOURS_OPEN_TO, businessHour.getOpenTo());
		return values;
	}
}
