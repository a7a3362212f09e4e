/*
 * Parses the manual-news section of a news JSON, validates it and builds a ManualNewsContext that
 * holds a news preparer and a buttons preparer, then starts preparing creatives and buttons. The
 * open count, the last-next-shown creative position and the set of button-impression ids live in
 * the "prefs" SharedPreferences file. They are restored when the data comes from cache and reset
 * when it is fresh. Button readiness goes out as MANUAL_NEWS_BUTTON_READY events, and button
 * handlers prepared on a background thread are passed back to the main thread. init must run
 * first, because every pref access goes through the prefs field it assigns.
 */
package com.ixtenix.promo.news.manual;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixtenix.funnetworks.repackaged.com.google.common.base.Preconditions;
import com.ixtenix.funnetworks.util.Logger;
import com.ixtenix.funnetworks.util.Util;
import com.ixtenix.promo.news.NewsContext;
import com.ixtenix.promo.news.NewsData;
import com.ixtenix.promo.news.NewsManager;
import com.ixtenix.promo.news.NewsPreparer;
import com.ixtenix.talkingfriends.event.CommonEvents;
import com.ixtenix.talkingfriends.event.EventBus;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;

public class ManualNewsManager extends NewsManager {

    /**
     * Pref keys. The first two belong to the current context and are removed together by clear,
     * clearPrefs and fresh data; the impression key is removed only when fresh data arrives.
     */
    private final String CONTEXT_OPEN_COUNT_PREF_KEY = "ManualNewsManager.Context.OpenCount";
    private final String CONTEXT_LAST_NEXT_SHOWN_CREATIVE_POSITION_PREF_KEY = "ManualNewsManager.Context.LastNextShownCreative.Position";
    private final String BUTTON_IMPRESSIONS_KEY = "ManualNewsManager.ButtonImpressions";

    /**
     * Null until init runs; every method that reads or writes prefs dereferences it.
     */
    private SharedPreferences prefs;
    /**
     * Creative ids whose button already has an impression; stays null until restored from cached
     * data or until the first impression is recorded.
     */
    private Set<String> buttonImpressions;

    @Override
    public void clear(boolean withPrefs) {
        // The two context keys are removed only when withPrefs is true; the stored impression set
        // is left in place either way.
        if (withPrefs) {
            //Clear open count and last-next-shown-creative-position
            SharedPreferences.Editor editor = this.prefs.edit();
            editor.remove(CONTEXT_OPEN_COUNT_PREF_KEY);
            editor.remove(CONTEXT_LAST_NEXT_SHOWN_CREATIVE_POSITION_PREF_KEY);
            editor.apply();
        }
        super.clear(withPrefs);

        // Fires MANUAL_NEWS_BUTTON_READY with no argument. onButtonDone fires the same id with a
        // handler or null, and onNewsReady fires it with an empty string.
        EventBus.getInstance().fireEvent(CommonEvents.MANUAL_NEWS_BUTTON_READY);
    }

    @Override
    public void clearPrefs() {
        // Unlike clear, this removes the context keys after the superclass has cleared its own
        // prefs.
        super.clearPrefs();

        //Clear open count and last-next-shown-creative-position
        SharedPreferences.Editor editor = this.prefs.edit();
        editor.remove(CONTEXT_OPEN_COUNT_PREF_KEY);
        editor.remove(CONTEXT_LAST_NEXT_SHOWN_CREATIVE_POSITION_PREF_KEY);
        editor.apply();
    }

    /**
     * Returns JSON such as {"ready":true,"placements":...}; "placements" is added only when the
     * current context has data with a placement policy.
     */
    public String getPlacementsReadyStateString() {
        JSONObject info = new JSONObject();
        try {
            info.put("ready", isNewsReady());
            // The cast assumes a ManualNewsContext; any exception, including a failed cast, is
            // logged and the fields put so far are returned.
            ManualNewsContext context = (ManualNewsContext) getCurrentNewsContext();
            if (context != null && context.getData() != null) {
                ManualNewsData data = (ManualNewsData) context.getData();
                if (data != null && data.getPlacementPolicy() != null) {
                    info.put("placements", data.getPlacementPolicyJSON());
                }
            }
        } catch (Exception e) {
            Logger.debug(TAG, "Failed to prepare placements string", e);
        }
        return info.toString();
    }

