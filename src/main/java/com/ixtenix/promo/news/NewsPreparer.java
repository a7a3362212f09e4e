/*
 * Prepares the creative handlers of one news item in the background and reports through a one-shot
 * callback once enough of them are ready. init builds the handler list, and then
 * startPreparingHandlers, startPreparingHandlersForOpen or startPreparingHandlerForShow begin
 * preparing. Each handler's outcome lowers a shared in-progress count and re-runs
 * continuePreparingFirstHandlers, which either fires the done callback or starts more handlers.
 * The precache strategy in the news data decides how much must be prepared and whether open mode
 * changes that, and getMaxConcurrentPrepare caps how many unforced prepares run at once.
 */
package com.ixtenix.promo.news;

import com.ixtenix.funnetworks.repackaged.com.google.common.base.Preconditions;
import com.ixtenix.funnetworks.util.Logger;
import com.ixtenix.promo.news.creative.image.PromoCreativeImageHandler;
import com.ixtenix.promo.news.creative.image.PromoCreativeImageHandlerPool;
import com.ixtenix.talkingfriends.task.TaskFeedback;

import java.util.ArrayList;
import java.util.List;

/**
 * Prepares NewsCreativeHandlers.
 */
public class NewsPreparer {
    protected final String TAG = getClass().getSimpleName();

    private NewsData newsData;
    private NewsEventReporter eventReporter;
    private String cacheDirPath;
    private PromoCreativeImageHandlerPool imageHandlerPool;

    /**
     * Set by startPreparingHandlers and cleared by callDoneCallback under this preparer's lock, so
     * each callback set there runs at most once.
     */
    private OnNewsPrepared newsPreparedCallback;
    /**
     * Counts handlers that have reported onStart but not yet finish, error or cancel; volatile
     * because checkAndStartPreparingHandler reads it without the lock.
     */
    protected volatile int preparingHandlerCount;
    /**
     * Guards only the count's updates and is never held while another lock is taken, so it adds
     * no lock order to this preparer's lock and the handlers' locks.
     */
    private final Object preparingHandlerCountLock = new Object();
    /**
     * Built by init and null before that, so init must run before any start method, since those
     * iterate this list.
     */
    private List<NewsCreativeHandler> creativeHandlers;
    /**
     * Only startPreparingHandlers reads and sets this, so a second call throws instead of
     * replacing the pending callback.
     */
    protected boolean isStarted;


    protected void callDoneCallback() {
        OnNewsPrepared callback;
        synchronized (this) {
            callback = newsPreparedCallback;
            newsPreparedCallback = null;
        }

        // The callback is invoked after the lock is released, so it can call back into this
        // preparer without holding it.
        if (callback != null) {
            callback.onPreparerDone();
        }
    }

    /**
     * Returns true if handler preparing was started.
     */
    protected boolean checkAndStartPreparingHandler(final NewsCreativeHandler handler,
                                                    final boolean openMode, boolean force) {
        // only prepare if not too many handlers are preparing
        final int prepareInProgress = preparingHandlerCount;

        if (Logger.isDebugEnabled()) Logger.verbose(TAG, "Checking handler %s (preparing=%d, max=%d): %s", handler, prepareInProgress,
                getNewsData().getMaxConcurrentPrepare(), handler.getCreativeData().getId());

        // A forced request ignores the cap; unforced, with a max of 2 and 2 in progress, the
        // handler is not started.
        if (!force && prepareInProgress >= newsData.getMaxConcurrentPrepare()) {
            return false;
        }

        // only prepare if handler wants to prepare
        if (!handler.canPrepare(force)) {
            return false;
        }

        if (Logger.isDebugEnabled()) Logger.verbose(TAG, "Trying handler: '%s'", handler.getCreativeData().getId());
        // Error, finish and cancel each lower the count and re-run continuePreparingFirstHandlers
        // with the same openMode, so a slot freed by one handler can be used by the next.
        handler.prepareAsync(new TaskFeedback() {
            @Override
            public void onStart() {
                onHandlerPreparingStart(handler, openMode);
            }

            @Override
            public void onError(Exception e) {
                onHandlerPreparingError(e, handler, openMode);
            }

            @Override
            public void onFinish(Object o) {
                onHandlerPreparingFinish(handler, openMode);
            }

            @Override
            public void onCancel() {
                onHandlerPreparingCancel(handler, openMode);
            }
        }, force);

        // True only means preparing was requested; the count rises later, when the handler reports
        // onStart.
        return true;
    }

