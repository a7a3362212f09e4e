package com.ixtenix.engine.countrymanager

/** The user's own country code, which overrides the detected one. */
interface CountryManagerBinding {
    fun getUserCountryCodeOverride(): String?

    fun setUserCountryCodeOverride(countryCode: String)

    fun mustShowCountryCodeOverride(): Boolean
}
