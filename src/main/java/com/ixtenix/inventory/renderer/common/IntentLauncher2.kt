/*
 * Routes a URI or Intent to whatever can open it: an intent from d_2.q, the Play Store overlay,
 * the in-app MraidInternalBrowser, or a plain ACTION_VIEW. openUri picks the route from
 * RendererSettings and the URI's store scheme. launchUri and launchWithFallback first check that
 * something can resolve the intent, then fall back to a store link or a browser_fallback_url.
 * Every start goes through launchIntent, which catches failures and retries with the in-app
 * browser, a fallback URL, or ExternalUrlHandler. launchUri and launchWithFallback can call each
 * other, and each hop builds a new intent.
 */
package com.ixtenix.inventory.renderer.common

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.core.net.toUri
import androidx.media3.common.audio.d_2
import appstore.AppStore
import com.ixtenix.inventory.renderer.legacy.plugins.impl.mraid.nativefeatures.browser.MraidInternalBrowser
import externalurl.ExternalUrlHandler
import java.net.URLDecoder
import tracking.AppInstallTracker

object IntentLauncher2 {
    /**
     * An intent counts as handled when at least one activity matches it. Any exception from the
     * package manager is reported as false instead of being thrown.
     */
    fun canHandleIntent(context: Context, intent: Intent): Boolean {
        return try {
            context.packageManager.queryIntentActivities(intent, 0).isNotEmpty()
        } catch (_: Throwable) {
            false
        }
    }

    fun openUri(
        activity: Activity,
        uri: Uri?,
        rendererSettings: RendererSettings? = null,
    ) {
        // A non-null intent from d_2.q ends the method here, before store reporting and settings
        // are looked at.
        val deeplinkIntent = d_2.q(activity, uri)

        if (deeplinkIntent != null) {
            // The given activity is used when it is a FullscreenRendererActivity. Otherwise the
            // one held by activityReference is used, unless it is finishing or destroyed.
            val liveActivity = (activity as? FullscreenRendererActivity) ?: FullscreenRendererActivity.activityReference?.get()?.takeUnless { it.isFinishing || it.isDestroyed }

            if (liveActivity != null) {
                liveActivity.runOnUiThread { launchIntent(liveActivity, deeplinkIntent, null) }
            } else {
                // no live activity found, let's try the intent right away
                launchIntent(context = activity, intent = deeplinkIntent, requestCode = null)
            }
            return
        }

        val appStore = AppStore.fromScheme(uri?.scheme)
        val appIdentifier = uri
            .toString()
            .split("?id=")
            .lastOrNull()
            ?.substringBefore("&")

        // Only store URIs whose id starts with "com.ixtenix." are reported.
        if (appStore != null && appIdentifier?.startsWith("com.ixtenix.") == true) {
            AppInstallTracker.getInstance().reportAppLink(appIdentifier)
        }
        // The overlay path needs both the setting and the Google Play store. If no activity
        // resolves the overlay intent, nothing is started.
        if (rendererSettings?.usePlayStoreOverlay == true
            && appStore == AppStore.GOOGLE_PLAY && appIdentifier != null
        ) {
            val market = Uri.parse("https://play.google.com/d?id=$appIdentifier")
            val intent = Intent(Intent.ACTION_VIEW).apply {
                `package` = "com.android.vending"
                data = market
                putExtra("overlay", true)
                putExtra("callerId", activity.packageName)
            }
            if (intent.resolveActivity(activity.packageManager) != null) {
                activity.startActivityForResult(intent, 0)
            }
        } else if (rendererSettings?.useInternalBrowser == true && uri != null) {
            openInBrowser(activity, uri)
        } else {
            // The application context is not an Activity, so launchIntent adds
            // FLAG_ACTIVITY_NEW_TASK.
            val intent: Intent = d_2.q(activity, uri) ?: Intent(Intent.ACTION_VIEW, uri)
            launchIntent(activity.applicationContext, intent, null)
        }
    }

