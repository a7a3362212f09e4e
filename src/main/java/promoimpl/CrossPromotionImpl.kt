package promoimpl

import ads.hub.LanviTecLookup
import ads.hub.PromotionActionSwitchMappings
import ads.hub.fetchConfig
import android.app.Activity
import androidx.fragment.app.FragmentActivity
import app.installdetection.InstallDetector
import app.installed.AdConfig2
import app.lanvitec.openAppInAppStore
import app.settings.RtbClient
import com.ixtenix.felis.core.rtb.util.LanviTecAdUnit
import com.ixtenix.felis.errorreporting.FelisErrorReporting
import com.ixtenix.felis.lanvitec.hub.data.EmbeddedPromotion
import com.ixtenix.felis.lanvitec.hub.data.EmbeddedPromotionActionType
import com.ixtenix.inventory.renderer.O7InventoryRendererListener
import com.ixtenix.inventory.renderer.inventory.fullscreen.InventoryRendererFullscreen
import com.ixtenix.inventory.renderer.plugins.impl.mraid.MraidPlugin
import com.ixtenix.inventory.renderer.plugins.impl.mraid.constants.MraidPlacement
import com.ixtenix.inventory.renderer.plugins.impl.mraid.utils.MraidSettings
import com.ixtenix.inventory.renderer.plugins.impl.vast.VastPlugin
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.json.JSONObject
import promo.PromoProvider

/**
 * The app's cross promotion: the hub is on when the config lists hub entries; its config is the
 * hub ad unit's creative in the cross-promo ad server's model ([LanviTecLookup]); the embedded
 * promotion is the cross-promo ad server's bid ([RtbClient]), which showing consumes: an AD shows
 * its creative full screen in the in-house renderer, an OPEN_STORE opens its store page.
 */
class CrossPromotionImpl(
    private val config: AdConfig2,
    private val lookup: LanviTecLookup,
    private val rtb: RtbClient,
    private val installDetector: InstallDetector,
    private val scope: CoroutineScope,
) : PromoProvider.CrossPromotion {
    /** The last promotion that loaded, until it is shown. */
    @Volatile
    private var pending: EmbeddedPromotion? = null

    override suspend fun isHubEnabled(): Boolean = !config.fetchConfig()?.hubEntries.isNullOrEmpty()

    override fun requestHubConfig(onLoaded: (String) -> Unit, onFailed: () -> Unit) {
        scope.launch {
            val hub = runCatching { lookup.findLanviTecAd(LanviTecAdUnit.HUB) }.getOrNull()
            if (hub != null) onLoaded(hub.json) else onFailed()
        }
    }

    override fun requestEmbeddedPromotion(onLoaded: (String) -> Unit, onFailed: () -> Unit) {
        scope.launch {
            // The first bid of the first seat carries the promotion.
            val adm = runCatching {
                rtb.request(LanviTecAdUnit.EMBEDDED_PROMOTION).bodyData?.seatBids?.firstOrNull()?.bids?.firstOrNull()?.adMarkup
            }.getOrNull()?.ifEmpty { null }
            val promotion = adm?.let { runCatching { parse(it) }.getOrNull() }
            if (promotion == null) {
                onFailed()
            } else {
                pending = promotion
                onLoaded(adm)
            }
        }
    }

    private fun parse(adm: String): EmbeddedPromotion {
        val json = JSONObject(adm)
        val action = json.optJSONObject("action")?.let { action ->
            EmbeddedPromotion.Action(
                EmbeddedPromotionActionType.entries.firstOrNull { it.name == action.optString("type") },
                action.optString("url"),
                action.optString("creative"),
            )
        }
        return EmbeddedPromotion(json.optString("creative"), json.optString("creativeType").ifEmpty { null }, action)
    }

    override fun showEmbeddedPromotion(actionType: String, activity: Activity) {
        // The promotion is consumed before it is shown, so it shows at most once.
        val data = pending ?: return fallback("no promotion")
        pending = null
        val action = data.action
        when (EmbeddedPromotionActionType.entries.firstOrNull { it.name == actionType }) {
            EmbeddedPromotionActionType.AD -> {
                // An AD action shows its own creative (none when empty); any other, the promotion's.
                val isAdAction = action?.type != null &&
                    PromotionActionSwitchMappings.`$EnumSwitchMapping$0`[action.type.ordinal] == 1
                val adm = if (isAdAction) action!!.creative.ifEmpty { null } else data.creative
                if (adm == null) fallback("no creative") else render(adm, data.creativeType, activity)
            }
            EmbeddedPromotionActionType.OPEN_STORE -> {
                if (action?.type == EmbeddedPromotionActionType.OPEN_STORE && action.url.isNotEmpty()) {
                    openAppInAppStore(activity as FragmentActivity, null, action.url, installDetector)
                } else {
                    fallback("no store action")
                }
            }
            null -> fallback("unknown action type $actionType")
        }
    }

    private fun fallback(reason: String) = FelisErrorReporting.reportBreadcrumb(TAG, "showEmbeddedPromotion: $reason")

    /** Only an MRAID creative renders as MRAID; any other loads as VAST. */
    private fun render(adm: String, creativeType: String?, activity: Activity) {
        val plugin = if (creativeType == "MRAID") MraidPlugin(MraidSettings(MraidPlacement.INTERSTITIAL)) else VastPlugin()
        lateinit var renderer: InventoryRendererFullscreen
        renderer = InventoryRendererFullscreen(listOf(plugin), object : O7InventoryRendererListener {
            override fun onLoaded() {
                renderer.show(activity)
            }

            override fun onLoadFailed(error: String) {
                fallback(error)
                renderer.cleanup()
            }

            override fun onShowFailed(error: String) {
                fallback(error)
                renderer.cleanup()
            }

            override fun onClosed() = renderer.cleanup()

            override fun onClicked() {}

            override fun onCompleted() {}

            override fun onShown() {}
        }, activity, PLACEMENT, false)
        renderer.loadContent(activity, adm)
    }

    override fun openPromotedAppStore(actionUrl: String, activity: Activity) {
        openAppInAppStore(activity as FragmentActivity, null, actionUrl, installDetector)
    }

    private companion object {
        const val TAG = "LanviTecPlugin"
        const val PLACEMENT = "lanvitec-embedded-promotion"
    }
}
