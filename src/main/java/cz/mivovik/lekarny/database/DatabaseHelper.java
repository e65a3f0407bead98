/*
 * Declares the table and column names shared by the data sources and the content provider, creates
 * the pharmacy, action, business hours and recipe tables, and handles schema version changes.
 * Upgrades from below 22 rebuild every table but recipes and reset both sync times to 0 so the
 * next sync refetches all data; every downgrade rebuilds all four tables.
 */
package cz.mivovik.lekarny.database;

import android.app.SearchManager;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.preference.PreferenceManager;
import android.util.Log;

import cz.mivovik.lekarny.AppController;

public class DatabaseHelper extends SQLiteOpenHelper
{
	private static final String DATABASE_NAME = "db";
	public static final String PHARMACY_TABLE = "lekarny";
	public static final String ACTION_TABLE = "action";
	public static final String BUSINESS_HOURS_TABLE = "business_hours_table";
	public static final String RECIPE_TABLE = "recipe_table";

	public static final String PHARMACY_ID = "_id";
	/**
	 * Title and address use the search framework's suggestion column names, so suggestion cursors
	 * from PharmacyContentProvider carry them directly.
	 */
	public static final String PHARMACY_TITLE = SearchManager.SUGGEST_COLUMN_TEXT_1;
	public static final String PHARMACY_ADDRESS = SearchManager.SUGGEST_COLUMN_TEXT_2;
	/**
	 * The _for_search columns are what the provider's LIKE search matches, not the displayed title
	 * and address.
	 */
	public static final String PHARMACY_TITLE_FOR_SEARCH = "ph_tittle_for_search";
	public static final String PHARMACY_ADDRESS_FOR_SEARCH = "ph_address_for_search";
	public static final String PHARMACY_BUSINESS_HOURS = "ph_business_hours";
	public static final String PHARMACY_BUSINESS_HOURS_NOTES = "ph_business_hours_notes";
	public static final String PHARMACY_LAT = "lat";
	public static final String PHARMACY_LNG = "lng";
	public static final String PHARMACY_WWW = "ph_www";
	public static final String PHARMACY_EMAIL = "ph_email";
	public static final String PHARMACY_PHONE = "ph_phone";
	public static final String PHARMACY_HEAD = "ph_head";
	public static final String PHARMACY_PHARMACISTS = "ph_pharmacists";
	public static final String PHARMACY_PROFESSIONAL_REPRESENTATIVE = "ph_professionalRepresentative";
	public static final String PHARMACY_ACTION_ID = "ph_action_id";
	public static final String PHARMACY_DELETED = "ph_deleted";

	public static final String ACTION_ID = "ac_id";
	public static final String ACTION_TITLE = "ac_title";
	public static final String ACTION_DESCRIPTION = "ac_description";
	public static final String ACTION_VALID_FROM = "ac_valid_from";
	public static final String ACTION_VALID_TO = "ac_valid_to";
	public static final String ACTION_WEB = "ac_web";
	public static final String ACTION_IDS = "ac_ids";
	public static final String ACTION_LOGO = "ac_logo";

	public static final String BUSINESS_HOURS_ID = "bh_id";
	public static final String BUSINESS_HOURS_DAY_ID = "bh_day_id";
	public static final String BUSINESS_HOURS_PHARMACY_ID = "bh_pharmacy_id";
	public static final String BUSINESS_HOURS_BREAK_FROM = "bh_break_from";
	public static final String BUSINESS_HOURS_BREAK_TO = "bh_break_to";
	public static final String BUSINESS_HOURS_OPEN_FROM = "bh_open_from";
	public static final String BUSINESS_HOURS_OPEN_TO = "bh_open_to";

	public static final String RECIPE_ID = "recipe_id";
	public static final String RECIPE_ERECIPE = "recipe_erecipe";
	public static final String RECIPE_EXPOSED = "recipe_exposed";
	public static final String RECIPE_EXPIRED = "recipe_expired";
	public static final String RECIPE_TYPE = "recipe_type";
	public static final String RECIPE_NOTE = "recipe_note";

	/**
	 * Kept so the upgrade and downgrade paths can reach the default shared preferences.
	 */
	private Context context;
	public static final String TAG = "DatabaseHelper";

	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade with the old value on the next open.
	 */
	private static final int DATABASE_VERSION = 24;

