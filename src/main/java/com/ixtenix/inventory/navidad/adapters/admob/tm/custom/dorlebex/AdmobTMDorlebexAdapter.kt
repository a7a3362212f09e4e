/*
 * Connects Google Mobile Ads mediation to the Dorlebex SDK for banner, interstitial and rewarded
 * requests. The three load methods run the same gate sequence and differ only in which
 * continueRequest method they end in. That method is either called at once or passed to
 * initDorlebex as the success lambda, so the request resumes after SDK init. Init failures become
 * an AdError through getDorlebexSDKInitError, and the activity for every request comes from
 * PurchaseStorage.activityRef rather than from the mediation configuration.
 */
package com.ixtenix.inventory.navidad.adapters.admob.tm.custom.dorlebex

import adx.PurchaseStorage
import android.app.Activity
import android.content.Context
import android.support.v4.media.session.q_2
import androidx.annotation.Keep
import callbacks.KidozBannerCallback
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
import kotlin.jvm.internal.L_2
import listeners.RewardedLoadListener
import mediation.KidozServerParametersManager
import net.dorlebex.ads.banner.DorlebexBannerView
import net.dorlebex.ads.fullscreen.interstial.DorlebexInterstitialAd
import net.dorlebex.ads.fullscreen.rewarded.DorlebexRewardedAd
import net.dorlebex.sdk.Dorlebex

/**
 * Mediation adapter for Dorlebex banner, interstitial and rewarded ads. Each load checks params, then
 * the activity, then initializes Dorlebex only if needed.
 */
@Keep
class AdmobTMDorlebexAdapter : Adapter() {
    /**
     * Banner entry point; of the configuration only the "parameter" server string is read, and no
     * other request field, such as a requested size, is consulted here.
     */
    override fun loadBannerAd(
        configuration: MediationBannerAdConfiguration,
        callback: MediationAdLoadCallback<MediationBannerAd, MediationBannerAdCallback>
    ) {
        // Dorlebex settings come only from the "parameter" server entry.
        val prefs = KidozServerParametersManager.extractDorlebexServerParameter(
            configuration.serverParameters.getString("parameter")
        )
        // An empty map fails with code 99 before the activity is looked up or Dorlebex is touched.
        if (prefs.isEmpty()) {
            com.google.ads.interactivemedia.v3.internal.a_2.m(
                99,
                "Dorlebex server params (publisherId or securityToken) are missing",
                "AdmobMediation",
                callback
            )
            return
        }
        // The activity comes from PurchaseStorage.activityRef, not from the configuration; it is
        // null when activityRef is unset or its get() returns null.
        val context = PurchaseStorage.activityRef?.get()
        if (context == null) {
            // Code 1 marks the missing-activity case, apart from 99 for missing params; returning
            // here skips both SDK init and the ad request.
            com.google.ads.interactivemedia.v3.internal.a_2.m(1, "Activity is null in AdxWeakRef", "AdmobMediation", callback)
            return
        }
        // Once Dorlebex is initialized, later loads skip init and request the ad directly.
        if (Dorlebex.isInitialized()) {
            // The init success lambda below captures this same activity, so the banner view is
            // built on it on either branch.
            continueRequestBannerAd(context, callback)
        } else {
            // A missing key yields null here. initDorlebex then reports the failure instead of
            // initializing.
            val publisherId = prefs["publisherId"] as String?
            val securityToken = prefs["securityToken"] as String?
            initDorlebex(
                context, { continueRequestBannerAd(context, callback) },
                { errorMessage ->
                    callback.onFailure(getDorlebexSDKInitError(errorMessage))
                }, publisherId, securityToken
            )
        }
    }

    /**
     * Same checks, codes and messages as loadBannerAd, ending in continueRequestRewardedAd; only
     * the ad and callback types of the mediation callback differ.
     */
    override fun loadRewardedAd(
        configuration: MediationRewardedAdConfiguration,
        callback: MediationAdLoadCallback<MediationRewardedAd, MediationRewardedAdCallback>
    ) {
        val prefs = KidozServerParametersManager.extractDorlebexServerParameter(
            configuration.serverParameters.getString("parameter")
        )
        if (prefs.isEmpty()) {
            com.google.ads.interactivemedia.v3.internal.a_2.m(
                99,
                "Dorlebex server params (publisherId or securityToken) are missing",
                "AdmobMediation",
                callback
            )
            return
        }
        val context = PurchaseStorage.activityRef?.get()
        if (context == null) {
            com.google.ads.interactivemedia.v3.internal.a_2.m(1, "Activity is null in AdxWeakRef", "AdmobMediation", callback)
            return
        }
        // Only the uninitialized branch reads the two ids, so once Dorlebex is initialized any
        // non-empty params map is enough to proceed.
        if (Dorlebex.isInitialized()) {
            continueRequestRewardedAd(context, callback)
        } else {
            val publisherId = prefs["publisherId"] as String?
            val securityToken = prefs["securityToken"] as String?
            initDorlebex(
                context, { continueRequestRewardedAd(context, callback) },
                { errorMessage ->
                    callback.onFailure(getDorlebexSDKInitError(errorMessage))
                }, publisherId, securityToken
            )
        }
    }

