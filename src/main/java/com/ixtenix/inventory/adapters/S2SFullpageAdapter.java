/*
 * Loads and shows a full-page server-to-server ad whose markup comes from a JavaScript template.
 * fetch() waits on a background thread until provideTemplateContent() hands back the template,
 * then runs it in a JS bridge. The bridge later calls setAdResponseAndType(), which builds and
 * loads a VAST or MRAID presenter. show() displays that presenter, taking VAST presenters from a
 * queue filled through storePresenter(). A VAST ad may switch to an MRAID end card via
 * showEndCard(), and the isVast and isEndCard flags steer how clicks, closes, shows and failures
 * are reported to the base adapter.
 */
package com.ixtenix.inventory.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.ixtenix.funnetworks.util.Logger;
import com.ixtenix.funnetworks.util.NonObfuscatable;
import com.ixtenix.inventory.barcode.FingerprintPayload;
import com.ixtenix.inventory.configuration.BaseConfig;
import com.ixtenix.inventory.configuration.ClipConfig;
import com.ixtenix.inventory.interfaces.O7AdType;
import com.ixtenix.inventory.interfaces.O7LoadStatus;
import com.ixtenix.inventory.s2s.O7S2SAdType;
import com.ixtenix.inventory.s2s.S2SAdapterEventCallback;
import com.ixtenix.inventory.s2s.javascript.S2SBaseJSBridgeImpl;
import com.ixtenix.inventory.s2s.javascript.S2SFullpageJSBridgeImpl;
import com.ixtenix.inventory.s2s.javascript.interfaces.S2SFullpageAdapterJSInfoProvider;
import com.ixtenix.inventory.s2s.javascript.interfaces.S2SFullpageJSBridge;
import com.ixtenix.inventory.s2s.presenters.MRAIDPresenterImpl;
import com.ixtenix.inventory.s2s.presenters.VASTPresenterImpl;
import com.ixtenix.inventory.s2s.presenters.interfaces.BasePresenter;
import com.ixtenix.inventory.s2s.presenters.interfaces.MRAIDPresenter;
import com.ixtenix.inventory.s2s.presenters.interfaces.SoftActionListener;
import com.ixtenix.inventory.s2s.presenters.interfaces.VASTPresenter;
import com.ixtenix.inventory.s2s.presenters.interfaces.VASTPresenterCallback;
import com.ixtenix.inventory.s2s.presenters.vast.O7VASTAdActivity;
import com.ixtenix.inventory.s2s.presenters.vast.interfaces.VASTCommunication;
import com.ixtenix.inventory.s2s.utils.S2STemplateProviderCallback;
import com.ixtenix.inventory.s2s.utils.S2STemplateProviderImpl;
import com.ixtenix.inventory.utils.HandlerFactory;
import com.ixtenix.inventory.utils.s2s.DeviceSizeProvider;
import com.ixtenix.inventory.utils.s2s.S2SUtil;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * This adapter is passed as the callback target to the template provider, the JS bridge and the
 * presenters it creates (see the constructor, fetch() and setAdResponseAndType()).
 */
