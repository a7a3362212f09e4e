package com.ixtenix.engine.countrymanager

import android.content.Context
import com.ixtenix.funnetworks.util.CountryManager

/**
 * The country code that the user chose over the detected one, kept by the app's [CountryManager]
 * (where the grid requests read it). The choice is offered while the grid allows it and there is none.
 */
class CountryManagerBindingImpl(private val context: Context) : CountryManagerBinding {
    override fun getUserCountryCodeOverride(): String? = CountryManager.getUserCountryCodeOverride(context)

    /** An empty code clears the choice. */
    override fun setUserCountryCodeOverride(countryCode: String) {
        CountryManager.setUserCountryCodeOverride(context, countryCode)
    }

    override fun mustShowCountryCodeOverride(): Boolean =
        CountryManager.isCountryCodeOverrideEnabled(context) && getUserCountryCodeOverride().isNullOrEmpty()
}
