package com.ixtenix.promo.news.auto;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixtenix.funnetworks.AppConfig;
import com.ixtenix.funnetworks.util.Logger;
import com.ixtenix.promo.news.NewsContext;
import com.ixtenix.promo.news.NewsData;
import com.ixtenix.promo.news.NewsManager;
import com.ixtenix.promo.news.NewsPreparer;
import com.ixtenix.talkingfriends.event.CommonEvents;
import com.ixtenix.talkingfriends.event.EventBus;

import java.util.Date;

import org.json.JSONObject;

/**
 * Shows one news item per session. The shown flag, last-shown session ID and last-shown time are
 * kept in the "prefs" file so they survive restarts.
 */
public class AutoNewsManager extends NewsManager {

    private final String NEWS_SHOWN_PREF_KEY = "AutoNewsManager.News.Shown";
    private final String NEWS_LAST_SHOWN_SESSION_ID_PREF_KEY = "AutoNewsManager.News.LastShownSessionId";
    private final String NEWS_LAST_SHOWN_TIME_PREF_KEY = "AutoNewsManager.News.LastShownTime";

    private SharedPreferences prefs;

    private boolean clearNewsShown;
    private boolean isNewsPending;
    private int lastNewsShownSessionId;
    private Date lastNewsShownTime;

    private NewsContext sessionNewsReadyContext;

    /**
     * Returns true only when a stored shown flag still applies. Fresh data or a debug build clears
     * the flag, so new data can be shown again.
     */
    private boolean checkAndHandleNewsAlreadyShown(boolean fresh) {
        boolean ret = prefs.getBoolean(NEWS_SHOWN_PREF_KEY, false);

        if (ret && (fresh || AppConfig.DEBUG)) {

            // Reset started pref
            SharedPreferences.Editor prefs = this.prefs.edit();
            prefs.remove(NEWS_SHOWN_PREF_KEY);
            prefs.apply();
            ret = false;
        } else if (ret) {
            Logger.debug(TAG, "This news has already been shown");

            // Fire event
            AutoNewsEventReporter aner = (AutoNewsEventReporter) getNewsEventReporter();
            // Returning true here makes initNewsData drop the news via clear(false).
            aner.onNewsAlreadyShown();
        }

        return ret;
    }

    private boolean setNewsLastShownSessionId(int i) {
        // An unchanged ID skips the preference write and the log.
        if (i == lastNewsShownSessionId) {
            return false;
        }

        lastNewsShownSessionId = i;

        // Store preference
        prefs.edit().putInt(NEWS_LAST_SHOWN_SESSION_ID_PREF_KEY, lastNewsShownSessionId).apply();

        Logger.verbose(TAG, "Last news shown session ID set to: " + i);

        return true;
    }

    private boolean setNewsPending(NewsContext newsContext, boolean b, boolean sendEvent) {
        // Context is compared by identity, so calls for a replaced context are ignored.
        if (newsContext != getCurrentNewsContext()) {
            return false;
        }

        if (b == isNewsPending) {
            return false;
        }

        isNewsPending = b;

        Logger.verbose(TAG, "News set to pending: " + b);

        // Send pending event
        if (sendEvent) {
            // The event fires only on an actual change, never for a repeated value.
            EventBus.getInstance().fireEvent(CommonEvents.NEWS_PENDING, b);
        }

        return true;
    }

    @Override
    public void clear(boolean clearCacheContents) {
        if (clearCacheContents) {

            // Reset news shown
            lastNewsShownSessionId = 0;
            // The epoch lets any later timestamp pass the only-forward check in
            // setLastNewsShownTime.
            lastNewsShownTime = new Date(0);

            // Reset shown pref
            SharedPreferences.Editor prefs = this.prefs.edit();
            prefs.remove(NEWS_SHOWN_PREF_KEY);
            prefs.remove(NEWS_LAST_SHOWN_SESSION_ID_PREF_KEY);
            prefs.remove(NEWS_LAST_SHOWN_TIME_PREF_KEY);
            prefs.apply();
        }

        super.clear(clearCacheContents);
        sessionNewsReadyContext = null;

        // Passing the current context always passes the stale-context check, so pending is cleared
        // unless it is already false.
        setNewsPending(getCurrentNewsContext(), false, true);
    }

    @Override
    public void clearPrefs() {
        super.clearPrefs();

        // Reset news shown
        SharedPreferences.Editor prefs = this.prefs.edit();
        prefs.remove(NEWS_SHOWN_PREF_KEY);
        prefs.remove(NEWS_LAST_SHOWN_SESSION_ID_PREF_KEY);
        prefs.remove(NEWS_LAST_SHOWN_TIME_PREF_KEY);
        prefs.apply();
    }

    public int getLastNewsShownSessionId() {
        return lastNewsShownSessionId;
    }

    public Date getLastNewsShownTime() {
        return lastNewsShownTime;
    }

    @Override
    public void init() {
        Logger.debug(TAG, "Initing...");

        // prefs must be assigned before resetNewsShown and the reads below use it.
        prefs = getContext().getSharedPreferences("prefs", Context.MODE_PRIVATE);
        // Runs before the stored values are read, so a reset start loads 0 and the epoch.
        resetNewsShown();

        // Get the last news shown session ID and time
        lastNewsShownSessionId = prefs.getInt(NEWS_LAST_SHOWN_SESSION_ID_PREF_KEY, 0);
        lastNewsShownTime = new Date(prefs.getLong(NEWS_LAST_SHOWN_TIME_PREF_KEY, new Date(0).getTime()));

        // Set news to pending
        setNewsPending(getCurrentNewsContext(), true, true);

        super.init();

        Logger.debug(TAG, "Done, cache=%s, lastShownSessionId=%d, lastShownTime=%s",
                getCacheDirPath(), lastNewsShownSessionId, lastNewsShownTime);
    }

