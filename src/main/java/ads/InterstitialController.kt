package ads

import analytics.AnalyticsHandler
import android.os.SystemClock
import billing.BillingManager
import com.ixtenix.felis.videogallery.jw.domain.InterstitialTransitionData
import ads.core.AdsUtils
import interstitial.InterstitialAdConfig
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import reporting.ConnectionReporter
import repository.AdsRepository
import settings.AdConfig

class InterstitialController(
    private val scope:           CoroutineScope,
    private val primaryAd:       InterstitialAdConfig?,
    private val interstitialAd:  InterstitialAdConfig?,
    private val billing:         BillingManager,
    private val repository:      AdsRepository,
    private val config:          AdConfig,
    private val analytics:       AnalyticsHandler,
    private val cinemaInterstitialReporter:  ConnectionReporter
) {
    private var pendingResult: CompletableDeferred<Boolean>? = null
    private var lastShownTime: Long? = null
    private var requested = false

    /**
     * Restarts the cooldown timer and requests the interstitial ad once.
     */
    fun showInterstitial() {
        if (billing.isAdFree()) return
        lastShownTime = SystemClock.elapsedRealtime()
        if (!requested) {
            interstitialAd?.let {
                requested = true
                AdsUtils.show(it)
            }
        }
    }

    /**
     * Fetches the config, then checks whether [from]→[to] matches any configured
     * interstitial transition ("*" matches any placement).
     * Nothing happens until the cooldown since [lastShownTime] has passed.
     * If a match is found and the interstitial is shown, the cooldown timer restarts
     * and a new [pendingResult] replaces the previous one.
     */
    fun onTransition(from: AdPlacement, to: AdPlacement) {
        if (billing.isAdFree()) return

        scope.launch {
            val freshConfig = runCatching { repository.getConfig(true) }.getOrNull() ?: return@launch

            val lastShown   = lastShownTime ?: return@launch
            val elapsed     = SystemClock.elapsedRealtime() - lastShown
            if (elapsed < Timeouts.TIMEOUT_SECONDS.inWholeMilliseconds) return@launch

            val adsConfig = freshConfig.ads ?: return@launch
            val allTransitions = InterstitialTransitionData("*", "*")
            val wildcardTo  = InterstitialTransitionData("*", to.name)
            val wildcardFrom = InterstitialTransitionData(from.name, "*")
            val exactMatch  = InterstitialTransitionData(from.name, to.name)
            val matches = adsConfig.interstitial?.transitions?.find { it == wildcardTo || it == wildcardFrom || it == exactMatch || it == allTransitions }
            if (matches != null) {
                if (interstitialAd?.let {
                    AdsUtils.tryShow(interstitial = it, onFullScreenAdDismissed = {
                        pendingResult?.cancel()
                        pendingResult = null
                    }, onFailedToShowFullScreenAd = {
                        lastShownTime = null
                        pendingResult?.complete(false)
                        pendingResult = null
                    })
                } == true) {
                    lastShownTime = SystemClock.elapsedRealtime()
                    pendingResult?.cancel()
                    pendingResult = CompletableDeferred()
                }
            }
        }
    }

    /**
     * Shows the interstitial and suspends until it is dismissed (`true`) or fails
     * to show (`false`).
     *
     * Returns `false` right away when the user has an ad-free entitlement, when the
     * ad config is missing or has the interstitial disabled, or when the ad
     * could not be shown.
     */
    suspend fun shouldShow(): Boolean {
        if (billing.isAdFree()) return false
        val config = this.config.checkStatus()
        if (config?.enabled != true) return false

        showInterstitial()

        val deferred = CompletableDeferred<Boolean>()

        return if (interstitialAd?.let {
                AdsUtils.tryShow(interstitial = it, onFullScreenAdDismissed = {
                    showInterstitial()
                    deferred.complete(true)
                }, onFailedToShowFullScreenAd = {
                    deferred.complete(false)
                })
            } == true) {
                deferred.await()
            } else {
                false
            }
    }
}
