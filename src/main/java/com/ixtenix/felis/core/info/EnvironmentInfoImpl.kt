/*
 * Collects facts about the app, device, locale and install from Context resources, the package
 * manager and shared preferences, and exposes them through EnvironmentInfo. Most values are
 * computed once through lazy holders. Locale and language values use ResettableLazy so they can be
 * recomputed after the app returns from a pause. Advertising ID work goes to
 * AdvertisingIdInfoManager: init starts a background fetch, and each resume that follows a pause
 * starts another. The first-launch flag and the app token are kept in preferences, so they persist
 * across runs.
 */
package com.ixtenix.felis.core.info

import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Build
import androidx.core.content.edit
import androidx.core.os.ConfigurationCompat
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.ixtenix.compliance.api.Compliance
import com.ixtenix.felis.core.R
import ga.AdvertisingInfo
import gc.DeviceInfo
import ic.UidRetriever
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import org.slf4j.Logger
import org.slf4j.MarkerFactory
import sa.LoggerFactory2
import tb.ApplicationState
import xc.ResettableLazy
import xc.addSynchronized
import xc.appSignature
import xc.getPackageInfoCompat
import yo.CoroutineScopeHolder
import java.io.File
import java.util.Locale
import java.util.UUID

/**
 * [EnvironmentInfo] implementation.
 */
