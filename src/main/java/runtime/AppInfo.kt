package runtime

import android.content.Context
import android.os.Build
import androidx.core.content.pm.PackageInfoCompat
import com.ixtenix.felis.core.info.AppGameEngine
import java.util.Locale
import java.util.UUID

/** What the app tells about itself and the device: version, ids, locale, storage, user agent. */
class AppInfo(val context: Context, val systemFeatures: SystemFeatures) {
    private val prefs get() = context.getSharedPreferences("EnvironmentInfo", Context.MODE_PRIVATE)
    private val packageInfo by lazy { context.packageManager.getPackageInfo(context.packageName, 0) }

    val appId: String get() = context.packageName

    val gameEngine: AppGameEngine get() = AppGameEngine.UNITY

    val deviceInfo: SystemFeatures get() = systemFeatures

    private val locale: Locale
        get() = context.resources.configuration.locales.let { if (it.isEmpty) Locale.getDefault() else it[0] }

    fun getAppVersion(): String = packageInfo.versionName.orEmpty()

    val appVersionCode: Long get() = PackageInfoCompat.getLongVersionCode(packageInfo)

    fun getAppLanguage(): String = locale.language

    val appLocale: String get() = locale.toLanguageTag()

    /** A locale without a region, such as "en", gives "ZZ". */
    fun getCountryCode(): String = locale.country.ifEmpty { "ZZ" }

    /** "Android", or "Android-<id>" when the app has a config id. */
    fun getPlatform(): String =
        context.getString(com.ixtenix.felis.core.R.string.felis_config_rest_id).ifEmpty { null }
            ?.let { "Android-$it" } ?: "Android"

    /** Made once and kept, so it stays the same across launches. */
    val appToken: String get() = stored("EnvironmentInfo.appToken")

    fun getUid(): String? = stored("EnvironmentInfo.uid")

    /** When this build was installed or last updated. */
    val buildTimestamp: Long get() = packageInfo.lastUpdateTime

    val internalStoragePath: String get() = context.filesDir.absolutePath

    val userAgentName: String
        get() = "$appId/${getAppVersion()} (Linux; Android ${Build.VERSION.RELEASE}; ${Build.MODEL}) (gzip)"

    @Synchronized
    private fun stored(key: String): String =
        prefs.getString(key, null) ?: UUID.randomUUID().toString().also { prefs.edit().putString(key, it).apply() }
}
