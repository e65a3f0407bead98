/*
 * Runs one sync pass per received intent: pharmacies changed since the stored pharmacy sync time
 * are fetched and written to the database, a broadcast reports how many arrived, then actions are
 * synced the same way. onHandleIntent loads the prefs and both last-sync times into fields before
 * calling syncPharmacies and syncActions, which read them, so those helpers only work after that
 * setup. Sync times are kept in seconds and advance only when a non-empty batch is stored
 * successfully.
 */
package cz.mivovik.lekarny.asynch;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import cz.mivovik.lekarny.AppController;
import cz.mivovik.lekarny.database.ActionDataSource;
import cz.mivovik.lekarny.database.PharmacyContentProvider;
import cz.mivovik.lekarny.database.PharmacyDataSource;
import cz.mivovik.lekarny.model.Pharmacy;
import cz.mivovik.lekarny.model.SepecialEvent;
import cz.mivovik.lekarny.ws.PharmaciesRestClientProxy;

import java.io.IOException;
import java.util.Date;
import java.util.List;

import org.json.JSONException;

public class SyncIntentService extends IntentService {

	private boolean isAlreadySyncing = false;
	private long lastSyncPharmacy;
	private long lastSyncAction;
	SharedPreferences prefs;
	/**
	 * Fixed cut-off in the same seconds unit as the stored sync times, used once to rewind a newer
	 * pharmacy sync time.
	 */
	private final long saveUpdateTimestamp = 1533135074L;

	public SyncIntentService() {
		super("SyncIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (isAlreadySyncing) return;

		prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

		isAlreadySyncing = true;

		lastSyncPharmacy = prefs.getLong(AppController.LAST_PHARMACY_SYNC_PREF_KEY, 0);
		lastSyncAction = prefs.getLong(AppController.LAST_ACTIONS_SYNC_PREF_KEY, 0);
		// A missing flag reads as true, so an install that never stored it gets the one-time
		// rewind.
		boolean overrideLastSync = prefs.getBoolean("needOverrideLastSyncPharmacy", true);

		// Stored time above the cut-off with the flag still set: fetch from the cut-off instead,
		// only in memory, since the stored time moves only when syncPharmacies saves a new one.
		// E.g. stored 1600000000 and no flag gives a fetch since the cut-off and a cleared flag;
		// the next run uses the stored value again.
		if(lastSyncPharmacy > saveUpdateTimestamp){
			if(overrideLastSync){ //reseteneme iba raz. zoznam lekarni sa musi kompletne updatnut
				lastSyncPharmacy = saveUpdateTimestamp;
				prefs.edit().putBoolean("needOverrideLastSyncPharmacy", false).apply();
			}
		}
		else{
			// At or below the cut-off, including 0 after a database reset, the fetch already
			// covers everything, so the flag is just cleared.
			prefs.edit().putBoolean("needOverrideLastSyncPharmacy", false).apply();
		}


		// The broadcast goes out after pharmacies and before actions, so listeners get the count
		// without waiting for the action sync.
		int numberOfChangedPharmacies = syncPharmacies();
		Intent refreshIntent = new Intent();
		refreshIntent.setAction(AppController.SYNC_BROADCAST_ACTION);
		refreshIntent.putExtra(AppController.SYNC_CHANGES_EXTRA_KEY, numberOfChangedPharmacies);
		sendBroadcast(refreshIntent);

		syncActions();
		isAlreadySyncing = false;
	}

	/**
	 * Vykoná synchronizáciu liekarní
	 * @return vrátí [int] ktorý popisuje počet liekarní ktorého sa zmenený
	 */
	private int syncPharmacies() {
		List<Pharmacy> changedPharmacies = null;
		try {
			changedPharmacies = new PharmaciesRestClientProxy().getPharmaciesUpdatedSince(lastSyncPharmacy, getApplicationContext());
			// Time is taken after the fetch, plus one second, in seconds: 1700000000123 ms gives
			// 1700000001. It is saved only when the list is non-empty and the database write
			// reports success, so an empty or failed batch leaves the stored time unchanged.
			if (changedPharmacies != null && changedPharmacies.size() > 0) {
				//ziskame aktualny cas
				long timestampPlusOneSec = (new Date().getTime() / 1000) + 1;
				if (PharmacyDataSource.getInstance().insertOrUpdatePharmacies(changedPharmacies))
					//uloz cas do shared preferences
					prefs.edit().putLong(AppController.LAST_PHARMACY_SYNC_PREF_KEY, timestampPlusOneSec).apply();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Sent even when the fetch failed, so cursors registered on the default URI in
		// PharmacyContentProvider requery.
		getContentResolver().notifyChange(PharmacyContentProvider.CONTENT_DEFAULT_URI, null);
		// Counts fetched records, not rows written; 0 when the fetch threw before returning or
		// returned null.
		return (changedPharmacies == null) ? 0 : changedPharmacies.size();
	}

	/**
	 * Vykoná synchronizáciu akcii
	 * @return vrátí [int] ktorý popisuje počet akcii
	 */
	private int syncActions() {
		List<SepecialEvent> changedActions = null;
		try {
			// Same pattern as syncPharmacies, but the call takes no context and no content
			// notification follows.
			changedActions = new PharmaciesRestClientProxy().getActions(lastSyncAction);
			if (changedActions != null && changedActions.size() > 0) {
				//ziskame aktualny cas
				long timestampPlusOneSec = (new Date().getTime() / 1000) + 1;
				if (ActionDataSource.getInstance().insertOrUpdateActions(changedActions))
					//uloz cas do shared preferences
					prefs.edit().putLong(AppController.LAST_ACTIONS_SYNC_PREF_KEY, timestampPlusOneSec).apply();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return (changedActions == null) ? 0 : changedActions.size();
	}

}
