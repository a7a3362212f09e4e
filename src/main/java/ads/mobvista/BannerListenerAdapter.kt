/*
 * Turns MBridge banner SDK events into AdCallback calls and holds the callback only weakly, so the
 * listener does not keep it alive. The integer type picks the behaviour for each event, and
 * MBridgeBannerAd passes 0. Each handler reads the reference when the event arrives, so once the
 * callback has been collected, events are dropped silently.
 */
package ads.mobvista

import ads.bidding.AdCallback
import com.mbridge.msdk.out.BannerAdListener
import com.mbridge.msdk.out.MBridgeIds
import java.lang.ref.WeakReference
import mobvista.adapter.MobvistaErrorMapper

// Forwards SDK events to the weakly held callback; type 0 also reports opening and banner closing.
class BannerListenerAdapter(
    private val type: Int,
    private val ref: WeakReference<*>
) : BannerAdListener {
    
    /**
     * Full-screen open and close events are ignored for every type.
     */
    override fun closeFullScreen(params: MBridgeIds) {
        when (type) {
            0 -> {}
            1 -> {}
            2 -> {}
        }
    }
    
    /**
     * Every branch reports the click the same way, so the type has no effect here.
     */
    override fun onClick(params: MBridgeIds) {
        when (type) {
            0 -> {
                (ref.get() as AdCallback?)?.onClicked()
            }
            1 -> {
                (ref.get() as AdCallback?)?.onClicked()
            }
            else -> {
                (ref.get() as AdCallback?)?.onClicked()
            }
        }
    }
    
    /**
     * Only type 0 forwards the banner closing; types 1 and 2, and any other value, do nothing.
     */
    override fun onCloseBanner(params: MBridgeIds) {
        when (type) {
            0 -> {
                (ref.get() as AdCallback?)?.onClosed()
            }
            1 -> {}
            2 -> {}
        }
    }
    
    override fun onLeaveApp(params: MBridgeIds) {
        when (type) {
            0 -> {}
            1 -> {}
            2 -> {}
        }
    }
    
    /**
     * The SDK's error string is converted by MobvistaErrorMapper.mapLoadError before it reaches
     * the callback, for every type.
     */
    override fun onLoadFailed(params: MBridgeIds, error: String) {
        when (type) {
            0 -> {
                (ref.get() as AdCallback?)?.onLoadFailed(MobvistaErrorMapper.mapLoadError(error))
            }
            1 -> {
                (ref.get() as AdCallback?)?.onLoadFailed(MobvistaErrorMapper.mapLoadError(error))
            }
            else -> {
                (ref.get() as AdCallback?)?.onLoadFailed(MobvistaErrorMapper.mapLoadError(error))
            }
        }
    }
    
    override fun onLoadSuccessed(params: MBridgeIds) {
        when (type) {
            0 -> {
                (ref.get() as AdCallback?)?.onLoaded()
            }
            1 -> {
                (ref.get() as AdCallback?)?.onLoaded()
            }
            else -> {
                (ref.get() as AdCallback?)?.onLoaded()
            }
        }
    }
    
    override fun onLogImpression(params: MBridgeIds) {
        when (type) {
            // Type 0 treats the logged impression as the show as well, calling onShown before
            // onImpression; other types report only the impression.
            0 -> {
                (ref.get() as AdCallback?)?.apply {
                    onShown()
                    onImpression()
                }
            }
            1 -> {
                (ref.get() as AdCallback?)?.onImpression()
            }
            else -> {
                (ref.get() as AdCallback?)?.onImpression()
            }
        }
    }
    
    /**
     * Ignored for every type, as in closeFullScreen.
     */
    override fun showFullScreen(params: MBridgeIds) {
        when (type) {
            0 -> {}
            1 -> {}
            2 -> {}
        }
    }
}
