// Stand-in for the Moloco SDK's entry point (com.moloco.sdk.publisher), which no registry serves:
// starting succeeds at once for any app key; a bid token is a fresh local id; ads are created at
// once for any non-blank ad unit id.
package com.moloco.sdk.publisher

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import java.util.UUID

object Moloco {
    @Volatile
    var isInitialized = false
        private set

    /** The activity in front, where full-screen ads show (the SDK's own ad screen stands over it). */
    internal var resumed: Activity? = null
    private var tracked: Application? = null

    fun initialize(context: Context, appKey: String, listener: (Boolean, String?) -> Unit) {
        if (context is Activity) resumed = context
        val application = context.applicationContext as Application
        if (tracked !== application) application.registerActivityLifecycleCallbacks(Tracker).also { tracked = application }
        isInitialized = appKey.isNotBlank()
        listener(isInitialized, if (isInitialized) null else "Empty app key")
    }

    fun getBidToken(context: Context, listener: (String, MolocoAdError?) -> Unit) {
        if (isInitialized) listener(UUID.randomUUID().toString(), null)
        else listener("", MolocoAdError(MolocoAdError.SDK_NOT_INITIALIZED, "Moloco is not initialized"))
    }

    fun createRewardedInterstitial(adUnitId: String, callback: (RewardedInterstitialAd?, MolocoAdError?) -> Unit) =
        create(adUnitId, callback) { RewardedInterstitialAd(it) }

    fun createBanner(adUnitId: String, callback: (Banner?, MolocoAdError?) -> Unit) =
        create(adUnitId, callback) { Banner(resumed ?: tracked!!, it) }

    private fun <T> create(adUnitId: String, callback: (T?, MolocoAdError?) -> Unit, make: (MolocoAd) -> T) {
        when {
            !isInitialized -> callback(null, MolocoAdError(MolocoAdError.SDK_NOT_INITIALIZED, "Moloco is not initialized"))
            adUnitId.isBlank() -> callback(null, MolocoAdError(MolocoAdError.INVALID_AD_UNIT, "Empty ad unit id"))
            else -> callback(make(MolocoAd(adUnitId)), null)
        }
    }

    private object Tracker : Application.ActivityLifecycleCallbacks {
        override fun onActivityResumed(activity: Activity) { resumed = activity }
        override fun onActivityPaused(activity: Activity) { if (resumed === activity) resumed = null }
        override fun onActivityCreated(activity: Activity, state: Bundle?) {}
        override fun onActivityStarted(activity: Activity) {}
        override fun onActivityStopped(activity: Activity) {}
        override fun onActivitySaveInstanceState(activity: Activity, state: Bundle) {}
        override fun onActivityDestroyed(activity: Activity) {}
    }
}