internal class EnvironmentInfoImpl(
    applicationState: ApplicationState,
    private val context: Context,
    private val uidRetriever: UidRetriever,
    private val advertisingIdInfoManager: AdvertisingIdInfoManager,
    private val prefs: CoroutineScopeHolder<SharedPreferences>,
    override val deviceInfo: DeviceInfo,
    private val storageDispatcher: CoroutineDispatcher
) : EnvironmentInfo, DefaultLifecycleObserver {
    private val logger: Logger = LoggerFactory2.getLogger()
    /**
     * Captured once, when the instance is constructed.
     */
    override val startTime: Long = System.currentTimeMillis()

    override val advertisingInfo: AdvertisingInfo?
        get() = advertisingIdInfoManager.advertisingInfo

    override val uid: String?
        get() = uidRetriever.uid

    override suspend fun fetchUid(): String {
        return uidRetriever.fetchUid()
    }

    override suspend fun fetchAdvertisingInfo(): AdvertisingInfo {
        return withContext(advertisingIdInfoManager.scope.coroutineContext) {
            advertisingIdInfoManager.loadAdvertisingInfo()
        }
    }

    override suspend fun checkCompliance(compliance: Compliance): AdvertisingInfo {
        return advertisingIdInfoManager.checkCompliance(compliance)
    }

    override val appId: String by lazy { context.packageName }

    override val backendAppId: String get() = backendAppIdHolder.value
    private val backendAppIdHolder = lazy {
        // An empty override resource falls back to the package name.
        context.getString(R.string.felis_backend_app_id_override).ifEmpty { appId }
    }

    override val appStoreGroup: String get() = context.getString(R.string.felis_app_store_group)

    override val appLanguage: String get() = appLanguageHolder.get()
    private val appLanguageHolder = ResettableLazy { context.getString(R.string.o7feliscore_app_language) }

    override val localeCode: String
        get() = localeCodeHolder.get()

    private val localeCodeHolder = ResettableLazy { localeHolder.get().toLanguageTag() }

    override val countryCode: String get() = countryCodeHolder.get()
    private val countryCodeHolder =
        ResettableLazy { localeHolder.get().country.takeIf { it.isNotEmpty() } ?: "ZZ" }

    private val localeHolder = ResettableLazy {
        // Uses the first system configuration locale, or the JVM default when the list is empty. A
        // null first entry throws through error().
        val locales = ConfigurationCompat.getLocales(Resources.getSystem().configuration)
        if (locales.isEmpty) {
            logger.info(
                MarkerFactory.getMarker("EnvironmentInfo"),
                "Failed to obtain language from config, using default system language."
            )
            Locale.getDefault()
        } else {
            locales[0] ?: error("Empty locale")
        }
    }

    override val platform: String get() = platformHolder.get()
    private var platformSuffix: String? = null
    private val platformHolder = ResettableLazy {
        // A rest id of "abc" gives "Android-abc", and an empty one gives "Android". The suffix is
        // appended in both cases.
        val id = context.getString(R.string.felis_config_rest_id).ifEmpty { null }
            ?.let { "Android-$it" } ?: "Android"
        "$id${platformSuffix.orEmpty()}"
    }

    override val userAgentName: String get() = userAgentHolder.value
    override val libraryVersion: String get() = "28.5.1"
    override val internalStoragePath: String get() = internalStoragePathHolder.value

    override val appNameCompact: String
        get() = context.getString(R.string.felis_app_name_compact)

    override val appSignature: String?
        get() = context.packageName.let(context::appSignature).firstOrNull()

    override val appVersionName: String get() = appVersionNameHolder.value
    private val appVersionNameHolder = lazy {
        try {
            // If the package is not found, the version name becomes the empty string.
            appId.let { context.packageManager.getPackageInfoCompat(it).versionName }
        } catch (e: PackageManager.NameNotFoundException) {
            logger.info(
                MarkerFactory.getMarker("EnvironmentInfo"),
                "Using empty app version name, failed to obtain from package info."
            )
            ""
        }
    }

    override val appVersionCode: Long get() = appVersionCodeHolder.value
    private val appVersionCodeHolder = lazy {
        try {
            context.packageName.let { context.packageManager.getPackageInfoCompat(it) }.run {
                // API 28 and later read the long version code; older releases widen the int
                // versionCode. Any exception falls back to 1.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    longVersionCode
                } else {
                    @Suppress("DEPRECATION") versionCode.toLong()
                }
            }
        } catch (e: Exception) {
            logger.info(
                MarkerFactory.getMarker("EnvironmentInfo"),
                "Using default version code '1', failed to obtain from package info."
            )
            1L
        }
    }

    override val buildType: AppBuildType get() = buildTypeHolder.value
    private val buildTypeHolder = lazy {
        // The resource value is uppercased before lookup, so "release" maps to RELEASE. A value
        // that matches no constant makes valueOf throw on first access.
        AppBuildType.valueOf(context.getString(R.string.felis_app_build_type).uppercase())
    }

    override val buildFlavor: String? get() = buildFlavorHolder.value
    private val buildFlavorHolder = lazy { context.getString(R.string.felis_app_build_flavor).ifEmpty { null } }

    override val installerPackage: String get() = installerPackageHolder.value
    private val installerPackageHolder = lazy {
        runCatching {
            // API 30 and later read the install source info; older releases use the deprecated
            // getter. An exception, a null name or an empty name all become "unknown".
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                context.packageManager.getInstallSourceInfo(appId).installingPackageName
            } else {
                @Suppress("DEPRECATION")
                context.packageManager.getInstallerPackageName(appId)
            }
        }.getOrNull()?.ifEmpty { null } ?: "unknown"
    }

    override val appToken: String get() = appTokenHolder.value
    private val appTokenHolder = lazy {
        // Reads the stored token. If there is none, a random UUID is generated and saved, so later
        // runs return the same value.
        prefs.get().let {
            it.getString("EnvironmentInfo.appToken", null) ?: UUID.randomUUID()
                .toString().also { uuidStr -> prefs.get().edit { putString("EnvironmentInfo.appToken", uuidStr) } }
        }
    }

    private var cachedFirstLaunch: Boolean? = null
    override suspend fun isFirstLaunch(): Boolean {
        // Fast path: a cached answer is returned without switching dispatchers.
        cachedFirstLaunch?.let { return it }

        return withContext(storageDispatcher) {
            // The cache is checked again under the lock, so two concurrent first callers cannot
            // both read true. Only the first call on a fresh install gets true; the stored flag is
            // then set to false, and later launches read false.
            synchronized(this@EnvironmentInfoImpl) {
                cachedFirstLaunch ?: prefs.get().let {
                    it.getBoolean("EnvironmentInfo.isFirstLaunch", true).also { isFirstLaunch ->
                        if (isFirstLaunch) {
                            it.edit {
                                putBoolean("EnvironmentInfo.isFirstLaunch", false)
                            }
                        }
                        cachedFirstLaunch = isFirstLaunch
                    }
                }
            }
        }
    }

    override val orientation: Int
        get() = if (context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Landscape maps to 2 and every other orientation maps to 1.
            2 // Landscape
        } else { // ORIENTATION_PORTRAIT || ORIENTATION_UNDEFINED || ORIENTATION_SQUARE
            1 // Portrait
        }

    override fun registerListener(listener: AdvertisingIdProvider.Listener) {
        advertisingIdInfoManager.listeners.addSynchronized(listener)
    }

    /**
     * Built once, on first access. Example: "Name/1.0 (app.id; Android; 28.5.1) (gzip)". Later
     * changes to platform or language are not reflected in it.
     */
    private val userAgentHolder = lazy {
        "$appNameCompact/$appVersionName ($backendAppId; $platform; $libraryVersion) (gzip)"
    }

    private val internalStoragePathHolder = lazy {
        // Creates the directory if it is missing, then returns its absolute path.
        File(context.filesDir, ".outfit7").apply { mkdirs() }.absolutePath
    }

    init {
        // Start advertising ID refresh
        advertisingIdInfoManager.fetchAdvertisingInfoInBackground()

        // Registering this observer is what delivers the onPause and onResume callbacks below.
        applicationState.lifecycle.addObserver(this)
    }

    /**
     * Becomes true after onPause, so that onResume only acts when returning from a pause.
     */
    private var paused = false
    override fun onPause(owner: LifecycleOwner) {
        paused = true
    }

    override fun onResume(owner: LifecycleOwner) {
        // A resume with no pause before it, such as the first resume after registration, does
        // nothing, so the fetch started in init is not repeated.
        if (!paused) return
        paused = false

        // Refresh advertising ID
        advertisingIdInfoManager.fetchAdvertisingInfoInBackground()
        // Reset locale info
        localeHolder.reset()
        // The dependent holders are reset together with localeHolder, so they recompute from the
        // new locale instead of keeping values derived from the old one.
        appLanguageHolder.reset()
        localeCodeHolder.reset()
        countryCodeHolder.reset()
    }

    companion object
}
