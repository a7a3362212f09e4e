/*
 * Runs an O7AdView as a banner source, with this provider as its O7AdListener. The lock and
 * condition exist from construction, and the server URL can be set before or after setup().
 * setup() creates the view on the UI thread and waits for it unless it is already on the main
 * thread. requestFreshAd() calls nextAd() and waits for up to AD_REFRESH_TIMEOUT for onOk or
 * onFailed to signal, treating a changed lastAdReceived as a fresh ad.
 */
package com.ixtenix.talkingfriends.ad;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;

import com.ixtenix.funnetworks.util.Logger;
import com.ixtenix.funnetworks.util.Util;
import com.ixtenix.talkingfriends.ad.custom.O7AdListener;
import com.ixtenix.talkingfriends.ad.custom.O7AdView;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

public class O7AdProvider extends AdProviderBase implements O7AdListener {

    private static final String TAG = Logger.createTag(O7AdProvider.class);

    private O7AdView adView;
    private volatile long lastAdDelivered;
    private volatile long lastAdReceived;
    private ReentrantLock adReceivedLock;
    private Condition adReceivedCond;

    /**
     * Kept so that a view created later in setup() gets the URL passed to setURL() before it.
     */
    private String adServerUrl;
    private boolean provideAdditionalParameters;

    public O7AdProvider(BaseAdManager adManager, int ad) {
        super(adManager, ad);
        this.name = "outfit7";
        this.adReceivedLock = new ReentrantLock();
        this.adReceivedCond = adReceivedLock.newCondition();
        this.alwaysHide = true;

    }

    @Override
    public synchronized View getAdView() {
        return (View) adView.getParent();
    }

    @Override
    protected BaseAdManager.GridParams newGridParams() {
        // Returns an empty subclass, so this provider adds no grid parameters of its own.
        return new BaseAdManager.GridParams() {
        };
    }


    @Override
    public void onFailed(O7AdView adview, String adEventName, Exception e) {
        // Every failure is reported as fail-other, whatever the event name or exception.
        failReason = "fail-other";
        adReceivedLock.lock();
        try {
            adReceivedCond.signal();
            Logger.debug("==090==", "onFailed");
        } finally {
            adReceivedLock.unlock();
        }
    }

    @Override
    public void onClick() {
        adClicked();
    }

    @Override
    public void onOk(O7AdView adview) {
        adReceivedLock.lock();
        try {
            // The new timestamp lets requestFreshAd() tell a loaded ad apart from a failed wait.
            lastAdReceived = System.currentTimeMillis();
            Logger.debug("==090==", "onOk");
            adReceivedCond.signal();
        } finally {
            adReceivedLock.unlock();
        }
    }


    @Override
    public void onShow() {
        // switchViews() is posted to bannerHandler and runs later, while super.onShow() runs at
        // once.
        BaseAdManager.bannerHandler.post(new Runnable() {
            @Override
            public void run() {
                Logger.debug("==090==", "switchViews");
                adView.switchViews();
            }
        });
        super.onShow();
    }

    @Override
    public boolean requestFreshAd() {
        if (lastAdDelivered != lastAdReceived) {
            lastAdDelivered = lastAdReceived;
            return true;
        }

        adReceivedLock.lock();
        try {
            // nextAd() is called on the requesting thread with the lock held, so the callbacks
            // cannot signal before await() starts.
            adView.nextAd();

            boolean adReceived = adReceivedCond.await(AdManager.AD_REFRESH_TIMEOUT, TimeUnit.MILLISECONDS);
            if (!adReceived) {
                failReason = "fail-timeout";
                return false;
            }
            if (lastAdDelivered == lastAdReceived) {
                return false;
            }
            // onOk changed lastAdReceived, so the recursion takes the first branch, marks the ad
            // delivered and returns true.
            return requestFreshAd();

        } catch (InterruptedException e) {
            failReason = "fail-other";
            Thread.currentThread().interrupt();
        } finally {
            adReceivedLock.unlock();
        }
        return false;
    }

    public void setURL(String adServerUrl, boolean provideAdditionalParameters) {
        this.adServerUrl = adServerUrl;
        this.provideAdditionalParameters = provideAdditionalParameters;

        // If the view already exists, the new URL is passed on at once; otherwise setup() applies
        // the stored values.
        if (adView != null) {
            adView.setURL(adServerUrl, provideAdditionalParameters);
        }
    }

    @Override
    public void setup() {
        // Later calls find the view already built and only run the base setup.
        if (adView != null) {
            super.setup();
            return;
        }
        Logger.debug("==090==", "setup");
        adReceivedLock.lock();
        try {
            final Activity activity = AdManager.getAdManagerCallback().getActivity();
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    adView = new O7AdView(activity, O7AdProvider.this, width);
                    adView.setURL(adServerUrl, provideAdditionalParameters);
                    RelativeLayout topLevel = createTopLevel(adView);
                    topLevel.addView(adView);
                    setupLayout(topLevel);

                    adReceivedLock.lock();
                    try {
                        adReceivedCond.signal();
                    } finally {
                        adReceivedLock.unlock();
                    }
                }
            });
            // On the main thread the runnable runs inline, so there is nothing to wait for.
            if (Thread.currentThread() != Util.mainThread) {
                adReceivedCond.await();
            }
        } catch (InterruptedException e1) {
            Thread.currentThread().interrupt();
            // Keeps waiting without interruption until the view exists, so adView is non-null when
            // setup() returns.
            while (adView == null) {
                adReceivedCond.awaitUninterruptibly();
            }
        } finally {
            adReceivedLock.unlock();
        }
    }

}
