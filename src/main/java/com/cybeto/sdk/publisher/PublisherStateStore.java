package com.cybeto.sdk.publisher;

import android.database.sqlite.SQLiteDatabase;
import android.util.Pair;

import com.cybeto.sdk.common.AbstractStateStore;
import com.cybeto.sdk.common.TamperedStoreException;
import com.cybeto.sdk.common.db.DatabaseExecuteCallback;
import com.cybeto.sdk.common.util.Assert;
import com.cybeto.sdk.common.util.Logger;
import com.cybeto.sdk.common.util.Utils;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Provides access to transient state (persistent) data.
 */
final class PublisherStateStore extends AbstractStateStore {

	private static final String KEY_PENDING_INSTALL_APP_IDS = "pendingInstallAppIds";
	private static final String KEY_PROMO_CONFIG = "promoConfig";

	private static final String KEY_REWARDING_CLICK_APPS = "rewardingClickApps";
	private static final String KEY_REWARDING_CLICK_SVC_APPS = "rewardingClickSvcApps";

	private final PublisherDatabase database;

	public PublisherStateStore(PublisherDatabase database) {
		super(database);
		this.database = database;
	}

	/**
	 * Removes the list of pending install app IDs.
	 */
	public void clearPendingInstallAppIds() {
		Logger.debug(TAG, "Clearing pending install app IDs...");
		database.executeInTransaction(new DatabaseExecuteCallback<Void>() {
			@Override
			public Void doInDatabase(SQLiteDatabase database) {
				// Inside the callback the parameter named database hides the field, so the store
				// is reached through PublisherStateStore.this.database. The same applies in every
				// callback below.
				PublisherStateStore.this.database.getStateTable().remove(database, KEY_PENDING_INSTALL_APP_IDS);
				return null;
			}
		});
		Logger.debug(TAG, "Cleared pending install app IDs");
	}

	/**
	 * Returns the list of pending install app IDs.
	 * @return the list of app IDs or null if nothing found.
	 * @throws TamperedStoreException if the store has been tampered
	 * @throws JSONException if the store has been corrupted
	 */
	public List<String> loadPendingInstallAppIds() throws TamperedStoreException, JSONException {
		Logger.debug(TAG, "Loading pending install app IDs...");
		String json = database.executeInTransaction(new DatabaseExecuteCallback<String>() {
			@Override
			public String doInDatabase(SQLiteDatabase database) {
				// The pair holds the stored value and whether its HMAC checked out. A null pair
				// means no entry exists, and that is reported to the caller as null.
				Pair<String, Boolean> result = PublisherStateStore.this.database.getStateTable().get(database, KEY_PENDING_INSTALL_APP_IDS, true);
				if (result == null) {
					return null;
				}
				Boolean hmacValid = result.second;
				if (! hmacValid) {
					// Thrown from inside the callback, so it leaves executeInTransaction instead
					// of returning a value.
					throw new TamperedStoreException();
				}
				return result.first;
			}
		});
		List<String> appIds;
		if (json != null) { 
			// A stored value that is not a JSON array throws JSONException to the caller. A saved
			// empty collection comes back as an empty list, not null.
			appIds = Utils.convertToStrings(new JSONArray(json));
		}
		else {
			appIds = null;
		}
		Logger.debug(TAG, "Loaded pending install app IDs: {0}", appIds);
		return appIds;
	}

	/**
	 * Returns the promo configuration.
	 * @return the configuration JSON or null if nothing found.
	 * @throws JSONException if the store has been corrupted
	 * @throws TamperedStoreException if the store has been tampered
	 */
	public JSONObject loadPromoConfiguration() throws TamperedStoreException, JSONException {
		Logger.debug(TAG, "Loading promo configuration...");
		String json = database.executeInTransaction(new DatabaseExecuteCallback<String>() {
			@Override
			public String doInDatabase(SQLiteDatabase database) {
				Pair<String, Boolean> result = PublisherStateStore.this.database.getStateTable().get(database, KEY_PROMO_CONFIG, true);
				if (result == null) {
					return null;
				}
				Boolean hmacValid = result.second;
				if (! hmacValid) {
					throw new TamperedStoreException();
				}
				return result.first;
			}
		});
		Logger.debug(TAG, "Loaded promo configuration: {0}", json);
		if (json == null) {
			return null;
		}
		return new JSONObject(json);
	}

