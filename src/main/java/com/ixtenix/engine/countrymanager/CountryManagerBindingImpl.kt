package com.ixtenix.engine.countrymanager

import android.content.Context
import runtime.AppInfo

/**
 * The country code that the user chose over the detected one, kept in preferences. The choice is
 * offered while there is none and the device gives no country ("ZZ").
 */
class CountryManagerBindingImpl(context: Context, private val appInfo: AppInfo) : CountryManagerBinding {
    private val prefs = context.getSharedPreferences("CountryManager", Context.MODE_PRIVATE)

    override fun getUserCountryCodeOverride(): String? = prefs.getString(KEY, null)

    /** An empty code clears the choice. */
    override fun setUserCountryCodeOverride(countryCode: String) {
        prefs.edit().apply { if (countryCode.isEmpty()) remove(KEY) else putString(KEY, countryCode.uppercase()) }.apply()
    }

    override fun mustShowCountryCodeOverride(): Boolean =
        getUserCountryCodeOverride() == null && appInfo.getCountryCode() == "ZZ"

    private companion object {
        const val KEY = "userCountryCodeOverride"
    }
}
