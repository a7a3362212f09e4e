/*
 * Shows three kinds of promotional news (auto, manual button-triggered and interstitial) over an
 * Android activity and reports their state to an optional controller. The constructor only
 * subscribes to event-bus events. initNews builds every collaborator, wires them together and
 * initializes them, in that order, and then replays any session, grid-ready or first-scene signals
 * that arrived earlier. Opening a news creates or reuses a full-screen dialog, hands it to the
 * kind's soft view helper, and the helper's showInternal inflates the pager into that dialog
 * through openNews. onNewsClosed tears down the pager and dialog and notifies the controller;
 * shownDialog, newsPager, newsPagerLayout and currentButtonHandler are the state these paths
 * share.
 */
package com.ixtenix.promo.news;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixtenix.funnetworks.analytics.bigquery.BigQueryTracker;
import com.ixtenix.funnetworks.ui.dialog.ImmersiveDialog;
import com.ixtenix.funnetworks.util.Logger;
import com.ixtenix.funnetworks.util.UnscaledBitmapLoader;
import com.ixtenix.promo.news.auto.AutoNewsCreativeDataParser;
import com.ixtenix.promo.news.auto.AutoNewsDataParser;
import com.ixtenix.promo.news.auto.AutoNewsEventReporter;
import com.ixtenix.promo.news.auto.AutoNewsInteraction;
import com.ixtenix.promo.news.auto.AutoNewsManager;
import com.ixtenix.promo.news.creative.image.PromoCreativeImageCachePool;
import com.ixtenix.promo.news.creative.image.PromoCreativeImageHandlerPool;
import com.ixtenix.promo.news.interstitial.InterstitialNewsCreativeDataParser;
import com.ixtenix.promo.news.interstitial.InterstitialNewsDataParser;
import com.ixtenix.promo.news.interstitial.InterstitialNewsEventReporter;
import com.ixtenix.promo.news.interstitial.InterstitialNewsInteraction;
import com.ixtenix.promo.news.interstitial.InterstitialNewsManager;
import com.ixtenix.promo.news.manual.ManualNewsButtonHandler;
import com.ixtenix.promo.news.manual.ManualNewsCreativeDataParser;
import com.ixtenix.promo.news.manual.ManualNewsData;
import com.ixtenix.promo.news.manual.ManualNewsDataParser;
import com.ixtenix.promo.news.manual.ManualNewsEventReporter;
import com.ixtenix.promo.news.manual.ManualNewsInteraction;
import com.ixtenix.promo.news.manual.ManualNewsManager;
import com.ixtenix.promo.news.manual.ManualNewsPlacementPolicy;
import com.ixtenix.promo.news.ui.NewsPagerController;
import com.ixtenix.talkingfriends.event.CommonEvents;
import com.ixtenix.talkingfriends.event.EventBus;
import com.ixtenix.talkingfriends.event.EventListener;

/**
 * Implements EventListener to receive bus events, and OnNewsController so the pager can report
 * closes and creative clicks back to this object.
 */
public class NewsPlugin implements EventListener, OnNewsController {

    private static final String LOG_TAG = "NewsPlugin";

    /**
     * Activity used as the context for every collaborator, as the layout inflater source and as
     * the dialog owner.
     */
    protected Activity main;

    /**
     * Stays false until initNews has finished. While it is false, grid-ready, new-session and
     * first-scene signals are recorded in the pending flags below instead of being forwarded.
     */
    protected boolean newsEnabled;
    /**
     * Set when onGridReady arrives before initialization. initNews replays the call, and
     * onGridReady clears the flag once newsEnabled is true.
     */
    protected boolean pendingGridReady;
    /**
     * Set by onAppResume when a new session starts before initialization; initNews clears it and
     * runs onNewSession once.
     */
    protected boolean newSessionPending;
    /**
     * Set by onFirstSceneInit whenever it cannot forward, either because news is not enabled or
     * because the reporter is missing.
     */
    protected boolean firstSceneInitPending;

    protected GridDataEventReporter gridDataEventReporter;
    protected AutoNewsInteraction autoNewsInteraction;
    protected AutoNewsManager autoNewsManager;
    protected AutoNewsDataParser autoNewsDataParser;
    protected AutoNewsCreativeDataParser autoNewsCreativeDataParser;
    protected AutoNewsEventReporter autoNewsEventReporter;
    protected AutoNewsSoftViewHelper autoNewsSoftViewHelper;