    /**
     * Calls the done callback once enough creatives are prepared, otherwise starts preparing more of them.
     */
    protected void continuePreparingFirstHandlers(boolean openMode) {
        // NONE, or ALL_ON_OPEN outside open mode, reports done at once without preparing anything.
        if (!shouldPreloadCreatives(openMode)) {
            callDoneCallback();
            return;
        }

        boolean done = true;
        boolean allDone = false;
        // done tracks only the first handler, and the scan stops at the first handler that is not
        // done; with an empty list both flags stay true, so the callback fires right away.
        synchronized(this) { // check whether all handlers are done
            allDone = true;
            for (int i = 0; i < creativeHandlers.size(); i++) {
                NewsCreativeHandler handler = creativeHandlers.get(i);
                if (i == 0) {
                    // is the first handler done
                    done = handler.isDone();
                }
                if (!handler.isDone()) {
                    allDone = false;
                    break;
                }
            }
        }

        // With FIRST and the first handler done, the callback fires and, because FIRST never
        // preloads all, nothing more starts; with FIRST_THEN_ALL the callback fires and preparing
        // continues.
        if (done && isFirstDoneCreativeEnough()) {
            // first prepared creative was good enough; call done callback
            callDoneCallback();
            if (!shouldPreloadAllCreatives(openMode)) {
                return;
            }
        }

        // With ALL the first-done shortcut never applies, so the callback fires only here, once
        // every handler is done; a repeat call does nothing because the callback was already
        // cleared.
        if (allDone) {
            // all creatives are prepared; call done callback (if not yet already called)
            callDoneCallback();
        } else {
            // start preparing other creatives
            startPreparingFirstHandlers(openMode);
        }
    }

    protected NewsCreativeHandler createHandler(final NewsCreativeData creativeData) {
        // Creatives whose advertised app is already installed get no handler, and init leaves them
        // out of the list.
        if (creativeData.isAdvertisedAppInstalled()) {
            return null;
        }

        NewsCreativeHandler handler = new NewsCreativeHandler(creativeData, imageHandlerPool, cacheDirPath);

        // Registration happens before the handler is returned, so listeners are in place before
        // any prepare can start.
        registerHandlerEvents(handler);

        return handler;

    }

    public List<NewsCreativeHandler> getCreativeHandlers() {
        return creativeHandlers;
    }

    public NewsData getNewsData() {
        return newsData;
    }

    public void init() {
        // create all handlers
        creativeHandlers = new ArrayList<>(newsData.getCreatives().size());
        for (int i = 0; i < newsData.getCreatives().size(); i++) {
            // Assumes every entry of getCreatives is a NewsCreativeData; any other type throws
            // ClassCastException here.
            NewsCreativeHandler handler = createHandler((NewsCreativeData) newsData.getCreatives().get(i));
            if (handler != null) {
                creativeHandlers.add(handler);
            }
        }
    }

    protected boolean isFirstDoneCreativeEnough() {
        // Only ALL requires every creative to be done; every other strategy accepts the first one.
        return newsData.getPrecacheStrategy() != NewsPrecacheStrategy.ALL;
    }

    protected void onHandlerPreparingCancel(final NewsCreativeHandler handler, boolean openMode) {
        Logger.debug(TAG, "Canceled handler: '%s' --- '%s' --- '%s'", handler.getCreativeData().getId(), openMode, handler);
        // Cancel, error and finish all release the slot the same way before re-evaluating.
        synchronized (preparingHandlerCountLock) { preparingHandlerCount--; }
        continuePreparingFirstHandlers(openMode);
    }

    protected void onHandlerPreparingError(final Exception e, final NewsCreativeHandler handler, final boolean openMode) {
        Logger.warning(TAG, "Error handler: '%s' --- '%s' --- '%s'",  handler.getCreativeData().getId(), openMode, handler, e);
        synchronized (preparingHandlerCountLock) { preparingHandlerCount--; }
        continuePreparingFirstHandlers(openMode);
    }

    protected void onHandlerPreparingFinish(final NewsCreativeHandler handler, final boolean openMode) {
        Logger.debug(TAG, "Finished handler: '%s' --- '%s' --- '%s'", handler.getCreativeData().getId(), openMode, handler);
        synchronized (preparingHandlerCountLock) { preparingHandlerCount--; }
        continuePreparingFirstHandlers(openMode);
    }

    protected void onHandlerPreparingStart(final NewsCreativeHandler handler, final boolean openMode) {
        // Paired with exactly one decrement in the cancel, error or finish handler for the same
        // prepare.
        synchronized (preparingHandlerCountLock) { preparingHandlerCount++; }
        Logger.debug(TAG, "Started handler: '%s' --- '%s' --- '%s'", handler.getCreativeData().getId(), openMode, handler);
    }

