/*
 * Loads an HTML interstitial into a WebView ahead of time and later shows it inside a container
 * view, found in the activity or in the helper's dialog. preload starts the load.
 * O7WebViewClient.onPageFinished then marks the helper preloaded, copies the close URL, stamps the
 * load time and notifies the callback. showInternal refuses unless preloaded, inflates the layout
 * and attaches the WebView. The close button or a link tap hides through the subclass's hideImpl
 * and then destroys the WebView, so the next preload must build a fresh one. Request, load and
 * display times are reported to the close URL, and a forced portrait rotation is undone on hide.
 */
package com.ixtenix.funnetworks.o7interstitial;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.ixtenix.funnetworks.R;
import com.ixtenix.funnetworks.ui.AbstractSoftViewHelper;
import com.ixtenix.funnetworks.ui.event.ButtonOnActionTouchListener;
import com.ixtenix.funnetworks.util.ActionUtils;
import com.ixtenix.funnetworks.util.Logger;
import com.ixtenix.funnetworks.util.MyHttpResponse;
import com.ixtenix.funnetworks.util.QueueDispatcher;
import com.ixtenix.funnetworks.util.RESTClient;

public abstract class O7InterstitialViewHelper extends AbstractSoftViewHelper {

    public static final int ANDROID_BUILD_GINGERBREAD = 9;
    /**
     * Same value as ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE; hideInternal restores this
     * after a forced portrait.
     */
    public static final int SCREEN_ORIENTATION_SENSOR_LANDSCAPE = 6;

    private static final String TAG = O7InterstitialViewHelper.class.getName();
    /**
     * Holds the epoch milliseconds of the last display in the "prefs" preferences.
     */
    private static final String KEY_O7INTERSTITIAL_LASTSHOWN = "Interstital.lastO7InterstitialShown";

    /**
     * Set true only by onPageFinished, and cleared by preload and markAsShown; showInternal will
     * not display without it.
     */
    private volatile boolean preloaded = false;
    /**
     * When false, the WebView's next layout posts the page's Init() script; showInternal resets it
     * before attaching the view.
     */
    private boolean jsInitCalled = false;
    /**
     * True only while showInternal has forced portrait, so hideInternal knows to restore
     * landscape.
     */
    private boolean rotated = false;

    /**
     * Copied from the data when the page finishes; null means no close report is sent.
     */
    private String closeUrl;
    private long requestTs;
    private long creativeLoadedTs;
    /**
     * Stored before any check in preload, so even a refused preload replaces it.
     */
    private O7InterstitialLoadedCallback callback;

    private final Activity main;
    private final int includeID;

    private WebView webView;

    @Override
    protected boolean onBackPressedInternal() {
        hideImpl();

        return true;
    }

    public O7InterstitialViewHelper(Activity main, int includeID) {
        this.main = main;
        this.includeID = includeID;
    }

    /**
     * Returns 0 when no display has been recorded.
     */
    public static long getLastAdShown(Context context) {
        Logger.debug(TAG, "getLastAdShown");
        return context
                .getSharedPreferences("prefs", android.content.Context.MODE_PRIVATE)
                .getLong(KEY_O7INTERSTITIAL_LASTSHOWN, 0);
    }

    /**
     * Hook called on every path where showInternal gives up.
     */
    public void reportWontShow() {
    }

    /**
     * Releases the WebView and clears the load state, so a later showInternal bails out until a
     * new preload finishes. Every caller runs hideImpl first.
     */
    private void markAsShown() {
        webView.destroy();
        webView = null;
        preloaded = false;
        closeUrl = null;
    }

    private void setLastAdShown() {
        Logger.debug(TAG, "setLastAdShown");
        main.getSharedPreferences("prefs", android.content.Context.MODE_PRIVATE)
                .edit()
                .putLong(KEY_O7INTERSTITIAL_LASTSHOWN, System.currentTimeMillis())
                .apply();
    }

    /**
     * Can be overidden in subclasses
     */
    @Override
    protected boolean canShowInternal() {
        return true;
    }

    protected boolean isPreloaded() {
        return preloaded;
    }