    protected ManualNewsInteraction manualNewsInteraction;
    protected ManualNewsManager manualNewsManager;
    protected ManualNewsDataParser manualNewsDataParser;
    protected ManualNewsCreativeDataParser manualNewsCreativeDataParser;
    protected ManualNewsEventReporter manualNewsEventReporter;
    /**
     * Handler last reported for the manual news button. onButtonUpdate compares against it by
     * reference so the same handler is not reported twice.
     */
    protected ManualNewsButtonHandler currentButtonHandler;
    protected ManualNewsSoftViewHelper manualNewsSoftViewHelper;

    protected InterstitialNewsInteraction interstitialNewsInteraction;
    protected InterstitialNewsManager interstitialNewsManager;
    protected InterstitialNewsDataParser interstitialNewsDataParser;
    protected InterstitialNewsEventReporter interstitialNewsEventReporter;
    protected InterstitialNewsCreativeDataParser interstitialNewsCreativeDataParser;
    protected InterstitialNewsSoftViewHelper interstitialNewsSoftViewHelper;

    /**
     * newsPager and newsPagerLayout exist only while a news is open: openNews creates them and
     * onNewsClosed nulls them.
     */
    protected NewsPagerController newsPager;
    protected View newsPagerLayout;

    protected NewsGridDataProxy newsGridDataProxy;

    protected PromoCreativeImageCachePool promoCreativeImageCachePool;
    protected PromoCreativeImageHandlerPool promoCreativeImageHandlerPool;

    protected BigQueryTracker bqTracker;

    protected OnNewsPluginController controller;

    /**
     * Full-screen dialog that hosts the pager. openNewsDialog reuses it while it is still showing.
     */
    private Dialog shownDialog;

    protected NewsHelper newsHelper;

    /**
     * Listeners are registered here, before initNews, so onEvent can run while collaborators are
     * still null. That is why its branches null-check managers and the controller.
     */
    public NewsPlugin(Activity main) {
        this.main = main;
        newsEnabled = false;
        pendingGridReady = false;

        // newsHelper tracks sessions. A true result from startSession in onAppResume triggers
        // onNewSession.
        newsHelper = new NewsHelper(main);

        // back pressed, resume, pause, manual news button ready, news pending, news ready
        EventBus.getInstance().addListener(CommonEvents.MAIN_ACTIVITY_ON_BACK_PRESSED, this);
        EventBus.getInstance().addListener(CommonEvents.MAIN_ACTIVITY_ON_RESUME, this);
        EventBus.getInstance().addListener(CommonEvents.MAIN_ACTIVITY_ON_PAUSE, this);
        EventBus.getInstance().addListener(CommonEvents.MANUAL_NEWS_BUTTON_READY, this);
        EventBus.getInstance().addListener(CommonEvents.NEWS_READY, this);
        EventBus.getInstance().addListener(CommonEvents.NEWS_PENDING, this);
    }

