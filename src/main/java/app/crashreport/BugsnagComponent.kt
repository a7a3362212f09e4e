package app.crashreport

import java.util.ServiceLoader

/** The app's parts that crash reports are enriched from; found through META-INF/services. */
interface BugsnagComponent {
    companion object {
        fun find(): BugsnagComponent? =
            ServiceLoader.load(BugsnagComponent::class.java, BugsnagComponent::class.java.classLoader).firstOrNull()
    }
}
