package com.ixtenix.felis

import android.content.Context
import runtime.AppRuntime

/** The grid data (products and offers) that was last downloaded, or null before the first one. */
object ProductDataFetcher {
    const val PREFS = "GridManager"
    const val KEY = "FreshGridData"

    fun load(): String? =
        AppRuntime.appInfo().context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY, null)
}
