/*
 * Implements many single-method listener interfaces from several ad and media SDKs in one class.
 * Each instance carries an integer kind plus two captured values. When a callback arrives on any
 * interface, the relay casts source and payload to the types that interface and kind expect. It
 * then forwards them, with the callback's own argument, to a static helper or to a listener held
 * by source. Only accept, onPaidEvent and onUserEarnedReward branch on kind; every other method
 * ignores it, so each instance must be registered only under the interface its values fit. A wrong
 * type fails with ClassCastException when the callback fires, not at construction.
 */
package admob.adapter

import app.ads3.AdManagerBanner
import admanager.interstitial.AdManagerInterstitialLoader
import admob.common.AdmobUtils
import admob.fullscreen.InterstitialLoader
import admob.fullscreen.RewardedLoader
import android.content.Context
import android.os.Build
import android.view.MotionEvent
import callbacks.BannerEventCallback
import com.amazon.aps.ads.Aps
import com.amazon.aps.ads.listeners.ApsInitializationListener
import com.amazon.aps.ads.model.ApsInitConfig
import com.amazon.aps.ads.model.ApsInitializationStatus
import com.amazon.aps.shared.util.ApsAsyncUtil
import com.applovin.impl.j5_2
import com.applovin.mediation.adapter.listeners.MaxSignalCollectionListener
import com.applovin.mediation.adapters.GoogleAdManagerMediationAdapter
import com.applovin.mediation.adapters.GoogleMediationAdapter
import com.applovin.mediation.adapters.MolocoMediationAdapter
import com.applovin.mediation.adapters.UnityAdsMediationAdapter
import com.applovin.mediation.ads.MaxAppOpenAd
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.OnPaidEventListener
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.admanager.AdManagerAdView
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd
import com.google.android.gms.ads.appopen.AppOpenAd
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.firebase.FirebaseCommonRegistrar
import com.kpadplayer.general.assets_handling.AssetUtil
import com.kpadplayer.sdk.SDKContext
import com.kpadplayer.sdk.`SDKContext$validateSDK$1`
import com.moloco.sdk.publisher.MolocoAdError
import com.moloco.sdk.publisher.MolocoBidTokenListener
import com.smaato.sdk.video.fi.NonNullConsumer
import com.smaato.sdk.video.fi.NonNullConsumerUtils
import com.smaato.sdk.video.vast.buildlight.VastResult
import com.smaato.sdk.video.vast.buildlight.VastTreeBuilder
import com.smaato.sdk.video.vast.model.Extension
import com.smaato.sdk.video.vast.model.Icon
import com.smaato.sdk.video.vast.model.Verification
import com.smaato.sdk.video.vast.model.VideoClicks
import com.smaato.sdk.video.vast.parser.ExtensionParser
import com.smaato.sdk.video.vast.parser.IconParser
import com.smaato.sdk.video.vast.parser.ParseResult
import com.smaato.sdk.video.vast.parser.VerificationParser
import com.smaato.sdk.video.vast.parser.VideoClicksParser
import com.unity3d.ads.IUnityAdsTokenListener
import components.ComponentCreator
import components.ComponentLookup
import events.PaidEventMaps
import libinfo.LibraryInfo
import mediation.AdEventListener
import registry.ScopedComponentLookup
import stream.StreamSource
import stream.StreamSourceFactory
import transform.Transformer
import util.MapUtils
import versions.VersionSource
import java.util.concurrent.CountDownLatch

/**
 * Single relay for many one-method SDK callbacks. [kind] selects the forwarding behaviour,
 * [source] and [payload] are the two captured values the selected behaviour works on.
 */
