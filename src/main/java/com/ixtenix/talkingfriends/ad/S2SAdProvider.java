/*
 * Serves ads whose HTML is produced by a script template and shown in MRAID web views.
 * requestFreshAd holds adReceivedLock, calls setupURL to run the template through S2SProtocol, and
 * waits on adReceivedCond. The script's callbacks supply the trackers, fingerprint and base URL,
 * then HTML that loadActualAd turns into a pending O7MRAIDView on the UI thread. mraidViewLoaded
 * polls the rendered height and signals the waiting call. switchToActive promotes the pending view
 * and fires impression trackers, switchedToIdle tears the active view down, and clicks fire the
 * trackers of the view last opened.
 */
package com.ixtenix.talkingfriends.ad;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ixtenix.funnetworks.util.Logger;
import com.ixtenix.inventory.barcode.AdBarcodePainter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import o7.org.nexage.sourcekit.mraid.MRAIDBrowser;
import o7.org.nexage.sourcekit.mraid.MRAIDNativeFeatureListener;
import o7.org.nexage.sourcekit.mraid.MRAIDView;
import o7.org.nexage.sourcekit.mraid.MRAIDViewListener;
import o7.org.nexage.sourcekit.mraid.internal.MRAIDHtmlProcessor;
import o7.org.nexage.sourcekit.mraid.internal.MRAIDLog;
import o7.org.nexage.sourcekit.mraid.internal.MRAIDNativeFeatureManager;
import o7.org.nexage.sourcekit.mraid.nativefeature.MRAIDNativeFeatureProvider;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class S2SAdProvider extends AdProviderBase implements MRAIDViewListener, MRAIDNativeFeatureListener, S2SProtocol.JSCallback {

    private static final String         TAG                     = Logger.createTag(S2SAdProvider.class);

    /**
     * Read by the native feature provider's openBrowser; when false, links open through an
     * ACTION_VIEW intent instead of the built-in browser.
     */
    static boolean                      useBuiltInBrowser       = true;
    /**
     * Kept as the inverse of MRAIDBrowser.useDownloadManager by setDownloadManagerDisabled.
     */
    static boolean                      disableDownloadManager  = false;

    private S2STemplate                 template;
    private String                      adProvider;
    private String                      params;
    private String                      userAgent;
    private String                      baseUrl;
    /**
     * Copied from whichever O7MRAIDView last opened a URL, and fired by adClicked.
     */
    private String[]                    clickTrackers;
    /**
     * Zero means the script never set a fingerprint, and getFingerPrint then falls back to the
     * base class value.
     */
    private int                         fingerPrint;
    /**
     * Time the last ad rendered with nonzero height, or -1 after a failure; lastAdDelivered is the
     * value already handed out, so the two differ only while a fresh ad is waiting.
     */
    private volatile long               lastAdReceived;
    private volatile long               lastAdDelivered;
    
    private MRAIDNativeFeatureProvider  nativeFeatureProvider;

    private boolean                     enabled;
    /**
     * Once set, content height polling in mraidViewLoaded stops retrying.
     */
    private boolean                     finished;
    
    /**
     * Its monitor guards both view references; every read and swap of pendingView or activeView
     * synchronizes on it.
     */
    private CurrentViews                currentViews            = new CurrentViews();
    
    /**
     * requestFreshAd waits on this condition, and fail and the content height checker signal it.
     */
    private ReentrantLock               adReceivedLock          = new ReentrantLock();
    private Condition                   adReceivedCond          = adReceivedLock.newCondition();

    /**
     * Empty, so no native features are declared to MRAIDView or to the native feature manager.
     */
    public static final String[]        SUPPORTED_NATIVE_FEATURES =
    {
    };

    /**
     * Keeps the trackers of the single ad it displays, so each ad's trackers stay with its own
     * view.
     */
    private class O7MRAIDView extends MRAIDView {

        private String[] clickTrackers;
        private String[] impressionTrackers;

        public O7MRAIDView(Context context, String baseUrl, String content, String[] supportedNativeFeatures, MRAIDViewListener listener, MRAIDNativeFeatureListener nativeFeatureListener) {
            super(context, baseUrl, content, supportedNativeFeatures, listener, nativeFeatureListener, S2SAdProvider.this.adManager.isInDebugMode());

            // Sets the logging level of MRAIDLog as a whole, not just of this view, each time a
            // view is built.
            if (S2SAdProvider.this.adManager.isInDebugMode()) {
                MRAIDLog.setLoggingLevel(MRAIDLog.LOG_LEVEL.verbose);
            } else {
                MRAIDLog.setLoggingLevel(MRAIDLog.LOG_LEVEL.error);
            }
        }

        @Override
        protected Class getRelevantClass() {
            // Reports MRAIDView rather than this inner subclass.
            return getClass().getSuperclass();
        }

        @Override
        public void destroy() {
            // Destroy the web view with a delay on the main thread
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

                @Override
                public void run() {
                    Logger.debug("==800==", "Destroying MRAID WebView");

                    O7MRAIDView.super.destroy();
                }
            }, 3000);
        }

        @Override
        protected void open(String url) {
            // Publishes this view's click trackers to the provider when the ad opens a URL, so
            // adClicked fires the trackers of the ad that was actually opened.
            S2SAdProvider.this.clickTrackers = clickTrackers;
            
            super.open(url);
        }

    };

    /**
     * pendingView is a loaded ad not yet shown, and activeView is the ad on screen.
     */
    private class CurrentViews {

        O7MRAIDView         activeView;
        O7MRAIDView         pendingView;
    }

    /**
     * enabled stays false, and isEnabled reports false, when the template cannot be loaded.
     */
    public S2SAdProvider(BaseAdManager adManager, int locationMask, String adProvider, String url, String params) {
        super(adManager, locationMask);

        this.adProvider = adProvider;
        this.params = params;
        alwaysHide = true;        
        
        // For example, adProvider "foo" gives the name "s2s:foo".
        name = "s2s:" + adProvider;
        
        try {
            template = S2STemplate.makeS2STemplate("banner", adProvider, url);
                        
            enabled = true;
            
        } catch (IOException e) {
            Logger.error(TAG, "", e);
        }

        MRAIDNativeFeatureManager nativeFeatureManager  = new MRAIDNativeFeatureManager(adManager.getActivity(), new ArrayList<String>(Arrays.asList(SUPPORTED_NATIVE_FEATURES)));

        // Before opening the built-in browser, copies the fingerprint, timestamp, payload, barcode
        // mode and debug flag into the provider.
        nativeFeatureProvider = new MRAIDNativeFeatureProvider(adManager.getActivity(), nativeFeatureManager) {

            @Override
            public void openBrowser(String url) {
                if (S2SAdProvider.useBuiltInBrowser()) {
                    fingerPrint = S2SAdProvider.this.getFingerPrint();
                    timestamp = S2SAdProvider.this.getTimestamp();
                    useExtendedBarcode = adManager.getUseExtendedBarcode();
                    payload = S2SAdProvider.this.getPayload();
                    isInDebugMode = adManager.isInDebugMode();
                    
                    super.openBrowser(url);
                    
                } else {
                    // Any failure, such as no activity able to handle the URL, is swallowed.
                    try {
                        adManager.getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (Throwable t) {
                    }
                }
            }

        };
    }

    /**
     * On the UI thread, removes the wrapper created by createTopLevel from its own parent, then
     * destroys the view. The finally block destroys the view even when it was never attached.
     */
    private void cleanUp(final O7MRAIDView mraidView) {
        if (mraidView == null) {
            return;
        }
    
        adManager.getActivity().runOnUiThread(new Runnable() {
            public void run() {
                try {
                    View v = (View) mraidView.getParent();
                    if (v == null) {
                        return;
                    }
                
                    ViewGroup parent = (ViewGroup) v.getParent();
                    if (parent == null) {
                        return;
                    }
                
                    parent.removeView(v);
                } finally {
                    mraidView.destroy();
                }
            }
    
        });
    
    }

    /**
     * Marks both timestamps -1 so that requestFreshAd, once woken, sees them equal and reports
     * fail-other. It runs on a new thread so the caller never blocks on adReceivedLock.
     */
    private void fail() {
        new Thread() {
            public void run() {
                adReceivedLock.lock();
                try {
                    lastAdReceived = lastAdDelivered = -1;
                    adReceivedCond.signal();
                } finally {
                    adReceivedLock.unlock();
                }
            }
        }.start();
    }

    /**
     * Does nothing on null; otherwise each URL is fired on its own thread with no ordering between
     * them.
     */
    public static void fireClickTrackers(String[] clickTrackers, String userAgent) {
        if (clickTrackers == null) {
            return;
        }
        
        for (String url : clickTrackers) {
            fireURL(url, userAgent);
        }        
    }

    public static void fireImpressionTrackers(String[] impressionTrackers, String userAgent) {
        if (impressionTrackers == null) {
            return;
        }
        
        for (String url : impressionTrackers) {
            fireURL(url, userAgent);
        }
    }

    /**
     * Sends one GET per call on a background thread, using the given user agent and the AdManager
     * timeouts. Errors are only logged, and the connection manager is always shut down afterwards.
     */
    public static void fireURL(final String url, final String userAgent) {
        if (url == null) {
            Logger.debug("==800==", "fireURL, not firing, url == null");
            return;
        }
        
        new Thread() {
            public void run() {
                Logger.debug("==800==", "fireURL, url = %s", url);
                
                HttpClient client = new DefaultHttpClient();
                try {
                    HttpParams httpParameters = client.getParams();

                    httpParameters.setParameter(CoreProtocolPNames.USER_AGENT, userAgent);
                    
                    Logger.debug("==800==", "fireURL, ua = %s", userAgent);
                    
                    // Set the timeout in milliseconds until a connection is established.
                    // The default value is zero, that means the timeout is not used.
                    HttpConnectionParams.setConnectionTimeout(httpParameters, AdManager.getAdManagerCallback().getAdManager().getConnectionEstablishedTimeout());
                    
                    // Set the default socket timeout (SO_TIMEOUT) 
                    // in milliseconds which is the timeout for waiting for data.
                    HttpConnectionParams.setSoTimeout(httpParameters, AdManager.getAdManagerCallback().getAdManager().getSocketTimeout());

                    HttpGet impressionGet = new HttpGet(url);

                    HttpResponse response = client.execute(impressionGet);
                    StatusLine statusLine = response.getStatusLine();

                    Logger.debug("==800==", "statusLine = %s", statusLine);

                    // The body is consumed only on status 200; other responses are left as they
                    // are.
                    if(statusLine.getStatusCode() == HttpStatus.SC_OK) {
                        HttpEntity entity = response.getEntity();
                        if(entity != null) {
                            entity.consumeContent();
                        }
                    }
                } catch (Exception e) {
                    Logger.debug("==800==", "", e);
                } finally {
                    client.getConnectionManager().shutdown();
                }
            }
        }.start();   
    }

/*
 *
 *  Private methods
 */

    private String getParams() {
        return params;
    }


    /**
     * True while a loaded ad waits in pendingView to be shown.
     */
    private boolean isValid() {
        synchronized(currentViews) {
            return currentViews.pendingView != null;
        }
    }

    /**
     * Returns false only when the HTML processor yields null. Otherwise it builds the pending view
     * on the UI thread and blocks the calling thread until that work signals completion.
     */
    private boolean loadActualAd(final String html, final String[] clickTrackers, final String[] impressionTrackers) {
        String processedHtml = MRAIDHtmlProcessor.processRawHtml(html);
        if (processedHtml == null) {
            return false;
        }
    
        Lock lock = new ReentrantLock();
        Condition cond = lock.newCondition();
        // The lock is taken before posting to the UI thread, and the runnable's lock call waits
        // until await releases it, so the signal cannot arrive before the wait begins.
        lock.lock();
        try {
            
            adManager.getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    synchronized(currentViews) {
                        // Any earlier pending view is detached and destroyed before it is
                        // replaced.
                        cleanUp(currentViews.pendingView);
    
                        currentViews.pendingView = new O7MRAIDView(adManager.getActivity(), baseUrl, html, SUPPORTED_NATIVE_FEATURES, S2SAdProvider.this, S2SAdProvider.this);
                        
                        RelativeLayout parent;
                
                        LinearLayout barCodeLayout;
                        // The extended barcode encodes the fingerprint, payload and timestamp,
                        // while the short one encodes only the fingerprint.
                        if (adManager.getUseExtendedBarcode()) {
                            barCodeLayout = AdBarcodePainter.setupExtendedBarCode(adManager.getActivity(), getFingerPrint(), 0, getPayload(), getTimestamp());
                        } else {
                            barCodeLayout = AdBarcodePainter.setupShortBarCode(adManager.getActivity(), getFingerPrint());
                        }
                        currentViews.pendingView.setBarCodeLayout(barCodeLayout);
                
                        // This wrapper is what getAdView returns and what cleanUp removes.
                        parent = createTopLevel(currentViews.pendingView);
                        parent.addView(currentViews.pendingView);
                        
                        // The trackers travel with the view; switchToActive and open read them
                        // from the view.
                        currentViews.pendingView.clickTrackers = clickTrackers;
                        currentViews.pendingView.impressionTrackers = impressionTrackers;

                        if (Logger.isDebugEnabled()) {
                            Logger.debug("==800==", "setClickTrackers locally      = %s", clickTrackers == null ? "null" : Arrays.asList(clickTrackers));
                            Logger.debug("==800==", "setImpressionTrackers locally = %s", impressionTrackers == null ? "null" : Arrays.asList(impressionTrackers));
                        }
    
                        setupLayout(parent);
        
                        lock.lock();
                        try {
                            cond.signal();
                        } finally {
                            lock.unlock();
                        }
                    }
                }
            });
                
            cond.await();
        } catch (InterruptedException e) {
                
        } finally {
            lock.unlock();
        }
        
        return true;        
    }

    /**
     * Sets both flags together, one the inverse of the other.
     */
    public static void setDownloadManagerDisabled(boolean disableDownloadManager) {
        S2SAdProvider.disableDownloadManager = disableDownloadManager;
        MRAIDBrowser.useDownloadManager = !disableDownloadManager;
    }

    /**
     * Fails at once when no template content is available within AD_REFRESH_TIMEOUT. Otherwise the
     * script reports back through the callbacks below.
     */
    private void setupURL() {
        String templateContent = S2SVideoManager.getTemplateContent(AdManager.AD_REFRESH_TIMEOUT, template);
        if (templateContent == null) {
            fail();
            return;
        }
        
        S2SProtocol.execJS(adManager.getActivity(), templateContent, new S2SProtocol.JSInterface(this) {

            // Filled by setClickTrackers and setImpressionTrackers and read when the posted loadAd
            // runnable runs, so the script must set them before then.
            private String[] clickTrackers;
            private String[] impressionTrackers;

            {
                // Pinned on creation and unpinned in destroy.
                S2SProtocol.pinJSInterface(this);
            }

            @Override
            protected void destroy() {
                super.destroy();

                S2SProtocol.unpinJSInterface(this);
            }

            @JavascriptInterface
            public String getName() {
                return S2SAdProvider.this.adProvider;
            }

            @Override
            @JavascriptInterface
            public String getParams() {
                return S2SAdProvider.this.getParams();
            }

            @Override
            @JavascriptInterface
            public void loadAd(final String html) {
                // Posts to qhandler so the JavaScript callback returns at once instead of blocking
                // while loadActualAd waits for the UI thread.
                qhandler.post(new Runnable() {
                    public void run() {
                        if (!loadActualAd(html, clickTrackers, impressionTrackers)) {
                            fail();
                        }
                    }
                });
            }

            @JavascriptInterface
            @Override
            public void fail() {
                S2SAdProvider.this.fail();
            }

            @JavascriptInterface
            @Override
            public void setClickTrackers(String[] trackers) {
                if (Logger.isDebugEnabled()) {
                    Logger.debug("==800==", "setClickTrackers = %s", trackers == null ? "null" : Arrays.asList(trackers));
                }
                
                S2SAdProvider.this.userAgent = userAgent;
                clickTrackers = trackers;
            }

            @JavascriptInterface
            @Override
            public void setImpressionTrackers(String[] trackers) {
                if (Logger.isDebugEnabled()) {
                    Logger.debug("==800==", "setImpressionTrackers = %s", trackers == null ? "null" : Arrays.asList(trackers));
                }
                
                S2SAdProvider.this.userAgent = userAgent;
                impressionTrackers = trackers;
            }

            @JavascriptInterface
            @Override
            public void setFingerPrint(int fp) {
                Logger.debug("==800==", "setFingerPrint = %s", fp);
                
                // A nonzero value overrides the base class fingerprint in getFingerPrint.
                S2SAdProvider.this.fingerPrint = fp;
            }

            @JavascriptInterface
            @Override
            public String getTimestampAndPayload() {
                // Joined with an underscore, as in "<timestamp>_<payload>".
                return S2SAdProvider.this.getTimestamp() + "_" + S2SAdProvider.this.getPayload();
            }

            @JavascriptInterface
            @Override
            public void logEvent(String event) {
                S2SAdProvider.this.logSimpleEvent(event, null);
            }

            @JavascriptInterface
            @Override
            public void logEventData(String event, String eventData) {
                S2SAdProvider.this.logSimpleEvent(event, eventData);
            }

            @Override
            public void setBaseUrl(String url) {
                // Used as the base URL of the next O7MRAIDView that loadActualAd builds.
                S2SAdProvider.this.baseUrl = url;
            }

        });
    }

    public static boolean useBuiltInBrowser() {
        return useBuiltInBrowser;
    }

