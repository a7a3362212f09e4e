package com.ixtenix.promo.news;

import android.content.Context;

import com.ixtenix.funnetworks.util.Logger;
import com.ixtenix.funnetworks.util.Util;
import com.ixtenix.promo.news.creative.image.PromoCreativeImageHandlerPool;
import com.ixtenix.talkingfriends.event.CommonEvents;
import com.ixtenix.talkingfriends.event.EventBus;

import org.json.JSONObject;

import java.io.File;
import java.util.Date;
import java.util.List;

/**
 * One kind of news (auto, manual, interstitial): it takes the news's data from each loaded grid
 * (the remote config response), prepares its creatives and is ready once the first creative can
 * show. A change of readiness fires NEWS_READY (-23) on the event bus.
 */
public abstract class NewsManager implements OnDataLoad {
    protected final String TAG = getClass().getSimpleName();

    private Context context;
    private NewsGridDataProxy newsGridDataProxy;
    private NewsDataParser newsDataParser;
    private NewsEventReporter newsEventReporter;
    private PromoCreativeImageHandlerPool imageHandlerPool;
    private NewsContext currentNewsContext;
    private boolean newsReady;

    public void init() {
        new File(getCacheDirPath()).mkdirs();
        newsDataParser.addNewsDataParserCallback(newsEventReporter);
        newsGridDataProxy.addOnDataLoadCallback(this);
    }

    @Override
    public void onDataLoad(JSONObject data, Date dataTime, boolean isFreshData) {
        initNewsData(data, dataTime, isFreshData);
    }

    /** Takes this kind's news out of [data], the loaded grid; [fresh] when the grid is new. */
    protected abstract void initNewsData(JSONObject data, Date timestamp, boolean fresh);

    /** Drops the current news; its readiness goes with it. */
    public void clear(boolean clearCacheContents) {
        setNewsReady(currentNewsContext, false, true);
        currentNewsContext = null;
        newsReady = false;
    }

    public void clearPrefs() {
        newsGridDataProxy.clearPrefs();
    }

    public NewsData parseNewsData(JSONObject json) {
        return json == null ? null : newsDataParser.parseData(json);
    }

    protected boolean validateNewsData(NewsData data) {
        return data != null && data.getCreatives() != null && !data.getCreatives().isEmpty();
    }

    /** True when [context] is the news now current, so what happens to it still counts. */
    public boolean validateNewsContext(NewsContext context) {
        return context != null && context == currentNewsContext;
    }

    protected void prepareNewsCreatives(final NewsContext context) {
        context.getPreparer().startPreparingHandlers(new OnNewsPrepared() {
            @Override
            public void onPreparerDone() {
                Util.postOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        onNewsDone(context);
                    }
                });
            }
        });
    }

    /**
     * The preparer is done with what it prepares ahead: the news is ready unless its first
     * creative failed (one that its strategy leaves for the opening is prepared then).
     */
    protected void onNewsDone(NewsContext context) {
        if (!validateNewsContext(context)) {
            return;
        }
        List<NewsCreativeHandler> handlers = context.getPreparer().getCreativeHandlers();
        if (!handlers.isEmpty() && (handlers.get(0).isReady() || !handlers.get(0).isDone())) {
            onNewsReady(context, null);
        } else {
            Logger.warning(TAG, "News creatives failed to prepare");
            newsEventReporter.onDataContentError("prepare-error", String.valueOf(context.getData()));
        }
    }

    protected void onNewsReady(NewsContext context, String info) {
        newsEventReporter.onNewsReady(context.getData(), info);
        setNewsReady(context, true, true);
    }

    public boolean setNewsReady(NewsContext context, boolean ready, boolean sendEvent) {
        if (context != currentNewsContext || ready == newsReady) {
            return false;
        }
        newsReady = ready;
        if (sendEvent) {
            EventBus.getInstance().fireEvent(CommonEvents.NEWS_READY);
        }
        return true;
    }

    public boolean isNewsReady() {
        return newsReady;
    }

    public NewsContext getCurrentNewsContext() {
        return currentNewsContext;
    }

    public void setCurrentNewsContext(NewsContext context) {
        currentNewsContext = context;
    }

    public String getCacheDirPath() {
        return new File(context.getCacheDir(), "news").getPath();
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context.getApplicationContext();
    }

    public NewsGridDataProxy getNewsGridDataProxy() {
        return newsGridDataProxy;
    }

    public void setNewsGridDataProxy(NewsGridDataProxy newsGridDataProxy) {
        this.newsGridDataProxy = newsGridDataProxy;
    }

    public NewsDataParser getNewsDataParser() {
        return newsDataParser;
    }

    public void setNewsDataParser(NewsDataParser newsDataParser) {
        this.newsDataParser = newsDataParser;
    }

    public NewsEventReporter getNewsEventReporter() {
        return newsEventReporter;
    }

    public void setNewsEventReporter(NewsEventReporter newsEventReporter) {
        this.newsEventReporter = newsEventReporter;
    }

    public PromoCreativeImageHandlerPool getImageHandlerPool() {
        return imageHandlerPool;
    }

    public void setImageHandlerPool(PromoCreativeImageHandlerPool imageHandlerPool) {
        this.imageHandlerPool = imageHandlerPool;
    }
}
