package app.utils

import android.content.Context
import android.view.Window
import androidx.core.view.WindowInsetsControllerCompat
import com.applovin.sdk.AppLovinAdLoadListener
import com.applovin.sdk.AppLovinAdSize
import com.applovin.sdk.AppLovinSdk

/** Small helpers that the app's parts share. */
object AppHelpers {
    /** Loads the next AppLovin ad of a zone, or of the size when the zone id is blank. */
    fun loadAppLovinAd(context: Context, size: AppLovinAdSize, zoneId: String, listener: AppLovinAdLoadListener) {
        val adService = AppLovinSdk.getInstance(context).adService
        if (zoneId.isBlank()) {
            adService.loadNextAd(size, listener)
        } else {
            adService.loadNextAdForZoneId(zoneId, listener)
        }
    }

    /** Dark status bar icons (for a light bar) when [light], light icons otherwise. */
    fun setLightStatusBars(window: Window, light: Boolean) {
        WindowInsetsControllerCompat(window, window.decorView).isAppearanceLightStatusBars = light
    }
}
