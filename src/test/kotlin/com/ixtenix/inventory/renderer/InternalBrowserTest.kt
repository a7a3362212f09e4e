/*
 * Drives MraidInternalBrowser under Robolectric the way the MRAID plugin opens it. Each test has
 * IntentHelperUtils start the browser from a plain host activity, then builds the browser activity
 * from the intent the host recorded. From there it works on the shadow of the browser's web view,
 * which records loaded URLs, history and navigation calls. The tests check three things: which
 * WebView method each button calls, how the arrows look given the history state, and which links
 * the web view client keeps and which it hands to other activities.
 */
package com.ixtenix.inventory.renderer

import android.app.Activity
import android.net.Uri
import android.webkit.WebView
import android.widget.ImageButton
import com.ixtenix.inventory.renderer.legacy.plugins.impl.mraid.nativefeatures.browser.MraidInternalBrowser
import com.ixtenix.inventory.renderer.legacy.plugins.impl.mraid.nativefeatures.browser.MraidInternalBrowser.ButtonType
import com.ixtenix.inventory.renderer.plugins.impl.mraid.utils.IntentHelperUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The in-app browser, opened the way the MRAID plugin opens a link. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class InternalBrowserTest {
    /**
     * Built on first use, inside the running test, so each test instance gets its own resumed
     * activity whose started intents can be read from its shadow.
     */
    private val host: Activity by lazy { Robolectric.buildActivity(Activity::class.java).setup().get() }

    private fun open(url: String): MraidInternalBrowser {
        // nextStartedActivity removes the intent it returns, so each call to open reads exactly
        // the browser start that this call caused.
        IntentHelperUtils.showMraidInternalBrowserForUrl(host, Uri.parse(url))
        val intent = shadowOf(host).nextStartedActivity
        return Robolectric.buildActivity(MraidInternalBrowser::class.java, intent).setup().get()
    }

    /**
     * Throws at once if the browser has not created its web view during setup, instead of failing
     * later on a null shadow.
     */
    private val MraidInternalBrowser.web get() = webView!!

    @Test fun opensTheUrlAndItsButtonsNavigate() {
        val browser = open("http://127.0.0.1:8/landing.html")
        val web = shadowOf(browser.web)
        assertEquals("http://127.0.0.1:8/landing.html", web.lastLoadedUrl)
        // Two history entries give back something to go to; the counts below show only that each
        // button reaches its WebView method once, not which page ends up shown.
        web.pushEntryToHistory("http://127.0.0.1:8/landing.html"); web.pushEntryToHistory("http://127.0.0.1:8/next.html")
        browser.buttonFor(ButtonType.BACK)!!.performClick()
        browser.buttonFor(ButtonType.FORWARD)!!.performClick()
        browser.buttonFor(ButtonType.RELOAD)!!.performClick()
        assertEquals(1, web.goBackInvocations)
        assertEquals(1, web.goForwardInvocations)
        assertEquals(1, web.reloadInvocations)
        // Close finishes the browser activity, so isFinishing is already true right after the
        // click.
        browser.buttonFor(ButtonType.CLOSE)!!.performClick()
        assertTrue(browser.isFinishing)
    }

    @Test fun theArrowsAreDimmedWhereHistoryEnds() {
        val browser = open("http://127.0.0.1:8/a.html")
        // canGoBack is true and canGoForward stays false; onPageFinished is then called by hand,
        // because the shadow web view never finishes a page itself, and it makes the browser
        // restyle both arrows.
        shadowOf(browser.web).setCanGoBack(true)
        browser.web.webViewClient.onPageFinished(browser.web, "http://127.0.0.1:8/a.html")
        val back = browser.buttonFor(ButtonType.BACK)!!
        val forward = browser.buttonFor(ButtonType.FORWARD)!!
        // The back arrow, which has history behind it, has no color filter, while the forward
        // arrow, with nothing ahead, is dimmed by one; the back arrow is also drawn mirrored, with
        // scaleX of -1.
        assertNull(back.drawable.colorFilter)
        assertNotNull(forward.drawable.colorFilter)
        assertEquals(-1f, back.scaleX)
    }

    @Test fun webLinksStayOtherSchemesLeaveAndComingBackCloses() {
        val browser = open("http://127.0.0.1:8/a.html")
        val client = browser.web.webViewClient
        // false means the web view loads https links itself; javascript: and tel: return true yet
        // start nothing, as the null intent below shows.
        assertFalse(client.shouldOverrideUrlLoading(browser.web, "https://example.com/next"))
        assertTrue(client.shouldOverrideUrlLoading(browser.web, "javascript:alert(1)"))
        assertTrue(client.shouldOverrideUrlLoading(browser.web, "tel:123"))
        assertNull(shadowOf(browser).nextStartedActivity)
        // Any other scheme is handed off with startActivityForResult, with the link as the intent
        // data, and the browser keeps running while it waits.
        assertTrue(client.shouldOverrideUrlLoading(browser.web, "game://level/3"))
        val started = shadowOf(browser).nextStartedActivityForResult
        assertEquals("game://level/3", started.intent.dataString)
        assertFalse(browser.isFinishing)
        // An answer from that activity, even RESULT_CANCELED, makes the browser finish.
        shadowOf(browser).receiveResult(started.intent, Activity.RESULT_CANCELED, null)
        assertTrue(browser.isFinishing)
    }
}