    internal fun launchUri(context: Context, uri: Uri) {
        val intent = Intent(Intent.ACTION_VIEW, uri)
        // The store comes from the scheme. Failing that, it is the first AppStore entry whose
        // urlFragment appears anywhere in the URI text.
        val store = AppStore.fromScheme(intent.scheme) ?: intent.data.let { data ->
            AppStore.entries.firstOrNull { store -> data.toString().contains(store.urlFragment) }
        }
        if (canHandleIntent(context, intent)) {
            launchWithFallback(context, intent)
        } else if (store != null) {
            val data = intent.data!!
            // The query string of the URI that could not be resolved is put into the store's
            // queryUrlFormat to build the store link.
            val marketUri = store.queryUrlFormat.format(data.query).let<String, Uri>(Uri::parse)
            launchWithFallback(context, Intent(Intent.ACTION_VIEW, marketUri))
        }
    }

    internal fun launchActionViewIntent(context: Context, uri: Uri) {
        val intent = d_2.q(context, uri) ?: Intent(Intent.ACTION_VIEW, uri)
        launchIntent(context, intent, null)
    }

    fun launchWithFallback(context: Context, intent: Intent) {
        if (canHandleIntent(context, intent)) {
            // Starting an activity from a context that is not an Activity needs a new task.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            launchIntent(context, intent, null)
        } else {
            val fallback = intent.getStringExtra("browser_fallback_url")

            if (!fallback.isNullOrEmpty()) {
                val fallbackUri = fallback.toUri()

                // Non-web fallbacks go back through launchUri for its resolve and store handling.
                // http and https fallbacks open in the in-app browser.
                if (!"http".equals(fallbackUri.scheme, ignoreCase = true) &&
                    !"https".equals(fallbackUri.scheme, ignoreCase = true)
                ) {
                    launchUri(context, fallbackUri)
                } else {
                    openInBrowser(context, fallbackUri)
                }
                return
            }

            // With no fallback URL, and when the intent is not itself a store scheme, the market
            // details page for the intent's package is opened.
            if (AppStore.fromScheme(intent.scheme) == null) {
                launchUri(context, "market://details?id=${intent.`package`}".toUri())
            }
        }
    }

    fun openInBrowser(context: Context, uri: Uri) {
        // OPEN_URL_KEY is the extra that MraidInternalBrowser.onCreate reads to get its URL.
        val intent = Intent(context, MraidInternalBrowser::class.java)
        val extras = Bundle()
        extras.putString("OPEN_URL_KEY", uri.toString())
        intent.putExtras(extras)
        launchIntent(context = context, intent = intent, requestCode = null)
    }

    /**
     * Returns Unit when the start succeeds and null when it throws, whatever fallback runs after.
     * The returns inside onFailure leave launchIntent itself, because onFailure is inline.
     */
    fun launchIntent(context: Context, intent: Intent, requestCode: Int?): Unit? {
        return runCatching {
            if (context is Activity) {
                if (requestCode != null) {
                    context.startActivityForResult(intent, requestCode)
                } else {
                    context.startActivity(intent)
                }
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
            }
        }.onFailure {
            if (it is ActivityNotFoundException && intent.data != null &&
                ("http".equals(intent.scheme, ignoreCase = true) ||
                    "https".equals(intent.scheme, ignoreCase = true))
            ) {
                // Web data opens in the in-app browser and no further fallback runs.
                openInBrowser(context, intent.data!!)
                return null
            }

            // An explicit extra is tried next, as a new ACTION_VIEW with the same request code. If
            // that also fails, it comes back through this same chain.
            if (intent.hasExtra("browser_fallback_url")) {
                launchIntent(
                    context,
                    Intent(Intent.ACTION_VIEW, intent.getStringExtra("browser_fallback_url")!!.toUri()),
                    requestCode
                )
                return null
            }

            val uriString = intent.dataString
            // Intent-scheme URIs carry extras as ";"-separated segments. The text after the first
            // "=" is URL-decoded, so %3A becomes ":".
            if (uriString?.contains("S.browser_fallback_url") == true) {
                for (extra in intent.dataString?.split(";").orEmpty()) {
                    if (extra.startsWith("S.browser_fallback_url")) {
                        launchIntent(
                            context,
                            Intent(
                                Intent.ACTION_VIEW,
                                URLDecoder.decode(extra.split("=")[1], "UTF-8").toUri()
                            ),
                            requestCode
                        )
                        return null
                    }
                }
            }

            // This is the last fallback.
            runCatching {
                // Failures from this handler are swallowed by the inner runCatching, and the
                // intent is passed in as its intent-scheme URI string.
                ExternalUrlHandler(9)
                    .openUrl(
                        context,
                        intent.toUri(0).toString(),
                        null,
                    )
            }
        }.getOrNull()
    }
}
