package ad.webview

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.net.Uri
import android.os.Handler
import android.view.View
import android.webkit.RenderProcessGoneDetail
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import com.ixtenix.inventory.renderer.common.IntentLauncher2
import com.ixtenix.inventory.renderer.legacy.plugins.impl.mraid.nativefeatures.browser.MraidInternalBrowser
import compat.ContextDrawables
import config.EnabledFeatures
import errors.MraidError
import events.TrackedEvent
import features.NativeFeature
import java.io.ByteArrayInputStream
import java.lang.ref.WeakReference
import java.nio.charset.StandardCharsets
import java.util.Locale
import jsbridge.JsBridge
import jsbridge.JsBridges
import links.ExternalLinkHandler
import mraid.BuildVersion
import mraid.MraidAdView
import mraid.MraidErrorMessage
import mraid.MraidLogging
import mraid.MraidUtils
import mraid.MraidWebViewController
import navigation.startActivity
import tv.superawesome.sdk.publisher.managed.SAManagedAdActivity
import urls.UrlScheme
import vast.VastLog
import app.dispatch.DispatchTask
import views.ViewUtils
import weblog.WebErrorMessage

/**
 * owner must match kind: DEFAULT takes AdWebView, EXTERNAL_LINK takes ExternalLinkHandler, MRAID
 * takes MraidWebViewController, VAST takes f_2, and INTERNAL_BROWSER takes MraidInternalBrowser. A
 * mismatch throws ClassCastException at the first cast.
 */