    protected void registerHandlerEvents(NewsCreativeHandler handler) {
        // Without a reporter, no listeners are attached to the background, overlay or video
        // handlers.
        if (eventReporter == null) {
            return;
        }

        // register for creatives events

        if (handler.getBackgroundImageHandler() != null) {
            handler.getBackgroundImageHandler().addCreativeHandlerCallback(new OnNewsPreparer() {
                @Override
                public void onDownloadStart(PromoCreativeImageHandler handler) {
                }

                @Override
                public void onDownloadError(PromoCreativeImageHandler handler, Exception e) {
                }

                @Override
                public void onCacheReadError(PromoCreativeImageHandler handler, Exception e) {
                }

                @Override
                public void onCacheWriteError(PromoCreativeImageHandler handler, int byteCount, Exception e) {
                }

                @Override
                public void onPrepareStart(PromoCreativeImageHandler handler) {
                }

                @Override
                public void onPrepareFinish(PromoCreativeImageHandler handler, boolean isError) {
                }

                @Override
                public void onZeroCacheReadError(PromoCreativeImageHandler handler) {
                }
            });
        }

        if (handler.getOverlayImageHandler() != null) {
            handler.getOverlayImageHandler().addCreativeHandlerCallback(new OnNewsPreparer() {
                @Override
                public void onDownloadStart(PromoCreativeImageHandler handler) {
                }

                @Override
                public void onDownloadError(PromoCreativeImageHandler handler, Exception e) {
                }

                @Override
                public void onCacheReadError(PromoCreativeImageHandler handler, Exception e) {
                }

                @Override
                public void onCacheWriteError(PromoCreativeImageHandler handler, int byteCount, Exception e) {
                }

                @Override
                public void onPrepareStart(PromoCreativeImageHandler handler) {
                }

                @Override
                public void onPrepareFinish(PromoCreativeImageHandler handler, boolean isError) {
                }

                @Override
                public void onZeroCacheReadError(PromoCreativeImageHandler handler) {
                }
            });
        }

        if (handler.getVideoHandler() != null) {
            handler.getVideoHandler().addCreativeHandlerCallback(new OnNewsPreparer() {
                @Override
                public void onDownloadStart(PromoCreativeImageHandler handler) {
                }

                @Override
                public void onDownloadError(PromoCreativeImageHandler handler, Exception e) {
                }

                @Override
                public void onCacheReadError(PromoCreativeImageHandler handler, Exception e) {
                }

                @Override
                public void onCacheWriteError(PromoCreativeImageHandler handler, int byteCount, Exception e) {
                }

                @Override
                public void onPrepareStart(PromoCreativeImageHandler handler) {
                }

                @Override
                public void onPrepareFinish(PromoCreativeImageHandler handler, boolean isError) {
                }

                @Override
                public void onZeroCacheReadError(PromoCreativeImageHandler handler) {
                }
            });
        }
    }

    public void setCacheDirPath(String cacheDirPath) {
        this.cacheDirPath = cacheDirPath;
    }

    public void setEventReporter(NewsEventReporter eventReporter) {
        this.eventReporter = eventReporter;
    }

    public void setImageHandlerPool(PromoCreativeImageHandlerPool imageHandlerPool) {
        this.imageHandlerPool = imageHandlerPool;
    }

    public void setNewsData(NewsData newsData) {
        this.newsData = newsData;
    }

    protected boolean shouldPreloadAllCreatives(boolean openMode) {
        // FIRST_THEN_ALL and ALL always continue past the first creative; ALL_ON_OPEN and
        // FIRST_THEN_OPEN do so only in open mode.
        switch (newsData.getPrecacheStrategy()) {
            case NONE:
            case FIRST:
                return false;
            case FIRST_THEN_ALL:
            case ALL:
                return true;
            case ALL_ON_OPEN:
            case FIRST_THEN_OPEN:
                return openMode;
            default:
                throw new IllegalArgumentException("Unknown NewsData.PrecacheStrategy: " + newsData.getPrecacheStrategy());
        }
    }

    /**
     * Gates all preloading: only NONE, and ALL_ON_OPEN outside open mode, skip it.
     */
    protected boolean shouldPreloadCreatives(boolean openMode) {
        switch (newsData.getPrecacheStrategy()) {
            case NONE:
                return false;
            case FIRST:
            case FIRST_THEN_OPEN:
            case FIRST_THEN_ALL:
            case ALL:
                return true;
            case ALL_ON_OPEN:
                return openMode;
            default:
                throw new IllegalArgumentException("Unknown NewsData.PrecacheStrategy: " + newsData.getPrecacheStrategy());
        }
    }

    protected void startPreparingFirstHandlers(boolean openMode) {
        // start all handler async for preparing
        for (int i = 0; i < creativeHandlers.size(); i++) {
            final NewsCreativeHandler handler = creativeHandlers.get(i);
            // Unforced, so once the count reaches the max the remaining handlers are skipped until
            // a running prepare ends and this loop runs again.
            checkAndStartPreparingHandler(handler, openMode, false);
        }
    }

    public void startPreparingHandlerForShow(final NewsCreativeHandler handler) {
        // Forced and in open mode: bypasses the concurrency cap and passes force to both
        // canPrepare and prepareAsync.
        checkAndStartPreparingHandler(handler, true, true);
    }

    public void startPreparingHandlers(OnNewsPrepared callback) {
        // The repackaged Guava check throws IllegalStateException on a second call.
        Preconditions.checkState(!isStarted, "Already started");
        isStarted = true;

        // Stored before continuing, because continuePreparingFirstHandlers may invoke it right
        // away, for example under NONE.
        newsPreparedCallback = callback;

        continuePreparingFirstHandlers(false);
    }

    public void startPreparingHandlersForOpen() {
        // Sets no callback, so the done callback fires here only if the one from
        // startPreparingHandlers is still pending.
        continuePreparingFirstHandlers(true);
    }
}
