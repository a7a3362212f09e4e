/*
 * Bridges Google Mobile Ads mediation requests for banner, interstitial and rewarded ads to the
 * SuperAwesome SDK. Each load method runs init to set the SDK up once and looks up the foreground
 * activity in PurchaseStorage. It also parses the "parameter" server value into a map and reads
 * its "id" entry as an Int placement id. It then installs a listener that turns UpdatePriority
 * events into calls on the mediation callbacks, and asks the SDK to load that placement. The
 * per-ad callback that onSuccess returns is kept in a local captured by the listener, so
 * impression, click, close and reward events are forwarded only after LOADED has fired.
 */
package com.ixtenix.inventory.navidad.adapters.admob.tm.custom.superawesome

import setup.SdkSetup
import network.ConfigRequest
import sdk.ComplianceConfig
import sdk.SdkState
import sdk.UpdatePriority
import playback.PlaybackConfig
import util.parseServerParams
import util.toVersionInfo
import android.content.Context
import android.content.res.Resources
import android.view.View
import android.widget.LinearLayout
import androidx.annotation.Keep
import storage.PurchaseStorage
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.VersionInfo
import com.google.android.gms.ads.mediation.Adapter
import com.google.android.gms.ads.mediation.InitializationCompleteCallback
import com.google.android.gms.ads.mediation.MediationAdLoadCallback
import com.google.android.gms.ads.mediation.MediationBannerAd
import com.google.android.gms.ads.mediation.MediationBannerAdCallback
import com.google.android.gms.ads.mediation.MediationBannerAdConfiguration
import com.google.android.gms.ads.mediation.MediationConfiguration
import com.google.android.gms.ads.mediation.MediationInterstitialAd
import com.google.android.gms.ads.mediation.MediationInterstitialAdCallback
import com.google.android.gms.ads.mediation.MediationInterstitialAdConfiguration
import com.google.android.gms.ads.mediation.MediationRewardedAd
import com.google.android.gms.ads.mediation.MediationRewardedAdCallback
import com.google.android.gms.ads.mediation.MediationRewardedAdConfiguration
import adapter.adx.CallbackDispatcher
import org.json.JSONObject
import tv.superawesome.lib.samodelspace.saad.SAAd
import tv.superawesome.sdk.publisher.SAInterface
import tv.superawesome.sdk.publisher.SAInterstitialAd

/**
 * [Adapter] for Superawesome ad network.
 *
 * Dependencies:
 * - SuperAwesome SDK
 */
@Keep
public class AdmobTMSuperawesomeAdapter : Adapter() {

    /**
     * Set by init on its first run for this instance; it sits in front of the process-wide
     * SdkState.initialized flag, so an instance created after setup has happened skips it.
     */
    private var isInitialized = false

    public override fun getSDKVersionInfo(): VersionInfo =
        "9.4.0".toVersionInfo()

    /**
     * replace("rc0", "") strips that marker before the string goes to toVersionInfo; this literal
     * has no such marker, so it passes through unchanged.
     */
    public override fun getVersionInfo(): VersionInfo =
        "9.0.1".replace("rc0", "").toVersionInfo()

    /**
     * Reports success at once and ignores the configuration list; SDK setup is deferred to init on
     * the first load request.
     */
    public override fun initialize(
        context: Context,
        callback: InitializationCompleteCallback,
        configuration: List<MediationConfiguration>,
    ) {
        callback.onInitializationSucceeded()
    }