/*
 *
 *  Overridden methods
 */
    
    @Override
    protected void adClicked() {
        // clickTrackers holds whatever the most recently opened view copied in, and may be null.
        super.adClicked();
        
        fireClickTrackers(clickTrackers, userAgent);
    }

    @Override
    public void finish() {
        Logger.debug("==800==", "Finished %s", this);
        
        // Stops the content height checker from polling again.
        finished = true;
    }

    @Override
    public int getAdHeight() {
        return getHeight();
    }    
    
    @Override
    protected View getAdView() {
        synchronized(currentViews) {
            if (currentViews.activeView == null) {
                return null;
            }
            
            // Returns the createTopLevel wrapper, not the MRAID view itself.
            return (View) currentViews.activeView.getParent();
        }
    }

    @Override
    public int getAdWidth() {
        return getWidth();
    }

    @Override
    public float getDPI() {
        return adManager.getDPI();
    }
    
    @Override
    public int getFingerPrint() {
        if (fingerPrint == 0) {
            return super.getFingerPrint();
        } else {
            return fingerPrint;
        }
    }

    @Override
    public String getName() {
        // For example, a base name "x" and adProvider "foo" give "x-foo".
        return super.getName() + "-" + adProvider;
    }

    @Override
    public int getScreenHeight() {
        return adManager.getScreenHeight();
    }

    @Override
    public int getScreenWidth() {
        return adManager.getScreenWidth();
    }

    /**
     * Always false here.
     */
    @Override
    public boolean invalidateOnPause() {
        return false;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }
    
    @Override
    public void loadCancelled() {
    }

    @Override
    public void mraidNativeFeatureCallTel(String uri) {
        Logger.debug("==800==", "mraidNativeFeatureCallTel %s", uri);

        // Each native feature callback logs the request and hands it to nativeFeatureProvider.
        nativeFeatureProvider.callTel(uri);
    }

    @Override
    public void mraidNativeFeatureCreateCalendarEvent(String eventJSON) {
        Logger.debug("==800==", "mraidNativeFeatureCreateCalendarEvent %s", eventJSON);

        nativeFeatureProvider.createCalendarEvent(eventJSON);
    }

    @Override
    public void mraidNativeFeatureOpenBrowser(String url) {
        Logger.debug("==800==", "mraidNativeFeatureOpenBrowser %s", url);

        // Opening a browser counts as a click, so click trackers fire after the browser is
        // launched.
        nativeFeatureProvider.openBrowser(url);

        adClicked();
    }

    @Override
    public void mraidNativeFeaturePlayVideo(String uri) {
        Logger.debug("==800==", "mraidNativeFeaturePlayVideo %s", uri);

        nativeFeatureProvider.playVideo(uri);
    }

    @Override
    public void mraidNativeFeatureSendSms(String uri) {
        Logger.debug("==800==", "mraidNativeFeatureSendSms %s", uri);

        nativeFeatureProvider.sendSms(uri);
    }

    @Override
    public void mraidNativeFeatureStorePicture(String url) {
        Logger.debug("==800==", "mraidNativeFeatureStorePicture %s", url);

        nativeFeatureProvider.storePicture(url);
    }

    /**
     * Undoes mraidViewExpand: decrements the menu-disabled count and resumes.
     */
    @Override
    public void mraidViewClose(MRAIDView mraidView) {
        Logger.debug("==800==", "mraidViewClose");

        AdManager.AdManagerCallback adManagerCallback = BaseAdManager.getAdManagerCallback();

        adManagerCallback.decMenuDisabled();
        adManagerCallback.softResume();
    }

    @Override
    public void mraidViewExpand(MRAIDView mraidView) {
        Logger.debug("==800==", "mraidViewExpand");

        AdManager.AdManagerCallback adManagerCallback = BaseAdManager.getAdManagerCallback();

        // Paired with mraidViewClose, which decrements the count again.
        adManagerCallback.incMenuDisabled();
        adManagerCallback.softPause();
    }

    /**
     * Starts polling the web view's content height every 250 ms on the main looper. The result
     * decides whether requestFreshAd sees a new ad.
     */
    @Override
    public void mraidViewLoaded(final MRAIDView mraidView, final String url) {
        Logger.debug("==800==", "mraidViewLoaded = %s", url);

        final WebView webView = mraidView.getCurrentWebView();

        class ContentHeightChecker implements Runnable {

            static final int CONTENT_HEIGHT_CHECK_MILLIS = 250;

            ContentHeightChecker() {
                Handler h = new Handler(Looper.getMainLooper());

                h.postDelayed(this, CONTENT_HEIGHT_CHECK_MILLIS);
            }
            
            public void run() {
                synchronized(currentViews) {
                    // Polling stops without a signal once this view is no longer the pending one,
                    // for example after it was replaced or discarded.
                    if (mraidView != currentViews.pendingView) {
                        return;
                    }
                }
                
                int contentHeight = webView.getContentHeight();
            
                Logger.debug("==800==", "getContentHeight = %s", contentHeight);

                // Content height is zero while the web view is not rendered yet, so check again
                if (contentHeight == 0 && adManager.adsVisible() && !finished) {
                    // Polling also stops when ads are hidden or finish was called; the signal then
                    // leaves lastAdReceived unchanged, and requestFreshAd reports fail-other.
                    new ContentHeightChecker();
                } else {
                    adReceivedLock.lock();
                    try {
                        // Keeps the -1 failure marker and only stamps a time for visible content.
                        if (lastAdReceived != -1 && contentHeight > 0) {
                            lastAdReceived = System.currentTimeMillis();
                        }
                        adReceivedCond.signal();
                    } finally {
                        adReceivedLock.unlock();
                    }
                }
            }
        }

        new ContentHeightChecker();
    }

    @Override
    public boolean mraidViewResize(MRAIDView mraidView, int width, int height, int offsetX, int offsetY) {
        Logger.debug("==800==", "mraidViewResize [%s,%s] (%sx%s)", offsetX, offsetY, width, height);

        // Always refuses resizing.
        return false;
    }

    protected BaseAdManager.GridParams newGridParams() {
        return new BaseAdManager.GridParams() {};
    }

    /**
     * A first call with both values 0 skips the early return and waits. A render stamps, say,
     * 1700, and the recursive call sees 0 != 1700 with a pending view, stores 1700 and returns
     * true.
     */
    @Override
    public boolean requestFreshAd() {
        if (lastAdDelivered != lastAdReceived && isValid()) {
            lastAdDelivered = lastAdReceived;
        
            return true;
        }

        // Clears the -1 failure marker before the next attempt, so a new render can stamp a time.
        if (lastAdReceived == -1) {
            if (lastAdDelivered == -1) {
                lastAdDelivered = 0;
            }

            lastAdReceived = 0;
        }
        
        adReceivedLock.lock();
        try {
            // The lock is held from here until await releases it, so a signal from fail or the
            // checker cannot be lost.
            setupURL();
            
            if (adReceivedCond.await(AdManager.AD_REFRESH_TIMEOUT, TimeUnit.MILLISECONDS)) {
                if (lastAdDelivered != lastAdReceived) {                    
                    // The recursion reaches the early return as long as pendingView still exists.
                    return requestFreshAd();                    
                } else {
                    // this must be something else than timeout
                    // for now we don't know what else it could be
                    failReason = "fail-other";
                }
            } else {
                // we time out
                failReason = "fail-timeout";
            }                        
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            failReason = "fail-other";
        } finally {
            adReceivedLock.unlock();
        }
        
        // Every failure path discards the pending view.
        synchronized(currentViews) {
            cleanUp(currentViews.pendingView);    
            currentViews.pendingView = null;
        }

        return false;
    }

    public void setup() {
    }
    
    @Override
    protected void switchToActive() {
        super.switchToActive();
        
        synchronized(currentViews) {
            // Promotes the pending ad, which is then tracked as shown, and fires that ad's
            // impression trackers.
            currentViews.activeView = currentViews.pendingView;
            currentViews.pendingView = null;

            Logger.debug("==800==", "switchToActive = %s", currentViews.activeView);

            fireImpressionTrackers(currentViews.activeView.impressionTrackers, userAgent);
        }
    }

    @Override
    protected void switchedToIdle() {
        super.switchedToIdle();
        
        synchronized(currentViews) {
            Logger.debug("==800==", "switchedToIdle = %s", currentViews.activeView);

            // Detaches and destroys the shown ad when going idle.
            cleanUp(currentViews.activeView);
            currentViews.activeView = null;
        }
    }

    @Override
    public String toString() {
        return "adProvider = s2s:" + adProvider;
    }

}
