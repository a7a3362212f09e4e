/*
 * Runs one ad event for an adapter on its executor, chosen by kind: 0 reports an ad-shown event
 * and notifies the loader, 1 reloads, 2 reports an ad-shown-callback event, and any other value
 * reports and forwards a click. The shown, shown-callback and click branches cast the adapter's
 * dispatcher to AdEventReporter and use its boolean flags, so each event is sent at most once
 * until something else clears those flags. Launch reporting is split between kinds 0 and 2 by
 * whether the ad unit type is in AdLaunchUtils.supportedTypes.
 */
package ads.adapter2

import ads.banner.AdType2
import ads.reporting.AdEventReporter
import app.navidad.adapter.AdLaunchUtils
import app.navidad.adapter.NavidadAdEvent
import com.ixtenix.inventory.navidad.core.events.types.AdClicked
import com.ixtenix.inventory.navidad.core.events.types.AdShown
import com.ixtenix.inventory.navidad.core.events.types.AdShownCallback
import json.JsonFactory
import tracking.AppInstallTracker

class AdEventRunnable(val adapter: BaseAdAdapter, val kind: Int) : Runnable {
	// kind 0: ad shown, 1: reload, 2: ad shown callback, otherwise: ad clicked
	override fun run() {
        when (kind) {
            0 -> {
                val dispatcher = adapter.adAdapterCallbackDispatcher as AdEventReporter
                val includeData = adapter.includeCallbackData
                // The flag is set before the listener check, so a missing loader still uses up the
                // one shown event, and later kind 0 runs do nothing.
                if (!dispatcher.hbRequestedSent) {
                    dispatcher.hbRequestedSent = true
                    val listener = dispatcher.loader
                    if (listener != null) {
                        // The dispatcher keeps its own reference to the adapter's session. The !!
                        // below throws if the adapter has no session, so a session must be set
                        // (selectFilter does this) before posting kind 0.
                        dispatcher.currentAd = adapter.currentAd
                        val unit = adapter.adUnit
                        val unitType = unit?.type

                        val services = dispatcher.appServices
                        // Only interstitial and rewarded units register the dispatcher as an
                        // observer of the tracker component's lifecycle.
                        if (unitType == AdType2.INTERSTITIAL || unitType == AdType2.REWARDED) {
                            AppInstallTracker.getComponent().lifecycle.addObserver(dispatcher)
                        }

                        val currentAd = dispatcher.currentAd!!
                        // Time to load is closedAt minus readyAt; for example, ready at 1000 and
                        // closed at 1600 gives 600. requestId is sent only when the adapter's
                        // includeCallbackData is true.
                        services.analytics.trackEvent(
                            AdShown(
                                currentAd.adUnits,
                                adapter.adProviderId,
                                currentAd.configTimeout,
                                currentAd.priority,
                                currentAd.identifier,
                                currentAd.sessionId,
                                currentAd.closedAt - currentAd.readyAt,
                                if (includeData) currentAd.requestId else null,
                                currentAd.extras?.get("creativeId") as String?,
                                currentAd.extras?.get("campaignId") as String?
                            )
                        )

                        listener.onAdShown(adapter)
                        // Types in supportedTypes report the launch here, and the shown-callback
                        // branch reports every other type, so each type is reported by exactly one
                        // of the two branches.
                        if (currentAd.adUnits.type in AdLaunchUtils.supportedTypes) {
                            AdLaunchUtils.reportAdLaunch(services, adapter)
                        }
                    }
                }
            }

            1 -> adapter.performReload()

            2 -> {
                val dispatcher = adapter.adAdapterCallbackDispatcher as AdEventReporter
                val includeData = adapter.includeCallbackData
                // stoppedAtMillis serves as this branch's one-shot flag, and it is set even when
                // no loader is attached.
                if (!dispatcher.stoppedAtMillis) {
                    dispatcher.stoppedAtMillis = true
                    val listener = dispatcher.loader
                    if (listener != null) {
                        // Unlike kind 0, this reads the session from the adapter rather than the
                        // dispatcher, and it throws if that session is null.
                        val currentAd = adapter.currentAd!!
                        val services = dispatcher.appServices
                        val adUnit = currentAd.adUnits
                        // canShow is true only for banner, MREC and native units. The identifier
                        // and session id are sent as a JSON string in reason.
                        services.analytics.trackEvent(
                            NavidadAdEvent(
                                eventName = "ad-shown-callback",
                                service = "navidad",
                                adUnit = adUnit.id,
                                adProviderId = adapter.adProviderId,
                                adLimitMills = currentAd.configTimeout,
                                priority = currentAd.priority,
                                requestId = if (includeData) currentAd.requestId else null,
                                reason = JsonFactory.get().toJson(
                                    AdShownCallback.JsonData::class.java,
                                    AdShownCallback.JsonData(currentAd.identifier, currentAd.sessionId)
                                ),
                                timeToLoadMillis = currentAd.closedAt - currentAd.readyAt,
                                canShow = adUnit.type
                                    .isAnyOf(
                                        AdType2.BANNER,
                                        AdType2.MREC,
                                        AdType2.NATIVE
                                    ),
                            )
                        )

                        if (currentAd.adUnits.type !in AdLaunchUtils.supportedTypes) {
                            AdLaunchUtils.reportAdLaunch(services, adapter)
                        }
                    }
                }
            }

            else -> {
                val dispatcher = adapter.adAdapterCallbackDispatcher as AdEventReporter
                // Entered on the first click, or on every click when the adapter allows repeated
                // clicks; BaseAdAdapter returns false for that unless a subclass overrides it.
                if (!dispatcher.requestSent || adapter.allowsRepeatedClicks()) {
                    val listener = dispatcher.loader
                    if (listener != null) {
                        val currentAd = adapter.currentAd
                        // Equivalent to: no click recorded yet, and either repeats are off or no
                        // click session is active. Analytics therefore fires only while
                        // requestSent is false, while onAdClicked below runs on every entered
                        // click.
                        if (!dispatcher.requestSent && !adapter.allowsRepeatedClicks() ||
                            !dispatcher.requestSent && !dispatcher.sessionActive
                        ) {
                            val adUnit = currentAd!!.adUnits
                            // Zero means no click time is recorded yet. The first click stamps the
                            // current time and later clicks keep it.
                            if (currentAd.requestedAt == 0L) {
                                currentAd.requestedAt = System.currentTimeMillis()
                            }
                            // Here timeToLoadMillis measures from close to click; for example,
                            // closedAt 1000 and a click at 4000 gives 3000. requestId is never
                            // sent for clicks.
                            dispatcher.appServices
                                .analytics
                                .trackEvent(
                                    NavidadAdEvent(
                                        eventName = "ad-clicked",
                                        service = "navidad",
                                        adUnit = adUnit.id,
                                        adProviderId = adapter.adProviderId,
                                        adLimitMills = currentAd.configTimeout,
                                        priority = currentAd.priority,
                                        requestId = null,
                                        reason = JsonFactory.get().toJson(
                                            AdClicked.JsonData::class.java,
                                            AdClicked.JsonData(currentAd.identifier, currentAd.sessionId)
                                        ),
                                        timeToLoadMillis = currentAd.requestedAt - currentAd.closedAt,
                                        canShow = true,
                                    )
                                )
                            // With repeats allowed, this marks a click session that the condition
                            // above checks.
                            if (adapter.allowsRepeatedClicks()) {
                                dispatcher.sessionActive = true
                            }
                        }
                        listener.onAdClicked(adapter)
                    }
                    // Set even when no loader is attached, so with repeats off every later click
                    // is ignored.
                    dispatcher.requestSent = true
                }
            }
        }
	}

}