    /**
     * Interstitial variant of the same sequence; a failed init reaches callback.onFailure as an
     * AdError with code 0, unlike the 99 and 1 paths above it.
     */
    override fun loadInterstitialAd(
        configuration: MediationInterstitialAdConfiguration,
        callback: MediationAdLoadCallback<MediationInterstitialAd, MediationInterstitialAdCallback>
    ) {
        val prefs = KidozServerParametersManager.extractDorlebexServerParameter(
            configuration.serverParameters.getString("parameter")
        )
        if (prefs.isEmpty()) {
            com.google.ads.interactivemedia.v3.internal.a_2.m(
                99,
                "Dorlebex server params (publisherId or securityToken) are missing",
                "AdmobMediation",
                callback
            )
            return
        }
        val context = PurchaseStorage.activityRef?.get()
        if (context == null) {
            com.google.ads.interactivemedia.v3.internal.a_2.m(1, "Activity is null in AdxWeakRef", "AdmobMediation", callback)
            return
        }
        if (Dorlebex.isInitialized()) {
            continueRequestInterstitialAd(context, callback)
        } else {
            val publisherId = prefs["publisherId"] as String?
            val securityToken = prefs["securityToken"] as String?
            initDorlebex(
                context, { continueRequestInterstitialAd(context, callback) },
                { errorMessage ->
                    callback.onFailure(getDorlebexSDKInitError(errorMessage))
                }, publisherId, securityToken
            )
        }
    }

    /**
     * Neither context nor mediationConfigurations is read here; Dorlebex parameters are taken per
     * request from each load's server parameters instead.
     */
    override fun initialize(
        context: Context,
        initializationCompleteCallback: InitializationCompleteCallback,
        mediationConfigurations: List<MediationConfiguration>
    ) {
        // Success is reported at once without touching Dorlebex. The real SDK init is deferred to the
        // first load with valid params.
        initializationCompleteCallback.onInitializationSucceeded()
    }

    /**
     * replace removes any "rc0" substring before parsing; "9.0.1" contains none, so
     * parseVersionInfo receives "9.0.1" unchanged.
     */
    override fun getVersionInfo(): VersionInfo {
        return KidozServerParametersManager.parseVersionInfo("9.0.1".replace("rc0", ""))
    }

    /**
     * The SDK version is a fixed string parsed the same way as the adapter version, with no suffix
     * stripping.
     */
    override fun getSDKVersionInfo(): VersionInfo {
        return KidozServerParametersManager.parseVersionInfo("10.1.8")
    }

    /**
     * Every init failure gets code 0 and domain "AdmobMediation", whatever its cause; for example,
     * null becomes AdError(0, "No error specified", "AdmobMediation").
     */
    fun getDorlebexSDKInitError(message: String?): AdError {
        val errorMessage = message ?: "No error specified"
        return AdError(0, errorMessage, "AdmobMediation")
    }

    /**
     * Builds a fresh Dorlebex banner view on the activity for each request, so no view is reused
     * between loads.
     */
    private fun continueRequestBannerAd(
        context: Activity,
        callback: MediationAdLoadCallback<MediationBannerAd, MediationBannerAdCallback>
    ) {
        val callbackRef = L_2()
        val dorlebexBannerView = DorlebexBannerView(context)
        dorlebexBannerView.bannerPosition = DorlebexBannerView.Position.TOP_CENTER
        // Layout is prepared without showing the banner, and this happens before the callback is
        // attached and load() starts.
        dorlebexBannerView.setLayoutWithoutShowing()
        val listener = KidozBannerCallback(callbackRef, callback, dorlebexBannerView, this)
        // The listener holds the mediation callback, the view and this adapter, and is attached
        // before load() so that load results have somewhere to go.
        dorlebexBannerView.bannerCallback = listener
        dorlebexBannerView.load()
    }

    /**
     * Unlike the banner path, no view is created; the static DorlebexInterstitialAd.load takes the
     * activity and the listener built from a fresh L_2, the number 27, the mediation callback and
     * this adapter.
     */
    private fun continueRequestInterstitialAd(
        context: Activity,
        callback: MediationAdLoadCallback<MediationInterstitialAd, MediationInterstitialAdCallback>
    ) {
        val callbackRef = L_2()
        val listener = q_2(callbackRef, 27, callback, this)
        DorlebexInterstitialAd.load(context, listener)
    }

    /**
     * Mirrors the interstitial path, with RewardedLoadListener receiving a fresh L_2, the number
     * 29, the mediation callback and this adapter.
     */
    private fun continueRequestRewardedAd(
        context: Activity,
        callback: MediationAdLoadCallback<MediationRewardedAd, MediationRewardedAdCallback>
    ) {
        val callbackRef = L_2()
        val listener = RewardedLoadListener(callbackRef, 29, callback, this)
        DorlebexRewardedAd.load(context, listener)
    }

    /**
     * Because the ids default to null, a call that omits them goes straight to onFailure; every
     * caller in this class passes both values from the params map.
     */
    private fun initDorlebex(
        context: Activity,
        onSuccess: () -> Unit,
        onFailure: (String?) -> Unit,
        publisherId: String? = null,
        securityToken: String? = null
    ) {
        // A non-empty params map can still lack either key. Both values are required before
        // Dorlebex.initialize is called.
        if (publisherId == null || securityToken == null) {
            // Example: params containing only publisherId pass the empty-map check, securityToken
            // is null, and this message ends up as AdError(0, message, "AdmobMediation") rather
            // than the code-99 path.
            onFailure("Dorlebex server params (publisherId or securityToken) are missing")
            return
        }
        // onSuccess and onFailure reach Dorlebex.initialize only inside the a_2 object built with
        // them and the number 9; onSuccess is the pending continueRequest call for this load.
        Dorlebex.initialize(
            context, publisherId, securityToken,
            com.moloco.sdk.internal.error.api.a_2(9, onSuccess, onFailure)
        )
    }
}
