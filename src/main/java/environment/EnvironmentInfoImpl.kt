package environment

import android.content.Context
import android.content.pm.PackageManager
import com.ixtenix.felis.core.FelisCore
import com.ixtenix.felis.core.R
import com.ixtenix.felis.core.info.EnvironmentInfo
import com.ixtenix.felis.core.info.uid.UidRetriever
import java.security.MessageDigest
import javax.inject.Provider

/**
 * What crash reports and the Felis services tell about the app's install: store, signing
 * certificate, uid, WebView, library version, country and platform.
 */
class EnvironmentInfoImpl(private val context: Context) : EnvironmentInfo {
    class WebViewInfo(val contextProvider: Provider<Context>)

    val appStoreId: String get() = context.getString(R.string.store_group)

    fun packageName(): String = context.packageName

    /** SHA-1 of the first signing certificate, or null when the package has none. */
    val certificateFingerprint: String?
        get() {
            @Suppress("DEPRECATION")
            val signature = context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_SIGNATURES)
                .signatures?.firstOrNull() ?: return null
            return MessageDigest.getInstance("SHA-1").digest(signature.toByteArray()).joinToString(":") { "%02X".format(it) }
        }

    val webViewInfo: WebViewInfo? = WebViewInfo(Provider { context })

    override fun getUid(): String? = UidRetriever(context).uid

    override val libraryVersion: String get() = FelisCore.appDeviceContext.sdkVersion

    override fun getCountryCode(): String? = FelisCore.appDeviceContext.countryCode

    /** The app's id (its package), version name, platform and uid, as the realtime ad events send them. */
    fun appId(): String = context.packageName

    fun appVersion(): String? = context.packageManager.getPackageInfo(context.packageName, 0).versionName

    fun platform(): String = FelisCore.appDeviceContext.platform

    fun uid(): String? = getUid()

    override fun getDeviceInfo(): EnvironmentInfo.DeviceInfo = object : EnvironmentInfo.DeviceInfo {
        override fun getPlatform(): String = FelisCore.appDeviceContext.platform
    }
}
