/*
 * Calls the factory with the held activity on every get; the cast throws if the value is not a
 * FragmentActivity.
 */
package app.providers

import androidx.fragment.app.FragmentActivity
import app.service.ActivityServiceFactory
import di.Provider
import di.ValueHolder

class ActivityServiceProvider(
    private val activityProvider: ValueHolder
) : Provider {
    override fun get(): Any {
        return ActivityServiceFactory.create(activityProvider.value as FragmentActivity)
    }
}