    /**
     * Must run after createObjects, because every field here is dereferenced without a null check.
     * One grid data proxy, one image handler pool and one BigQuery tracker are shared by all three
     * news kinds.
     */
    protected void applyProperties() {

        // grid data event reporter
        newsGridDataProxy.setGridDataEventReporter(gridDataEventReporter);
        newsGridDataProxy.setContext(main);

        gridDataEventReporter.setBigQueryTracker(bqTracker);
        gridDataEventReporter.setContext(main);


        // auto news
        autoNewsManager.setNewsGridDataProxy(newsGridDataProxy);
        autoNewsManager.setNewsDataParser(autoNewsDataParser);
        autoNewsManager.setNewsEventReporter(autoNewsEventReporter);
        autoNewsManager.setImageHandlerPool(promoCreativeImageHandlerPool);
        autoNewsManager.setContext(main);

        // With the single-argument initNews the controller is null, so setClearNewsShown is never
        // called and the auto manager keeps its own setting.
        if(controller != null) {
            autoNewsManager.setClearNewsShown(controller.onAutoNewsResetOnStart());
        }


        autoNewsDataParser.setCreativeDataParser(autoNewsCreativeDataParser);

        autoNewsInteraction.setNewsManager(autoNewsManager);
        autoNewsInteraction.setNewsEventReporter(autoNewsEventReporter);

        autoNewsEventReporter.setNewsGridDataProxy(newsGridDataProxy);
        autoNewsEventReporter.setBigQueryTracker(bqTracker);


        // manual news
        manualNewsManager.setNewsGridDataProxy(newsGridDataProxy);
        manualNewsManager.setNewsDataParser(manualNewsDataParser);
        manualNewsManager.setNewsEventReporter(manualNewsEventReporter);
        manualNewsManager.setImageHandlerPool(promoCreativeImageHandlerPool);
        manualNewsManager.setContext(main);

        manualNewsDataParser.setCreativeDataParser(manualNewsCreativeDataParser);

        manualNewsInteraction.setNewsManager(manualNewsManager);
        manualNewsInteraction.setNewsEventReporter(manualNewsEventReporter);

        manualNewsEventReporter.setNewsGridDataProxy(newsGridDataProxy);
        manualNewsEventReporter.setBigQueryTracker(bqTracker);

        // interstitial news
        interstitialNewsManager.setNewsGridDataProxy(newsGridDataProxy);
        interstitialNewsManager.setNewsDataParser(interstitialNewsDataParser);
        interstitialNewsManager.setNewsEventReporter(interstitialNewsEventReporter);
        interstitialNewsManager.setImageHandlerPool(promoCreativeImageHandlerPool);
        // The interstitial manager receives the same parser through both the generic setter and
        // its own specific setter.
        interstitialNewsManager.setInterstitialNewsDataParser(interstitialNewsDataParser);
        interstitialNewsManager.setContext(main);

        interstitialNewsDataParser.setCreativeDataParser(interstitialNewsCreativeDataParser);

        interstitialNewsInteraction.setNewsManager(interstitialNewsManager);
        interstitialNewsInteraction.setNewsEventReporter(interstitialNewsEventReporter);

        interstitialNewsEventReporter.setNewsGridDataProxy(newsGridDataProxy);
        interstitialNewsEventReporter.setBigQueryTracker(bqTracker);



        // promo content
        promoCreativeImageHandlerPool.setCachePool(promoCreativeImageCachePool);

        Logger.debug(LOG_TAG, "init news: properties set");
    }

    /*
     * Creates all objects
     */
    public void createObjects() {

        newsGridDataProxy = new NewsGridDataProxy();

        gridDataEventReporter = new GridDataEventReporter();

        autoNewsManager = new AutoNewsManager();
        autoNewsDataParser = new AutoNewsDataParser();
        autoNewsCreativeDataParser = new AutoNewsCreativeDataParser();
        autoNewsInteraction = new AutoNewsInteraction();
        autoNewsEventReporter = new AutoNewsEventReporter();

        autoNewsEventReporter.setContext(main);

        manualNewsManager = new ManualNewsManager();
        manualNewsDataParser = new ManualNewsDataParser();
        manualNewsCreativeDataParser = new ManualNewsCreativeDataParser();
        manualNewsInteraction = new ManualNewsInteraction();
        manualNewsEventReporter = new ManualNewsEventReporter();

        manualNewsEventReporter.setContext(main);
        
        interstitialNewsManager = new InterstitialNewsManager();
        interstitialNewsDataParser = new InterstitialNewsDataParser();
        interstitialNewsCreativeDataParser = new InterstitialNewsCreativeDataParser();
        interstitialNewsInteraction = new InterstitialNewsInteraction();
        interstitialNewsEventReporter = new InterstitialNewsEventReporter();

        interstitialNewsEventReporter.setContext(main);

        promoCreativeImageCachePool = new PromoCreativeImageCachePool();
        promoCreativeImageHandlerPool = new PromoCreativeImageHandlerPool();

        Logger.debug(LOG_TAG, "init news: objects created");
    }

    /**
     * Requires initNews to have run, since interstitialNewsManager is null before createObjects.
     */
    public void fetchInterstitialNews() {
        interstitialNewsManager.fetchInterstitial();
    }

