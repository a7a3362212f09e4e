package runtime

import android.content.Context
import com.ixtenix.felis.core.FelisCore
import com.ixtenix.felis.core.appdevice.AppDeviceContext
import com.ixtenix.felis.core.info.AppGameEngine

/**
 * What the app tells the engine about itself and the device. The app's identity (ids, version,
 * locale, uid, user agent, storage) is the Felis core's AppDeviceContext, which the core sets up
 * when the process starts; the rest comes from the package and the device.
 */
class AppInfo(val context: Context, val systemFeatures: SystemFeatures) {
    private val device: AppDeviceContext get() = FelisCore.appDeviceContext

    val appId: String get() = device.appId

    val gameEngine: AppGameEngine get() = AppGameEngine.UNITY

    val deviceInfo: SystemFeatures get() = systemFeatures

    fun getAppVersion(): String = device.appVersion

    fun getAppLanguage(): String = device.appLanguage

    val appLocale: String get() = device.localeCode

    fun getCountryCode(): String = device.countryCode

    fun getPlatform(): String = device.platform

    val appToken: String get() = device.appToken

    fun getUid(): String? = device.uid

    /** When this build was installed or last updated. */
    val buildTimestamp: Long
        get() = context.packageManager.getPackageInfo(context.packageName, 0).lastUpdateTime

    val internalStoragePath: String get() = device.internalStoragePath

    val userAgentName: String get() = device.userAgentName
}
