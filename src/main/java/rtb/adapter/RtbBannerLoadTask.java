/*
 * Two-step banner load driven by mode. Step 0 runs the adapter's auction for a fixed 320x50
 * banner, stores the winning context, then posts a step-1 copy of itself to the adapter's task
 * executor. Step 1 checks that context and either renders it or posts an error. Both steps read
 * and write the adapter's public fields directly, so the factory wiring must already be in place.
 */
package rtb.adapter;

import ads.banner.AdType2;

import ads.events.AdError2;
import ads.events.AdErrorCode;

import ads3.AppServices;

import ad.selection.AdSession2;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

import ads.renderer.AdRenderer;

import app.convert.UnitConverter;

import app.core.TaskExecutor;

import app.rtb.RtbContext;

import ads.renderer.AdSize2;

import zalnonor.RtbConfig;

public final class RtbBannerLoadTask implements Runnable {

    /**
     * 0 runs the auction; any other value takes the render step.
     */
    public final int mode;
    public final RtbBannerAdapter adapter;

    public final Activity activity;

    public RtbBannerLoadTask(RtbBannerAdapter adapter, Activity activity, int mode) {
        this.mode = mode;
        this.adapter = adapter;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                RtbBannerAdapter adapter = this.adapter;
                // The session must be non-null; its extensions and impressions feed the RtbConfig.
                AdSession2 session = adapter.session;

                List extensions = session.extensions;
                ArrayList impressions = session.impressions;
                AppServices appServices = adapter.appServices;
                String adNetworkName = adapter.adNetworkName;
                boolean isTrackingEnabled = adapter.trackingEnabled;
                RtbConfig config = new RtbConfig(
                        appServices,
                        adNetworkName,
                        isTrackingEnabled,
                        extensions,
                        null,
                        impressions
                );

                AdType2 adType = AdType2.BANNER;
                // Size is fixed at 320x50 regardless of the activity.
                AdSize2 size = new AdSize2(320, 50);
                RtbContext runAuction;
                runAuction = adapter.auction.runAuction(
                        activity,
                        adType,
                        adapter.adNetworkName,
                        adapter.payload,
                        size,
                        adapter.adProviderId,
                        adapter.bidType,
                        config,
                        session

                );
                // Stored before step 1 is posted, because step 1 reads it back; runAuction must
                // not return null, since price is read next.
                adapter.winningContext = runAuction;

                double price = runAuction.price;
                // Only a positive price replaces the score: a price of 1.25 sets score 1.25, while
                // 0 or a negative price leaves the previous score.
                if (price > 0) {
                    adapter.score = price;
                }

                TaskExecutor taskExecutor = (TaskExecutor) adapter.taskExecutor;
                RtbBannerLoadTask task = new RtbBannerLoadTask(adapter, activity, 1);
                // Step 1 goes through post rather than running inline, so rendering happens as a
                // separate task after this one returns.
                taskExecutor.post(task);

                break;
            default:    // 1
                adapter = this.adapter;

                RtbContext context = adapter.winningContext;
                // An error on the context takes precedence over the validity and renderer checks.
                AdError2 error = context.error;

                if (error == null) {
                    // A context that fails this check is reported as NO_FILL with a fixed message
                    // even though it is non-null.
                    if (UnitConverter.isValid(context, adapter)) {
                        AdRenderer renderer = adapter.renderer;
                        // A null renderer means release() has already run.
                        if (renderer != null) {
                            adapter.auction.getClass();

                            renderer.render(context, activity, adapter);
                        } else {

                            AdErrorCode adErrorCode = AdErrorCode.OTHER;
                            adapter.postError(new AdError2(
                                    adErrorCode,
                                    "O7InventoryRendererAdapter already cleaned up"
                            ));
                        }

                    } else {
                        AdErrorCode adErrorCode = AdErrorCode.NO_FILL;
                        adapter.postError(new AdError2(
                                adErrorCode,
                                "Rtb winning context is null"
                        ));
                    }
                } else {
                    AdErrorCode adErrorCode = AdErrorCode.NO_FILL;
                    // The auction error's message, source and details are copied into a NO_FILL
                    // error.
                    adapter.postError(new AdError2(
                            adErrorCode,
                            error.message,
                            error.source,
                            error.details
                    ));
                }
                break;
        }
    }
}