class AdWebViewClient(
  val owner: Any,
  val kind: Int
) : WebViewClient() {

  constructor(browser: MraidInternalBrowser) : this(owner = browser, kind = KIND_INTERNAL_BROWSER)

  override fun onPageFinished(view: WebView, url: String?) {
    when (kind) {
      KIND_DEFAULT -> {
        super.onPageFinished(view, url)
        val adWebView = owner as AdWebView
        adWebView.pageLoaded = true
        val listener1 = adWebView.listener
        if (listener1 != null) {
          val manaAdActivity1 = listener1 as SAManagedAdActivity
          // Any viewable check still pending from an earlier load is removed from the handler
          // before a new one is posted, so each detector has at most one queued DispatchTask.
          val viewableDetector = manaAdActivity1.viewableDetector
          val pending = viewableDetector.pending as DispatchTask?
          if (pending != null) {
            val handler = viewableDetector.handler as Handler
            handler.removeCallbacks(pending)
          }
          viewableDetector.pending = null
          val eventManager =
            manaAdActivity1.events
          val eventsHandler = eventManager.tracker
          if (eventsHandler != null) {
            val loadedEvent = eventsHandler.loadedEvent as TrackedEvent?
            loadedEvent?.trigger()
          }
          val viewableDetector1 = manaAdActivity1.viewableDetector
          val job =
            ActivityValueSupplier(manaAdActivity1, ActivityValueSupplier.KIND_CALLBACK)
          // The task receives only a weak reference, so the queued task does not by itself keep
          // the web view reachable.
          val weakReference = WeakReference(adWebView)
          viewableDetector1.state = 0
          // The new task gets the weak view, 20, the detector and a KIND_CALLBACK supplier that
          // fires the viewable event, and it is posted to run 1000 ms later.
          val job1 =
            DispatchTask(weakReference, 20, viewableDetector1, job)
          viewableDetector1.pending = job1
          val handler1 = viewableDetector1.handler as Handler
          handler1.postDelayed(
            job1,
            1_000L
          )
        }
      }

      KIND_INTERNAL_BROWSER -> {
        super.onPageFinished(view, url)
        // The same resource is loaded twice so that the back and forward buttons each hold their
        // own drawable, and each can get its own filter.
        val drawable =
          ContextDrawables.getDrawable(view.context, 2131231674)
        val flippedDrawable =
          ContextDrawables.getDrawable(view.context, 2131231674)
        val colorFilter =
          PorterDuffColorFilter(
            (-7829368),
            PorterDuff.Mode.SRC_IN
          )
        // A button is tinted by the colour filter when the history has nowhere to go in its
        // direction, and is drawn unfiltered otherwise.
        flippedDrawable.colorFilter = if (view.canGoBack()) null else colorFilter
        val browser = owner as MraidInternalBrowser
        browser.buttonFor(MraidInternalBrowser.ButtonType.BACK)!!.setImageDrawable(flippedDrawable)
        // Mirroring the back button horizontally lets the shared image point the opposite way from
        // the forward button.
        browser.buttonFor(MraidInternalBrowser.ButtonType.BACK)!!.scaleX = -1.0f
        drawable.colorFilter = if (view.canGoForward()) null else colorFilter
        browser.buttonFor(MraidInternalBrowser.ButtonType.FORWARD)!!.setImageDrawable(drawable)
      }

      KIND_MRAID -> {
        super.onPageFinished(view, url)
        MraidLogging.logger.debug(
          "MraidWebViewController",
          BuildVersion(4)
        )
        val handler = owner as MraidWebViewController
        // Only the first call to win compareAndSet notifies the ad view callback and marks and
        // flushes the bridge handler. Any later onPageFinished call is only logged.
        if (handler.pageFinished.compareAndSet(false, true)) {
          handler.adViewCallback.onPageFinished(url)
          val bridgeHandler = handler.jsBridgeHandler
          bridgeHandler.pageFinished = true
          bridgeHandler.flush()
        }
      }

      KIND_VAST -> {
        // This kind never calls super; it only clears the background and forces software
        // rendering.
        view.setBackgroundColor(0)
        view.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
      }

      else -> super.onPageFinished(view, url)
    }
  }

  override fun onPageStarted(view: WebView?, url: String?, icon: Bitmap?) {
    when (kind) {
      KIND_DEFAULT -> {
        super.onPageStarted(view, url, icon)
        val adWebView = (owner as AdWebView)
        // failed is reset at each page start, so handleError can report one host lookup failure
        // per load.
        adWebView.failed = false
        // This reuses the String overload below: once the first page has loaded, a new navigation
        // counts as a click and is stopped here.
        val shouldOverrideUrlLoading =
          shouldOverrideUrlLoading(view, url)
        if (shouldOverrideUrlLoading) {
          view?.stopLoading()
        }
      }

      KIND_MRAID -> {
        super.onPageStarted(view, url, icon)
        MraidLogging.logger.debug(
          "MraidWebViewController",
          BuildVersion(6)
        )
      }

      else -> super.onPageStarted(view, url, icon)
    }
  }

  override fun shouldInterceptRequest(
    view: WebView,
    request: WebResourceRequest
  ): WebResourceResponse? {
    when (kind) {
      KIND_MRAID -> {
        // A request whose last path segment is exactly mraid.js gets the bundled script as a UTF-8
        // JavaScript response; every other request falls through to the default.
        if ("mraid.js" == request.url.lastPathSegment) {
          val stream =
            ByteArrayInputStream(
              MraidUtils.getMraidScript().toByteArray(StandardCharsets.UTF_8)
            )
          return WebResourceResponse(
            "text/javascript",
            StandardCharsets.UTF_8.name(),
            stream
          )
        }
      }
    }
    return super.shouldInterceptRequest(view, request)
  }

  override fun shouldInterceptRequest(
    view: WebView?,
    url: String?
  ): WebResourceResponse? {
    when (kind) {
      KIND_MRAID -> {
        // This older overload lowercases the URL first, so a path ending in MRAID.JS also matches,
        // which the case-sensitive request overload above does not do.
        if ("mraid.js" == Uri.parse(url!!.lowercase(Locale.US)).lastPathSegment) {
          val stream =
            ByteArrayInputStream(
              MraidUtils.getMraidScript().toByteArray(StandardCharsets.UTF_8)
            )
          return WebResourceResponse(
            "text/javascript",
            StandardCharsets.UTF_8.name(),
            stream
          )
        }
      }
    }
    return super.shouldInterceptRequest(view, url)
  }

  override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean =
    when (kind) {
      KIND_VAST -> {
        // Only a load backed by a gesture adds the view to N, and the String overload reports a
        // click only for views found in N. Either way, returning true cancels the load.
        if (request.hasGesture()) {
          (owner as io.bidmachine.iab.vast.activity.f_2).N.add(view)
        }
        shouldOverrideUrlLoading(view, request.url.toString())
        true
      }

      else -> super.shouldOverrideUrlLoading(view, request)
    }

  override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
    when (kind) {
      KIND_DEFAULT -> {
        val adWebView = (owner as AdWebView)
        var shouldOverrideUrlLoading = false
        // After the first page load, every navigation is a click unless the URL contains both the
        // fixed host string and /iframes. For example, a URL with that host but without /iframes
        // still counts as a click.
        if (adWebView.pageLoaded && url != null &&
          (!url.contains("sa-beta-ads-uploads-superawesome.netdna-ssl.com") || !url.contains("/iframes"))
        ) {
          val listener1 = adWebView.listener
          if (listener1 != null) {
            val manaAdActivity1 = listener1 as SAManagedAdActivity
            val adWebEventsListener1 = manaAdActivity1.d
            if (adWebEventsListener1 != null) {
              adWebEventsListener1.onClick(adWebView, url)
              manaAdActivity1.runOnUiThread(ActivityAction(manaAdActivity1, 9))
            }
          }
          // true is returned even when no listener is attached, so the WebView still does not
          // navigate.
          shouldOverrideUrlLoading = true
        }
        return shouldOverrideUrlLoading
      }

      KIND_EXTERNAL_LINK -> {
        // The result of startActivity decides whether the WebView loads the URL itself.
        return startActivity(url!!, (owner as ExternalLinkHandler).context)
      }

      KIND_VAST -> {
        val clickTunnel = owner as io.bidmachine.iab.vast.activity.f_2
        if (clickTunnel.N.contains(view)) {
          VastLog.debug(clickTunnel.a, "banner clicked")
          io.bidmachine.iab.vast.activity.f_2.d(
            clickTunnel,
            clickTunnel.p,
            url
          )
        }
        // VAST content never navigates in place: every URL is swallowed, whether or not it was
        // clicked.
        return true
      }

      KIND_MRAID -> {
        val handler = owner as MraidWebViewController
        if (url!!.startsWith("mraid://")) {
          val logger = MraidLogging.logger
          logger.debug(
            "MraidWebViewController",
            com.unity3d.ads.adplayer.e_2(url, 11)
          )
          try {
            val arguments =
              MraidUtils.parseArguments(
                url,
                MraidUtils.mraidArgumentTypes
              )
            if (arguments == null) return true
            val command = arguments["command"] as String?
            if (command == null) {
              logger.warn(
                "MraidWebViewController",
                com.unity3d.services.core.di.g_2(28)
              )
              return true
            }
            handler.handleCommand(
              command,
              arguments
            )
          } catch (ex: Throwable) {
            MraidLogging.logger.error(
              "MraidWebViewController",
              ex
            )
          }
          handler.runJavascript("mraid.nativeCallComplete();")
        } else if (JsBridges.find(url) != null) {
          val bridgeHandler = handler.jsBridgeHandler
          val logger = MraidLogging.logger
          logger.debug(
            "JsBridgeHandler",
            com.unity3d.ads.adplayer.e_2(url, 3)
          )
          try {
            val bridge = JsBridges.find(url)
            if (bridge != null) {
              val arguments = MraidUtils.parseArguments(url, bridge.argTypes)
              if (arguments != null) {
                val command = arguments["command"] as String?
                if (command == null) {
                  logger.warn(
                    "JsBridgeHandler",
                    com.unity3d.services.core.di.g_2(23)
                  )
                } else {
                  JsBridge.dispatch(bridgeHandler, command, arguments)
                }
              }
            }
          } catch (ex: Throwable) {
            MraidLogging.logger.error(
              "JsBridgeHandler",
              ex
            )
          }
        } else {
          // Any other URL goes to the controller's openUrl, and the WebView never loads it itself.
          handler.openUrl(url)
        }
        return true
      }

      else -> {
        // Web URLs stay in the browser; other schemes are handed to a matching app
        if (url != null && url.isNotEmpty()) {
          // http and https fall through to return false, so the browser loads them. Every other
          // non-empty scheme, including javascript:, returns true, except store links that no app
          // can handle.
          if ((!UrlScheme.HTTP.matches(url)) && (!UrlScheme.HTTPS.matches(url))) {
            val isJavascriptUrl =
              UrlScheme.JAVASCRIPT.matches(url)
            val mraidInternalBrowser = owner as MraidInternalBrowser
            if (!isJavascriptUrl &&
              !url.startsWith("market") &&
              !url.startsWith("amzn") &&
              !url.startsWith("appmarket")
            ) {
              try {
                if (UrlScheme.TEL.matches(url)) {
                  // tel: and sms: links are dropped silently when the matching NativeFeature is
                  // not enabled.
                  if (EnabledFeatures.features.contains(NativeFeature.TEL).not()) {
                    return true
                  }
                } else if (UrlScheme.SMS.matches(url)) {
                  if (EnabledFeatures.features.contains(NativeFeature.SMS).not()) {
                    return true
                  }
                }
                val uri = Uri.parse(url)
                // When q returns null, a plain ACTION_VIEW intent for the URI is used instead.
                val intent =
                  androidx.media3.common.audio.d_2.q(mraidInternalBrowser, uri)
                    ?: Intent("android.intent.action.VIEW", uri)
                val applicationContext =
                  mraidInternalBrowser.applicationContext
                IntentLauncher2.launchIntent(applicationContext, intent, 51251)
              } catch (e: Exception) {
                // A failed launch closes the browser, and true is still returned.
                mraidInternalBrowser.finish()
              }
            } else if (!isJavascriptUrl) {
              // market, amzn and appmarket links open in another app only when one resolves
              // ACTION_VIEW. Otherwise, or if opening throws, false lets the WebView try to load
              // the link.
              if (!IntentLauncher2.canHandleIntent(
                  view!!.context,
                  Intent("android.intent.action.VIEW", Uri.parse(url))
                )
              ) {
                return false
              }
              try {
                IntentLauncher2.openUri(mraidInternalBrowser, Uri.parse(url))
                mraidInternalBrowser.finish()
              } catch (e: Exception) {
                return false
              }
            }
            return true
          }
        }
        // Null or empty URLs, and http or https URLs, reach here and load normally.
        return false
      }
    }
  }

  override fun onReceivedError(
    view: WebView,
    errorCode: Int,
    description: String?,
    failingUrl: String?
  ) {
    when (kind) {
      KIND_DEFAULT -> {
        // The error goes to handleError, which reports only the first host lookup failure of a
        // load.
        super.onReceivedError(view, errorCode, description, failingUrl)
        (owner as AdWebView).handleError(errorCode)
      }

      KIND_MRAID -> {
        MraidLogging.logger.debug(
          "MraidWebViewController",
          WebErrorMessage(
            failingUrl,
            description,
            errorCode,
            3
          )
        )
        // A description containing ERR_INTERNET_DISCONNECTED sets the controller flag; any other
        // error is only logged.
        if (description != null && description.contains("ERR_INTERNET_DISCONNECTED")) {
          (owner as MraidWebViewController).internetDisconnected = true
        }
        super.onReceivedError(view, errorCode, description, failingUrl)
      }

      // Errors in the internal browser are ignored and are not passed to super.
      KIND_INTERNAL_BROWSER -> {
      }

      else -> super.onReceivedError(view, errorCode, description, failingUrl)
    }
  }

  /**
   * This newer overload repeats the legacy MRAID logging and disconnect check, using the request
   * URL and the error's fields.
   */
  override fun onReceivedError(
    view: WebView,
    request: WebResourceRequest,
    error: WebResourceError
  ) {
    when (kind) {
      KIND_MRAID -> {
        val fullUrl = request.url?.toString()
        val desc = error.description.toString()
        val errCode = error.errorCode
        MraidLogging.logger.debug(
          "MraidWebViewController",
          WebErrorMessage(
            fullUrl,
            desc,
            errCode,
            3
          )
        )
        if (desc.contains("ERR_INTERNET_DISCONNECTED")) {
          (owner as MraidWebViewController).internetDisconnected = true
        }
        super.onReceivedError(view, request, error)
      }

      KIND_DEFAULT -> {
        // Both error overloads feed handleError, so the failed flag stops a single load from being
        // reported twice.
        super.onReceivedError(view, request, error)
        (owner as AdWebView).handleError(error.errorCode)
      }

      else -> super.onReceivedError(view, request, error)
    }
  }

  override fun onRenderProcessGone(
    view: WebView,
    detail: RenderProcessGoneDetail?
  ): Boolean =
    when (kind) {
      KIND_MRAID -> {
        val logger = MraidLogging.logger
        logger.debug(
          "MraidWebViewController",
          BuildVersion(5)
        )
        val handler = owner as MraidWebViewController
        // The controller is released first. The ad view then gets onShowFailed if it was loaded
        // and shown, onError if it was loaded but not shown, and onLoadFailed if it was not yet
        // loaded.
        handler.release()
        val callback = handler.adViewCallback
        val error = MraidError.create("WebViewClient - onRenderProcessGone")
        logger.debug("MraidAdView", MraidErrorMessage(error, 2))
        val adView = callback.adView as MraidAdView
        val loaded = adView.loaded.get()
        val adViewListener = adView.listener
        if (loaded) {
          if (adView.shown.get()) {
            adViewListener.onShowFailed(adView, error)
          } else {
            adViewListener.onError(adView, error)
          }
        } else {
          adViewListener.onLoadFailed(adView, error)
        }
        // Returning true tells the WebView the renderer crash was handled, so the app process is
        // not killed.
        true
      }

      KIND_VAST -> {
        val clickTunnel = owner as io.bidmachine.iab.vast.activity.f_2
        val container = clickTunnel.o
        if (container != null) {
          // The VAST kind removes o from its parent and clears it, then also reports the crash as
          // handled.
          ViewUtils.removeFromParent(container)
          clickTunnel.o = null
        }
        true
      }

      else -> super.onRenderProcessGone(view, detail)
    }

  private fun reportLoadError(
    view: WebView?,
    errorCode: Int,
    description: String?,
    failingUrl: String?
  ) {
  }

  companion object {
    const val KIND_DEFAULT = 0
    const val KIND_EXTERNAL_LINK = 1
    const val KIND_MRAID = 2
    const val KIND_VAST = 3
    const val KIND_INTERNAL_BROWSER = 4
  }
}