    @Override
    public void init() {
        Logger.debug(TAG, "Initing...");
        // Assigned before super.init so the pref-backed state is usable from here on.
        this.prefs = getContext().getSharedPreferences("prefs", Context.MODE_PRIVATE);
        super.init();
        Logger.debug(TAG, "Done, cache: " + getCacheDirPath());
    }

    @Override
    protected void initNewsData(JSONObject news, Date timestamp, boolean fresh) {
        // fresh tells whether the JSON was just fetched (true) or loaded from cache (false).
        Logger.debug(TAG, "Initing news data (timestamp=%s, fresh=%b)...", timestamp, Boolean.valueOf(fresh));
        //Do we need to repeat?
        if (!fresh && getCurrentNewsContext() != null) {
            Logger.debug(TAG, "News data already inited (no fresh data)");
            return;
        }
        //Parse news
        NewsData data = null;
        // The data sits at news.pc.gC; if either object is missing, data stays null and the
        // current news is cleared.
        JSONObject pcObj = news.optJSONObject("pc");
        if (pcObj != null) {
            data = parseNewsData(pcObj.optJSONObject("gC"));
        }
        if (data == null) {
            //Clear current news
            clear(false);
            return;
        }

        // The reset happens before validation, so fresh but invalid data still wipes the stored
        // counts.
        if (fresh) {
            //On fresh data, reset cached values in pref
            SharedPreferences.Editor editor = this.prefs.edit();
            editor.remove(CONTEXT_OPEN_COUNT_PREF_KEY);
            editor.remove(CONTEXT_LAST_NEXT_SHOWN_CREATIVE_POSITION_PREF_KEY);
            editor.apply();
        }

        if (!validateNewsData(data)) {
            //Clear current news
            clear(false);
            return;
        }

        //Prepare news
        NewsPreparer newsPreparer = new NewsPreparer();
        newsPreparer.setNewsData(data);
        newsPreparer.setEventReporter(getNewsEventReporter());
        newsPreparer.setImageHandlerPool(getImageHandlerPool());
        newsPreparer.setCacheDirPath(getCacheDirPath());
        newsPreparer.init();

        //Prepare news buttons
        ManualNewsButtonsPreparer buttonsPreparer = new ManualNewsButtonsPreparer();
        buttonsPreparer.setNewsData(data);
        buttonsPreparer.setEventReporter((ManualNewsEventReporter) getNewsEventReporter());
        buttonsPreparer.setImageHandlerPool(getImageHandlerPool());
        buttonsPreparer.setCacheDirPath(getCacheDirPath());
        buttonsPreparer.init();

        //Fill Context
        ManualNewsContext newContext = new ManualNewsContext(data, newsPreparer,
                buttonsPreparer);
        // Cached data continues where it left off, with counts defaulting to 0 and an empty set
        // when nothing is stored.
        if (!fresh) {
            //On cached data, restore cached values from pref
            newContext.setOpenCount(this.prefs.getInt(CONTEXT_OPEN_COUNT_PREF_KEY, 0));
            newContext.setLastNextShownCreativePosition(this.prefs.getInt(CONTEXT_LAST_NEXT_SHOWN_CREATIVE_POSITION_PREF_KEY, 0));
            // Copied because the set returned by getStringSet must not be modified, and this set
            // is added to later.
            this.buttonImpressions = new HashSet<>(this.prefs.getStringSet(BUTTON_IMPRESSIONS_KEY, new HashSet<String>(5)));
        } else {
            //Reset cached values for new data
            this.prefs.edit().remove(BUTTON_IMPRESSIONS_KEY).apply();
            if (this.buttonImpressions != null) {
                this.buttonImpressions.clear();
            }
        }
        //Set as current news
        setCurrentNewsContext(newContext);

        //Start preparing
        setNewsReady(getCurrentNewsContext(), false, true);
        Logger.debug(TAG, "News data valid: " + data);
        // The context must be set as current before this call, because onButtonDone later checks
        // it with validateNewsContext.
        prepareNewsCreatives(getCurrentNewsContext());
    }