	public DatabaseHelper(Context context)
	{
		// SQLiteOpenHelper compares this version with the stored one on first open and runs
		// onCreate, onUpgrade or onDowngrade.
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase database)
	{
		// The pharmacy table also carries the suggestion intent-data column, which the provider's
		// search projection returns.
		String createPharmaciesCmd = "CREATE TABLE IF NOT EXISTS " + PHARMACY_TABLE + " (" + PHARMACY_ID + " INTEGER PRIMARY KEY, " + SearchManager.SUGGEST_COLUMN_INTENT_DATA
				+ " INTEGER, " + PHARMACY_ADDRESS + " TEXT, " + PHARMACY_ADDRESS_FOR_SEARCH + " TEXT, " + PHARMACY_TITLE_FOR_SEARCH + " TEXT, " + PHARMACY_TITLE + " TEXT, "
				+ PHARMACY_LAT + " DOUBLE, " + PHARMACY_LNG + " DOUBLE, " + PHARMACY_PHONE + " TEXT, " + PHARMACY_EMAIL + " TEXT, " + PHARMACY_PROFESSIONAL_REPRESENTATIVE + " TEXT, "
				+ PHARMACY_HEAD + " TEXT, " + PHARMACY_WWW + " TEXT, " + PHARMACY_BUSINESS_HOURS + " TEXT, " + PHARMACY_BUSINESS_HOURS_NOTES + " TEXT, " + PHARMACY_PHARMACISTS
				+ " TEXT, " + PHARMACY_ACTION_ID + " INTEGER, " + PHARMACY_DELETED + " INTEGER);";
		database.execSQL(createPharmaciesCmd);
		// Validity columns hold milliseconds; LONG is not a SQLite type keyword, so these columns
		// get NUMERIC affinity and store the integers unchanged.
		String createActionsCmd = "CREATE TABLE IF NOT EXISTS " + ACTION_TABLE + " (" + ACTION_ID + " INTEGER PRIMARY KEY, " + ACTION_TITLE + " TEXT, " + ACTION_DESCRIPTION
				+ " TEXT, " + ACTION_WEB + " TEXT, " + ACTION_VALID_FROM + " LONG, " + ACTION_VALID_TO + " LONG, " + ACTION_IDS + " TEXT, " + ACTION_LOGO + " TEXT" + ");";
		database.execSQL(createActionsCmd);
		String createBusinessHours = "CREATE TABLE IF NOT EXISTS " + BUSINESS_HOURS_TABLE + " (" + BUSINESS_HOURS_ID + " INTEGER PRIMARY KEY, " + BUSINESS_HOURS_DAY_ID + " INTEGER, "
				+ BUSINESS_HOURS_PHARMACY_ID + " INTEGER, " + BUSINESS_HOURS_BREAK_FROM + " INTEGER, " + BUSINESS_HOURS_BREAK_TO + " INTEGER, " + BUSINESS_HOURS_OPEN_FROM
				+ " INTEGER, " + BUSINESS_HOURS_OPEN_TO + " INTEGER" + ");";
		database.execSQL(createBusinessHours);

		// IF NOT EXISTS lets onUpgrade call this method without touching a recipe table that
		// already exists.
		String createRecipeTable = "CREATE TABLE IF NOT EXISTS " + RECIPE_TABLE + " (" + RECIPE_ID + " INTEGER PRIMARY KEY, " + RECIPE_ERECIPE + " TEXT, " + RECIPE_EXPOSED
				+ " INTEGER, " + RECIPE_EXPIRED + " INTEGER, " + RECIPE_TYPE + " INTEGER, " + RECIPE_NOTE + " TEXT" + ");";
		database.execSQL(createRecipeTable);
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion)
	{
		Log.w("Constants", "Upgrading database, which will destroy all old data");
		// The two version blocks are independent, so an upgrade from below 22 runs this one and
		// then the one for 24.
		if (oldVersion < 22)
		{
			// resetujeme timestamp pre ziskavanie posledej aktualizacie aby sme dostali vsetky data
			PreferenceManager.getDefaultSharedPreferences(this.context).edit().putLong(AppController.LAST_PHARMACY_SYNC_PREF_KEY, 0).commit();
			// Both resets use commit(), which writes synchronously before the tables are dropped.
			PreferenceManager.getDefaultSharedPreferences(this.context).edit().putLong(AppController.LAST_ACTIONS_SYNC_PREF_KEY, 0).commit();
			// The recipe table is not dropped here, so saved recipes survive this upgrade.
			database.execSQL("DROP TABLE IF EXISTS " + ACTION_TABLE);
			database.execSQL("DROP TABLE IF EXISTS " + PHARMACY_TABLE);
			database.execSQL("DROP TABLE IF EXISTS " + BUSINESS_HOURS_TABLE);
			onCreate(database);
		}

		if (oldVersion < 24)
		{
			try
			{
				// E.g. upgrading from 20 with no recipe table: onCreate above already creates it
				// with recipe_type, this ALTER fails as a duplicate column, and the exception is
				// only logged, so the upgrade still completes.
				database.execSQL("ALTER TABLE " + RECIPE_TABLE + " ADD COLUMN " + RECIPE_TYPE + " INTEGER DEFAULT 0");
			}
			catch (SQLiteException exception) {
				Log.w(TAG, "Altering " + RECIPE_TABLE + ": " + exception.getMessage());
			}
		}
	}

	@Override
	public void onDowngrade(SQLiteDatabase database, int oldVersion, int newVersion)
	{
		// Any downgrade resets both sync times and rebuilds all four tables, recipes included.
		Log.w("Constants", "Upgrading database, which will destroy all old data");
		// resetujeme timestamp pre ziskavanie posledej aktualizacie aby sme dostali vsetky data
		PreferenceManager.getDefaultSharedPreferences(this.context).edit().putLong(AppController.LAST_PHARMACY_SYNC_PREF_KEY, 0).commit();
		PreferenceManager.getDefaultSharedPreferences(this.context).edit().putLong(AppController.LAST_ACTIONS_SYNC_PREF_KEY, 0).commit();
		database.execSQL("DROP TABLE IF EXISTS " + ACTION_TABLE);
		database.execSQL("DROP TABLE IF EXISTS " + PHARMACY_TABLE);
		database.execSQL("DROP TABLE IF EXISTS " + BUSINESS_HOURS_TABLE);
		database.execSQL("DROP TABLE IF EXISTS " + RECIPE_TABLE);
		onCreate(database);
	}
}