	/**
	 * Returns a map of click timestamps in millis by app id
	 * @param source where this node must be fetched
	 * @return map of app ids with click timestamp, empty if nothing found
	 * @throws TamperedStoreException if the store has been tampered
	 * @throws JSONException if the json is not the correct format
	 */
	public Map<String, String> loadRewardingClickApps(final RewardingClickSource source) throws TamperedStoreException, JSONException  {
		Logger.debug(TAG, "Loading rewarding click apps...");
		String json = database.executeInTransaction(new DatabaseExecuteCallback<String>() {
			@Override
			public String doInDatabase(SQLiteDatabase database) {
				// Any source other than COMMON, including null, uses the SVC key.
				String storeKey = source == RewardingClickSource.COMMON ?
						KEY_REWARDING_CLICK_APPS : KEY_REWARDING_CLICK_SVC_APPS;
				Pair<String, Boolean> result =  PublisherStateStore.this.database.getStateTable().get(database, storeKey, true);
				if (result == null) {
					return null;
				}
				Boolean hmacValid = result.second;
				if (! hmacValid) {
					throw new TamperedStoreException();
				}
				return result.first;
			}
		});
		// The caller never gets null. A missing entry and an empty string both give an empty map.
		Map<String, String> rewardingClickApps = new HashMap<String, String>(0);
		if (json != null && !json.isEmpty()) {
			rewardingClickApps = Utils.convertToStringMap(new JSONObject(json));
		}

		Logger.debug(TAG, "Loaded rewarding click apps: {0}", json);
		return rewardingClickApps;
	}

	/**
	 * Removes the given app IDs from the click map chosen by source. The read, change and write
	 * all happen inside one transaction. If there is no entry, or the entry is empty, nothing is
	 * written. IDs that are not in the map are ignored.
	 */
	public void removeRewardingClickApps(final Collection<String> appIds, final RewardingClickSource source)   {
		Assert.notNull(appIds, "appIds must not be null");
		Logger.debug(TAG, "Removing rewarding click apps {0}...", appIds);
		database.executeInTransaction(new DatabaseExecuteCallback<Void>() {
			@Override
			public Void doInDatabase(SQLiteDatabase database) {
				String storeKey = source == RewardingClickSource.COMMON ? KEY_REWARDING_CLICK_APPS
						: KEY_REWARDING_CLICK_SVC_APPS;
				Pair<String, Boolean> result =  PublisherStateStore.this.database.getStateTable().get(database, storeKey, true);
				Map<String, String> rewardingClickApps = new HashMap<String, String>(1);
				if(result != null) {
					Boolean hmacValid = result.second;
					if (hmacValid) {
						String json = result.first;
						if(json != null && !json.isEmpty()) {
							try {
								rewardingClickApps = Utils.convertToStringMap(new JSONObject(json));
							} catch (JSONException jsonEx) {
								Logger.debug(TAG, jsonEx,"failed to parse json: {0}", json);
								// Returning here leaves the unparseable stored value in place.
								// saveRewardingClickApp instead overwrites it.
								return null;
							}
							for(String appId: appIds) {
								rewardingClickApps.remove(appId);
							}
							JSONObject jsonObject = new JSONObject(rewardingClickApps);
							// Written even when none of the IDs were present.
							PublisherStateStore.this.database.getStateTable().put(database, storeKey, jsonObject.toString());
						}
					} else {
						throw new TamperedStoreException();
					}
				}
				return null;
			}
		});
		Logger.debug(TAG, "Removed rewarding click apps: {0}", appIds);
	}

