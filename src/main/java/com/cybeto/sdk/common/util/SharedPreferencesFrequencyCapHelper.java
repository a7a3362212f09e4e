/*
 * Counts how often each app offer has been shown, keyed by offer id, in a private preferences
 * file. All counts live as one JSON object string under a single key. Every save reads the whole
 * map through getMap, changes it in memory and writes it back with saveMap. reset empties the
 * whole file.
 */
package com.cybeto.sdk.common.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.cybeto.sdk.publisher.appoffer.AppOfferWithResult;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SharedPreferencesFrequencyCapHelper {

    private static final String PREF_FREQ_CAP_CONF = "pref_freq_cap_conf";
    private static final String PREF_OFFERS_IMPRESSIONS_CONF_KEY = "offers_impressions";
    private static final String TAG = "SharedPreferencesFrequencyCapHelper";

    private SharedPreferences sharedPreferences;

    public SharedPreferencesFrequencyCapHelper(Context ctx) {
        sharedPreferences = ctx.getSharedPreferences(PREF_FREQ_CAP_CONF, Context.MODE_PRIVATE);
    }

    /**
     * Returns an empty map when the key is absent. For example, a stored string of {"a":2,"b":1}
     * yields a=2, b=1. On malformed JSON or a non-integer value, the error is logged and only the
     * entries read before the failure are returned.
     */
    private Map<String, Integer> getMap(String key) {
        Map<String, Integer> ret = new HashMap<String, Integer>();
        String serializedJson = sharedPreferences.getString(key, null);
        if (serializedJson != null) {
            try {
                JSONObject json = new JSONObject(serializedJson);
                @SuppressWarnings("unchecked")
                Iterator<String> keysIt = json.keys();
                while(keysIt.hasNext()) {
                    String currKey = keysIt.next();
                    int currVal = json.getInt(currKey);
                    ret.put(currKey, currVal);
                }
            } catch (JSONException e) {
                Logger.debug(TAG, e, "Exception retrieving json string {0} from preferences: {1}", key, e.getMessage());
            }
        }
        return ret;
    }

    /**
     * commit writes synchronously and returns whether the write succeeded. That value becomes the
     * result of both save methods.
     */
    private boolean saveMap(String key, Map<String, Integer> map) {
        JSONObject offersImpressionsJSONObject = new JSONObject(map);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putString(key, offersImpressionsJSONObject.toString());
        return edit.commit();
    }

    public Map<String, Integer> getAppOffersImpressions() {
        return getMap(PREF_OFFERS_IMPRESSIONS_CONF_KEY);
    }

    /**
     * clear removes every key in this preferences file, not only the impressions key.
     */
    public void reset() {
        sharedPreferences.edit().clear().commit();
    }

    /**
     * Adds one to the stored count for this offer's id, starting at 1 for an id not seen before. A
     * null offer returns false and writes nothing. getAppOffer() must not be null here, since it
     * is dereferenced without a check.
     */
    public boolean saveAppOfferImpression(AppOfferWithResult appOffer) {
        if(null != appOffer) {
            Map<String, Integer> appOffersImpressions = getAppOffersImpressions();
            String appOfferId = appOffer.getAppOffer().getId();
            if (appOffersImpressions.containsKey(appOfferId)) {
                int newValue = appOffersImpressions.get(appOfferId) + 1;
                appOffersImpressions.put(appOfferId, newValue);
            } else {
                appOffersImpressions.put(appOfferId, 1);
            }
            return saveMap(PREF_OFFERS_IMPRESSIONS_CONF_KEY, appOffersImpressions);
        }
        return false;
    }

    /**
     * Uses one read and one write for the whole list. An id repeated in the list is counted once
     * per occurrence: a stored x=3 with the list [x, x] becomes x=5. Entries with a null offer or
     * id are skipped. A null or empty list returns false without writing.
     */
    public boolean saveAppOffersImpressions(List<AppOfferWithResult> appOffers) {
        if( appOffers != null && !appOffers.isEmpty() ) {
            Map<String, Integer> appOffersImpressions = getAppOffersImpressions();
            for(AppOfferWithResult appOffer : appOffers) {
                if ((null != appOffer) && (null != appOffer.getAppOffer()) && (null != appOffer.getAppOffer().getId())) {
                    String appOfferId = appOffer.getAppOffer().getId();
                    if (appOffersImpressions.containsKey(appOfferId)) {
                        int newValue = appOffersImpressions.get(appOfferId) + 1;
                        appOffersImpressions.put(appOfferId, newValue);
                    } else {
                        appOffersImpressions.put(appOfferId, 1);
                    }
                }
            }
            return saveMap(PREF_OFFERS_IMPRESSIONS_CONF_KEY, appOffersImpressions);
        }
        return false;
    }

}