public class S2SFullpageAdapter extends FullpageAdapter<S2SFullpageAdapter.GridParams>
        implements S2SFullpageAdapterJSInfoProvider, VASTPresenterCallback, S2STemplateProviderCallback,
        S2SAdapterEventCallback, SoftActionListener {

    private static final String TAG = Logger.createTag(S2SFullpageAdapter.class);

    /**
     * Delivers the template back through provideTemplateContent(); requests to it are posted on
     * the handler created in the constructor.
     */
    private S2STemplateProviderImpl templateProvider;
    private Handler templateProviderHandler;

    private S2SFullpageJSBridge javascriptBridge;

    /**
     * Set by provideTemplateContent() and read by the fetch thread after the condition wakes it;
     * it is not cleared between fetches.
     */
    private String templateContent;
    private Handler uiHandler;
    private BaseConfig config;
    private String gridName;
    private String templateName;
    /**
     * dLock and dCond hand the template from the provider to the fetch thread that waits for it.
     */
    Lock dLock = new ReentrantLock();
    Condition dCond = dLock.newCondition();
    private WeakReference<Activity> activityWeakReference;
    private DeviceSizeProvider deviceSizeProvider;
    private O7S2SAdType s2SAdType;
    /**
     * The presenter for the current ad: a VAST or MRAID presenter from setAdResponseAndType(),
     * replaced by a queued VAST presenter in show(). Several paths cast it to VASTPresenter when
     * isVast or isEndCard is set.
     */
    private BasePresenter basePresenter;
    /**
     * Serializes presenter creation, show() and the end-card task so they never replace or use
     * basePresenter at the same time.
     */
    Lock pLock = new ReentrantLock();
    private boolean isRewarded;
    private boolean closeUponCompletion;
    private int closeButtonDelayedSeconds;
    private String clickUrl;
    private String gridParams;
    /**
     * These flags limit show and load failures to one report each per fetch; fetch() resets both.
     */
    private boolean adShowFailedCalled = false;
    private boolean adLoadFailedCalled = false;
    /**
     * isVast is set when the response is VAST; isEndCard is set while an MRAID end card is in
     * front of a VAST ad.
     */
    boolean isVast = false;
    boolean isEndCard = false;
    /**
     * FIFO queue of VAST presenters filled by storePresenter(); every access synchronizes on the
     * queue object itself.
     */
    private Queue<VASTPresenter> vastPresenter = new LinkedList<>();
    /**
     * End-card presenter created in showEndCard(); runEndCardDelayedClosingRoutine() depends on it
     * having been set.
     */
    MRAIDPresenter endCardPresenterInterface;


    public S2SFullpageAdapter(Context context, String gridName, O7AdType adType, Handler uiHandler,
                              String TemplateName, BaseConfig config, DeviceSizeProvider deviceSizeProvider) {
        super(context, gridName, adType);

        Logger.debug(TAG, "provider = %s, adType = %s", gridName, adType);

        templateProvider = new S2STemplateProviderImpl(this, config, adType);
        // Template requests run on a handler of their own, named after the grid.
        templateProviderHandler = HandlerFactory.createHandler(gridName + "_templateProvider_handler");
        this.uiHandler = uiHandler;
        this.config = config;
        this.gridName = gridName;
        // Only REWARDED counts as rewarded; this picks the presenter ad types and the flag passed
        // on close.
        this.isRewarded = adType == O7AdType.REWARDED;
        this.templateName = TemplateName;
        this.deviceSizeProvider = deviceSizeProvider;
    }

    @Override
    public void adClicked() {
        Logger.debug(TAG, "adClicked");
        super.onAdClicked();
        // Clicks on an end card fire the end card's trackers, otherwise the main ad's trackers,
        // both with the bridge's user agent.
        S2SUtil.fireClickTrackers(isEndCard ? javascriptBridge.getEndcardClickTrackers() : javascriptBridge.getClickTrackers(), javascriptBridge.getUserAgent(), this.config);
    }

    @Override
    public void adClosed(boolean isCloseButton) {
        Logger.debug(TAG, "adClosed");
        // Closing an end card when the ad should not close on completion only dismisses the VAST
        // screen and leaves end-card mode, with no close reported. Otherwise a close is reported
        // unless it came from the close button; showEndCard() passes false, so with
        // closeUponCompletion set a failed end card reports the close.
        if (isEndCard && !closeUponCompletion) {
            VASTCommunication vastCommunication = ((VASTPresenter) basePresenter).getVASTCommunicationInterface();
            if (vastCommunication != null) {
                vastCommunication.close();
            }
            isEndCard = false;
        } else if (!isCloseButton) {
            super.onAdClosed(isRewarded);
        }
    }

    @Override
    public void adLoadFailed(String message, O7LoadStatus loadStatus) {
        Logger.debug(TAG, "adLoadFailed = %s, adLoadFailedCalled = %s", message, adLoadFailedCalled);
        // The presenter is told to fail before the base adapter is notified; later calls in the
        // same fetch are ignored.
        if (!adLoadFailedCalled) {
            adLoadFailedCalled = true;
            if (basePresenter != null) {
                basePresenter.fail();
            }
            super.onAdLoadFailed(loadStatus);
        }
    }

    @Override
    public void adLoaded() {
        Logger.debug(TAG, "adLoaded");
        super.onAdLoadSuccess();
    }

    @Override
    public void adShowFailed(String message) {
        Logger.debug(TAG, "adShowFailed = %s, adShowFailedCalled = %s", message, adShowFailedCalled);
        if (!adShowFailedCalled) {
            // For a VAST ad or its end card the VAST screen is closed first, which casts
            // basePresenter to VASTPresenter.
            if (isEndCard || isVast) {
                VASTCommunication vastCommunication = ((VASTPresenter) basePresenter).getVASTCommunicationInterface();
                if (vastCommunication != null) {
                    vastCommunication.close();
                }
            }
            adShowFailedCalled = true;
            super.onAdShowFail();
        }
    }

    @Override
    public void adShown() {
        Logger.debug(TAG, "adShowSuccess");
        Logger.debug(TAG, "adShown -> adType = %s", getAdType().getFingerprintType());
        // When the end card is what appeared, the VAST screen underneath is blanked before success
        // is reported.
        if (isEndCard) {
            VASTCommunication vastCommunication = ((VASTPresenter) basePresenter).getVASTCommunicationInterface();
            if (vastCommunication != null) {
                vastCommunication.makeBlank();
            }
        }
        super.onAdShowSuccess();
    }

    public void cleanUp() {
        Logger.debug(TAG, "cleanUp for %s", gridName);
        // Drains the whole queue under its monitor, cleaning each presenter in FIFO order, so the
        // queue is empty afterwards.
        synchronized (vastPresenter) {
            VASTPresenter poll;
            while ((poll = vastPresenter.poll()) != null) {
                Logger.debug(TAG, "cleaning, clip = %s", poll);
                poll.cleanUp();
            }
        }
    }

    @Override
    public void fetch(final Activity activity) {
        Logger.debug(TAG, "fetch()");
        // Only a weak reference is kept, so getWeakReferenceActivity() returns null once the
        // activity has been collected.
        activityWeakReference = new WeakReference<>(activity);
        // init flags
        adShowFailedCalled = false;
        adLoadFailedCalled = false;
        isVast = false;
        isEndCard = false;

        // Clearing the payload makes getFingerprintPayload() build a fresh one for this fetch.
        clearTimestampAndPayload();
        new Thread() {
            @Override
            public void run() {
                // The lock is taken before the request is posted, so provideTemplateContent()
                // cannot signal until await() releases the lock, and the signal is not lost even
                // if the template arrives at once.
                dLock.lock();
                try {
                    templateProviderHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            Logger.debug(TAG, "provide template");
                            templateProvider.getTemplateContent(templateName, activity.getApplicationContext(), S2SFullpageAdapter.this, isDebugMode());
                        }
                    });
                    // wait for provideTemplateContent() to deliver the template
                    if (!dCond.await(config.adLoadTimeout * 1000, TimeUnit.MILLISECONDS)) {
                        // await() returned false: no template within adLoadTimeout seconds, e.g. a
                        // timeout of 10 waits 10000 ms.
                        adLoadFailed("Template download error", O7LoadStatus.TIMEOUT);
                    } else if (templateContent == null) {
                        adLoadFailed("Template content null", O7LoadStatus.OTHER);
                    } else {
                        // The bridge gets this adapter as both its info provider and its event
                        // callback, then runs the template content.
                        javascriptBridge = new S2SFullpageJSBridgeImpl(S2SFullpageAdapter.this,
                                S2SFullpageAdapter.this, uiHandler, config, activity.getApplicationContext(),
                                deviceSizeProvider, isRewarded);
                        javascriptBridge.execJS(activity.getApplicationContext(), templateContent);
                    }
                } catch (Exception e) {
                    // Any exception, including an interrupted wait, is reported as a load failure.
                    adLoadFailed("Template processing error", O7LoadStatus.OTHER);
                } finally {
                    dLock.unlock();
                }
            }
        }.start();
    }

    @Override
    public VASTPresenter fetchPresenter() {
        synchronized (vastPresenter) {
            // Removes and returns the oldest stored presenter, or null when the queue is empty.
            VASTPresenter poll = vastPresenter.poll();
            Logger.debug(TAG, "- vastPresenter = %s", vastPresenter);
            return poll;
        }
    }

    @Override
    public FingerprintPayload getFingerprintPayload() {
        FingerprintPayload payload = this.getPayload();
        // Created lazily: the first call after fetch() cleared it sets a new timestamp and
        // payload, and later calls return that same payload.
        if (payload == null) {
            this.setTimestampAndPayload();
            payload = this.getPayload();
        }
        return payload;
    }

    @Override
    public String getParams() {
        Logger.debug(TAG, "getParams = %s", gridParams);
        return gridParams;
    }

    @Override
    public String getPlacementId() {
        Logger.debug(TAG, "getPlacementId = %s", gridParams);
        return gridParams;
    }

    @Override
    public Activity getWeakReferenceActivity() {
        return activityWeakReference.get();
    }

    /**
     * True when at least one VAST presenter is queued.
     */
    public boolean havePresenter() {
        synchronized (vastPresenter) {
            Logger.debug(TAG, "? vastPresenter = %s", vastPresenter);
            if (vastPresenter.isEmpty()) {
                return false;
            } else {
                return true;
            }
        }
    }

    @Override
    public boolean isTestMode() {
        return super.isTestMode();
    }

    @Override
    protected GridParams newGridParams() {
        return new S2SFullpageAdapter.GridParams();
    }


    @Override
    public void provideTemplateContent(String templateContent) {
        // dLock is acquired only once the fetch thread is inside await() or has finished, so the
        // content is stored and the waiting thread woken in one step.
        dLock.lock();
        try {
            this.templateContent = templateContent;
            dCond.signal();
        } catch (Exception e) {
        } finally {
            dLock.unlock();
        }
    }

    @Override
    public void runEndCardDelayedClosingRoutine() {
        this.endCardPresenterInterface.runDelayedEndCardClosingRoutine();
    }

    @Override
    public void setAdResponseAndType(S2SBaseJSBridgeImpl.S2SResponseType responseType, String adResponse) {
        pLock.lock();
        try {
            // A response that arrives after the load timeout fired becomes a timeout failure
            // instead of a presenter.
            if (isTimeoutCalled()) {
                adLoadFailed("timeout called", O7LoadStatus.TIMEOUT);
            } else {
                switch (responseType) {
                    case VAST:
                        Logger.debug(TAG, "VAST type");
                        isVast = true;
                        // Rewarded VAST becomes VIDEO_REWARDED, otherwise VIDEO_INTERSTITIAL;
                        // config must be a ClipConfig here or the cast throws and the catch
                        // reports a presenter creation failure.
                        s2SAdType = isRewarded ? O7S2SAdType.VIDEO_REWARDED : O7S2SAdType.VIDEO_INTERSTITIAL;
                        // closeUponCompletion and clickUrl are read now, so values set after this
                        // call do not reach the presenter.
                        basePresenter = new VASTPresenterImpl(adResponse, this, javascriptBridge,
                                isRewarded, (ClipConfig) config, closeUponCompletion,
                                getFingerprintPayload(),
                                getFingerPrint(),
                                clickUrl);
                        Activity activity = activityWeakReference.get();
                        // Loading needs the activity from fetch(); if it has been collected the
                        // load fails.
                        if (activity != null && basePresenter.loadAd(activity)) {
                            adLoaded();
                        } else {
                            adLoadFailed("VAST load failed", O7LoadStatus.OTHER);
                        }
                        break;
                    case MRAID:
                        Logger.debug(TAG, "MRAID type");
                        // MRAID leaves isVast false, so show() uses this presenter directly and
                        // does not call adShown() itself.
                        s2SAdType = isRewarded ? O7S2SAdType.INTERSTITIAL_REWARDED : O7S2SAdType.INTERSTITIAL;
                        // The adapter is passed both as callback and as soft-action listener; the
                        // false argument is the slot where showEndCard() passes isEndCard.
                        basePresenter = new MRAIDPresenterImpl(adResponse,
                                uiHandler,
                                javascriptBridge,
                                this,
                                config,
                                deviceSizeProvider,
                                s2SAdType,
                                isDebugMode(), isRewarded, getFingerprintPayload(), getFingerPrint(),
                                false, closeButtonDelayedSeconds,
                                this);
                        Activity activity2 = activityWeakReference.get();
                        if (activity2 != null && basePresenter.loadAd(activity2)) {
                            adLoaded();
                        } else {
                            adLoadFailed("MRAID load failed", O7LoadStatus.OTHER);
                        }
                        break;
                    default:
                        adLoadFailed("responseType not supported or null", O7LoadStatus.OTHER);
                        break;
                }
            }
        } catch (Exception e) {
            // Exceptions from construction or loading become a load failure, which adLoadFailed()
            // reports at most once per fetch.
            adLoadFailed("Presenter creation failed", O7LoadStatus.OTHER);
        } finally {
            pLock.unlock();
        }

    }

    @Override
    public void setClickUrl(String clickUrl) {
        this.clickUrl = clickUrl;
    }

    @Override
    public void setCloseButtonDelayedSeconds(int closeButtonDelayedSeconds) {
        this.closeButtonDelayedSeconds = closeButtonDelayedSeconds;
    }

    @Override
    public void setCloseUponCompletion(boolean closeUponCompletion) {
        this.closeUponCompletion = closeUponCompletion;
    }

    @Override
    public void setGridParams(String gridParams) {
        Logger.debug(TAG, "setParams = %s", gridParams);
        this.gridParams = gridParams;
    }

    @Override
    public void setJSFingerPrint(int fingerPrint) {
        super.setFingerPrint(fingerPrint);
    }

    @Override
    public void setup(Activity activity) {
        super.setup(activity);
    }

    @Override
    public void show(Activity activity) {
        Logger.debug(TAG, "show()");
        // Holding pLock keeps show() from running while setAdResponseAndType() or the end-card
        // task replaces basePresenter.
        pLock.lock();
        try {
            //fetch VAST presenter
            if (isVast) {
                VASTPresenter vastPresenter = this.fetchPresenter();
                // With an empty queue a show failure is reported and basePresenter becomes null,
                // so the check below fails again and the adShowFailedCalled flag ignores that
                // second report.
                if (vastPresenter == null) {
                    adShowFailed("No VASTPresenters in queue");
                }
                basePresenter = vastPresenter;
            }
            if (basePresenter != null && basePresenter.showAd(activity)) {
                // Only VAST reports success here; for MRAID show() reports no success itself.
                if (isVast) {
                    adShown();
                }
            } else {
                adShowFailed("Failed to show ad");
            }
        } catch (Exception e) {
            e.printStackTrace();
            adShowFailed("Failed to show ad");
        } finally {
            pLock.unlock();
        }
    }

    @Override
    public void showEndCard(final String endCardAdm) {
        // The work runs on the UI handler, and pLock keeps it from overlapping show() or presenter
        // creation.
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                pLock.lock();
                try {
                    Logger.debug(TAG, "Endcard MRAID type");
                    // Set before the presenter is built so true is passed to it and later clicks,
                    // closes and shows go through end-card handling.
                    isEndCard = true;
                    // The end card is never rewarded and gets no soft-action listener; it reuses
                    // the main ad type, payload and fingerprint.
                    endCardPresenterInterface = new MRAIDPresenterImpl(endCardAdm,
                            uiHandler,
                            javascriptBridge,
                            S2SFullpageAdapter.this,
                            config,
                            deviceSizeProvider,
                            s2SAdType,
                            isDebugMode(), false, getFingerprintPayload(), getFingerPrint(), isEndCard, closeButtonDelayedSeconds,
                            null);

                    O7VASTAdActivity activity2 = null;
                    // The end card is shown in the activity hosting the VAST video, reached
                    // through the VAST presenter's communication interface; without one the end
                    // card fails.
                    VASTCommunication vastCommunication = ((VASTPresenter) basePresenter).getVASTCommunicationInterface();
                    if (vastCommunication != null) {
                        activity2 = (O7VASTAdActivity) vastCommunication.getContext();
                    }
                    if (activity2 != null && endCardPresenterInterface.loadAd(activity2)
                            && endCardPresenterInterface.showAd(activity2)) {
                        Logger.debug(TAG, "Endcard shown");
                    } else {
                        Logger.debug(TAG, "Endcard LoadFailed");
                        // With isEndCard already true this dismisses the VAST screen, unless the
                        // ad closes upon completion, in which case a normal close is reported.
                        adClosed(false);
                    }
                } catch (Exception e) {
                    // Errors here are only printed; no load or show failure is reported.
                    e.printStackTrace();
                } finally {
                    pLock.unlock();
                }
            }
        });
    }

    @Override
    public void storePresenter(VASTPresenter vastPresenter) {
        synchronized (this.vastPresenter) {
            // Appends at the tail, so show() uses presenters in the order they were stored.
            this.vastPresenter.offer(vastPresenter);
            Logger.debug(TAG, "+ vastPresenter = %s", this.vastPresenter);
        }
    }

    /**
     * Adds no grid parameters beyond the base class.
     */
    public static class GridParams extends BaseAdapter.GridParams implements NonObfuscatable {
    }

}
