package app.installed

import androidx.lifecycle.LiveData
import androidx.lifecycle.liveData

/** The ad configuration; each part stays null until the ad configuration has been received. */
class AdConfigImpl : AdConfig {
    class Analytics(val reportingId: String?)
    class CountryData(val countryCode: String?)
    class UserState(val isH: Boolean?)

    @Volatile private var analytics: Analytics? = null
    @Volatile private var countryData: CountryData? = null
    @Volatile private var userState: UserState? = null

    /** Takes the values of a received ad configuration. */
    fun update(analytics: Analytics?, countryData: CountryData?, userState: UserState?) {
        this.analytics = analytics
        this.countryData = countryData
        this.userState = userState
    }

    fun getAnalytics(): Analytics? = analytics
    fun getCountryData(): CountryData? = countryData
    fun getUserState(): UserState? = userState

    /** The value that [block] reads from this configuration, while observed. */
    fun <T> observe(block: suspend (AdConfig) -> T): LiveData<T> = liveData { emit(block(this@AdConfigImpl)) }
}
