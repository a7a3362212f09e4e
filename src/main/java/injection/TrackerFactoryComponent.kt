package injection

import javax.inject.Provider

/** The O7 tracker's component: hands out its dependencies. */
internal class TrackerFactoryComponent(private val dependencies: TrackerDependencies) : Provider<TrackerDependencies> {
    override fun get(): TrackerDependencies = dependencies
}
