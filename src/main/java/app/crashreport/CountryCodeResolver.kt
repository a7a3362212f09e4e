package app.crashreport

import app.installed.AdConfigImpl
import java.util.Locale

class CountryCodeResolver(private val owner: BugsnagInitializer) {

    /** Falls back to the default locale's country when no country code is known. */
    suspend fun resolve(): String {
        // Without a component, no ad config is queried.
        val component = owner.component ?: return Locale.getDefault().country
        val countryData = ((component as BugsnagComponentImpl).core.adConfig() as AdConfigImpl).getCountryData()
        // A blank code counts as unknown and falls back to the locale.
        val countryCode = countryData?.countryCode?.takeUnless { it.isBlank() }
        return countryCode ?: Locale.getDefault().country
    }
}
