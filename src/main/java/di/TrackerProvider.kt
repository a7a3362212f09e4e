package di

import javax.inject.Provider

/** The video gallery's component, as its screens take their ad controllers from it. */
interface TrackerProvider {
    val bannerProvider: Provider<*>
    val mrecProvider: Provider<*>
}
