package ad.webview

import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.net.Uri
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.core.content.ContextCompat
import com.ixtenix.inventory.renderer.legacy.plugins.impl.mraid.nativefeatures.browser.MraidInternalBrowser
import com.ixtenix.inventory.renderer.legacy.plugins.impl.mraid.nativefeatures.browser.MraidInternalBrowser.ButtonType
import com.ixtenix.inventory.renderer.plugins.impl.mraid.utils.IntentHelperUtils

/**
 * The internal browser's branch of [AdWebViewClient] (KIND_INTERNAL_BROWSER): it dims the back and
 * forward buttons while history cannot go that way, and sends links to the app that takes them.
 */
internal class InternalBrowserWebViewClient(private val browser: MraidInternalBrowser) : WebViewClient() {

  override fun onPageFinished(view: WebView, url: String?) {
    super.onPageFinished(view, url)
    // The same image is fetched twice so the back and forward buttons each carry their own
    // color filter.
    val drawable = ContextCompat.getDrawable(view.context, 2131231674)!!
    val flippedDrawable = ContextCompat.getDrawable(view.context, 2131231674)!!.mutate()
    drawable.mutate()
    val colorFilter = PorterDuffColorFilter(Color.GRAY, PorterDuff.Mode.SRC_IN)
    // Dimmed while history cannot go that way. The back copy is mirrored.
    flippedDrawable.colorFilter = if (view.canGoBack()) null else colorFilter
    browser.buttonFor(ButtonType.BACK)!!.setImageDrawable(flippedDrawable)
    browser.buttonFor(ButtonType.BACK)!!.scaleX = -1.0f
    drawable.colorFilter = if (view.canGoForward()) null else colorFilter
    browser.buttonFor(ButtonType.FORWARD)!!.setImageDrawable(drawable)
  }

  override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
    // A null or empty url, or any http(s) url, loads in the web view.
    if (url.isNullOrEmpty()) return false
    val scheme = Uri.parse(url).scheme?.lowercase()
    if (scheme == "http" || scheme == "https") return false
    // javascript: URLs are swallowed; tel: and sms: too, as no MRAID native feature enables them here.
    if (scheme == "javascript" || scheme == "tel" || scheme == "sms") return true
    val uri = Uri.parse(url)
    if (!url.startsWith("market") && !url.startsWith("amzn") && !url.startsWith("appmarket")) {
      // Other schemes go to the app that takes them; coming back from it closes the browser.
      try {
        IntentHelperUtils.launchActionViewIntentForResult(browser, uri, "", 51251)
      } catch (e: Exception) {
        browser.finish()
      }
      return true
    }
    // Store links open in the store; when nothing can open them the web view tries.
    return try {
      IntentHelperUtils.launchApplicationUrl(browser, uri)
      browser.finish()
      true
    } catch (e: Exception) {
      false
    }
  }
}
