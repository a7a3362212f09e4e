package com.ixtenix.engine.promo

/** The app's own news, as the news presenter hands work on to it. */
interface LegacySelsaNix {
    fun initNews()

    fun onManualNewsButtonImpression()

    fun onBackPressed()

    fun openAutoNews()

    fun openManualNews()

    fun openManualNewsOnPlacement(placement: String)
}
