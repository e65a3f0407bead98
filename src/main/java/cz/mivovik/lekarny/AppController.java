/*
 * Keeps one shared controller for the app: the list of special events and the user's checkbox
 * selection over it, which it turns into a selection string for filtering pharmacies. Selection
 * works in two phases. setSelectedIndex edits a pending array; confirmSelection copies it to the
 * confirmed array and rebuilds the filter, while cancelSelection restores the pending array from
 * the confirmed one. isIndexSelected reads whichever array is current, and the list position is
 * the key in both arrays.
 */
package cz.mivovik.lekarny;

import android.text.TextUtils;
import android.util.SparseBooleanArray;

import cz.mivovik.lekarny.database.ActionDataSource;
import cz.mivovik.lekarny.model.SepecialEvent;

import java.util.Calendar;
import java.util.List;

public class AppController {

	public static final String SYNC_BROADCAST_ACTION = "cz.mobilesoft.lekarny.ACTION_SYNC";
	public static final String SYNC_CHANGES_EXTRA_KEY = "sync_changes";
	public static final String EMAIL_LEKARNY = "reception@mail.example";

	public static final String LAST_PHARMACY_SYNC_PREF_KEY = "pref_last_pharmacy_sync_2";
	public static final String LAST_ACTIONS_SYNC_PREF_KEY = "pref_last_actions_sync_2";

	public static boolean isAlreadySinced = false;
	private static AppController _instance;
	/**
	 * Loaded lazily by getActualActions; positions in this list are the keys of both selection
	 * arrays.
	 */
	private List<SepecialEvent> actions;
	private SparseBooleanArray selectedIndexes = new SparseBooleanArray();
	private SparseBooleanArray confirmedSelectedIndexes = new SparseBooleanArray();
	private String filterSelect;
	private boolean isSelectionConfirmed = true;

	private AppController() {
	}

	/**
	 * Created on first call, so every caller shares the same list and selection state.
	 */
	public static AppController getInstance() {
		if (_instance == null) {
			_instance = new AppController();
		}
		return _instance;
	}

	public List<SepecialEvent> getActualActions() {
		if (actions == null) {
			actions = ActionDataSource.getInstance().getActualActions();
			// Entry with id -1 is put first, so position 0 is the "open right now" option that
			// createFilterSelect handles apart from pharmacy lists.
			SepecialEvent workDay = new SepecialEvent(-1, null);
			actions.add(0, workDay);
		}
		return actions;
	}

	public void setActions(List<SepecialEvent> actions) {
		this.actions = actions;
	}

	public void setSelectedIndex(int position, boolean isChecked) {
		selectedIndexes.put(position, isChecked);
		// Until confirm or cancel, isIndexSelected reads this pending array instead of the
		// confirmed one.
		isSelectionConfirmed = false;
	}

	public boolean isIndexSelected(int position) {
		if (isSelectionConfirmed) {
			return confirmedSelectedIndexes.get(position);
		} else {
			return selectedIndexes.get(position);
		}
	}

	public boolean isAnyFilterActive() {
		// Calls getActualActions on each pass, which loads the list if it is not loaded yet.
		for (int i = 0; i < getActualActions().size(); i++) {
			if (isIndexSelected(i))
				return true;
		}
		return false;
	}

	public String getFilterSelect() {
		return this.filterSelect;
	}

	public void confirmSelection() {
		// The clone keeps later pending edits from changing the confirmed array.
		confirmedSelectedIndexes = selectedIndexes.clone();
		isSelectionConfirmed = true;
		// Runs after the flag is set, so the filter is built from the confirmed indexes.
		filterSelect = createFilterSelect();
	}

	public void cancelSelection() {
		selectedIndexes = confirmedSelectedIndexes.clone();
		isSelectionConfirmed = true;
	}

	public void resetSelection() {
		confirmedSelectedIndexes = new SparseBooleanArray();
		// Both arrays start empty and equal.
		selectedIndexes = confirmedSelectedIndexes.clone();
		filterSelect = null;
		isSelectionConfirmed = true;
	}

	private String createFilterSelect() {
		if (!isAnyFilterActive())
			return null;

		String companyFilter = "";
		String workDayHourFilter = null;

		StringBuilder builder = new StringBuilder();

		// The actions field is already loaded here because isAnyFilterActive went through
		// getActualActions.
		for (int i = 0; i < actions.size(); i++) {
			if (isIndexSelected(i)) {
				SepecialEvent action = getActualActions().get(i);

				if (action.getId() == -1) {
					Calendar calendar = Calendar.getInstance();
					int day = AppController.getInstance().getDayOfTheWeek(calendar);
					// Minutes since midnight, e.g. 14:35 gives 14*60+35 = 875, compared against
					// the opening and break columns.
					int time = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);

					// The part after ";;" names the table to join with
					workDayHourFilter = "_id=bh_pharmacy_id AND bh_day_id=" + day + " AND bh_open_from<=" + time
							+ " AND bh_open_to>=" + time + " AND ("
							+ "bh_break_from = -1 OR bh_break_from = -1 OR NOT("
							+ "bh_break_from < " + time + " AND bh_break_to > "
							+ time + "));;business_hours_table";
				} else {
					if (action.getPharmacyIds().size() > 0) {										
						// Drops the final character of the id string; ids from several selected
						// events are then joined with commas.
						String ids = action.getPharmacyIdsString().substring(0, action.getPharmacyIdsString().length() - 1);
						if (!TextUtils.isEmpty(ids)) {
							if (builder.length() > 0) builder.append(",");
							builder.append(ids);
						}
					}
				}
			}
		}

		if (builder.length() > 0) {
			companyFilter = "_id IN (" + builder.toString() + ")";
		} else {
			companyFilter = "";
		}

		// With both parts, e.g. "_id IN (3,7) AND _id=bh_pharmacy_id ...;;business_hours_table",
		// the ";;" table suffix stays at the very end.
		if (!TextUtils.isEmpty(workDayHourFilter) && !TextUtils.isEmpty(companyFilter))
			return String.format("%s AND %s", companyFilter, workDayHourFilter);
		else if (!TextUtils.isEmpty(companyFilter))
			return String.format("%s", companyFilter);
		else if (!TextUtils.isEmpty(workDayHourFilter))
			return workDayHourFilter;

		return null;
	}

	/**
	 * Maps Calendar constants to the bh_day_id numbering 1 = Monday through 7 = Sunday;
	 * Calendar.SUNDAY becomes 7.
	 */
	public int getDayOfTheWeek(Calendar calendar) {
		int day = calendar.get(Calendar.DAY_OF_WEEK);
		switch (day) {
		case Calendar.MONDAY:
			return 1;
		case Calendar.TUESDAY:
			return 2;
		case Calendar.WEDNESDAY:
			return 3;
		case Calendar.THURSDAY:
			return 4;
		case Calendar.FRIDAY:
			return 5;
		case Calendar.SATURDAY:
			return 6;
		case Calendar.SUNDAY:
			return 7;
		default:
			return 0;
		}
	}

}
