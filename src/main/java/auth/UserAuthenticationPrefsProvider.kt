/*
 * Supplies the SharedPreferences file named UserAuthentication. On every get() call it looks the
 * file up again through the context from contextProvider rather than caching it.
 */
package auth

import di.ContextProvider
import javax.inject.Provider

import android.content.Context
import android.content.SharedPreferences

class UserAuthenticationPrefsProvider(private val contextProvider: ContextProvider) : Provider<SharedPreferences?> {
    /**
     * Only this app can read the file.
     */
    override fun get(): SharedPreferences {
        return contextProvider.get().getSharedPreferences("UserAuthentication", Context.MODE_PRIVATE)
    }
}
