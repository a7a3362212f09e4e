/*
 * Puts a banner adapter's view into one reusable InternalBannerAdContainer, attaches that
 * container to a ViewGroup supplied by the app, and toggles its visibility. On-screen and
 * off-screen analytics events fire only on a visibility change: on-screen when the container was
 * GONE, off-screen when it was VISIBLE. updateAppBannerContainer has to run before display, which
 * uses both containers, and before hide, which uses the internal one. setInternalBannerAdContainer
 * can replace the internal container directly.
 */
package com.ixtenix.inventory.navidad.ads.banners.ui;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewManager;
import android.view.ViewParent;

import com.ixtenix.inventory.api.core.AdUnits;
import com.ixtenix.inventory.navidad.AppServices;
import com.ixtenix.inventory.navidad.ads.banners.BannerAdAdapter;
import com.ixtenix.inventory.navidad.core.adapters.AdAdapterShowCallback;
import com.ixtenix.inventory.navidad.core.events.types.AdOffScreenEvent;
import com.ixtenix.inventory.navidad.core.events.types.AdOnScreenEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BannerAdDisplayChoreographer {

    private final Logger log = LoggerFactory.getLogger("navidad");
    private ViewGroup appBannerAdContainer;
    private InternalBannerAdContainer internalBannerAdContainer;

    /**
     * Shows again whatever banner the internal container already holds, without putting in a new
     * adapter view.
     */
    public void display(AppServices appServices, AdUnits unitId, AdAdapterShowCallback adapterShowCallback) {
        display(null, appServices, unitId, adapterShowCallback);
    }

    public void display(BannerAdAdapter bannerAdAdapter, AppServices appServices, AdUnits unitId, AdAdapterShowCallback adapterShowCallback) {
        if (bannerAdAdapter != null) {
            View adapterView = bannerAdAdapter.getProviderAdView(adapterShowCallback);
            // If the adapter gives no view, nothing is attached, shown or reported.
            if (adapterView == null) {
                log.debug("AdapterView null, returning.");
                return;
            }

            log.debug("Displaying banner with new bannerAdAdapter.");

            // A view that still has a parent cannot be added to another ViewGroup, so the
            // adapter's view is detached first.
            removeViewFromParent(adapterView);

            internalBannerAdContainer.setBannerAd(bannerAdAdapter, adapterView);
        } else {
            log.debug("Displaying previously shown banner.");
        }

        // Reattaches only when the internal container is not already a child of the current app
        // container, for example after updateAppBannerContainer has switched to a new container.
        if (!appBannerAdContainer.equals(internalBannerAdContainer.getParent())) {
            removeViewFromParent(internalBannerAdContainer);

            appBannerAdContainer.addView(internalBannerAdContainer);
        }

        //analytics onAdOn
        if (internalBannerAdContainer.getVisibility() == View.GONE) {
            // Sent only when the container was GONE, so repeated display calls while it is visible
            // do not send the on-screen event twice.
            appServices.getAnalyticsService().sendAdEvent(new AdOnScreenEvent(unitId));
        }

        internalBannerAdContainer.showContainer();
    }

    private void removeViewFromParent(View view) {
        ViewParent viewParent = view.getParent();

        // Only a parent that implements ViewManager can detach the view; otherwise the view is
        // left where it is.
        if (viewParent instanceof ViewManager) {
            ((ViewManager) viewParent).removeView(view);
        }
    }

    public void hide(AppServices appServices, AdUnits unitId) {
        // analytics offAd
        if (internalBannerAdContainer.getVisibility() == View.VISIBLE) {
            // As in display, only a change from VISIBLE is reported; hiding a container that is
            // GONE or INVISIBLE sends nothing.
            appServices.getAnalyticsService().sendAdEvent(new AdOffScreenEvent(unitId));
        }

        internalBannerAdContainer.hideContainer();
    }

    public void setInternalBannerAdContainer(InternalBannerAdContainer bannerBaseContainer) {
        internalBannerAdContainer = bannerBaseContainer;
    }

    public void updateAppBannerContainer(Activity activity, ViewGroup appBannerAdContainer) {
        if (appBannerAdContainer == null) {
            throw new IllegalArgumentException("BannerAppContainer must not be null!");
        }

        this.appBannerAdContainer = appBannerAdContainer;

        // The app container is replaced on every call, but the internal container is created only
        // once and reused, so the banner view inside it survives a container switch.
        if (internalBannerAdContainer == null) {
            internalBannerAdContainer = new InternalBannerAdContainer(activity);
        }
    }
}