    /**
     * Returns true only when a load was started. It returns false while the ad is shown, when data
     * is null, or when data has no HTML URL.
     */
    public boolean preload(O7InterstitialData data, O7InterstitialLoadedCallback callback) {
        this.callback = callback;

        // Returns before touching preloaded, so the visible ad's state is left alone.
        if (isShown()) {
            return false;
        }

        // Cleared before the null checks, so a failed preload also leaves the helper not
        // preloaded.
        preloaded = false;
        closeUrl = null;
        if (data == null) {
            Logger.debug(TAG, "O7InterstitialData was null");
            return false;
        }

        if (data.fullScreenNewsHtmlUrl == null) {
            return false;
        }

        Logger.debug(TAG, "Preloading");

        // The WebView is built once and reused by later preloads until markAsShown destroys it;
        // each preload gives it a new O7WebViewClient with this data.
        if (webView == null) {
            // Built once and reused until markAsShown destroys it. On the first layout after
            // jsInitCalled is cleared, and on any later size change, it posts a call to the page's
            // Init() so content rescales after the layout pass.
            webView = new WebView(main) {
                @Override
                protected void onLayout(boolean changed, int l, int t, int r, int b) {
                    super.onLayout(changed, l, t, r, b);
                    if (changed || !jsInitCalled) {
                        jsInitCalled = true;

                        post(new Runnable() {
                            @Override
                            public void run() {
                                Logger.debug(TAG, "Reloading from cache to rescale content");
                                try {
                                    loadUrl("javascript:Init();");
                                } catch (Exception e) {
                                    // do nothing
                                }
                            }
                        });
                    }
                }
            };
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

            webView.getSettings().setJavaScriptEnabled(true);
        }
        // A new client per preload binds this data, so onPageFinished reports this data's close
        // URL.
        webView.setWebViewClient(new O7WebViewClient(data));
        requestTs = System.currentTimeMillis();
        // Assumes the URL already has a query string: "…?id=5" becomes "…?id=5&requestTs=12345".
        webView.loadUrl(data.fullScreenNewsHtmlUrl + "&requestTs=" + requestTs);
        return true;
    }

    @Override
    protected void showInternal() {
        if (!preloaded) {
            reportWontShow();
            return;
        }

        final ViewGroup container;

        if (getDialog() == null) {
            container = (ViewGroup) main.findViewById(includeID);
        } else {
            container = (ViewGroup) getDialog().findViewById(includeID);
        }

        // A non-empty container means something is already displayed there, so the ad is skipped.
        if (container.getChildCount() > 0) {
            reportWontShow();
            return;
        }

        // Landscape with a scale factor of exactly "1.0" forces portrait, and rotated is
        // remembered for hideInternal.
        if (main.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && main.getString(R.string.scaleFactor).equals("1.0")) {
            rotated = true;
            main.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        if (getDialog() == null) {
            LayoutInflater inflater = main.getLayoutInflater();
            inflater.inflate(R.layout.news_html_fullscreen, container);
        } else {
            LayoutInflater inflater = getDialog().getLayoutInflater();
            inflater.inflate(R.layout.news_html_fullscreen, container);
        }

        // The display time feeds both dtClose and dtWait in the close report.
        final long creativeDisplayedTs = System.currentTimeMillis();

        // Starts hidden; the delayed runnable below reveals it after 1000 ms.
        container.findViewById(R.id.closeNewsHtml).setVisibility(View.GONE);
        container.findViewById(R.id.closeNewsHtml).setOnTouchListener(new ButtonOnActionTouchListener() {
            @Override
            public void onRelease(View view, MotionEvent event) {
                super.onRelease(view, event);

                hideImpl();
                if (closeUrl != null) {
                    // With requestTs 1000, creativeLoadedTs 1800, creativeDisplayedTs 5000 and a
                    // close at 7500, the values are dtClose 2500, dtWait 3200 and dtLoad 800.
                    final String url = closeUrl +
                            "&dtClose=" + (System.currentTimeMillis() - creativeDisplayedTs) +
                            "&dtWait=" + (creativeDisplayedTs - creativeLoadedTs) +
                            "&dtLoad=" + (creativeLoadedTs - requestTs);

                    // The request is handed to QueueDispatcher instead of running in the touch
                    // handler. The connection is closed in finally whether or not the call
                    // succeeded.
                    QueueDispatcher.getInstance().post(new Runnable() {
                        @Override
                        public void run() {

                            MyHttpResponse response = null;
                            try {
                                response = RESTClient.getResponse(url);

                                Logger.info(TAG, "Close button callback success: %s", url);
                            } catch (Exception e) {
                                e.printStackTrace();
                                Logger.error(TAG, "Close button callback failed!");
                            } finally {
                                if (response != null) {
                                    response.closeConnection();
                                }
                            }
                        }
                    });
                }
                // Safe to clear closeUrl here because the report URL was already built into url.
                markAsShown();
            }
        });

        container.postDelayed(new Runnable() {
            public void run() {
                // If the ad was hidden within the delay, the button is not revealed.
                if (!isShown()) {
                    return;
                }

                if (container != null && container.findViewById(R.id.closeNewsHtml) != null) {
                    container.findViewById(R.id.closeNewsHtml).setVisibility(View.VISIBLE);
                }
            }
        }, 1000);

        // Makes the WebView's next layout, after it is added below, run Init() again.
        jsInitCalled = false;
        ViewGroup layoutContainer = (ViewGroup) container.findViewById(R.id.newsWebViewPlaceholder);
        if (layoutContainer == null) {
            reportWontShow();
            return;
        }

        // In landscape with a scale factor other than 1.0, limit the news container width to two thirds of the screen height
        if (main.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && !main.getString(R.string.scaleFactor).equals("1.0")) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) layoutContainer.getLayoutParams();
            DisplayMetrics displaymetrics = new DisplayMetrics();
            main.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            // With heightPixels 1080 the width becomes 720.
            lp.width = Math.round(((float) displaymetrics.heightPixels) * (2f / 3f));
            layoutContainer.setLayoutParams(lp);
        }


