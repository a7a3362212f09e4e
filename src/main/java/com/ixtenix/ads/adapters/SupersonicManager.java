/*
 * Starts ironSource in demand-only mode for one ad unit. init first calls setAsContextual to set
 * consent to false, then calls initISDemandOnly with the app key and unit, and in debug mode
 * installs a log listener that forwards SDK logs to Logger. Both methods are synchronized on the
 * class, so consent and init calls from different adapters cannot interleave.
 */
package com.ixtenix.ads.adapters;

import android.app.Activity;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceLogger;
import com.ironsource.mediationsdk.logger.LogListener;
import com.ixtenix.ads.interfaces.Adapter;
import com.ixtenix.funnetworks.util.Logger;

class SupersonicManager {

    /**
     * Built from SupersonicNonRewardedAdapter, so these logs appear under that adapter's tag.
     */
    private static final String TAG = Logger.createTag(SupersonicNonRewardedAdapter.class);

    synchronized static void init(final Adapter adapter, Activity activity, String appKey, IronSource.AD_UNIT adUnit) {
        // Consent is set before initialization, so the SDK starts with consent already false.
        setAsContextual();
        IronSource.initISDemandOnly(activity, appKey, adUnit);
        // The listener is installed only for an adapter in debug mode; a later init from a
        // non-debug adapter does not remove it.
        if (adapter.isDebugMode()) {
            IronSource.setLogListener(new LogListener() {
                @Override
                public void onLog(IronSourceLogger.IronSourceTag ironSourceTag, String message, int logLevel) {
                    Logger.debug(TAG, "supersonic tag: %s message: %s logLevel: %s", ironSourceTag, message, logLevel);
                }
            });
        }
    }

    synchronized static void setAsContextual() {
        IronSource.setConsent(false);
    }
}
