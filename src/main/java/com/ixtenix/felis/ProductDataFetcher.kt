package com.ixtenix.felis

import runtime.AppRuntime

/** The grid data (products and offers) that was last downloaded, or null before the first one. */
object ProductDataFetcher {
    const val PREFS = "GridManager"
    const val KEY = "FreshGridData"

    fun load(): String? =
        AppRuntime.appInfo().context.getSharedPreferences(PREFS, 0).getString(KEY, null)
}