    public ManualNewsInteraction getManualNewsInteraction() {
        return manualNewsInteraction;
    }

    /**
     * Without a controller, every controller callback in this class is skipped.
     */
    public void initNews(BigQueryTracker bqTracker) {
        initNews(null, bqTracker);
    }

    /*
     * Initialize news plugin start - creates and initializes all objects
     */
    public void initNews(OnNewsPluginController controller, BigQueryTracker bqTracker) {

        // Both values must be stored before createObjects, because applyProperties reads
        // controller and hands bqTracker to the reporters.
        this.controller = controller;
        this.bqTracker = bqTracker;

        Logger.debug(LOG_TAG, "init news started");
        createObjects();
        applyProperties();
        initObjects();

        /* initialization completed */
        newsEnabled = true;

        if(newSessionPending) {
            newSessionPending = false;
            onNewSession();
        }

        // The flag is not cleared here; onGridReady clears it itself now that newsEnabled is true.
        if(pendingGridReady) {
            onGridReady();
        }

        if(firstSceneInitPending) {
            firstSceneInitPending = false;
            onFirstSceneInit();
        }

        // The plugin is registered with NewsProvider only after all wiring, initialization and
        // replays above have completed.
        NewsProvider.setNewsPlugin(this);
    }

    /**
     * Builds the three soft view helpers as anonymous subclasses bound to the news_view_pager id.
     * For each, hideImpl closes any open pager, and showInternal calls openNews. If openNews
     * fails, showInternal reports a close followed by a cancel to the controller. The shared
     * reporter, proxy and managers are initialized afterwards.
     */
    protected void initObjects() {

        manualNewsSoftViewHelper = new ManualNewsSoftViewHelper(main, R.id.news_view_pager) {

            @Override
            public void hideImpl() {
                if (newsPager != null) {
                    newsPager.closeNewsPager();
                }
                // Resets the non-classic mode and placement, so a later classic openManualNews
                // does not inherit the placement of a previous placement open.
                manualNewsInteraction.setNonClassicEnabled(false);
                manualNewsInteraction.setPlacementId(null);
            }

            @Override
            protected void showInternal() {
                super.showInternal();

                // Copies the helper's nonClassicEnabled and placementId onto the interaction
                // before openNews, so the interaction matches the mode the helper was shown in.
                manualNewsInteraction.setNonClassicEnabled(nonClassicEnabled);
                manualNewsInteraction.setPlacementId(placementId);

                if (!openNews(manualNewsManager, manualNewsInteraction)) {
                    if (controller != null) {
                        controller.onNewsClosed(manualNewsManager);
                        controller.onNewsCanceled();
                    }
                }
            }
        };

        autoNewsSoftViewHelper = new AutoNewsSoftViewHelper(main, R.id.news_view_pager) {

            @Override
            public void hideImpl() {
                if (newsPager != null) {
                    newsPager.closeNewsPager();
                }
            }

            @Override
            protected void showInternal() {
                super.showInternal();

                if (!openNews(autoNewsManager, autoNewsInteraction)) {
                    if (controller != null) {
                        controller.onNewsClosed(autoNewsManager);
                        controller.onNewsCanceled();
                    }
                }
            }
        };
        
        interstitialNewsSoftViewHelper = new InterstitialNewsSoftViewHelper(main, R.id.news_view_pager) {

            @Override
            public void hideImpl() {
                if (newsPager != null) {
                    newsPager.closeNewsPager();
                }
            }

            @Override
            protected void showInternal() {
                super.showInternal();

                if (!openNews(interstitialNewsManager, interstitialNewsInteraction)) {
                    if (controller != null) {
                        controller.onNewsClosed(interstitialNewsManager);
                        controller.onNewsCanceled();
                    }
                    // Unlike the other two kinds, a failed interstitial open is also reported to
                    // NewsProvider.
                    NewsProvider.showFailed();
                }
            }
        };
        
        // Managers are initialized last, after the grid reporter and the proxy they were wired to.
        gridDataEventReporter.init();

        newsGridDataProxy.init();

        autoNewsManager.init();
        manualNewsManager.init();
        interstitialNewsManager.init();

        Logger.debug(LOG_TAG, "init news: objects initialized");
    }


