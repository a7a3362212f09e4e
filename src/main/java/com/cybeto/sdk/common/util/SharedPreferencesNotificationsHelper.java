/*
 * Decides when banner notifications (a reminder and a low virtual currency banner) may appear,
 * using timestamps and counters in a private preferences file checked against limits from the
 * publisher's banner notification config. saveAppStartTimestamp, saveAppCLoseTimestamp,
 * saveGameWallOpenTimestamp and saveGameWallCloseTimestamp record session times and counters.
 * isBannerNotificationAllowedToShow applies the shared gates, and shouldRemindPlayer and
 * shouldShowLowCurrencyBanner add their own timing checks on top. saveUsedMessageConfig stamps the
 * time a message was shown, and that time feeds the repeat-interval gate. The class also rotates
 * layout indexes and keeps a JSON list of used campaign ids with timestamps, which
 * getOrderedOffers uses to put least recently used offers last.
 */
package com.cybeto.sdk.common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.cybeto.sdk.common.NonObfuscatable;
import com.cybeto.sdk.publisher.DefaultPublisher;
import com.cybeto.sdk.publisher.PublisherConfiguration;
import com.cybeto.sdk.publisher.appoffer.AppOffer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SharedPreferencesNotificationsHelper implements NonObfuscatable {

    private static final String PREF_NOTIF_CONF = "pref_notif_conf";

    private static final String PREF_SESSION_NOTIFICATION_COUNT_CONF_KEY = "session_notification_count";
    private static final String PREF_END_SESSION_CONF_KEY = "end_session";
    private static final String PREF_START_SESSION_CONF_KEY = "start_session";
    private static final String PREF_LAYOUT_INDEX_CONF_KEY = "layout_index";
    private static final String PREF_REWARD_LAYOUT_INDEX_CONF_KEY = "reward_layout_index";
    private static final String PREF_END_GW_SESSION_CONF_KEY = "end_gw_session";
    private static final String PREF_START_GW_SESSION_CONF_KEY = "start_gw_session";
    private static final String PREF_APP_SESSION_COUNT_REMINDER_CONF_KEY = "app_session_count";
    private static final String PREF_APP_SESSION_COUNT_FIRST_SHOW_CONF_KEY = "app_session_count_first_conf";
    private static final String PREF_USED_OFFERS_CONF_KEY = "used_offers";
    private static final String PREF_LOW_CURRENCY_CONF_KEY = "app_low_currency_conf";

    private static final String NOTIFICATION_REMINDER_KEY = "REMINDER";
    private static final String NOTIFICATION_LOW_VC_KEY = "LOW_CURRENCY";

    private static final String TAG = "SharedPreferencesNotificationsHelper";


    private SharedPreferences sharedPreferences;
    private PublisherConfiguration.BannerNotificationConfig bannerNotification;
    private DefaultPublisher publisher;

    public SharedPreferencesNotificationsHelper(Context ctx, DefaultPublisher publisher) {
        sharedPreferences = ctx.getSharedPreferences(PREF_NOTIF_CONF, Context.MODE_PRIVATE);
        this.publisher = publisher;
        bannerNotification = publisher.getBannerNotificationConfig();
    }

    /**
     * Each message's last-shown time is stored under its lowercased name and defaults to 0, so a
     * never-shown message always passes. For example, with a repeat interval of 3,600,000 ms, a
     * message shown 61 minutes ago is allowed again.
     */
    private boolean canMessageConfigBeUsed(String messageConfigName) {
        long lastDateShown = sharedPreferences.getLong(messageConfigName.toLowerCase(), 0);
        if (System.currentTimeMillis() - lastDateShown > bannerNotification.getNotificationRepeatInterval()) {
            return true;
        }
        return false;
    }

    /**
     * A missing or empty value returns defValue. A value that fails to parse is removed from
     * preferences, so the next read also gets defValue instead of failing again.
     */
    private List<ValuePair> getList(String prefKey, List<ValuePair> defValue) {
        String json = sharedPreferences.getString(prefKey, null);
        if (TextUtils.isEmpty(json)) {
            Logger.debug(TAG, "Key not found: " + prefKey);
            return defValue;
        }

        List<ValuePair> values = null;
        try {
            values = new ArrayList<ValuePair>();
            JSONArray valuesJSON = new JSONArray(json);

            for (int i = 0; i < valuesJSON.length(); i++) {
                JSONObject value = (JSONObject) valuesJSON.getJSONObject(i);
                ValuePair val = new ValuePair(value);
                values.add(val);
            }

        } catch (Exception e) {
            Logger.debug(TAG, e, "Get list exception: {0}", e.getMessage());
            sharedPreferences.edit().remove(prefKey).apply();
            return defValue;
        }
        return values;
    }

    /**
     * A null list deletes the key rather than storing an empty array.
     */
    private void putList(String prefKey, List<ValuePair> values) {
        if (values == null) {
            sharedPreferences.edit().remove(prefKey).apply();
            return;
        }

        JSONArray valuesJSON = new JSONArray();
        for (ValuePair v : values) {
            JSONObject ob = v.getJSONObject();
            valuesJSON.put(ob);
        }
        sharedPreferences.edit().putString(prefKey, valuesJSON.toString()).apply();
    }

    /**
     * Read-then-write increment. apply saves asynchronously, but the in-memory value is updated at
     * once, so an immediate read sees the new count.
     */
    public void addToSessionBannerNotificationCount() {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        int sessionNotificationCount = sharedPreferences.getInt(PREF_SESSION_NOTIFICATION_COUNT_CONF_KEY, 0);
        editor.putInt(PREF_SESSION_NOTIFICATION_COUNT_CONF_KEY, sessionNotificationCount + 1);
        editor.apply();
    }

    public void clearBannerNotificationCount() {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(PREF_SESSION_NOTIFICATION_COUNT_CONF_KEY, 0);
        editor.apply();
    }

    public void clearPreferences() { sharedPreferences.edit().clear().apply(); }

    public long getAppCLoseTimestamp() {
        return sharedPreferences.getLong(PREF_END_SESSION_CONF_KEY, 0);
    }

    public int getAppSessionsCount() {
        return sharedPreferences.getInt(PREF_APP_SESSION_COUNT_REMINDER_CONF_KEY, 0);
    }

    public int getAppSessionsCountBeforeFirstNotificationShow() {
        return sharedPreferences.getInt(PREF_APP_SESSION_COUNT_FIRST_SHOW_CONF_KEY, 0);
    }

    public int getBannersSessionsCount() {
        return sharedPreferences.getInt(PREF_SESSION_NOTIFICATION_COUNT_CONF_KEY, 0);
    }

    /**
     * The stored index starts at -1, so the first call returns 0. With layoutsCount 3, calls
     * return 0, 1, 2, 0, and so on. If layoutsCount shrinks below the stored index, or is 0 or
     * less, the result falls back to 0.
     */
    public int getNextNotificationLayout(int layoutsCount) {
        int nextLayout = 0;
        int layoutIndex = sharedPreferences.getInt(PREF_LAYOUT_INDEX_CONF_KEY, -1);
        if (layoutIndex < layoutsCount -1) {
            layoutIndex++;
        } else {
            layoutIndex = 0;
        }
        nextLayout = layoutIndex;
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putInt(PREF_LAYOUT_INDEX_CONF_KEY, layoutIndex);
        edit.apply();
        return nextLayout;
    }

    /**
     * Same rotation as getNextNotificationLayout, but with its own stored index, so reward banners
     * cycle independently.
     */
    public int getNextRewardNotificationLayout(int layoutsCount) {
        int nextLayout = 0;
        int layoutIndex = sharedPreferences.getInt(PREF_REWARD_LAYOUT_INDEX_CONF_KEY, -1);
        if (layoutIndex < layoutsCount -1) {
            layoutIndex++;
        } else {
            layoutIndex = 0;
        }
        nextLayout = layoutIndex;
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putInt(PREF_REWARD_LAYOUT_INDEX_CONF_KEY, layoutIndex);
        edit.apply();
        return nextLayout;
    }

    /**
     * Offers never used keep their original order at the front, and used offers move to the end,
     * oldest use first. Example: offers [A, B, C] with A used at t1 and B at t2, where t1 < t2.
     * Sorting gives A, B, and the moves produce [B, C, A] and then [C, A, B]. Used entries whose
     * campaign is no longer offered are dropped, and the trimmed list is saved.
     */
    public List<AppOffer> getOrderedOffers(List<AppOffer> unorderedOffers) {

        //usedOffers saved in preferences
        List<ValuePair> usedOffers = getList(PREF_USED_OFFERS_CONF_KEY, new ArrayList<ValuePair>());
        //ret will hold the offers in the desired order and will be returned at the end of the method
        List<AppOffer> ret = new ArrayList<AppOffer>(unorderedOffers);
        //afterClear will hold the (eventually) cleared list
        List<ValuePair> afterClear = new ArrayList<ValuePair>(usedOffers);

        //sort usedOffers by timestamp
        Collections.sort(usedOffers, new Comparator<ValuePair>() {
            @Override
            public int compare(ValuePair lhs, ValuePair rhs) {
                // Ascending timestamp, so the oldest used offer is moved to the end first and the
                // most recent ends up last.
                return Long.valueOf(lhs.timestamp).compareTo(rhs.timestamp);
            }
        });

        for (ValuePair vp : usedOffers) {
            boolean offerIsStillPresent = false;
            // find the offer (for the ValuePair's id) present in the unorderedOffers list
            for (int i = 0; i < unorderedOffers.size(); i++) {
                AppOffer temp = unorderedOffers.get(i);
                //offer found
                if (vp.id == temp.getCampaignId()) {
                    offerIsStillPresent = true;
                    //we put the offer at the end of the List; first used are the first in the List
                    ret.remove(temp);
                    ret.add(temp);
                }
            }
            //clean usedOffers
            if (!offerIsStillPresent) {
                // afterClear is a copy of the list taken before sorting and holds the same
                // ValuePair objects. ValuePair does not override equals, so indexOf finds vp by
                // identity.
                afterClear.remove(afterClear.indexOf(vp));
            }
        }

        //save cleaned List
        putList(PREF_USED_OFFERS_CONF_KEY, afterClear);
        return ret;
    }

    public boolean getVirtualCurrencyState() {
        return sharedPreferences.getBoolean(PREF_LOW_CURRENCY_CONF_KEY, false);
    }

    /**
     * Four gates, in order: banners enabled, fewer banners this session than the per-session
     * limit, the repeat interval elapsed for this message, and enough app sessions counted. For
     * the last gate with a config value of 3, counts 0 to 2 are blocked and 3 passes.
     */
    public boolean isBannerNotificationAllowedToShow(String messageConfigName) {
        if (!bannerNotification.isEnabled()) {
            return false;
        }

        int bannersPerSession = sharedPreferences.getInt(PREF_SESSION_NOTIFICATION_COUNT_CONF_KEY, 0);
        if (bannersPerSession >= bannerNotification.getBannersPerSession()) {
            return false;
        }

        if (!canMessageConfigBeUsed(messageConfigName)) {
            return false;
        }

        int sessionsWithGw = sharedPreferences.getInt(PREF_APP_SESSION_COUNT_FIRST_SHOW_CONF_KEY, 0);
        if (sessionsWithGw <= bannerNotification.getGwSessionReminderCountFirst() - 1l) {
            return false;
        }
        return true;
    }
    /**
     * Asks the publisher for one offer of this banner type first. With no offer, it returns false
     * before any preference check.
     */
    public boolean isBannerNotificationAllowedToShow(String messageConfigName, int bannerType, boolean includeSecureOffers) {
        List<AppOffer> offers = publisher.getNextOffersForBannerNotification(1, false, bannerType, includeSecureOffers);
        if (offers.isEmpty()) {
            return false;
        }

        return isBannerNotificationAllowedToShow(messageConfigName);
    }

    public void saveAppCLoseTimestamp() {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong(PREF_END_SESSION_CONF_KEY, System.currentTimeMillis());
        editor.apply();
    }

    /**
     * Counts a new session only when more time than the session timeout has passed since the last
     * close. With a 30 s timeout and a close 10 s ago, it returns false and writes nothing. The
     * first-show counter stops growing once it reaches the config value. commit makes the writes
     * synchronous. A null config returns false.
     */
    public boolean saveAppStartTimestamp() {
        long lastSessionEnd = sharedPreferences.getLong(PREF_END_SESSION_CONF_KEY, 0);
        long timeSinceLastExit = System.currentTimeMillis() - lastSessionEnd;
        if (bannerNotification != null && timeSinceLastExit > bannerNotification.getSessionTimeout()) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putLong(PREF_START_SESSION_CONF_KEY, System.currentTimeMillis());
            int sessionsCount = sharedPreferences.getInt(PREF_APP_SESSION_COUNT_REMINDER_CONF_KEY, 0);
            editor.putInt(PREF_APP_SESSION_COUNT_REMINDER_CONF_KEY, sessionsCount + 1);
            int firstShowSessionsCount = sharedPreferences.getInt(PREF_APP_SESSION_COUNT_FIRST_SHOW_CONF_KEY, 0);
            if (firstShowSessionsCount < bannerNotification.getGwSessionReminderCountFirst()) {
                editor.putInt(PREF_APP_SESSION_COUNT_FIRST_SHOW_CONF_KEY, firstShowSessionsCount + 1);
            }
            editor.commit();
            return true;
        }
        return false;
    }

    public void saveGameWallCloseTimestamp() {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong(PREF_END_GW_SESSION_CONF_KEY, System.currentTimeMillis());
        editor.apply();
    }

    /**
     * Resetting the reminder session count here means session-based reminders start counting again
     * after each game wall visit.
     */
    public void saveGameWallOpenTimestamp() {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong(PREF_START_GW_SESSION_CONF_KEY, System.currentTimeMillis());
        editor.putInt(PREF_APP_SESSION_COUNT_REMINDER_CONF_KEY, 0);
        editor.apply();
    }

    /**
     * Showing the reminder also resets its session count. The lowercased name is the key read by
     * canMessageConfigBeUsed and shouldRemindPlayer, so any casing of a name maps to one
     * timestamp.
     */
    public void saveUsedMessageConfig(String messageConfig) {
        if (messageConfig.toLowerCase().equals(NOTIFICATION_REMINDER_KEY.toLowerCase())) {
            sharedPreferences.edit().putInt(PREF_APP_SESSION_COUNT_REMINDER_CONF_KEY, 0).apply();
        }
        SharedPreferences.Editor editor = sharedPreferences.edit();
        long now = System.currentTimeMillis();
        editor.putLong(messageConfig.toLowerCase(), now);
        editor.apply();
    }

    /**
     * Moves each given campaign to the end of the used list with the current time, so list order
     * follows order of use. Removing inside the for-each is followed immediately by break, which
     * avoids a ConcurrentModificationException, and only the first matching entry is removed.
     */
    public void saveUsedOffers(List<AppOffer> offers) {
        List<ValuePair> usedOffers = getList(PREF_USED_OFFERS_CONF_KEY, new ArrayList<ValuePair>());

        //clear the matching offers, but keep the latest timestamps -> now
        for (AppOffer offer : offers) {
            for (ValuePair temp : usedOffers) {
                if (offer.getCampaignId() == temp.id) {
                    usedOffers.remove(usedOffers.indexOf(temp));
                    break;
                }
            }
            //put the offer now got at the end of the List -> the most recent one
            usedOffers.add(new ValuePair(offer.getCampaignId(), System.currentTimeMillis()));
        }

        putList(PREF_USED_OFFERS_CONF_KEY, usedOffers);
    }

    public void setVirtualCurrencyState(boolean state) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(PREF_LOW_CURRENCY_CONF_KEY, state);
        editor.apply();
    }

    /**
     * After the shared gates, it reminds when both the time since the last game wall close and the
     * time since the last reminder exceed the gw session timeout. Otherwise it reminds when the
     * sessions counted since the last game wall open or reminder reach the configured reminder
     * count.
     */
    public boolean shouldRemindPlayer(int bannerType, boolean includeSecureOffers) {
        if (!isBannerNotificationAllowedToShow(NOTIFICATION_REMINDER_KEY.toLowerCase(), bannerType, includeSecureOffers)) {
            return false;
        }

        long lastGwEndTime = sharedPreferences.getLong(PREF_END_GW_SESSION_CONF_KEY, 0);
        long timeSinceLastGwExit = System.currentTimeMillis() - lastGwEndTime;
        boolean gwTimeoutReached = timeSinceLastGwExit > bannerNotification.getGwSessionTimeout();
        if (gwTimeoutReached) {
            long lastTimeReminded = sharedPreferences.getLong(NOTIFICATION_REMINDER_KEY.toLowerCase(), 0);
            long timeSinceLastReminder = System.currentTimeMillis() - lastTimeReminded;
            if (timeSinceLastReminder > bannerNotification.getGwSessionTimeout()) {
                return true;
            }
        }

        int sessionCount = sharedPreferences.getInt(PREF_APP_SESSION_COUNT_REMINDER_CONF_KEY, 0);
        if (sessionCount >= bannerNotification.getGwSessionReminderCount()) {
            return true;
        }
        return false;
    }

    /**
     * The name passed here is uppercase, but canMessageConfigBeUsed lowercases it, so it reads the
     * same key that saveUsedMessageConfig writes.
     */
    public boolean shouldShowLowCurrencyBanner(int bannerType, boolean includeSecureOffers) {
        if (!isBannerNotificationAllowedToShow(NOTIFICATION_LOW_VC_KEY, bannerType, includeSecureOffers)) {
            return false;
        }

        long lastGwEndTime = sharedPreferences.getLong(PREF_END_GW_SESSION_CONF_KEY, 0);
        long timeSinceLastGwExit = System.currentTimeMillis() - lastGwEndTime;
        // The banner is suppressed until the game wall has been closed for at least the repeat
        // interval. The low currency flag set by setVirtualCurrencyState must also be true.
        if (timeSinceLastGwExit < bannerNotification.getNotificationRepeatInterval()) {
            return false;
        }
        // only when the low virtual currency state is set
        if (!getVirtualCurrencyState()) {
            return false;
        }
        return true;
    }

    /**
     * Holds a campaign id and the time it was last used, stored in JSON under "id" and
     * "timestamp". It is an inner, non-static class, so each instance holds a reference to the
     * helper.
     */
    private class ValuePair {
        private String NAME_ID = "id";
        private String NAME_TIMESTAMP = "timestamp";
        public long id;
        public long timestamp = 0;

        public ValuePair(long id, long timestamp) {
            this.id = id;
            this.timestamp = timestamp;
        }

        public ValuePair(JSONObject json) throws JSONException {
            this.id = json.getLong(NAME_ID);
            this.timestamp = json.getLong(NAME_TIMESTAMP);
        }

        public JSONObject getJSONObject() {
            JSONObject val = new JSONObject();
            try {
                val.put(NAME_ID, id);
                val.put(NAME_TIMESTAMP, timestamp);
                return val;
            } catch (JSONException je) {
                Logger.debug(TAG, je, "JSONException putting values: {0}", je.getMessage());
                // A null here is passed on to putList, which adds it to the array as is.
                return null;
            }
        }

    }

}