    public override fun loadBannerAd(
        config: MediationBannerAdConfiguration,
        callback: MediationAdLoadCallback<MediationBannerAd?, MediationBannerAdCallback?>,
    ) {
        // When PurchaseStorage holds no reference or get() returns null, the banner load ends
        // here, before init or any parsing.
        val activity = PurchaseStorage.foregroundActivityRef?.get()
        if (activity == null) {
            com.google.ads.interactivemedia.v3.internal.a_2.m(
                1,
                "Activity is null",
                "AdmobMediation",
                callback,
            )
            return
        }

        val context = config.context
        // The banner path checks the activity before init, so a missing activity leaves the SDK
        // untouched; the interstitial and rewarded paths run init first.
        init(context = context)

        // All adapter settings arrive as one string under "parameter". An empty parsed map ends
        // the load with code 99, which sets this case apart from the code 1 used on the other
        // failure paths.
        val adserverParameters = config.serverParameters.getString("parameter")
        val parsedServerParams = parseServerParams(adserverParameters)
        if (parsedServerParams.isEmpty()) {
            com.google.ads.interactivemedia.v3.internal.a_2.m(
                99,
                "Superawesome server params are missing",
                "AdmobMediation",
                callback,
            )
            return
        }

        // The id must be stored as a String or be absent; toIntOrNull gives 42 for "42" and null
        // for "abc".
        val placementId = parsedServerParams["id"] as String?
        val placementIdInt = placementId?.toIntOrNull()

        // ComplianceConfig is the banner view itself: it takes the listener, is loaded with the
        // placement id and is returned from getView.
        val banner = ComplianceConfig(activity)
        // set once the ad has loaded
        var bannerAdCallback: MediationBannerAdCallback? = null
        // Each event comes with a placement, which the failure messages append; success,
        // impression, click and close go to the stored banner callback.
        banner.setListener { placement, event ->
            when (event) {
                UpdatePriority.LOADED -> {
                    // bannerAdCallback stays null until LOADED stores the value returned by
                    // onSuccess, so any SHOWN, CLICKED or CLOSED event arriving earlier is dropped
                    // by the safe calls.
                    bannerAdCallback = callback.onSuccess(
                        object : MediationBannerAd {
                            override fun getView(): View {
                                // The ad is shown on the captured activity only when banner.ad is
                                // set, but both branches still size and return the banner, so the
                                // mediation layer always receives a view.
                                if (banner.ad != null) {
                                    banner.showAd(activity)
                                } else {
                                    callback.onFailure(
                                        AdError(
                                            1,
                                            "Superawesome no ad available " + placementIdInt,
                                            "AdmobMediation",
                                        ),
                                    )
                                }
                                // 320 by 50 dp converted with the system density; at a density of
                                // 2.0 this gives 640 by 100 pixels.
                                banner.layoutParams =
                                    LinearLayout.LayoutParams(
                                        getPx(320),
                                        getPx(50),
                                    )

                                return banner
                            }
                        },
                    )
                }

                UpdatePriority.NO_FILL -> com.google.ads.interactivemedia.v3.internal.a_2.m(
                    1,
                    "No fill",
                    "AdmobMediation",
                    callback,
                )

                UpdatePriority.LOAD_FAILED -> callback.onFailure(
                    AdError(
                        1,
                        "Superawesome failed to load ad from placement " + placement,
                        "AdmobMediation",
                    ),
                )

                UpdatePriority.SHOWN -> {
                    bannerAdCallback?.reportAdImpression()
                }

                UpdatePriority.SHOW_FAILED -> callback.onFailure(
                    AdError(
                        1,
                        "Superawesome failed to show ad from placement " + placement,
                        "AdmobMediation",
                    ),
                )

                UpdatePriority.CLICKED -> {
                    bannerAdCallback?.reportAdClicked()
                }

                UpdatePriority.CLOSED -> {
                    bannerAdCallback?.onAdClosed()
                }

                else -> {
                    // do nothing
                }
            }
        }
        // No load starts without a numeric placement id; the failure is reported instead.
        if (placementIdInt == null) {
            // This check and the let below test the same parsed value, so each request either
            // reports this failure or calls loadAd, never both.
            callback.onFailure(
                AdError(
                    1,
                    "Superawesome placement id is missing or not numeric",
                    "AdmobMediation",
                ),
            )
        }
        placementIdInt?.let { numericPlacementId ->
            banner.loadAd(numericPlacementId)
        }
    }

    /**
     * The density comes from Resources.getSystem() rather than the request context, and toInt
     * truncates: at density 2.625, 50 dp becomes 131.25 and then 131 px.
     */
    private fun getPx(dp: Int): Int {
        val res: Resources = Resources.getSystem()
        val displayMetrics = res.displayMetrics
        return (dp * displayMetrics.density).toInt()
    }

