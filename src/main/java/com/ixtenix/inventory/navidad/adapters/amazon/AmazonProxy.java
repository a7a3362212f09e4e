/*
 * Wraps the Amazon ad SDK behind one lazily created shared instance. init configures the SDK once
 * per process. isRtbBidValid decides whether a winning real-time bid may be rendered by a given
 * adapter. The two load methods send single-size requests whose results arrive only through the
 * supplied callback. Apart from the instance itself, the proxy keeps no state other than its
 * logger.
 */
package com.ixtenix.inventory.navidad.adapters.amazon;

import android.content.Context;

import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.DTBAdCallback;
import com.amazon.device.ads.DTBAdRequest;
import com.amazon.device.ads.DTBAdSize;
import com.amazon.device.ads.MRAIDPolicy;
import com.ixtenix.inventory.navidad.adapters.BaseProxy;
import com.ixtenix.inventory.navidad.adapters.rtb.communication.RtbContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AmazonProxy extends BaseProxy {

    protected final Logger LOGGER;

    /**
     * Created on the first getInstance call and reused after that; the private constructor makes
     * getInstance the only way to obtain a proxy.
     */
    private static AmazonProxy instance;

    private AmazonProxy() {
        LOGGER = LoggerFactory.getLogger(getClass());
    }

    public static AmazonProxy getInstance() {
        if (instance == null) {
            instance = new AmazonProxy();
        }

        return instance;
    }

    public void init(final String appId, final Context context, final boolean logging) {
        // Does nothing once the SDK reports itself initialised, so a later call with a different
        // appId keeps the first registration. The application context is registered instead of the
        // given one. When logging is true, both SDK logging and test mode are turned on; when it
        // is false, neither setting is touched.
        if (!AdRegistration.isInitialized()) {
            AdRegistration.getInstance(appId, context.getApplicationContext());
            AdRegistration.setMRAIDSupportedVersions(new String[] {"1.0", "2.0", "3.0"});
            AdRegistration.setMRAIDPolicy(MRAIDPolicy.CUSTOM);
            AdRegistration.useGeoLocation(false);

            if (logging) {
                AdRegistration.enableLogging(logging);
                AdRegistration.enableTesting(logging);
            }
        }
    }

    public RtbContext isRtbBidValid(final String adNetworkId, final RtbContext winningRtbContext) {

        // Returns the context only when the bid has a bidder whose renderer list contains
        // adNetworkId. For example, renderers {"x","y"} with id "y" return the context, while id
        // "z" or a null bidder return null, so callers must read null as "not renderable by this
        // adapter".
        if (winningRtbContext != null && winningRtbContext.getBidder() != null && winningRtbContext.getBidder().getRendererIds() != null) {

            // check if this adapter may render the winning bid
            if (winningRtbContext.getBidder().getRendererIds().contains(adNetworkId)) {
                return winningRtbContext;
            } else {
                LOGGER.debug("isRtbBidValid() - winningContext bidder renderers does not contain selected adapter for rendering.");
            }

        } else {
            LOGGER.debug("isRtbBidValid() - winningContext does not contain a bid, bidder or renderer.");
        }

        return null;
    }

    public void loadBannerAd(final String slotUuid, final DTBAdCallback callback, final int width, final int height) {

        final DTBAdRequest adLoader = new DTBAdRequest();
        // The request carries exactly one size, width by height, bound to the slot id; the outcome
        // goes to callback rather than being returned.
        adLoader.setSizes(new DTBAdSize(width, height, slotUuid));
        adLoader.loadAd(callback);
    }

    public void loadInterstitialAd(final String slotUuid, final DTBAdCallback callback) {
        final DTBAdRequest adLoader = new DTBAdRequest();
        // The interstitial size takes only the slot id, with no dimensions.
        adLoader.setSizes(new DTBAdSize.DTBInterstitialAdSize(slotUuid));
        adLoader.loadAd(callback);
    }
}
