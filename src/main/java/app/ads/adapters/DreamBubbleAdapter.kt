/*
 * Loads one DSP bid for the DREAM_BUBBLE ad type and shows the winning creative in a
 * RelativeLayout with a close button at its end. loadBid runs on the IO dispatcher and fetches an
 * RtbContext through ZalnoNorFetcher. It attaches that context to the callback as bidder extras
 * and then either reports the context's load error or builds an AdRenderer and loads it on the
 * main dispatcher. show reads the same adapterCallback, adapter and rtbContext fields, so it needs
 * a load that finished without error first. Clicks on the creative and taps on the close button go
 * to the stored callback.
 */
package app.ads.adapters

import ads.adapter.AdResultCallback
import ads.adapter.BannerCallback
import ads.adapter.DeferredCallback
import ads.banner.AdType2
import ads.banner.BannerSize2
import ads.banner.DefaultBannerSize
import ads.banner.LegislationData
import ads.bidding.AdCallback
import ads.bidding.AdLoadParams
import ads.bidding.BannerAd
import ads.extras.BidderExtras
import ads.network.AdNetworkTag
import ads.renderer.AdRenderer
import ads3.AppServices
import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.fragment.app.f0_2
import app.callbacks2.CommonUtils
import app.rtb.RtbContext
import app.rtb.RtbContextFactory
import app.ui.AdSizeUtils
import app.utils.CursorUtils
import com.moloco.sdk.internal.bidtoken.c_2
import com.ixtenix.inventory.navidad.adapters.rtb.communication.dto.DspCreative
import com.ixtenix.inventory.navidad.adapters.rtb.payloads.CyneTraPayload
import io.bidmachine.k0_2
import io.bidmachine.x0_2
import java.lang.ref.WeakReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class DreamBubbleAdapter(
    internal val appServices: AppServices,
    internal val payload: Map<*, *>,
    internal val isBidding: Boolean,
    override val isCloseHidden: Boolean = false,
) : BannerAd {
    /**
     * This is set at the start of loadBid and used by show, so reading it before loadBid runs
     * throws UninitializedPropertyAccessException.
     */
    internal lateinit var adapterCallback: AdCallback
    /**
     * This is assigned only when the fetched context has no loadError, which is why destroy checks
     * isInitialized first.
     */
    internal lateinit var adapter: AdRenderer
    internal lateinit var rtbContext: RtbContext
    /**
     * This holds the container built by show through a WeakReference, so this field alone does not
     * keep that view from being collected.
     */
    private var adapterRefV1: WeakReference<RelativeLayout?> = WeakReference(null)

    /**
     * This loads nothing itself and only hands callback to CommonUtils.invokeWithMarker; the bid
     * path is loadBid.
     */
    override fun loadAd(activity: Activity, data: LegislationData, callback: AdResultCallback, property: DeferredCallback) {
        CommonUtils.invokeWithMarker(null, 1, null, callback)
    }

    override fun destroy() {
        if (::adapter.isInitialized) adapter.destroy()
    }

    override suspend fun loadBid(activity: Activity, adapterCallback: AdCallback, adParams: AdLoadParams) {
        // The cast throws ClassCastException if the caller passes a callback that is not a
        // BannerCallback.
        val bannerCallback = adapterCallback as BannerCallback
        withContext(Dispatchers.IO) {
            this@DreamBubbleAdapter.adapterCallback = bannerCallback
            val rtbPayload = CyneTraPayload.fromMap(payload)
            val rtbContextFactory = RtbContextFactory(appServices, activity.applicationContext)
            // The bidder argument is the first key of the payload's bidders map, or an empty
            // string when that map is null or empty. The result is kept in the field so that show
            // can read the winning bid later.
            rtbContext = ZalnoNorFetcher(c_2(12), appServices).fetch(
                activity,
                AdType2.DREAM_BUBBLE,
                "ExampleStudio",
                rtbPayload,
                CursorUtils.getRenderSettings(activity),
                rtbPayload.bidders?.keys?.firstOrNull() ?: "",
                AdNetworkTag.DSP,
                RtbLevelParameterProvider(appServices, isBidding),
                null
            )

            // Extras are attached before the error check, so the callback gets the context on
            // failure as well as on success.
            bannerCallback.setExtras(listOf(BidderExtras(rtbContext)))

            val loadError = rtbContext.loadError
            if (loadError != null) {
                bannerCallback.onLoadFailed(loadError)
                // This leaves only the withContext block, so adapter stays uninitialized and show
                // must not be called.
                return@withContext
            }

            adapter = AdRenderer(
                AdType2.DREAM_BUBBLE,
                rtbContextFactory,
                appServices.tracker,
                k0_2(rtbContextFactory, appServices.tracker)
            )
            // Only the renderer load moves to Main, and onAdLoaded is signalled through the lambda
            // passed to load.
            withContext(Dispatchers.Main) {
                adapter.load(rtbContext, activity) { bannerCallback.onAdLoaded() }
            }
        }
    }

    /**
     * This ignores activity and returns the same DefaultBannerSize as getBannerSize.
     */
    fun getBannerMaxSize(activity: Activity): BannerSize2 = DefaultBannerSize

    override fun getBannerSize(activity: Activity): BannerSize2 = DefaultBannerSize

    override fun show(): View? {
        var rl: RelativeLayout? = null
        // onAdShown fires before the creative is checked, so it is reported even when show returns
        // null.
        adapterCallback.onAdShown()

        val dreamBubbleAd = adapter.show { adapterCallback.onAdClicked() }
        // If there is no winning bid, the safe call yields null, the is-check fails and the
        // format-error branch runs.
        val dreamBubblePayload = rtbContext.bidResponse.winningBid?.admDsp

        if (dreamBubblePayload is DspCreative.DreamBubble) {
            // A missing options object or a missing dimension gives 0, so that side of the
            // creative gets size 0.
            val dbHeight = (dreamBubblePayload.options?.height ?: 0).toInt()
            val dbWidth = (dreamBubblePayload.options?.width ?: 0).toInt()

            if (dreamBubbleAd != null && dreamBubbleAd.context != null) {
                val ctx = dreamBubbleAd.context
                // The container fills its parent's width and wraps its content's height.
                rl = RelativeLayout(ctx).apply {
                    layoutParams = RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT
                    )
                }

                adapterRefV1 = WeakReference(rl)

                // The close drawable is looked up by name at runtime, and getIdentifier returns 0
                // when no such resource exists.
                var closeIcon = ctx.resources.getIdentifier(
                    "btn_gw_close",
                    "drawable",
                    ctx.packageName
                )
                if (closeIcon <= 0) {
                    // Bundled fallback drawable when the named resource is not found
                    closeIcon = 2131231672
                }

                x0_2.Q(rl)
                // The creative's width and height come from the bid's dimensions in dp, converted
                // to pixels by AdSizeUtils.dpToPx.
                val size = RelativeLayout.LayoutParams(AdSizeUtils.dpToPx(dbWidth), AdSizeUtils.dpToPx(dbHeight))
                size.setMargins(0, 0, 0, 0)
                dreamBubbleAd.layoutParams = size
                rl.addView(dreamBubbleAd)

                val dbBtnClose = ImageView(rl.context).apply {
                    setImageResource(closeIcon)
                }

                // The close button is fixed at 120 by 120 pixels. ALIGN_PARENT_END places it in
                // the top end corner, over the creative.
                val size2 = RelativeLayout.LayoutParams(120, 120)
                    .apply {
                        setMargins(0, 0, 0, 0)
                        addRule(RelativeLayout.ALIGN_PARENT_END)
                    }
                dbBtnClose.layoutParams = size2

                // A tap on the close button only calls onAdClosed, and no view is removed here.
                dbBtnClose.setOnClickListener { adapterCallback.onAdClosed() }
                rl.addView(dbBtnClose)
            } else {
                f0_2.v(1, "Dreambubble show failed - missing view or context", adapterCallback)
            }
        } else {
            f0_2.v(3, "Ad is not of correct dreambubble format.", adapterCallback)
        }

        // The result is null in both failure branches, and otherwise it is the container holding
        // the creative and the close button.
        return rl
    }
}