    /**
     * Follows the banner flow, except that init and parameter parsing run before the activity
     * lookup, and the SDK is driven through members of SAInterstitialAd rather than a view
     * instance.
     */
    public override fun loadInterstitialAd(
        config: MediationInterstitialAdConfiguration,
        callback: MediationAdLoadCallback<MediationInterstitialAd?, MediationInterstitialAdCallback?>,
    ) {
        val context = config.context
        init(context = context)
        val adserverParameters =
            config.serverParameters.getString("parameter")
        val parsedServerParams = parseServerParams(adserverParameters)
        if (parsedServerParams.isEmpty()) {
            com.google.ads.interactivemedia.v3.internal.a_2.m(
                99,
                "Superawesome server params are missing",
                "AdmobMediation",
                callback,
            )
            return
        }
        // A missing or non-numeric id does not end the flow here; the listener is still installed
        // and only the load request below is skipped.
        val placementId = parsedServerParams["id"] as String?
        val placementIdInt = placementId?.toIntOrNull()
        // The activity is captured by the listener so that showAd presents the ad on it, whatever
        // Context the mediation layer passes to showAd.
        val activity =
            PurchaseStorage.foregroundActivityRef?.get()
        if (activity == null) {
            com.google.ads.interactivemedia.v3.internal.a_2.m(
                1,
                "Activity is null",
                "AdmobMediation",
                callback,
            )
            return
        }

        // set once the ad has loaded
        var interstitialAdCallback: MediationInterstitialAdCallback? = null
        // Assigned through the class rather than an instance, the listener captures this call's
        // callback, placement id and activity. It routes LOADED to onSuccess and NO_FILL and
        // LOAD_FAILED to the load callback; SHOWN, SHOW_FAILED, CLICKED and CLOSED go to the
        // stored interstitial callback.
        SAInterstitialAd.i = SAInterface { _, event ->
            when (event) {
                UpdatePriority.LOADED -> {
                    interstitialAdCallback = callback.onSuccess(
                        object : MediationInterstitialAd {
                            // showAd needs a numeric placement id for the !! to pass. The ad is
                            // presented on the captured activity only when the lookup by that id
                            // yields an SAAd; otherwise onAdFailedToShow goes through the stored
                            // callback.
                            override fun showAd(context: Context) {
                                val id = placementIdInt!!
                                if (SAInterstitialAd.h[id] is SAAd) {
                                    SAInterstitialAd.c(activity, id)
                                } else {
                                    interstitialAdCallback?.onAdFailedToShow(
                                        AdError(
                                            1,
                                            "Superawesome no ad available $placementIdInt",
                                            "AdmobMediation",
                                        ),
                                    )
                                }
                            }
                        },
                    )
                }

                UpdatePriority.NO_FILL -> com.google.ads.interactivemedia.v3.internal.a_2.m(
                    1,
                    "No fill",
                    "",
                    callback,
                )

                UpdatePriority.LOAD_FAILED -> callback.onFailure(
                    AdError(
                        1,
                        "Superawesome failed to load ad from placement " + placementIdInt,
                        "AdmobMediation",
                    ),
                )

                UpdatePriority.SHOWN -> {
                    interstitialAdCallback?.onAdOpened()
                }

                UpdatePriority.SHOW_FAILED -> interstitialAdCallback?.onAdFailedToShow(
                    AdError(
                        1,
                        "Superawesome failed to show ad from placement " + placementIdInt,
                        "AdmobMediation",
                    ),
                )

                UpdatePriority.CLICKED -> {
                    interstitialAdCallback?.reportAdClicked()
                }

                UpdatePriority.CLOSED -> {
                    interstitialAdCallback?.onAdClosed()
                }

                else -> {
                    // do nothing
                }
            }
        }
        SAInterstitialAd.k = true
        // The load request uses the request's context, while showAd later uses the captured
        // activity; for an id of "7" the request receives 7.
        placementIdInt?.let { numericPlacementId ->
            SAInterstitialAd.b(numericPlacementId, config.context)
        }
    }

