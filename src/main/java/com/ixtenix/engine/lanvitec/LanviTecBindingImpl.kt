/*
 * Forwards engine requests about cross-promotion and game-wall icon ads to the promo provider and
 * the ad controller, and sends asynchronous results back through the engine messenger. Every promo
 * call does nothing when the provider or its cross-promotion is null. At construction, the hub
 * config is requested once the awaited ad config lists hub entries. It is requested again for each
 * later observed config that has entries. Loading and showing icon ads run in the given coroutine
 * scope.
 */
package com.ixtenix.engine.lanvitec

import ads.core.AdController
import androidx.fragment.app.FragmentActivity
import com.ixtenix.engine.gamewall.data.GameWallIconData
import com.ixtenix.felis.errorreporting.FelisErrorReporting
import json.JsonParser
import logging.TaggedLogger
import app.engine.EngineMessenger
import com.squareup.moshi.Types
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import performance.PerformanceTracker
import performance.TraceType
import promo.PromoProvider
import remoteconfig.ConfigData
import settings.AdConfig

internal class LanviTecBindingImpl(
    private val engineMessenger: EngineMessenger,
    private val promotionState: PromoProvider?,
    private val activity: FragmentActivity,
    private val ads: AdController,
    private val jsonParser: JsonParser,
    private val performanceTracker: PerformanceTracker,
    private val scope: CoroutineScope,
    private val config: AdConfig
) : LanviTecBinding {
    private val logger = TaggedLogger("LanviTecPlugin")

    init {
        // This covers both the first config value, awaited in the scope, and later values sent to
        // the observer tied to the activity, and each qualifying value triggers a fresh request.
        scope.launch { requestHubConfigIfNeeded(config.awaitConfig()) }
        config.configObservable().observe(activity) { requestHubConfigIfNeeded(it) }
    }

    private fun parseAdIconData(iconData: List<GameWallIconData>): String {
        // The parameterized List of GameWallIconData type lets the parser serialize each element
        // under its JSON key names.
        val type = Types.newParameterizedType(List::class.java, GameWallIconData::class.java)
        return jsonParser.toJson(type, iconData)
    }

    // The hub config is only requested when the config lists hub entries.
    private fun requestHubConfigIfNeeded(configData: ConfigData?) {
        // A null config counts as having no entries.
        if (!configData?.hubEntries.isNullOrEmpty()) {
            requestHubConfig()
        }
    }

    override fun isHubEnabled(): Boolean {
        // Appending the shared counter gives each call its own section id, for example
        // IsHubEnabled0 and then IsHubEnabled1, so overlapping traces do not collide.
        val sectionId = "IsHubEnabled" + performanceTracker.traceCounter.getAndIncrement()
        performanceTracker.startTrace(sectionId, "IsHubEnabled", TraceType.SYNC)
        try {
            // This blocks the calling thread until the suspending check finishes. A null provider,
            // a null cross-promotion or a null result all give false, and the finally block ends
            // the trace even if the check throws.
            return runBlocking { promotionState?.crossPromotion?.isHubEnabled() } == true
        } finally {
            performanceTracker.endTrace(sectionId, "IsHubEnabled")
        }
    }

    override fun requestHubConfig() {
        promotionState?.crossPromotion?.requestHubConfig(
            { hubConfig -> engineMessenger.onHubConfigLoaded(hubConfig) },
            { engineMessenger.onHubConfigFailed() }
        )
    }

    override fun showEmbeddedPromotion(actionType: String) {
        promotionState?.crossPromotion?.showEmbeddedPromotion(actionType, activity)
    }

    override fun requestEmbeddedPromotion() {
        promotionState?.crossPromotion?.requestEmbeddedPromotion(
            { promotion -> engineMessenger.onEmbeddedPromotionLoaded(promotion) },
            { engineMessenger.onEmbeddedPromotionFailed() }
        )
    }

    override fun openPromotedAppStore(actionUrl: String) {
        promotionState?.crossPromotion?.openPromotedAppStore(actionUrl, activity)
    }

    override fun loadGameWallIconAds() {
        FelisErrorReporting.reportBreadcrumb(logger.tag, "loadGameWallIconAds")
        // The icon list is loaded inside the scope, serialized to a JSON string and then passed to
        // the engine.
        scope.launch { engineMessenger.onGameWallIconAdsLoaded(parseAdIconData(ads.loadGameWallIconAds())) }
    }

    override fun showGameWallIconAd(adId: String) {
        FelisErrorReporting.reportBreadcrumb(logger.tag, "showGameWallIconAd")
        scope.launch { ads.showGameWallIconAd() }
    }
}
