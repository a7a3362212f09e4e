/*
 * Extends LegacyBindingActivity as a MainScreen and runs ScreenSetup.setUp on itself once attached
 * to a window.
 */
package com.ixtenix.sabretooth

import com.game.common.ui.screen.ScreenSetup
import com.game.core.app.ui.MainScreen

open class MainActivity : LegacyBindingActivity(), MainScreen {
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        ScreenSetup.setUp(this)
    }
}