class CallbackRelay(
    val kind: Int,
    val source: Any,
    val payload: Any,
) :
    OnPaidEventListener,
    NonNullConsumer<Any>,
    ApsAsyncUtil.ApsReturnRunnable<Any?>,
    ApsInitializationListener,
    Transformer,
    OnUserEarnedRewardListener,
    MolocoBidTokenListener,
    IUnityAdsTokenListener,
    com.google.ads.mediation.applovin.e_2,
    AssetUtil.ParserAsyncTask.IOnStyleParseListener,
    com.mbridge.msdk.config.component.load.downloader.database.c_2.a_2,
    StreamSourceFactory,
    ComponentCreator {

    /**
     * Ignores kind and passes the entry to g_2.a together with the captured source and the
     * CountDownLatch in payload.
     */
    override fun a(entry: com.mbridge.msdk.config.component.load.downloader.database.b_2) {
        com.mbridge.msdk.config.component.load.downloader.core.g_2.a(
            source as com.mbridge.msdk.config.component.load.downloader.core.g_2,
            payload as CountDownLatch,
            entry,
        )
    }

    // --- NonNullConsumer ---
    override fun accept(value: Any) {
        // Kinds 3 and 19 to 22 each pick a handler. Any other kind falls to the VideoClicks
        // branch, so value must then be a ParseResult and source a VideoClicks.Builder.
        when (kind) {
            // Kind 3 passes value on uncast, together with both captured consumers.
            3 -> NonNullConsumerUtils.a(source as NonNullConsumer<*>, payload as NonNullConsumer<*>, value)
            19 -> {
                // Here value must be a VastResult, source the HashSet and payload the consumer
                // handed to VastTreeBuilder.a.
                val result = value as VastResult
                VastTreeBuilder.a(source as HashSet<*>, payload as NonNullConsumer<*>, result)
            }
            20 -> {
                // Kinds 20 to 22 share one shape: a builder in source, a list in payload, and the
                // ParseResult given to the matching parser's static helper.
                val result = value as ParseResult<*>
                ExtensionParser.c(source as Extension.Builder, payload as List<*>, result)
            }
            21 -> {
                val result = value as ParseResult<*>
                IconParser.f(source as Icon.Builder, payload as List<*>, result)
            }
            22 -> {
                val result = value as ParseResult<*>
                VerificationParser.f(source as Verification.Builder, payload as List<*>, result)
            }
            else -> {
                val result = value as ParseResult<*>
                VideoClicksParser.b(source as VideoClicks.Builder, payload as List<*>, result)
            }
        }
    }

    /**
     * Ignores kind. value must be a j5_2; it is given to b_2.s with the b_2 and MotionEvent
     * captured here, and b_2.s's result is returned unchanged.
     */
    override fun apply(value: Any?): Any? {
        val item = value as j5_2
        return com.applovin.impl.sdk.ad.b_2.s(
            source as com.applovin.impl.sdk.ad.b_2,
            payload as MotionEvent,
            item,
        )
    }

    // Builds the library version entry from a value read off the application context
    override fun create(container: ComponentLookup): Any {
        // The lookup must be a ScopedComponentLookup that can supply a Context. The
        // VersionSource's own kind, not the relay's, chooses the value.
        val context = (container as ScopedComponentLookup).get(Context::class.java) as Context
        // Each branch yields "" when the value can't be read. For example, kind 10 on an API 23
        // device returns "", because minSdkVersion is only read from API 24 (N) on.
        val value: String =
            when ((payload as VersionSource).kind) {
                9 -> {
                    val applicationInfo = context.applicationInfo
                    // A null applicationInfo yields "" rather than failing.
                    if (applicationInfo != null) applicationInfo.targetSdkVersion.toString() else ""
                }
                10 -> {
                    val applicationInfo = context.applicationInfo
                    if (applicationInfo != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        applicationInfo.minSdkVersion.toString()
                    } else {
                        ""
                    }
                }
                11 -> {
                    val sdkInt = Build.VERSION.SDK_INT
                    // Checks run in order and the first match wins: a device reporting both
                    // television and watch features yields "tv". "embedded" is tested only from
                    // API 26 (O), and a device matching none yields "".
                    when {
                        context.packageManager.hasSystemFeature("android.hardware.type.television") -> "tv"
                        context.packageManager.hasSystemFeature("android.hardware.type.watch") -> "watch"
                        context.packageManager.hasSystemFeature("android.hardware.type.automotive") -> "auto"
                        sdkInt >= Build.VERSION_CODES.O &&
                            context.packageManager.hasSystemFeature("android.hardware.type.embedded") -> "embedded"
                        else -> ""
                    }
                }
                else -> {
                    // Any other kind uses the installer package name. When no installer is
                    // recorded, getInstallerPackageName returns null and the value is "".
                    // Otherwise the name goes through FirebaseCommonRegistrar.a.
                    val installerPackageName =
                        context.packageManager.getInstallerPackageName(context.packageName)
                    if (installerPackageName != null) FirebaseCommonRegistrar.a(installerPackageName) else ""
                }
            }
        // source must be a String and becomes the first LibraryInfo argument.
        return LibraryInfo(source as String, value)
    }

    override fun createDataSource(): StreamSource {
        // Ignores kind. It builds a d_2 from the URL in source and the player's c, and stores it
        // in the player's q before returning it. The player therefore holds the same instance the
        // caller receives.
        val player = payload as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.videoplayer.l
        val mediaConfig = player.c
        val url = source as String
        return com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.videoplayer.d_2(url, mediaConfig)
            .also { player.q = it }
    }

    // --- MolocoBidTokenListener ---
    override fun onBidTokenResult(bidToken: String, errorType: MolocoAdError.ErrorType?) {
        // Ignores kind; the token and the possibly null error type go to the adapter's static
        // helper with the captured signal listener.
        MolocoMediationAdapter.h(
            source as MolocoMediationAdapter,
            payload as MaxSignalCollectionListener,
            bidToken,
            errorType,
        )
    }

    // --- ApsInitializationListener ---
    override fun onInitializationCompleted(status: ApsInitializationStatus) {
        // Ignores kind; the status goes to Aps.b with the captured config and listener.
        Aps.b(source as ApsInitConfig, payload as ApsInitializationListener, status)
    }

    override fun onInitializeSuccess() {
        val appOpenLoader = source as com.google.ads.mediation.applovin.n_2
        // payload is the ad unit string for the new MaxAppOpenAd.
        val appOpenAd = MaxAppOpenAd(payload as String)
        appOpenLoader.c = appOpenAd
        // The loader is registered as listener before loadAd, so events from this load reach it.
        appOpenAd.setListener(appOpenLoader)
        appOpenLoader.c?.loadAd()
    }

    // --- OnPaidEventListener ---
    override fun onPaidEvent(adValue: AdValue) {
        // Each kind fixes which ad type payload holds and where the revenue goes. Kinds 4, 5 and 6
        // build the map with PaidEventMaps.build, and 5 and 6 also flatten it through
        // MapUtils.toPlainMap. All other kinds use AdmobUtils.revenueData. Any unlisted kind is
        // handled exactly like 28.
        when (kind) {
            // A listener behind a WeakReference may already be collected; the event is then
            // dropped silently.
            0 ->
                (source as InterstitialLoadCallback).callbackRef.get()
                    ?.onPaid(AdmobUtils.revenueData(adValue, (payload as InterstitialAd).responseInfo))
            1 ->
                (source as RewardedLoader).listenerRef.get()
                    ?.onPaid(AdmobUtils.revenueData(adValue, (payload as RewardedAd).responseInfo))
            // proxy is a nullable property rather than a weak reference; when it is null, the
            // event is also dropped.
            2 ->
                (source as AdmobAppOpen).proxy
                    ?.onPaid(AdmobUtils.revenueData(adValue, (payload as AppOpenAd).responseInfo))
            4 -> {
                // Kinds 4 and 27 call source directly, so revenue is always delivered while the
                // relay exists.
                val map = PaidEventMaps.build(adValue, (payload as AdView).responseInfo)
                (source as BannerEventCallback).onRevenue(map)
            }
            5 ->
                (source as InterstitialLoader).listenerRef.get()
                    ?.onPaid(
                        MapUtils.toPlainMap(
                            PaidEventMaps.build(adValue, (payload as InterstitialAd).responseInfo),
                        ),
                    )
            6 ->
                (source as RewardedLoader).listenerRef.get()
                    ?.onPaid(
                        MapUtils.toPlainMap(
                            PaidEventMaps.build(adValue, (payload as RewardedAd).responseInfo),
                        ),
                    )
            24 ->
                (source as AdManagerBanner).eventCallback
                    ?.onRevenue(AdmobUtils.revenueData(adValue, (payload as AdManagerAdView).responseInfo))
            25 ->
                (source as InterstitialLoader).listenerRef.get()
                    ?.onPaid(AdmobUtils.revenueData(adValue, (payload as InterstitialAd).responseInfo))
            26 ->
                (source as RewardedLoader).listenerRef.get()
                    ?.onPaid(AdmobUtils.revenueData(adValue, (payload as RewardedAd).responseInfo))
            27 -> {
                val map = AdmobUtils.revenueData(adValue, (payload as AdManagerAdView).responseInfo)
                (source as AdEventListener).onPaid(map)
            }
            28 ->
                (source as AdManagerInterstitialLoader).listenerRef.get()
                    ?.onPaid(AdmobUtils.revenueData(adValue, (payload as AdManagerInterstitialAd).responseInfo))
            else ->
                (source as AdManagerInterstitialLoader).listenerRef.get()
                    ?.onPaid(AdmobUtils.revenueData(adValue, (payload as AdManagerInterstitialAd).responseInfo))
        }
    }

    override fun onParseFinished(success: Boolean) {
        // Ignores kind; the parse outcome goes to the static a with the captured SDKContext and
        // validation object.
        val validation = payload as `SDKContext$validateSDK$1`
        `SDKContext$validateSDK$1`.a(source as SDKContext, validation, success)
    }

    // --- IUnityAdsTokenListener ---
    override fun onUnityAdsTokenReady(token: String?) {
        // Ignores kind; the token may be null and is passed on as is.
        UnityAdsMediationAdapter.a(source as UnityAdsMediationAdapter, payload as MaxSignalCollectionListener, token)
    }

    // --- OnUserEarnedRewardListener ---
    override fun onUserEarnedReward(rewardItem: RewardItem) {
        // Kind 10 routes to the Ad Manager adapter and every other kind to the Google adapter.
        // payload must be the String given alongside the reward.
        when (kind) {
            10 ->
                GoogleAdManagerMediationAdapter.a(
                    source as GoogleAdManagerMediationAdapter,
                    payload as String,
                    rewardItem,
                )
            else ->
                GoogleMediationAdapter.a(
                    source as GoogleMediationAdapter,
                    payload as String,
                    rewardItem,
                )
        }
    }

    // --- ApsReturnRunnable ---
    override fun run(): Any? {
        // Ignores kind; source is the app key, payload the Context, and Aps.c's result is returned
        // unchanged.
        val appKey = source as String
        return Aps.c(payload as Context, appKey)
    }
}
