/*
 * Keeps one connectivity observer for the whole process behind a single shared instance. init must
 * run before getObserver, which throws until then, and the observer reports whether the active
 * network currently offers internet.
 */
package sdk.games.common.network

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities

/** Holds the process's connectivity observer; [init] gives it the application context. */
class ConnectivityProvider private constructor() {
    private var observer: ConnectivityObserver? = null

    fun init(context: Context) {
        // Only the first call creates the observer, and later calls are ignored. Taking the
        // application context keeps an activity from being held for the process's lifetime.
        if (observer == null) observer = ConnectivityObserver(context.applicationContext)
    }

    fun getObserver(): ConnectivityObserver =
        observer ?: throw IllegalStateException("ConnectivityProvider.init() was not called")

    class ConnectivityObserver(private val context: Context) {
        fun isOnline(): Boolean {
            val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val capabilities = manager.getNetworkCapabilities(manager.activeNetwork) ?: return false
            return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        }
    }

    companion object {
        private val instance = ConnectivityProvider()

        @JvmStatic
        fun getInstance() = instance
    }
}
