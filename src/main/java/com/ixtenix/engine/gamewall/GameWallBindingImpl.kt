/*
 * Connects the engine's game wall commands to the GameWall component and the ads provider, and
 * sends game wall events back to the engine as string messages. The constructor builds a
 * GameWall.Listener. It forwards close, availability, minigame and instant reward callbacks to the
 * engine messenger, and hands banner and native ad requests to the ads provider. The results of
 * native ad loads are stored in a shared atomic flag. The listener reports that flag as reward
 * availability, and the flag also gates native ad display. Each engine-facing method records a
 * breadcrumb first, then launches its work.
 */
package com.ixtenix.engine.gamewall

import android.app.Activity
import android.view.ViewGroup
import com.ixtenix.engine.billing.BillingBinding
import com.ixtenix.engine.gamewall.data.GameWallIconData
import com.ixtenix.felis.errorreporting.FelisErrorReporting
import com.ixtenix.felis.gamewall.GameWall
import com.squareup.moshi.Types
import messaging.EngineMessenger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import logging.Loggers
import org.json.JSONObject
import advertising.AdsProvider
import json.JsonParser
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicBoolean

class GameWallBindingImpl(
    activity: Activity,
    private val engineMessenger: EngineMessenger,
    private val billingBinding: BillingBinding,
    private val ads: AdsProvider,
    private val gameWall: GameWall?,
    private val scope: CoroutineScope,
    private val mainCoroutineScope: CoroutineScope,
    private val jsonParser: JsonParser
) : GameWallBinding {
    private val logger = Loggers.get("GameWallPlugin")

    /**
     * Starts false, so no reward counts as available until a native ad load succeeds. The value is
     * read back through the listener.
     */
    private val isRewardAvailable = AtomicBoolean()

    init {
        val listener = object : GameWall.Listener() {
            override fun isRewardAvailable(): Boolean {
                return isRewardAvailable.get()
            }

            override fun onRewardAvailable(rewardAvailable: Boolean) {
                engineMessenger.sendMessage("GameWallPlugin", "GameWallRewardAvailable", rewardAvailable.toString())
            }

            override fun loadNativeAd() {
                // A successful load sets the flag to true and a failed load sets it to false.
                // Nothing is sent to the engine here; onRewardAvailable sends only the value it is
                // given.
                ads.nativeAd.load({ isRewardAvailable.set(true) }, { isRewardAvailable.set(false) })
            }

            override fun onInstantRewardClaim(rewardJson: JSONObject?) {
                // A null reward payload is dropped instead of being forwarded as an empty message.
                if (rewardJson != null)
                    engineMessenger.sendMessage("GameWallPlugin", "OnInstantRewardClaim", rewardJson.toString())
            }

            override fun showBanner(bannerContainer: ViewGroup) {
                // Both banner calls need an existing game wall and a user who is not paid, so paid
                // users never reach the banner provider.
                if (gameWall != null && !billingBinding.isPaidUser()) {
                    ads.banner.show(bannerContainer, onLoad = { })
                }
            }

            override fun hideBanner() {
                if (gameWall != null && !billingBinding.isPaidUser()) {
                    ads.banner.hide()
                }
            }

            override fun showNativeAds(
                adViews: HashMap<*, *>,
                params: HashMap<*, *>
            ): Boolean {
                // Returns the flag to the caller in every case. Ads are shown only when the flag
                // is true, and all of their callbacks are no-ops.
                return isRewardAvailable().also {
                    if (it) {
                        ads.nativeAd.show(
                            { }, { }, { },
                            adViews
                        )
                    }
                }
            }

            override fun onClose() {
                engineMessenger.sendMessage("GameWallPlugin", "CloseGameWall", "")
            }

            override fun onAvailable(available: Boolean) {
                engineMessenger.sendMessage("GameWallPlugin", "GameWallAvailable", available.toString())
            }

            override fun openMinigame(id: String) {
                engineMessenger.sendMessage("GameWallPlugin", "OpenMinigame", id)
            }

            override fun onGameWallClose() {
                engineMessenger.sendMessage("GameWallPlugin", "OnGameWallClose", "")
            }
        }

        WeakReference(activity)
        // When there is no game wall, no listener is registered, so none of the callbacks above
        // can ever run.
        gameWall?.setGameWallCallback(listener)
    }

    // Serializes the loaded icon ad data into a JSON array string.
    private fun parseAdIconData(iconData: List<GameWallIconData>): String {
        // The parameterized List<GameWallIconData> type keeps the element type through erasure, so
        // for example two icons serialize to a two-element JSON array.
        val type = Types.newParameterizedType(List::class.java, GameWallIconData::class.java)
        return jsonParser.toJson(type, iconData)
    }

    override fun HideGameWall() {
        FelisErrorReporting.reportBreadcrumb(logger.name, "HideGameWall")

        // GameWall UI calls are launched on the main scope, and a null wall makes this call do
        // nothing.
        mainCoroutineScope.launch {
            gameWall?.hide(true)
        }
    }

    override fun LoadGameWallIconAds() {
        FelisErrorReporting.reportBreadcrumb(logger.name, "LoadGameWallIconAds")

        scope.launch {
            // Only the success callback sends a message. A failed load is silent, so the engine
            // gets no OnGameWallIconAdsLoaded message.
            ads.fullScreenAds.load(
                { iconData: List<GameWallIconData> ->
                    engineMessenger.sendMessage("GameWallPlugin", "OnGameWallIconAdsLoaded", parseAdIconData(iconData))
                },
                { }
            )
        }
    }

    override fun ShowGameWall() {
        FelisErrorReporting.reportBreadcrumb(logger.name, "ShowGameWall")

        mainCoroutineScope.launch {
            // When there is no game wall, the engine receives a dialog-cancelled message, so it
            // still gets a reply.
            if (gameWall != null) {
                gameWall.show()
            } else {
                engineMessenger.sendMessage(
                    "NativeInterface", "_NativeDialogCancelled", ""
                )
            }
        }
    }

    override fun ShowGameWallIconAd(adId: String) {
        FelisErrorReporting.reportBreadcrumb(logger.name, "ShowGameWallIconAd")

        scope.launch {
            ads.fullScreenAds.show(onShow = { }, onClose = { })
        }
    }

    override fun StartPublisher(minigameConfiguration: String) {
        FelisErrorReporting.reportBreadcrumb(logger.name, "StartPublisher")

        mainCoroutineScope.launch {
            // Both calls run in one coroutine, so the minigame configuration is loaded only after
            // start returns.
            gameWall?.start()
            gameWall?.loadMiniGames(minigameConfiguration)
        }
    }

    override fun ToggleSfxSound(enabled: Boolean) {
        FelisErrorReporting.reportBreadcrumb(logger.name, "ToggleSfxSound")

        mainCoroutineScope.launch {
            gameWall?.toggleSfxSound(enabled)
        }
    }

    override fun UpdateMinigames(minigameConfiguration: String) {
        FelisErrorReporting.reportBreadcrumb(logger.name, "UpdateMinigames")

        // This runs directly on the calling thread, unlike the other wall calls, which are
        // launched on a scope.
        gameWall?.loadMiniGames(minigameConfiguration)
    }
}
