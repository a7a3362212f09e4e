package auth

import di.ContextProvider
import javax.inject.Provider

import android.content.SharedPreferences

class UserAuthenticationPrefsProvider(private val contextProvider: ContextProvider) : Provider<SharedPreferences?> {
    /**
     * Mode 0 is Context.MODE_PRIVATE, so only this app can read the file.
     */
    override fun get(): SharedPreferences {
        return contextProvider.get().getSharedPreferences("UserAuthentication", 0)
    }
}
