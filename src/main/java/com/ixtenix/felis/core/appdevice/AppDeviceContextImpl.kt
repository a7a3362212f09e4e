/*
 * Gathers app and device facts (platform, package, version, locale, language, country, storage
 * path, app token, advertising ID, uid) behind AppDeviceContext, mostly as lazies computed on
 * first read. Construction starts an advertising ID load and a background read of the storage path
 * and app token, then registers for process lifecycle events. Locale-derived values are
 * ResettableLazy holders that are dropped on each resume after a pause, so the next read picks up
 * a changed system locale. Callers that need the advertising ID suspend on a latch released by the
 * first load, and uid calls pass straight to UidRetriever.
 */
package com.ixtenix.felis.core.appdevice

import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.content.res.Resources
import android.os.Build
import androidx.core.content.edit
import androidx.core.os.ConfigurationCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import advertising.AdvertisingIdInfo
import com.ixtenix.felis.advertisingid.AdvertisingIdRetriever
import com.ixtenix.felis.base.utils.logger
import com.ixtenix.felis.core.R
import com.ixtenix.felis.core.di.annotation.AppCoroutineScope
import com.ixtenix.felis.core.di.annotation.AppPreferences
import com.ixtenix.felis.core.di.annotation.CoreScope
import com.ixtenix.felis.core.di.annotation.DefaultDispatcher
import com.ixtenix.felis.core.di.annotation.StorageDispatcher
import com.ixtenix.felis.core.info.uid.UidRetriever
import com.ixtenix.felis.core.logger.LogMarker
import com.ixtenix.felis.core.util.ResettableLazy
import dagger.Lazy
import java.io.File
import java.util.Locale
import java.util.UUID
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.slf4j.Logger

