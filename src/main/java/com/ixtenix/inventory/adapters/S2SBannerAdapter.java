/*
 * Loads a banner by running a server-to-server template in a JavaScript bridge and showing an
 * MRAID response through a presenter view. fetch starts a worker thread that asks the template
 * provider for content on its own handler. The worker then waits up to AD_REFRESH_TIMEOUT for
 * provideTemplateContent to signal back. With content in hand, it builds the bridge and executes
 * the template. The bridge later calls setAdResponseAndType, which creates the MRAID presenter and
 * loads it on the UI thread, ending in adLoaded or adLoadFailed.
 */
package com.ixtenix.inventory.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.View;

import com.ixtenix.funnetworks.util.Logger;
import com.ixtenix.funnetworks.util.NonObfuscatable;
import com.ixtenix.inventory.barcode.FingerprintPayload;
import com.ixtenix.inventory.configuration.BaseConfig;
import com.ixtenix.inventory.interfaces.O7AdType;
import com.ixtenix.inventory.interfaces.O7LoadStatus;
import com.ixtenix.inventory.s2s.O7S2SAdType;
import com.ixtenix.inventory.s2s.S2SAdapterEventCallback;
import com.ixtenix.inventory.s2s.javascript.S2SBannerJSBridgeImpl;
import com.ixtenix.inventory.s2s.javascript.S2SBaseJSBridgeImpl;
import com.ixtenix.inventory.s2s.javascript.interfaces.S2SBannerJSBridge;
import com.ixtenix.inventory.s2s.javascript.interfaces.S2SBaseAdapterJSInfoProvider;
import com.ixtenix.inventory.s2s.presenters.MRAIDPresenterImpl;
import com.ixtenix.inventory.s2s.presenters.interfaces.MRAIDPresenter;
import com.ixtenix.inventory.s2s.utils.S2STemplateProviderCallback;
import com.ixtenix.inventory.s2s.utils.S2STemplateProviderImpl;
import com.ixtenix.inventory.utils.HandlerFactory;
import com.ixtenix.inventory.utils.s2s.DeviceSizeProvider;
import com.ixtenix.inventory.utils.s2s.S2SUtil;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class S2SBannerAdapter extends BannerAdapter<S2SBannerAdapter.GridParams> implements S2SBaseAdapterJSInfoProvider, S2SAdapterEventCallback, S2STemplateProviderCallback {

    private static final String TAG = Logger.createTag(S2SBannerAdapter.class);
    /**
     * In milliseconds: 10 * 1000 is a 10 second wait for the template.
     */
    private static long AD_REFRESH_TIMEOUT = 10 * 1000;

    Lock dLock = new ReentrantLock();  // needed for Condition
    /**
     * Awaited by the fetch worker and signalled by provideTemplateContent; both hold dLock while
     * doing so, and dLock also guards templateContent.
     */
    Condition dCond  = dLock.newCondition();
    /**
     * Makes concurrent setAdResponseAndType calls run one at a time.
     */
    Lock pLock = new ReentrantLock();
    private Handler templateProviderHandler;
    private Handler uiHandler;

    /**
     * Held weakly so the adapter does not keep the activity alive; every get() may return null.
     */
    private WeakReference<Activity> activityWeakReference;
    private String templateContent;
    private MRAIDPresenter mraidPresenter;
    private S2SBannerJSBridge javascriptBridge;
    private BaseConfig config;
    private String gridParams;
    private DeviceSizeProvider deviceSizeProvider;
    private String gridName;
    private String templateName;
    private O7S2SAdType s2sAdType;
    private boolean adShowFailedCalled = false;
    /**
     * Lets adLoadFailed reach the base class at most once per fetch.
     */
    private boolean adLoadFailedCalled = false;
    private S2STemplateProviderImpl templateProvider;

    public S2SBannerAdapter(Context context, String gridName, O7AdType adType, Handler uiHandler, String templateName, BaseConfig config, DeviceSizeProvider deviceSizeProvider) {
        super(context, gridName, adType);

        Logger.debug(TAG, "provider = %s, adType = %s", gridName, adType);
        templateProvider = new S2STemplateProviderImpl(this, config, adType);
        this.uiHandler = uiHandler;
        // Template requests are posted to this handler, separate from the UI handler.
        templateProviderHandler = HandlerFactory.createHandler(gridName + "_templateProvider_handler");
        this.config = config;
        this.deviceSizeProvider = deviceSizeProvider;
        this.gridName = gridName;
        this.templateName = templateName;

        s2sAdType = O7S2SAdType.BANNER;
    }


    @Override
    public void adClicked() {
        Logger.debug(TAG, "adClicked");
        super.onAdClicked();
        // javascriptBridge is set only after fetch has received a template, so this expects a
        // completed fetch. The click trackers and user agent both come from the bridge.
        S2SUtil.fireClickTrackers(javascriptBridge.getClickTrackers(), javascriptBridge.getUserAgent(), config);
    }

    @Override
    public void adClosed(boolean isReplacingForPastEvent) {
        // Closes that replace a past event are dropped, so no close event reaches the base class.
        if (isReplacingForPastEvent) {
            return;
        }

        Logger.debug(TAG, "adClosed");
        super.onAdClosed(false);
    }

    @Override
    public void adLoadFailed(String reason, O7LoadStatus loadStatus) {
        Logger.debug(TAG, "adLoadFailed = %s, adLoadFailedCalled = %s", reason, adLoadFailedCalled);
        // When several failures occur in one fetch, such as a timeout followed by a late bridge
        // error, only the first is reported. fetch clears the flag.
        if (!adLoadFailedCalled) {
            adLoadFailedCalled = true;
            super.onAdLoadFailed(loadStatus);
        }
    }

    @Override
    public void adShowFailed(String error) {
    }

    @Override
    public void adLoaded() {
        Logger.debug(TAG, "adLoaded");
        super.onAdLoadSuccess();
    }

    @Override
    public void adShown() {
        Logger.debug(TAG, "adShowSuccess");
    }

    @Override
    public void fetch(final Activity activity) {
        Logger.debug(TAG, "fetch()");
        activityWeakReference = new WeakReference<>(activity);
        adShowFailedCalled = false;
        // Reset before the worker starts, so a failure reported by the previous fetch does not
        // block this fetch's report.
        adLoadFailedCalled = false;
        // Clearing the payload makes getFingerprintPayload build a new one for this fetch.
        clearTimestampAndPayload();
        new Thread() {
            @Override
            public void run() {
                // The worker takes dLock before posting the request. provideTemplateContent
                // therefore blocks on the lock until await releases it, so the signal cannot
                // arrive before the worker is waiting.
                dLock.lock();
                try {
                    //Get Template
                    templateProviderHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            Logger.debug(TAG, "provide template");
                            templateProvider.getTemplateContent(templateName, activity.getApplicationContext(), S2SBannerAdapter.this, isDebugMode());

                        }
                    });

                    // Returns false when 10 seconds pass without a signal. An interrupt throws
                    // instead and lands in the catch below.
                    boolean signaledBeforeTimeout = dCond.await(AD_REFRESH_TIMEOUT, TimeUnit.MILLISECONDS);
                    if (!signaledBeforeTimeout) {
                        adLoadFailed("Template download error", O7LoadStatus.TIMEOUT);
                        return;
                    }

                    // A signal that carries null content is reported as OTHER rather than TIMEOUT.
                    if (templateContent == null) {
                        adLoadFailed("Template content null", O7LoadStatus.OTHER);
                        return;
                    }

                    // FETCH
                    javascriptBridge = new S2SBannerJSBridgeImpl(S2SBannerAdapter.this, S2SBannerAdapter.this, uiHandler, config, activity.getApplicationContext(), deviceSizeProvider);
                    // The result comes back later through setAdResponseAndType. The worker
                    // releases dLock right after starting the script.
                    javascriptBridge.execJS(activity.getApplicationContext(), templateContent);
                } catch (Exception e) {
                    adLoadFailed("Fetch error: " + e, O7LoadStatus.OTHER);
                } finally {
                    dLock.unlock();
                }
            }
        }.start();
    }

    @Override
    public FingerprintPayload getFingerprintPayload() {
        // Built on the first request after fetch cleared it, then reused until the next fetch.
        FingerprintPayload ret = getPayload();
        if(ret == null) {
            setTimestampAndPayload();
            ret = getPayload();
        }
        return ret;
    }

    @Override
    public String getParams() {
        Logger.debug(TAG, "getParams = %s", gridParams);
        return gridParams;
    }

    @Override
    public String getPlacementId() {
        Logger.debug(TAG, "getPlacementId = %s", gridParams);
        // The placement id is the same grid-params string as getParams, and stays null until
        // setGridParams is called.
        return gridParams;
    }

    @Override
    public View getView() {
        Logger.debug(TAG, "getMraidView()");
        // Null until an MRAID response has created the presenter.
        return mraidPresenter == null ? null : mraidPresenter.getView();
    }

    @Override
    public Activity getWeakReferenceActivity() {
        // Set only in fetch. Returns null once the activity has been garbage collected.
        return activityWeakReference.get();
    }

    @Override
    public boolean isTestMode() {
        return super.isTestMode();
    }

    @Override
    protected GridParams newGridParams() {
        return new GridParams();
    }

    @Override
    public void provideTemplateContent(String templateContent) {
        // Uses the same lock as the waiting worker, so the worker wakes only after this method
        // unlocks.
        dLock.lock();
        try {
            this.templateContent = templateContent;
            // If the worker has already timed out, this signal wakes no one, and the content is
            // only left in the field.
            dCond.signal();
        } catch (Exception ignored) {
        } finally {
            dLock.unlock();
        }
    }

    @Override
    public void setAdResponseAndType(final S2SBaseJSBridgeImpl.S2SResponseType responseType, final String response) {
        pLock.lock();
        try {
            // A response that arrives after the base class has marked a timeout becomes a failure
            // instead of a load.
            if (isTimeoutCalled()) {
                adLoadFailed("timeout called", O7LoadStatus.OTHER);
                return;
            }
            if (responseType == S2SBaseJSBridgeImpl.S2SResponseType.MRAID) {
                Logger.debug(TAG, "MRAID type");
                // The presenter is built on the calling thread, but its loadAd runs on the UI
                // thread below.
                mraidPresenter = new MRAIDPresenterImpl(response, uiHandler, javascriptBridge, this, config, deviceSizeProvider, s2sAdType, isDebugMode(), false, getFingerprintPayload(), getFingerPrint());
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Activity activity = activityWeakReference.get();
                        // Fails when the activity is gone or loadAd returns false.
                        if (activity != null && mraidPresenter.loadAd(activity)) {
                            Logger.debug(TAG,"mraidCreated");
                            adLoaded();
                        }
                        else {
                            adLoadFailed("Banner failed", O7LoadStatus.OTHER);
                        }
                    }
                });
            }
            else {
                // Any response type other than MRAID, including null, fails the load.
                adLoadFailed("responseType not supported or null", O7LoadStatus.OTHER);
            }
        } catch (Exception e) {
            // Exceptions, e.g. from building the presenter, become a load failure; the finally
            // block still releases pLock.
            adLoadFailed("Ad response error: " + e, O7LoadStatus.OTHER);
        } finally {
            pLock.unlock();
        }
    }

    @Override
    public void setGridParams(String gridParams) {
        Logger.debug(TAG, "setParams = %s", gridParams);
        this.gridParams = gridParams;
    }

    @Override
    public void setJSFingerPrint(int id) {
        setFingerPrint(id);
    }

    @Override
    public void setup(Activity activity) {
        super.setup(activity);
    }

    public static class GridParams extends BaseAdapter.GridParams
            implements NonObfuscatable {
    }
}
