package consentevents

import consent.ConsentPreference

/** Tells its listener which consent preferences changed. */
class ConsentChangeDispatcher(val listener: Listener) {
    fun interface Listener {
        fun onPreferencesChanged(preferences: List<ConsentPreference>)
    }
}
