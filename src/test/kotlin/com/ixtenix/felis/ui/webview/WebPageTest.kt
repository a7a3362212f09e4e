package com.ixtenix.felis.ui.webview

import android.content.Context
import backend.LocalBackend
import com.ixtenix.felis.GameSession
import com.ixtenix.funnetworks.remoteconfig.domain.RemoteConfigManagerImpl
import com.ixtenix.funnetworks.servicelocator.ServiceLocator
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WebPageTest {
    private val backend = LocalBackend(0)

    @After
    fun stop() = backend.stop()

    @Test
    fun theSupportPageShowsInAWebViewOverTheGameUntilBack() {
        RuntimeEnvironment.getApplication().getSharedPreferences("prefs", Context.MODE_PRIVATE).edit()
            .putString("remoteConfigUrl", backend.baseUrl() + "/config").commit()
        val game = GameSession()
        assertTrue((ServiceLocator.remoteConfigManager as RemoteConfigManagerImpl).refresh())
        game.call("readyToReceiveMessages")
        game.call("getUserSupportBinding.startSupport", wait = true)
        game.idle()

        val page = game.activity.supportFragmentManager.fragments.filterIsInstance<WebViewFragment>().single()
        val url = shadowOf(page.webView()).lastLoadedUrl
        assertTrue(url, url.startsWith(backend.baseUrl() + "/support?"))
        assertEquals(game.activity.findViewById<android.view.View>(com.ixtenix.felis.R.id.felis_nav_container), page.requireView().parent)

        assertTrue(game.activity.navigation.handleBack())
        game.idle()
        assertNull(game.activity.supportFragmentManager.fragments.filterIsInstance<WebViewFragment>().singleOrNull())
    }
}
