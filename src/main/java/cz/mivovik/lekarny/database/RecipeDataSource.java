/*
 * Stores a user's recipes in SQLite through one shared instance. Each recipe is keyed by recipe_id
 * and has an e-recipe code, optional validity dates, a type and a note. Dates are written as epoch
 * milliseconds, and dates that DateHelper calls unknown are left unset. That lets getAllRecipes
 * sort current recipes ahead of undated and expired ones. RecipeCursor turns the result rows back
 * into Recipe objects.
 */
package cz.mivovik.lekarny.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;

import cz.mivovik.lekarny.database.cursor.RecipeCursor;
import cz.mivovik.lekarny.model.Recipe;
import cz.mivovik.lekarny.model.RecipeType;
import cz.mivovik.lekarny.util.DateHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;

public class RecipeDataSource extends DataSource<Recipe> {
	private static RecipeDataSource instance;

	private RecipeDataSource() {
		super(DatabaseHelper.RECIPE_TABLE, DatabaseHelper.RECIPE_EXPOSED);
	}

	public static RecipeDataSource getInstance() {
		if (instance == null) {
			instance = new RecipeDataSource();
		}
		return instance;
	}

	/**
	 * Returns -1 if the row could not be mapped, since getContentValues returns null on any
	 * exception. It also returns -1 when CONFLICT_IGNORE skips a conflicting row. The values are
	 * built twice: once for the null check and once for the insert.
	 */
	public long insertRecipe(Recipe recipe) {
		return getContentValues(recipe) != null ? getDatabase()
				.insertWithOnConflict(DatabaseHelper.RECIPE_TABLE, null,
						getContentValues(recipe),
						SQLiteDatabase.CONFLICT_IGNORE) : -1;
	}

	/**
	 * Existence is judged by the e-recipe code, not by id. The full column list is fetched only to
	 * count the matching rows.
	 */
	public boolean contains(Recipe recipe) {
		SQLiteQueryBuilder sqLiteQueryBuilder = new SQLiteQueryBuilder();
		sqLiteQueryBuilder.setTables(DatabaseHelper.RECIPE_TABLE);
		String[] allcolumns = getAllcolumns();
		String selectWhere = "recipe_erecipe = ?";
		String[] selectArgs = new String[] { recipe.geteRecipe() };
		Cursor cursor = sqLiteQueryBuilder.query(getDatabase(), allcolumns,
				selectWhere, selectArgs, null, null, null);
		int count = cursor.getCount();
		cursor.close();
		return count > 0;
	}

	/**
	 * Gives every stored recipe_id, for example to decide whether to insert or update.
	 */
	public HashSet<Long> getAllIds() {
		HashSet<Long> recipeAlreadyInDataBase = new HashSet<Long>();
		Cursor cPlh = getDatabase().rawQuery(
				"SELECT recipe_id FROM recipe_table", null);
		cPlh.moveToFirst();
		while (!cPlh.isAfterLast()) {
			recipeAlreadyInDataBase.add(cPlh.getLong(0));
			cPlh.moveToNext();
		}
		cPlh.close();
		return recipeAlreadyInDataBase;
	}

	/**
	 * Returns false when no row with this recipe_id exists. Columns left out by getContentValues
	 * keep their stored values.
	 */
	@Override
	public boolean updateSingle(Recipe item) {
		ContentValues args = getContentValues(item);
		String selectWhere = "recipe_id = ? ";
		String[] selectArgs = new String[] { String.valueOf(item.getId()) };
		return getDatabase().update(tableName, args, selectWhere, selectArgs) > 0;
	}

	public void deleteRecipe(Recipe recipe) {
		getDatabase().delete(DatabaseHelper.RECIPE_TABLE,
				"recipe_id = " + recipe.getId(), null);
	}

	public ArrayList<Recipe> getAllRecipes() {
		ArrayList<Recipe> recipes = new ArrayList<Recipe>();
		SQLiteQueryBuilder sqLiteQueryBuilder = new SQLiteQueryBuilder();
		sqLiteQueryBuilder.setTables(tableName);
		String[] allcolumns = getAllcolumns();
		// Still valid recipes first, then those without expiry, then expired ones
		String order = "CASE WHEN recipe_expired > "
				+ new Date().getTime() + " THEN 1 "
				+ "WHEN recipe_expired IS NULL "
				+ " THEN 2 ELSE 3 END, recipe_expired"
				+ " DESC";

		RecipeCursor cursor = new RecipeCursor(
				sqLiteQueryBuilder.query(getDatabase(), allcolumns, null, null,
						null, null, order));
		cursor.moveToFirst();
		try {

			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				recipes.add(cursor.getRecipe());
				cursor.moveToNext();
			}

		} finally {
			cursor.close();
		}
		return recipes;
	}

	/**
	 * Type is stored as the RecipeType ordinal, so reordering that enum changes which rows match.
	 */
	public ArrayList<Recipe> getAllSmsRecipes() {
		ArrayList<Recipe> recipes = new ArrayList<Recipe>();
		SQLiteQueryBuilder sqLiteQueryBuilder = new SQLiteQueryBuilder();
		sqLiteQueryBuilder.setTables(tableName);
		String[] allcolumns = getAllcolumns();
		RecipeCursor cursor = new RecipeCursor(
				sqLiteQueryBuilder.query(getDatabase(), allcolumns,
						"recipe_type = "
								+ RecipeType.SMS.ordinal(), null, null, null,
						null));
		cursor.moveToFirst();
		try {

			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				recipes.add(cursor.getRecipe());
				cursor.moveToNext();
			}

		} finally {
			cursor.close();
		}
		return recipes;
	}

	/**
	 * Returns null instead of throwing if any getter fails, for example if the type is null;
	 * insertRecipe checks for that null. Validity dates are read through getTime().getTime() and
	 * stored as epoch milliseconds.
	 */
	@Override
	protected ContentValues getContentValues(Recipe item) {
		ContentValues values = new ContentValues();
		try {
			values.put(DatabaseHelper.RECIPE_ERECIPE, item.geteRecipe());
			if (item.getValidTill() != null
					&& !DateHelper.isDateUnknown(item.getValidTill()))
				values.put(DatabaseHelper.RECIPE_EXPIRED, item
						.getValidTill().getTime().getTime());
			if (item.getValidFrom() != null
					&& !DateHelper.isDateUnknown(item.getValidFrom()))
				values.put(DatabaseHelper.RECIPE_EXPOSED, item.getValidFrom()
						.getTime().getTime());
			values.put(DatabaseHelper.RECIPE_TYPE, item.getType().ordinal());
			values.put(DatabaseHelper.RECIPE_NOTE, item.getNote());
		} catch (Exception ex) {
			return null;
		}
		return values;
	}

	/**
	 * Unlike in the pharmacy data source, this column list is an instance method.
	 */
	public String[] getAllcolumns() {
		String[] allcolumns = new String[] { DatabaseHelper.RECIPE_ID,
				DatabaseHelper.RECIPE_ERECIPE, DatabaseHelper.RECIPE_EXPIRED,
				DatabaseHelper.RECIPE_EXPOSED, DatabaseHelper.RECIPE_TYPE,
				DatabaseHelper.RECIPE_NOTE };
		return allcolumns;
	}
}