    /**
     * Mirrors the interstitial path, with the listener, settings and load call on
     * tv.superawesome.sdk.publisher.a_2, and adds ENDED for the reward.
     */
    public override fun loadRewardedAd(
        config: MediationRewardedAdConfiguration,
        callback: MediationAdLoadCallback<MediationRewardedAd?, MediationRewardedAdCallback?>,
    ) {
        val context = config.context
        init(context = context)
        val adserverParameters = config.serverParameters.getString("parameter")
        val parsedServerParams = parseServerParams(adserverParameters)
        if (parsedServerParams.isEmpty()) {
            com.google.ads.interactivemedia.v3.internal.a_2.m(
                99,
                "Superawesome server params are missing",
                "AdmobMediation",
                callback,
            )
            return
        }
        val placementId = parsedServerParams["id"] as String?
        val placementIdInt = placementId?.toIntOrNull()
        val activity =
            PurchaseStorage.foregroundActivityRef?.get()
        if (activity == null) {
            com.google.ads.interactivemedia.v3.internal.a_2.m(
                1,
                "Activity is null",
                "AdmobMediation",
                callback,
            )
            return
        }

        // set once the ad has loaded
        var rewardedAdCallback: MediationRewardedAdCallback? = null
        tv.superawesome.sdk.publisher.a_2.d = SAInterface { _, event ->
            when (event) {
                UpdatePriority.LOADED -> {
                    rewardedAdCallback = callback.onSuccess(
                        object : MediationRewardedAd {
                            // Same guard as the interstitial show: the id must be numeric for the
                            // !! to pass, and only an SAAd found under it is shown on the captured
                            // activity.
                            override fun showAd(context: Context) {
                                val id = placementIdInt!!
                                if (tv.superawesome.sdk.publisher.a_2.c[id] is SAAd) {
                                    tv.superawesome.sdk.publisher.a_2.c(activity, id)
                                } else {
                                    rewardedAdCallback?.onAdFailedToShow(
                                        AdError(
                                            1,
                                            "Superawesome no ad available $placementIdInt",
                                            "AdmobMediation",
                                        ),
                                    )
                                }
                            }
                        },
                    )
                }

                UpdatePriority.NO_FILL -> com.google.ads.interactivemedia.v3.internal.a_2.m(
                    1,
                    "No fill",
                    "",
                    callback,
                )

                UpdatePriority.LOAD_FAILED -> callback.onFailure(
                    AdError(
                        1,
                        "Superawesome failed to load ad from placement " + placementIdInt,
                        "AdmobMediation",
                    ),
                )

                UpdatePriority.SHOWN -> {
                    rewardedAdCallback?.onAdOpened()
                }

                UpdatePriority.SHOW_FAILED -> rewardedAdCallback?.onAdFailedToShow(
                    AdError(
                        1,
                        "Superawesome failed to show ad from placement " + placementIdInt,
                        "AdmobMediation",
                    ),
                )

                UpdatePriority.CLICKED -> {
                    rewardedAdCallback?.reportAdClicked()
                }

                // ENDED is the only event mapped to onUserEarnedReward, and it reaches the
                // callback only once LOADED has stored it; an earlier ENDED is dropped.
                UpdatePriority.ENDED -> {
                    rewardedAdCallback?.onUserEarnedReward()
                }

                UpdatePriority.CLOSED -> {
                    rewardedAdCallback?.onAdClosed()
                }

                else -> {
                    // do nothing
                }
            }
        }
        tv.superawesome.sdk.publisher.a_2.f = PlaybackConfig.DEFAULT
        tv.superawesome.sdk.publisher.a_2.e = true
        placementIdInt?.let { numericPlacementId ->
            tv.superawesome.sdk.publisher.a_2.b(numericPlacementId, config.context)
        }
    }

    /**
     * SdkSetup.setup runs before the verifier is read from SdkState, and the configuration fetch
     * is sent only after both.
     */
    private fun init(context: Context) {
        if (!isInitialized) {
            if (!SdkState.initialized) {
                SdkSetup.setup(context)
                val verifier = SdkState.verifier
                // Any exception from reading the config or starting the fetch is caught, so such a
                // failure does not stop the load that called init.
                try {
                    val cfg = verifier.config
                    val configRequest = ConfigRequest(cfg.apiKey, cfg.apiSecret)
                    val url = "https://aa-sdk.s3.eu-west-1.amazonaws.com/featureFlags/v2/android/featureFlags.json"
                    // The request carries the key and secret from the verifier's config, two new
                    // JSONObject instances and a CallbackDispatcher built from the same config and
                    // verifier.
                    configRequest.fetch(url, JSONObject(), JSONObject(), CallbackDispatcher(16, cfg, verifier))
                } catch (e: Exception) {
                    // feature flag request failures are ignored
                }
                // Set to true even when the fetch threw, so later calls from any adapter instance
                // skip setup.
                SdkState.initialized = true
            }
            // Set after the SdkState check, so an instance whose SDK was already set up by another
            // instance flips its own flag without running setup again.
            isInitialized = true
        }
    }
}
