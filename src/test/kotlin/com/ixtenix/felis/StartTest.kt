/*
 * Checks that the game's main activity survives a trip to the background. The Felis core is made
 * first, as at process start. The activity is then built and taken through pause, stop, state
 * save, restart, start and resume, and must still be active.
 */
package com.ixtenix.felis

import android.os.Bundle
import com.ixtenix.funnetworks.felis.FelisInitProvider
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Test
    fun goesToTheBackgroundAndComesBack() {
        // The process start makes the Felis core, as Android does with the manifest's provider.
        Robolectric.setupContentProvider(FelisInitProvider::class.java, "com.ixtenix.sabretooth.felisinitprovider")
        val controller = Robolectric.buildActivity(com.ixtenix.sabretooth.MainActivity::class.java).setup()
        controller.pause().stop().saveInstanceState(Bundle()).restart().start().resume()
        assertTrue(controller.get().isActive())
    }
}