    /**
     * Runs on the main thread for each prepared handler. It does nothing unless the handler is
     * done and the context still passes validation, for example when it has not been replaced. It
     * fires the handler when news is ready and null otherwise.
     */
    protected void onButtonDone(NewsContext context, final ManualNewsButtonHandler buttonHandler) {
        if (buttonHandler.isDone()) {
            if (!validateNewsContext(context)) {
                return;
            }

            Logger.debug(TAG, "Manual-news button ready to show: " + buttonHandler);
            if (isNewsReady()) {
                EventBus.getInstance().fireEvent(CommonEvents.MANUAL_NEWS_BUTTON_READY, buttonHandler);
            } else {
                EventBus.getInstance().fireEvent(CommonEvents.MANUAL_NEWS_BUTTON_READY, null);
            }
        }
    }

    @Override
    protected void onNewsReady(NewsContext context, String networkType) {
        super.onNewsReady(context, networkType);

        if (isNewsReady()) {
            // The empty-string argument tells listeners that the news is ready, separately from
            // any single button.
            EventBus.getInstance().fireEvent(CommonEvents.MANUAL_NEWS_BUTTON_READY, "");
        }
    }

    @Override
    protected void prepareNewsCreatives(final NewsContext context) {
        super.prepareNewsCreatives(context);

        // Button handlers are prepared on a new thread. Each completion is reposted to the main
        // thread, so onButtonDone and its events always run there. The cast assumes a
        // ManualNewsContext.
        new Thread(new Runnable() {
            @Override
            public void run() {
                ((ManualNewsContext) context).getButtonsPreparer().startPreparingHandlers(
                        new OnButtonPreparer() {
                            @Override
                            public void onButtonPreparerDone(final ManualNewsButtonHandler handler) {
                                Util.postOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        onButtonDone(context, handler);
                                    }
                                });
                            }
                        });
            }
        }).start();
    }

    /**
     * Returns true only the first time a creative id is seen. For example, with id "a" the first
     * call adds and persists it and returns true, and a second call returns false.
     */
    public boolean setButtonImpression(ManualNewsButtonHandler buttonHandler) {
        if (this.buttonImpressions != null && this.buttonImpressions.contains(buttonHandler.getCreativeData().getId())) {
            //Button already has impression
            return false;
        }

        //Button has not impression yet
        if (this.buttonImpressions == null) {
            this.buttonImpressions = new HashSet<>(5);
        }
        this.buttonImpressions.add(buttonHandler.getCreativeData().getId());

        //Store a copy in pref, so later changes to the set are detected and persisted
        this.prefs.edit().putStringSet(BUTTON_IMPRESSIONS_KEY, new HashSet<>(this.buttonImpressions)).apply();

        return true;
    }

    /**
     * Rejects a negative position with IllegalArgumentException and returns false without writing
     * when the value is unchanged. A single pref key is shared by whichever context is passed.
     */
    public boolean setContextLastNextShownCreativePosition(ManualNewsContext context, int position) {
        Preconditions.checkArgument(position >= 0, "lastNextShownCreativePosition must be >= 0");
        if (context.getLastNextShownCreativePosition() == position) {
            return false;
        }
        context.setLastNextShownCreativePosition(position);

        //Store in pref
        this.prefs.edit().putInt(CONTEXT_LAST_NEXT_SHOWN_CREATIVE_POSITION_PREF_KEY, position).apply();
        return true;
    }

    /**
     * Same rules as the position setter: count must be >= 0, an unchanged value returns false, and
     * the value goes to one shared pref key.
     */
    public boolean setContextOpenCount(ManualNewsContext context, int count) {
        Preconditions.checkArgument(count >= 0, "openCount must be >= 0");
        if (context.getOpenCount() == count) {
            return false;
        }
        context.setOpenCount(count);

        //Store in pref
        this.prefs.edit().putInt(CONTEXT_OPEN_COUNT_PREF_KEY, count).apply();
        return true;
    }
}