    /*
     * Forwards APP_PAUSE event to all objects
     */
    public void onAppPause(boolean paused) {

        if (newsPager != null) {
            newsPager.onPause();
        }

        if (newsEnabled) {
            if (gridDataEventReporter != null) {
                gridDataEventReporter.onAppPause(paused);
            }
        }

        if (!paused) {
            newsHelper.endSession();
        }
    }

    /*
     * Forwards APP_RESUME event to all objects
     */
    public void onAppResume() {
        if (newsEnabled) {
            if (gridDataEventReporter != null) {
                gridDataEventReporter.onAppResume();
            }
        }

        if (newsHelper.startSession()) {
            if (newsEnabled) {
                onNewSession();
            } else {
                newSessionPending = true;
            }
        }        
        
        if (newsPager != null) {
            newsPager.onResume();
        }
    }

    /*
     * Forwards BACK_PRESSED event to all objects
     */
    public boolean onBackPressed() {

        if (newsEnabled) {
            if (manualNewsSoftViewHelper != null && manualNewsSoftViewHelper.isShown()) {
                Logger.debug(LOG_TAG, "Back pressed handled by manual news");
                manualNewsSoftViewHelper.onBackPressed();
                return true;
            }

            if (autoNewsSoftViewHelper != null && autoNewsSoftViewHelper.isShown()) {
                Logger.debug(LOG_TAG, "Back pressed handled by auto news");
                autoNewsSoftViewHelper.onBackPressed();
                return true;
            }
            
            if (interstitialNewsSoftViewHelper != null && interstitialNewsSoftViewHelper.isShown()) {
                Logger.debug(LOG_TAG, "Back pressed handled by interstitial news");
                interstitialNewsSoftViewHelper.onBackPressed();
                return true;
            }
        }
        Logger.debug(LOG_TAG, "Back pressed not handled");

        return false;
    }

    /*
     * Refreshes the manual news button and reports it to the controller
     */
    protected void onButtonUpdate(Object data, boolean force) {

        if (manualNewsInteraction == null) {
            return;
        }

        if (data == null && !force) {
            currentButtonHandler = null;

            if (controller != null) {
                controller.onManualNewsBtnUpdate(null, null);
            }
        } else {
            ManualNewsData newsData = null;

            NewsContext nc = manualNewsInteraction.getNewsManager().getCurrentNewsContext();

            newsData = nc == null ? null : (ManualNewsData) nc.getData();


            // A null placement policy counts as allowed. A policy without DEFAULT reports no
            // button but leaves currentButtonHandler untouched.
            if (newsData != null && newsData.getPlacementPolicy() != null &&
                    !newsData.getPlacementPolicy().contains(ManualNewsPlacementPolicy.DEFAULT)) {

                Logger.debug(LOG_TAG, "Default placement not enabled");

                if (controller != null) {
                    controller.onManualNewsBtnUpdate(null, null);
                }

                return;
            }

            ManualNewsButtonHandler nextHandler;

            nextHandler = nc == null
                    ? null
                    : manualNewsInteraction.getRecommendedUpcomingButtonHandler(nc);

            // Reference comparison: repeated MANUAL_NEWS_BUTTON_READY events that give the same
            // handler neither re-report the button nor record it as shown again.
            if (nextHandler == currentButtonHandler) {
                // do nothing
                Logger.debug(LOG_TAG, "Same button handler");
                return;
            }

            currentButtonHandler = nextHandler;
            Logger.debug(LOG_TAG, "New button handler");

            if (currentButtonHandler == null) {
                if (controller != null) {
                    controller.onManualNewsBtnUpdate(null, null);
                }
                return;
            }

            Logger.debug(LOG_TAG, "New non-null button handler");

            // nextHandler is the same object as currentButtonHandler at this point.
            String buttonEffectData = nextHandler.getCreativeData().getButtonEffect();
            // Path reported when the handler has no image handler or its cache has no file path.
            String cacheFilePath = "default";


            if (currentButtonHandler.getButtonImageHandler() != null &&
                    currentButtonHandler.getButtonImageHandler().getCache().getFilePath() != null) {

                cacheFilePath = currentButtonHandler.getButtonImageHandler().getCache()
                        .getFilePath();

                // The bitmap is decoded only to check that the bytes are a valid image and is then
                // discarded. A null result marks the texture as failed and reports "default"
                // instead of the cache path.
                try {
                    Bitmap bitmap = UnscaledBitmapLoader.decodeByteArray(
                            currentButtonHandler.getButtonImageData());

                    if (bitmap == null) {
                        manualNewsInteraction.buttonTextureLoadFailed(nc, currentButtonHandler);
                        if (controller != null) {
                            controller.onManualNewsBtnUpdate("default", buttonEffectData);
                        }
                        return;
                    }
                } catch (Exception e) {
                    Logger.debug(LOG_TAG, "buttonTextureLoadFailed {0}", e);
                } catch (Error e) {
                    Logger.debug(LOG_TAG, "buttonTextureLoadFailed {0}", e);
                }
            }

            if (controller != null) {
                controller.onManualNewsBtnUpdate(cacheFilePath, buttonEffectData);

                // The button is recorded as shown only when a controller received the update.
                manualNewsInteraction.buttonShown(currentButtonHandler);
            }
        }
    }

