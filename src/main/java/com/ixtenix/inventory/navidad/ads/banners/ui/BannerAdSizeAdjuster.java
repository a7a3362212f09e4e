/*
 * Sets a banner view's layout size from a BannerAdSizes value, using one lazily created instance.
 * NORMAL converts both the height and the width from dp to pixels. SMART converts only the height
 * and stretches the width to MATCH_PARENT.
 */
package com.ixtenix.inventory.navidad.ads.banners.ui;

import android.content.Context;
import android.view.ViewGroup;

import com.ixtenix.inventory.navidad.core.common.NavidadUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BannerAdSizeAdjuster {

    private static BannerAdSizeAdjuster bannerAdSizeAdjuster;
    private static Logger log = LoggerFactory.getLogger("navidad");

    private BannerAdSizeAdjuster() {
    }

    /**
     * Creates the instance on the first call and returns that same instance on every later call.
     */
    public static BannerAdSizeAdjuster getInstance() {
        if (bannerAdSizeAdjuster == null) {
            bannerAdSizeAdjuster = new BannerAdSizeAdjuster();
        }
        return bannerAdSizeAdjuster;
    }


    /**
     * Changes the given layoutParams in place; null params are only logged. Any value other than
     * NORMAL or SMART leaves the params untouched.
     */
    void adjustSize(Context context, ViewGroup.LayoutParams layoutParams, BannerAdSizes bannerAdSizes) {
        if (layoutParams == null) {
            log.warn("Banner LayoutParams null");
            return;
        }

        switch (bannerAdSizes) {
            case NORMAL:
                layoutParams.height = NavidadUtils.getDpInPx(context, bannerAdSizes.heightDp);
                layoutParams.width = NavidadUtils.getDpInPx(context, bannerAdSizes.widthDp);
                break;
            case SMART:
                layoutParams.height = NavidadUtils.getDpInPx(context, bannerAdSizes.heightDp);
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                break;
        }
    }
}