	/**
	 * Saves the list of pending install app IDs.
	 * @param appIds app IDs
	 */
	public void savePendingInstallAppIds(Collection<String> appIds) {
		Assert.notNull(appIds, "appIds must not be null");
		Logger.debug(TAG, "Saving pending install app IDs {0}...", appIds);
		// Serialized before the transaction opens. The stored order follows the collection's
		// iteration order.
		final JSONArray appIdsJ = new JSONArray(appIds);
		database.executeInTransaction(new DatabaseExecuteCallback<Void>() {
			@Override
			public Void doInDatabase(SQLiteDatabase database) {
				PublisherStateStore.this.database.getStateTable().put(database, KEY_PENDING_INSTALL_APP_IDS, appIdsJ.toString());
				return null;
			}
		});
		Logger.debug(TAG, "Saved pending install app IDs");
	}

	/**
	 * Saves the promo configuration.
	 * @param configJ the promo configuration JSON
	 */
	public void savePromoConfiguration(final JSONObject configJ) {
		Logger.debug(TAG, "Saving promo configuration {0}...", configJ);
		database.executeInTransaction(new DatabaseExecuteCallback<Void>() {
			@Override
			public Void doInDatabase(SQLiteDatabase database) {
				// configJ must not be null, because toString is called on it here inside the
				// transaction.
				String json = configJ.toString();
				PublisherStateStore.this.database.getStateTable().put(database, KEY_PROMO_CONFIG, json);
				return null;
			}
		});
		Logger.debug(TAG, "Saved promo configuration");
	}
	/**
	 * Saves the click timestamp of a rewarding click app
	 * @param clickedAppId String representing the AppId of the clicked app
	 * @throws TamperedStoreException if the store has been tampered
	 */
	public void saveRewardingClickApp(final String clickedAppId, final RewardingClickSource source) throws TamperedStoreException, JSONException  {
		Assert.notNull(clickedAppId, "appId must not be null");
		Logger.debug(TAG, "Saving rewarding click app {0}...", clickedAppId);
		database.executeInTransaction(new DatabaseExecuteCallback<Void>() {
			@Override
			public Void doInDatabase(SQLiteDatabase database) {
				String storeKey = source == RewardingClickSource.COMMON ? KEY_REWARDING_CLICK_APPS
						: KEY_REWARDING_CLICK_SVC_APPS;
				Pair<String, Boolean> result =  PublisherStateStore.this.database.getStateTable().get(database, storeKey, true);
				Map<String, String> rewardingClickApps = new HashMap<String, String>(1);
				if(result != null) {
					Boolean hmacValid = result.second;
					if (hmacValid) {
						String json = result.first;
						if(json != null && !json.isEmpty()) {
							try {
								rewardingClickApps = Utils.convertToStringMap(new JSONObject(json));
							} catch (JSONException jsonEx) {
								// Parsing failed, so the map stays empty and the write below
								// replaces all earlier entries with just this click.
								Logger.debug(TAG, jsonEx,"failed to parse json: {0}", json);
							}
						}
					} else {
						throw new TamperedStoreException();
					}
				}

				// Epoch millis stored as a decimal string, so 1500000000000 is saved as
				// "1500000000000".
				rewardingClickApps.put(clickedAppId, String.valueOf(System.currentTimeMillis()));
				JSONObject jsonObject = new JSONObject(rewardingClickApps);
				PublisherStateStore.this.database.getStateTable().put(database, storeKey, jsonObject.toString());
				return null;
			}
		});
		Logger.debug(TAG, "Saved rewarding click app: {0}", clickedAppId);
	}

	/**
	 * Source of the rewarding click apps
	 */
	public enum RewardingClickSource {
		COMMON,
		SVC
	}
}