    @Override
    public void onEvent(int eventId, Object data) {

        switch (eventId) {

            case CommonEvents.MAIN_ACTIVITY_ON_BACK_PRESSED:
                Logger.debug(LOG_TAG, "MAIN_ACTIVITY_ON_BACK_PRESSED called");
                onBackPressed();
                break;

            case CommonEvents.MAIN_ACTIVITY_ON_RESUME:
                Logger.debug(LOG_TAG, "MAIN_ACTIVITY_ON_RESUME called");
                break;

            case CommonEvents.MAIN_ACTIVITY_ON_PAUSE:
                Logger.debug(LOG_TAG, "MAIN_ACTIVITY_ON_PAUSE called");
                break;

            case CommonEvents.MANUAL_NEWS_BUTTON_READY:
                Logger.debug(LOG_TAG, "MANUAL_NEWS_BUTTON_READY called");
                onButtonUpdate(data, false);
                break;

            case CommonEvents.NEWS_PENDING:
                Logger.debug(LOG_TAG, "NEWS_PENDING called");
                if (data != null) {
                    // The data is unboxed as a Boolean; any other non-null payload would throw a
                    // ClassCastException.
                    boolean isRetry = (Boolean) data;
                    if(controller != null) {
                        controller.onAutoNewsPending(isRetry);
                    }
                }
                break;

            case CommonEvents.NEWS_READY:
                Logger.debug(LOG_TAG, "NEWS_READY called");

                if (autoNewsManager != null) {
                    boolean autoNewsReady = autoNewsManager.isNewsReady();

                    if(controller != null) {
                        controller.onAutoNewsReady(autoNewsReady);
                    }
                }

                if (manualNewsManager != null) {
                    String manualNewsReady = manualNewsManager.getPlacementsReadyStateString();

                    if(controller != null) {
                        controller.onManualNewsReady(manualNewsReady);
                    }
                }
                break;
        }
    }

    /**
     * The early return keeps the pending flag unset once the signal has been forwarded. Any other
     * path stores it for initNews to replay.
     */
    public void onFirstSceneInit() {
        if (newsEnabled) {
            if (gridDataEventReporter != null) {
                gridDataEventReporter.onFirstSceneInit();
                return;
            }
        }
        firstSceneInitPending = true;
    }

    /**
     * Before initialization, the call is only recorded. initNews calls this again once newsEnabled
     * is true.
     */
    public void onGridReady() {
        if (newsEnabled) {
            pendingGridReady = false;
            Logger.debug(LOG_TAG, "onGridReady");
            newsGridDataProxy.onGridReady();
        } else {
            Logger.debug(LOG_TAG, "onGridReady pending");
            pendingGridReady = true;
        }
    }

    /**
     * Only the auto manager reacts to a new session.
     */
    protected void onNewSession() {
        if (autoNewsManager != null) {
            autoNewsManager.onNewSession();
        }
    }

