/*
 * The interstitial news ignores grid-load callbacks and loads only through fetchInterstitial. The
 * grid is read on a worker thread, then parsed on the main thread. A new preparer and context
 * replace the current ones, and the preparer's result comes back through onNewsDone, which ends in
 * readyToShow or loadFailed.
 */
package com.ixtenix.promo.news.interstitial;

import com.ixtenix.funnetworks.concurrency.O7Dispatchers;
import com.ixtenix.funnetworks.util.Util;
import com.ixtenix.promo.news.NewsContext;
import com.ixtenix.promo.news.NewsData;
import com.ixtenix.promo.news.NewsManager;
import com.ixtenix.promo.news.NewsPreparer;
import com.ixtenix.promo.news.NewsProvider;

import org.json.JSONObject;

import java.util.Date;

/**
 * The interstitial news: fetched on demand from the grid (the remote config response, "pc" /
 * "iC"), and reported to NewsProvider as ready to show or failed to load.
 */
public class InterstitialNewsManager extends NewsManager {
    private InterstitialNewsDataParser interstitialNewsDataParser;

    public void setInterstitialNewsDataParser(InterstitialNewsDataParser interstitialNewsDataParser) {
        this.interstitialNewsDataParser = interstitialNewsDataParser;
    }

    /** Only a fetch loads the interstitial news, not each grid load. */
    @Override
    public void onDataLoad(JSONObject data, Date dataTime, boolean isFreshData) {
    }

    /** Loads the grid and prepares its interstitial news; the result goes to NewsProvider. */
    public void fetchInterstitial() {
        // A news already prepared is answered at once, without reloading the grid.
        if (isNewsReady()) {
            NewsProvider.readyToShow();
            return;
        }
        O7Dispatchers.worker().execute(() -> {
            // Runs off the main thread. A null grid means the load failed.
            final JSONObject grid = getNewsGridDataProxy().loadGridJson();
            // Back on the main thread, so the parse and context swap happen on the same thread as
            // the posted onNewsDone.
            Util.postOnMainThread(() -> {
                if (grid == null) {
                    NewsProvider.loadFailed();
                } else {
                    initNewsData(grid, new Date(), true);
                }
            });
        });
    }

    @Override
    protected void initNewsData(JSONObject data, Date timestamp, boolean fresh) {
        JSONObject pc = data.optJSONObject("pc");
        // A missing "pc" or "iC" yields null, which validateNewsData rejects, as it rejects a news
        // with no creatives.
        NewsData value = parseNewsData(pc == null ? null : pc.optJSONObject("iC"));
        if (!validateNewsData(value)) {
            // This drops any earlier context and fires NEWS_READY only if that context was ready.
            clear(false);
            NewsProvider.loadFailed();
            return;
        }
        NewsPreparer preparer = new NewsPreparer();
        preparer.setNewsData(value);
        preparer.setEventReporter(getNewsEventReporter());
        preparer.setImageHandlerPool(getImageHandlerPool());
        preparer.setCacheDirPath(getCacheDirPath());
        preparer.init();
        // Replacing the context makes callbacks still pending for the old one fail
        // validateNewsContext, so they are ignored.
        setCurrentNewsContext(new InterstitialNewsContext(value, preparer));
        // This fires NEWS_READY only if the flag was true before. Otherwise it returns false and
        // sends nothing.
        setNewsReady(getCurrentNewsContext(), false, true);
        prepareNewsCreatives(getCurrentNewsContext());
    }

    @Override
    protected void onNewsDone(NewsContext context) {
        super.onNewsDone(context);
        // If the base did not mark this context ready, its first creative failed, so the adapter
        // hears loadFailed. On success, onNewsReady has already sent readyToShow.
        if (validateNewsContext(context) && !isNewsReady()) {
            NewsProvider.loadFailed();
        }
    }

    @Override
    protected void onNewsReady(NewsContext context, String info) {
        super.onNewsReady(context, info);
        // Sent after the base has set the flag, so a later fetchInterstitial returns readyToShow
        // at once.
        NewsProvider.readyToShow();
    }
}
