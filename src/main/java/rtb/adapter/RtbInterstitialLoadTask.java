/*
 * Two-step interstitial load selected by mode. Step 0 builds an RtbConfig from the session, runs
 * the adapter's auction with a size taken from the activity, stores the winning context and posts
 * a step-1 copy of itself. Step 1 checks that context and either renders it or posts an error. It
 * reads and writes the adapter's public fields, so the factory's wiring of payload, auction,
 * renderer and bidType must be in place before it runs.
 */
package rtb.adapter;

import ads.banner.AdType2;

import ads.renderer.AdRenderer;
import ads.renderer.AdSize2;

import ads.events.AdError2;
import ads.events.AdErrorCode;

import ads3.AppServices;

import ad.selection.AdSession2;

import android.app.Activity;

import app.convert.UnitConverter;

import app.core.TaskExecutor;

import app.rtb.RtbContext;

import app.util.CursorUtils;

import java.util.ArrayList;
import java.util.List;

import zalnonor.RtbConfig;

public final class RtbInterstitialLoadTask implements Runnable {
    public final RtbInterstitialAdapter adapter;
    public final Activity activity;
    /**
     * 0 selects the auction step; every other value selects the render step.
     */
    public final int mode;

    public RtbInterstitialLoadTask(RtbInterstitialAdapter adapter, Activity activity, int mode) {
        this.mode = mode;
        this.adapter = adapter;
        this.activity = activity;

    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                // 0 branch
                RtbInterstitialAdapter adapter = this.adapter;
                // The session must be non-null; its extensions and impressions go into the
                // RtbConfig.
                AdSession2 session = adapter.session;

                List extensions = session.extensions;
                ArrayList impressions = session.impressions;
                AppServices appServices = adapter.appServices;
                String adNetworkName = adapter.adNetworkName;
                boolean trackingEnabled = adapter.trackingEnabled;
                RtbConfig config = new RtbConfig(
                        appServices,
                        adNetworkName,
                        trackingEnabled,
                        extensions,
                        null,
                        impressions
                );

                AdType2 adType = AdType2.INTERSTITIAL;
                // Unlike the banner task's fixed 320x50, the size comes from the activity.
                AdSize2 size = CursorUtils.getAdSize(activity);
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

                // Stored before step 1 is posted, because step 1 reads it back from the adapter.
                adapter.winningContext = runAuction;

                double price;
                // Only a positive price becomes the score: a price of 0.8 sets score 0.8, while 0
                // keeps the old score.
                if ((price = runAuction.price) > 0) {
                    adapter.score = price;
                }

                TaskExecutor taskExecutor = (TaskExecutor) adapter.taskExecutor;
                RtbInterstitialLoadTask task = new RtbInterstitialLoadTask(adapter, activity, 1);
                // Posting defers rendering to a separate task instead of running it inside the
                // auction step.
                taskExecutor.post(task);

                break;
            }

            default: {
                // 1 branch

                // render interstitial
                RtbInterstitialAdapter adapter = this.adapter;

                RtbContext context = adapter.winningContext;
                // The context must be non-null here; an error recorded on it is reported before
                // any validity check.
                AdError2 error = context.error;

                if (error == null) {
                    // A non-null context that fails this check is still reported as NO_FILL with
                    // the fixed message.
                    if (UnitConverter.isValid(context, adapter)) {
                        AdRenderer renderer = adapter.renderer;
                        // Null here means release() has already destroyed and cleared the
                        // renderer.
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
                    // Copies the message, source and details from the auction error into a NO_FILL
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
}
