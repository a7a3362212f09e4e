package di

import core.Platform
import environment.EnvironmentInfoImpl
import javax.inject.Provider

/** One provider class for the billing's store dependencies, chosen by [id]. */
class SwitchingProvider(private val platform: Platform, private val id: Int) : Provider<Any> {
    override fun get(): Any = when (id) {
        // The dispatcher that the store's purchase answers are handled on.
        26 -> platform.mainDispatcher()
        // What the store client is built with.
        27 -> platform.context
        // What the app tells about itself (its package, for the subscriptions page).
        28 -> EnvironmentInfoImpl(platform.context)
        else -> throw AssertionError(id)
    }
}
