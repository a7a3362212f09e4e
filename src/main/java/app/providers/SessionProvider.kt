/*
 * Builds a Session on each get from the held activity, its lifecycle scope, the engine messenger
 * and the shared authentication provider.
 */
package app.providers

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import app.auth.Authentication
import app.engine.EngineMessenger
import app.session.Session
import di.Provider
import di.ValueHolder

/**
 * Provides the [Session] for the activity held by [activityProvider].
 */
class SessionProvider(
    private val activityProvider: ValueHolder,
    private val engineMessengerProvider: Provider
) : Provider {
    override fun get(): Any {
        val loginActivity = activityProvider.value as FragmentActivity
        // Work launched in lifecycleScope is cancelled when the activity is destroyed.
        val lifecycleScope = loginActivity.lifecycleScope
        val engineMessenger = engineMessengerProvider.get() as EngineMessenger
        return Session(loginActivity, lifecycleScope, engineMessenger, AppStartup.authenticationProvider.get() as Authentication)
    }
}
