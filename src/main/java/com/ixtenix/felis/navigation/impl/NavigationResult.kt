package com.ixtenix.felis.navigation.impl

import android.os.Bundle

/** The result that a screen leaves for the screen that opened it. */
data class NavigationResult(val resultCode: Int, val data: Bundle?)