        RelativeLayout.LayoutParams webViewLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        if (webView == null) {
            reportWontShow();
            return;
        }

        layoutContainer.addView(webView, webViewLayoutParams);
        container.setVisibility(View.VISIBLE);
        // The display time is recorded only once the WebView is actually attached.
        setLastAdShown();
        notifyO7InterstitialShown();
    }

    protected void notifyO7InterstitialShown() {
    }

    protected void notifyO7InterstitialHidden() {
    }

    @Override
    protected void hideInternal() {
        // Restores sensor landscape, not necessarily the orientation in use before the forced
        // portrait.
        if (isRotated()) {
            rotated = false;
            main.setRequestedOrientation(SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }

        ViewGroup container;
        if (getDialog() == null) {
            container = (ViewGroup) main.findViewById(includeID);
        } else {
            container = (ViewGroup) getDialog().findViewById(includeID);
        }

        ViewGroup layoutContainer = (ViewGroup) container.findViewById(R.id.newsWebViewPlaceholder);
        if (layoutContainer != null) {
            // Only detaches the WebView. After a back press it stays loaded and preloaded, ready
            // to be attached again.
            layoutContainer.removeView(webView);
        }

        container.setVisibility(View.GONE);
        // Emptying the container lets the child-count check in showInternal pass next time.
        if (container.getChildCount() > 0) {
            container.removeAllViews();
        }

        notifyO7InterstitialHidden();
    }

    /**
     * Subclass-defined hide, invoked on back press, on close-button release and on any link tap.
     */
    protected abstract void hideImpl();

    /**
     * Can be overidden in subclasses
     */
    @Override
    protected void cancelInternal() {
    }

    public boolean isRotated() {
        return rotated;
    }

    private class O7WebViewClient extends WebViewClient {

        private O7InterstitialData data;

        public O7WebViewClient(O7InterstitialData data) {
            this.data = data;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            String nurl = url;
            if (nurl.startsWith("o7urlhttp://")) {
                nurl = nurl.replace("o7urlhttp://", "https://");
            }
            hideImpl();
            markAsShown();
            ActionUtils.openByUri(main, Uri.parse(nurl));
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // onPageFinished can fire more than once per load; only the first call after a preload
            // records state and notifies the callback.
            if (preloaded) {
                return;
            }

            Logger.debug(TAG, "Is preloaded");
            preloaded = true;
            closeUrl = data.closeUrl;
            creativeLoadedTs = System.currentTimeMillis();
            if (callback != null) {
                callback.onInterstitialLoaded(data);
            }
        }
    }
}