    @Override
    protected void initNewsData(JSONObject data, Date timestamp,
            boolean fresh) {
        Logger.debug(TAG, "Initing news data (timestamp=%s, fresh=%b)...", timestamp, fresh);

        // If there aren't fresh news data, use current news context
        if (!fresh && getCurrentNewsContext() != null) {
            Logger.debug(TAG, "News data already inited (no fresh data)");
            return;
        }

        // Handle news already shown and clear news
        if (checkAndHandleNewsAlreadyShown(fresh)) {
            clear(false);
            return;
        }

        NewsData value = null;

        // Create value
        JSONObject jsonValue = data.optJSONObject("pc");

        if (jsonValue != null) {
            // The news data sits at data.pc.nC. If either level is missing, value stays null and
            // the news is cleared.
            value = parseNewsData(jsonValue.optJSONObject("nC"));
        }

        // Check news data
        if (value == null) {
            clear(false);
            return;
        }

        if (!validateNewsData(value)) {
            clear(false);
            return;
        }

        // Pass value to a new preparer
        NewsPreparer np = new NewsPreparer();
        np.setNewsData(value);
        np.setEventReporter(getNewsEventReporter());
        np.setImageHandlerPool(getImageHandlerPool());
        np.setCacheDirPath(getCacheDirPath());
        np.init();

        // Create news context
        setCurrentNewsContext(new NewsContext(value, np));
        // Ready is reset before pending is set. The new context only becomes ready through
        // onNewsReady after its creatives are prepared.
        setNewsReady(getCurrentNewsContext(), false, true);
        setNewsPending(getCurrentNewsContext(), true, true);

        Logger.debug(TAG, "News data valid: " + value);

        prepareNewsCreatives(getCurrentNewsContext());
    }

    public boolean isNewsPending() {
        return isNewsPending;
    }

    public void onNewSession() {

        // Fire news ready event on new session
        if (sessionNewsReadyContext == null) {
            return;
        }

        // Replays the deferred ready with no info string.
        onNewsReady(sessionNewsReadyContext, null);
    }

    @Override
    protected void onNewsDone(NewsContext ctx) {

        // Reset news pending
        setNewsPending(ctx, false, true);

        super.onNewsDone(ctx);
    }

    @Override
    protected void onNewsReady(NewsContext ctx, String info) {

        // Report event
        getNewsEventReporter().onNewsReady(ctx.getData(), info);

        // Get the current session ID
        int sessionId = getContext().getSharedPreferences("NewsHelper.Session", Context.MODE_PRIVATE)
                .getInt("NewsHelper.Session.Id", 0);

        // If this session has already been used to show news, raise event on next session
        if (sessionId == lastNewsShownSessionId) {

            // Set pending context
            sessionNewsReadyContext = ctx;

            boolean firstSession = lastNewsShownSessionId == 0;
            Logger.info(TAG, "Cannot set news to ready on %s session (ID=%d)", firstSession ? "first" : "same",
                lastNewsShownSessionId);

            return;
        }

        // Reset pending context
        sessionNewsReadyContext = null;

        // Set news ready
        setNewsReady(ctx, true, true);
    }

    protected void resetNewsShown() {
        if (!clearNewsShown) {
            return;
        }

        // Reset shown pref
        SharedPreferences.Editor prefs = this.prefs.edit();
        prefs.remove(NEWS_SHOWN_PREF_KEY);
        prefs.remove(NEWS_LAST_SHOWN_SESSION_ID_PREF_KEY);
        prefs.remove(NEWS_LAST_SHOWN_TIME_PREF_KEY);
        prefs.apply();
    }

    public void setClearNewsShown(boolean clearNewsShown) {
        this.clearNewsShown = clearNewsShown;
    }

    /**
     * The grid proxy is updated with every timestamp, but the stored time only moves forward. With
     * 1000 ms stored, 900 or 1000 returns false and 1500 is saved. d must not be null.
     */
    public boolean setLastNewsShownTime(Date d) {

        // Update grid data proxy
        getNewsGridDataProxy().updateNewsTimestamp(d);

        // See if new timestamp must be updated
        if (d.before(lastNewsShownTime) || d.equals(lastNewsShownTime)) {
            return false;
        }

        lastNewsShownTime = d;

        // Store preference
        prefs.edit().putLong(NEWS_LAST_SHOWN_TIME_PREF_KEY, lastNewsShownTime.getTime()).apply();

        Logger.verbose(TAG, "Last news shown time set to: " + d);

        return true;
    }

    public boolean setNewsShown(NewsContext newsContext, boolean b) {
        // The session ID is recorded before the context check, so it is saved even when the
        // context is stale.
        if (b) {

            // Set news last shown session ID to the active session ID
            setNewsLastShownSessionId(getContext().getSharedPreferences("NewsHelper.Session",
                    Context.MODE_PRIVATE).getInt("NewsHelper.Session.Id", 0));
        }

        if (newsContext != getCurrentNewsContext()) {
            return false;
        }

        // Set shown
        prefs.edit().putBoolean(NEWS_SHOWN_PREF_KEY, b).apply();

        Logger.verbose(TAG, "News set as shown: " + b);

        return true;
    }
}
