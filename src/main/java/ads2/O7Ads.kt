package ads2

import ads.banner.BannerPosition
import ads.renderer.InventoryRenderer
import ads.renderer.InventorySize
import android.app.Activity
import android.content.Context
import android.view.ViewGroup
import com.ixtenix.inventory.api.core.AdIconData

/**
 * The ads mediation as the app calls it (the Kotlin form of AdNetwork2; O7AdsNavidad implements
 * it). Loads suspend until the ad unit has an ad or has given up; shows report through the
 * AdUnitListener.
 */
interface O7Ads {
    suspend fun init(context: Context, adsSettings: AdsSettings)

    /** The callback edits the live settings (paid user, interstitial flag, news offers). */
    suspend fun updateSettings(callback: (AdsSettings) -> Unit)

    suspend fun startBanners(activity: Activity, viewGroup: ViewGroup, o7AdsShowCallback: AdUnitListener)

    fun bannerPositionChanged(to: BannerPosition)

    fun bannerMaxHeight(): Int

    suspend fun loadInterstitial(activity: Activity): IapOfferState

    fun showInterstitial(activity: Activity, o7AdsShowCallback: AdUnitListener)

    suspend fun loadRewarded(activity: Activity): IapOfferState

    fun showRewarded(activity: Activity, o7AdsShowCallback: AdUnitListener)

    suspend fun loadGameWallGrid(activity: Activity): IapOfferState

    fun showGameWallGrid(activity: Activity, o7AdsShowCallback: AdUnitListener)

    fun getGameWallGridIconData(): List<AdIconData>?

    suspend fun autoNewsEnabled(): Boolean

    suspend fun loadAutoNews(activity: Activity): IapOfferState

    fun showAutoNews(activity: Activity, o7AdsShowCallback: AdUnitListener)

    suspend fun manualNewsEnabled(): Boolean

    suspend fun loadManualNews(activity: Activity): IapOfferState

    fun showManualNews(activity: Activity, o7AdsShowCallback: AdUnitListener)

    suspend fun isLoadOnFirstSession(): Boolean

    fun getManualNewsIconPath(): String?

    suspend fun loadSplash(activity: Activity): IapOfferState

    fun showSplash(activity: Activity, o7AdsShowCallback: AdUnitListener)

    suspend fun loadMrec(activity: Activity): IapOfferState

    fun showMrec(activity: Activity, container: ViewGroup, o7AdsShowCallback: AdUnitListener)

    fun closeMrec()

    suspend fun loadDreamBubble(activity: Activity): IapOfferState

    fun showDreamBubble(activity: Activity, container: ViewGroup, o7AdsShowCallback: AdUnitListener)

    fun closeDreamBubble()

    @Deprecated("Native ads are not supported")
    suspend fun loadNative(activity: Activity): IapOfferState

    /** Renders an in-house creative of the given size. */
    fun createInventoryRenderer(size: InventorySize): InventoryRenderer

    /** The ad networks' runtime permissions that the app asks for. */
    fun getExternalDangerousPermissions(context: Context): List<String>

    fun destroy()
}