    @Override
    public void onNewsClosed(NewsManager manager) {
        Logger.debug(LOG_TAG, "onNewsClosed, manual: '%s'", manager);

        // Final copy so the delayed Runnable below can capture the manager.
        final NewsManager newsManager = manager;

        boolean canInvokeLater = false;
        if (manager instanceof ManualNewsManager) {
            // Read before hide(), because the manual helper's hideImpl sets this flag back to
            // false.
            canInvokeLater = manualNewsInteraction.isNonClassicEnabled();

            manualNewsSoftViewHelper.hide();
            onButtonUpdate(null, true);
        }
        else if (manager instanceof AutoNewsManager) {
            autoNewsSoftViewHelper.hide();
        }
        else if (manager instanceof InterstitialNewsManager) {
            interstitialNewsSoftViewHelper.hide();
        }

        if (newsPagerLayout != null) {
            if (newsPagerLayout.getParent() != null) {
                ((ViewGroup) newsPagerLayout.getParent()).removeView(newsPagerLayout);
            }
        }

        newsPager = null;
        newsPagerLayout = null;

        if (shownDialog != null) {
            try {
                shownDialog.dismiss();
            } catch (Exception e) {
                Logger.debug(LOG_TAG, "Failed to dismiss dialog", e);
            }
        }

        manualNewsSoftViewHelper.setDialog(null);
        autoNewsSoftViewHelper.setDialog(null);
        interstitialNewsSoftViewHelper.setDialog(null);
        shownDialog = null;



        if (canInvokeLater) {
            // new Handler() binds to the calling thread's Looper, so this path must run on a
            // thread that has one, such as the UI thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (controller != null) {
                        controller.onNewsClosed(newsManager);
                    }
                }
            }, 250);
        }
        else {
            if (controller != null) {
                controller.onNewsClosed(newsManager);
            }
        }




    }

    @Override
    public void onNewsCreativeClicked(
            NewsInteraction newsInteraction, NewsContext newsContext,
            NewsCreativeHandler newsCreativeHandler) {

        // The click handling is delegated to the interaction that owns the shown news, with the
        // activity passed along.
        newsInteraction.clicked(newsContext, newsCreativeHandler, main);
    }

    /**
     * When auto news is ready, the dialog is opened and passed to the helper, whose show() leads
     * to openNews. The controller is then told that auto news is no longer ready. A missing
     * manager, a not-ready state or a dialog failure instead reports a close followed by a cancel.
     */
    public void openAutoNews() {
        Logger.debug(LOG_TAG, "openAutoNews");
        if (autoNewsManager != null && autoNewsManager.isNewsReady()) {
            if (!openNewsDialog()) {
                if (controller != null) {
                    controller.onNewsClosed(autoNewsManager);
                    controller.onNewsCanceled();
                }
                return;
            }

            autoNewsSoftViewHelper.setDialog(shownDialog);
            autoNewsSoftViewHelper.show();

            if(controller != null) {
                controller.onAutoNewsReady(false);
            }
        } else {
            if (controller != null) {
                controller.onNewsClosed(autoNewsManager);
                controller.onNewsCanceled();
            }
        }
    }

    /**
     * Reports failures to NewsProvider rather than the controller when the news is not ready. On
     * success, adShowSuccess is reported right after show() returns.
     */
    public void openInterstitialNews() {
        Logger.debug(LOG_TAG, "openAutoNews");
        if (interstitialNewsManager != null && interstitialNewsManager.isNewsReady()) {
            if (!openNewsDialog()) {
                if (controller != null) {
                    controller.onNewsClosed(interstitialNewsManager);
                    controller.onNewsCanceled();
                }
                NewsProvider.showFailed();
                return;
            }
            interstitialNewsSoftViewHelper.setDialog(shownDialog);
            interstitialNewsSoftViewHelper.show();
            NewsProvider.adShowSuccess();

        } else {
            NewsProvider.showFailed();
        }
    }

    public void manualNewsButtonShown() {

    }

    /**
     * The button click is recorded before the dialog is attempted, so it counts even when the
     * dialog fails to open.
     */
    public void openManualNews() {
        Logger.debug(LOG_TAG, "openManualNews");
        if (manualNewsManager != null && manualNewsManager.isNewsReady()) {

            if (manualNewsInteraction != null &&
                    currentButtonHandler != null && currentButtonHandler.getCreativeData() != null) {
                manualNewsInteraction.buttonClicked(currentButtonHandler);
            }

            if (!openNewsDialog()) {
                if(controller != null) {
                    controller.onNewsClosed(manualNewsManager);
                    controller.onNewsCanceled();
                }
                return;
            }
            manualNewsSoftViewHelper.setDialog(shownDialog);
            manualNewsSoftViewHelper.show();

        } else {
            if(controller != null) {
                controller.onNewsClosed(manualNewsManager);
                controller.onNewsCanceled();
            }
        }
    }

    /**
     * Opens no dialog and records no button click itself. The helper's showNonClassic receives the
     * placement id, which showInternal later copies onto the interaction.
     */
    public void openManualNewsOnPlacement(String placementId) {
        Logger.debug(LOG_TAG, "openManualNewsOnPlacement '%s'", placementId);
        if (manualNewsManager != null && manualNewsManager.isNewsReady()) {

            manualNewsSoftViewHelper.showNonClassic(placementId);

        } else {
            if(controller != null) {
                controller.onNewsClosed(manualNewsManager);
                controller.onNewsCanceled();
            }
        }
    }

    /**
     * Inflates the pager layout without a parent and adds it to shownDialog's window with
     * MATCH_PARENT in both directions. Any exception is logged and yields false, including the one
     * raised when shownDialog is null.
     */
    protected boolean openNews(NewsManager newsManager, NewsInteraction newsInteraction) {
        if (newsManager == null || !newsManager.isNewsReady()) {
            Logger.debug(LOG_TAG, "Failed to open news, not ready");
            return false;
        }

        try {
            Logger.debug(LOG_TAG, "Start to open news");
            final LayoutInflater inflater = main.getLayoutInflater();

            newsPagerLayout = inflater.inflate(R.layout.news_view_pager, null);
            newsPager = new NewsPagerController(main, NewsPlugin.this,
                    newsPagerLayout, newsInteraction);

            ViewGroup.LayoutParams params =
                    new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);

            shownDialog.getWindow().addContentView(newsPagerLayout, params);

            Logger.debug(LOG_TAG, "Done open news");

            return true;
        } catch (Exception e) {
            Logger.debug(LOG_TAG, "Failed to open news", e);
        }

        return false;
    }

    /**
     * A dialog that is still showing is reused. Otherwise a new full-screen immersive dialog is
     * built with these settings: not cancelable, back presses routed to this plugin, the
     * activity's system UI flags copied on focus and a transparent background. If anything throws,
     * the dialog is dismissed and false is returned.
     */
    protected boolean openNewsDialog() {
        try {
            if (shownDialog == null || !shownDialog.isShowing()) {
                shownDialog = new ImmersiveDialog(main, android.R.style.Theme_Black_NoTitleBar_Fullscreen) {
                    @Override
                    public void onBackPressed() {
                        NewsPlugin.this.onBackPressed();
                    }

                    @Override
                    public void onWindowFocusChanged(boolean hasFocus) {
                        super.onWindowFocusChanged(hasFocus);

                        // Copies the owner activity's system UI visibility flags whenever the
                        // dialog gains focus, so the dialog's system bars match the activity's.
                        if (hasFocus && getOwnerActivity() != null) {

                            getWindow().getDecorView().setSystemUiVisibility(getOwnerActivity()
                                    .getWindow().getDecorView().getSystemUiVisibility());
                        }
                    }
                };
                shownDialog.setContentView(R.layout.soft_view_placeholder);
                shownDialog.setCancelable(false);
                shownDialog.setOwnerActivity(main);
                shownDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        // Consumes only the first search key event (repeat count 0); repeats and
                        // every other key fall through to default handling.
                        if (keyCode == KeyEvent.KEYCODE_SEARCH &&
                                event.getRepeatCount() == 0) {
                            return true;
                        }
                        return false;
                    }
                });
                // Color value 0 is fully transparent in ARGB, so the window background adds no
                // color behind the pager.
                shownDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));



                shownDialog.show();
            }
            return true;
        } catch (Exception e) {
            Logger.debug(LOG_TAG, "Failed to open dialog", e);

            if (shownDialog != null) {
                shownDialog.dismiss();
            }
        }

        return false;
    }
}