@CoreScope
internal class AppDeviceContextImpl @Inject constructor(
    private val context: Context,
    private val appConfig: AppConfig,
    uidRetriever: UidRetriever,
    private val advertisingIdRetriever: AdvertisingIdRetriever?,
    @AppPreferences private val prefs: Lazy<SharedPreferences>,
    @DefaultDispatcher private val defaultDispatcher: CoroutineDispatcher,
    @StorageDispatcher private val storageDispatcher: CoroutineDispatcher,
    @AppCoroutineScope private val scope: CoroutineScope
) : AppDeviceContext, LifecycleObserver {

    private val logger: Logger = logger()
    /**
     * Released once, only by the initial advertising ID load, whether it succeeded or no retriever
     * exists; later reloads leave it untouched.
     */
    private val advertisingLatch = CountDownLatch(1)
    private val platformName = lazy { "Android-${appConfig.appStoreId}" }
    private val packageName = lazy { context.packageName }
    private val uidManager = uidRetriever
    /**
     * Set by ON_PAUSE so that only a resume after a real pause triggers a reload, not the first
     * resume after registration.
     */
    private var paused = false

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    private fun onAppPause() {
        paused = true
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private fun onAppResume() {
        if (!paused) return

        paused = false
        // The reload runs with initial = false, so it replaces advertisingIdInfo without touching
        // the already released latch.
        loadAdvertisingId(initial = false)
        clearCachedValues()
    }

    /**
     * Reading the lazies on the storage dispatcher moves the folder creation and preference read
     * off the caller's thread.
     */
    private fun startStorageWarmup() {
        loadAdvertisingId(initial = true)
        scope.launch(storageDispatcher) {
            // warmup storage
            internalStoragePath
            appToken
        }
    }

    private fun loadAdvertisingId(initial: Boolean) {
        advertisingIdRetriever?.also { retriever ->
            scope.launch {
                advertisingIdInfo = retriever.retrieveInfo(context)
                // Released only after advertisingIdInfo is assigned, so a waiter woken here sees
                // the loaded value.
                if (initial) advertisingLatch.countDown()
            }
        } ?: run {
            // app is not using advertising id module
            if (initial) {
                // Without a retriever the latch is still released, so requireAdvertisingIdInfo
                // returns null at once instead of waiting.
                logger.info(LogMarker.advertisingId, "Skip loading advertising ID, implementation is not provided.")
                advertisingLatch.countDown()
            }
        }
    }

    /**
     * Only locale-derived values are reset; platform, version, token and storage path stay cached
     * for the life of the object.
     */
    private fun clearCachedValues() {
        locale.reset()
        appLanguageHolder.reset()
        localeCodeHolder.reset()
        countryCodeHolder.reset()
    }

    override val platform by platformName

    override val appId by packageName

    /**
     * The setter is private and only loadAdvertisingId writes it, from coroutines on the app
     * scope.
     */
    @get:Synchronized
    @Volatile
    override var advertisingIdInfo: AdvertisingIdInfo? = null
        private set

    override val appVersion: String by lazy {
        try {
            context.packageManager.getPackageInfo(appId, 0).versionName
        } catch (e: PackageManager.NameNotFoundException) {
            // On a missing package the version is an empty string, which then shows up in
            // userAgentName.
            logger.error(
                LogMarker.appDeviceContext,
                "Couldn't retrieve app version",
                e
            )
            ""
        }
    }

    override val appToken: String by lazy {
        // The first read with no stored token makes a random UUID and saves it, so later reads and
        // later runs return the same value.
        prefs.get().getString(AppToken, null) ?: run {
            val token = UUID.randomUUID().toString()
            prefs.get().apply {
                edit {
                    putString(AppToken, token)
                }
            }
            return@lazy token
        }
    }

    override val userAgentName: String by lazy { "${appConfig.appClassTitle}Android/$appVersion" }

    /**
     * Below Lollipop language and country are joined by hand, e.g. "en" and "US" give "en-US";
     * newer versions use the locale's language tag, and an empty country is still joined as "en-".
     */
    private val localeCodeHolder = ResettableLazy {
        val (language, country) = locale.get().let { loc ->
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) loc.language to loc.country else (loc.toLanguageTag() to null)
        }
        if (country == null) language else "$language-$country"
    }
    override val localeCode by localeCodeHolder

    override val appStoreId: String
        get() = appConfig.appStoreId

    private val appLanguageHolder = ResettableLazy {
        context.getString(R.string.o7feliscore_app_language)
    }

    override val appLanguage by appLanguageHolder

    private val countryCodeHolder = ResettableLazy { locale.get().country }
    override val countryCode by countryCodeHolder

    /**
     * Reads the system configuration rather than the app context, taking the first listed locale
     * and falling back to Locale.getDefault() when the list is empty.
     */
    private val locale = ResettableLazy {
        val config = Resources.getSystem().configuration
        val locales = ConfigurationCompat.getLocales(config)
        if (locales.isEmpty) {
            logger.warn(LogMarker.appDeviceContext, "ConfigurationCompat returned empty locales")
            Locale.getDefault()
        } else {
            locales[0]!!
        }
    }

    /**
     * The folder is created inside filesDir on first read, and the absolute path is returned even
     * if mkdirs fails.
     */
    override val internalStoragePath: String by lazy {
        File(context.filesDir, storageFolderName)
            .apply { mkdirs() }
            .absolutePath
    }

    /**
     * Placed after all holders so the properties used by the warmup coroutine are already
     * initialized.
     */
    init {
        startStorageWarmup()
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
    }

    override val sdkVersion: String
        get() = appConfig.sdkVersion

    override val uid: String
        get() = uidManager.uid

    override suspend fun requireAdvertisingIdInfo(): AdvertisingIdInfo? {
        return withContext(defaultDispatcher) {
            // Waits at most five seconds; on timeout or interruption the current value, possibly
            // null, is returned anyway.
            runCatching { advertisingLatch.await(5, TimeUnit.SECONDS) }
            advertisingIdInfo
        }
    }

    override suspend fun setUid(newUid: String) {
        uidManager.setUid(newUid)
    }

    override suspend fun waitForUid(): String = uidManager.waitForUid()

    private companion object {
        private const val AppToken = "o7appToken"
        private const val storageFolderName = ".outfit7"
    }
}
