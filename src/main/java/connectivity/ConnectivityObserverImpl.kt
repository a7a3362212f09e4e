/*
 * Maps the active network's transports to a ConnectionType and tells listeners when the default
 * network comes or goes. One system callback is registered at the first addListener and fans out
 * to every listener. Listeners get no argument, so they read getConnectionType themselves.
 */
package connectivity

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicBoolean

/** Reads the active network from ConnectivityManager and forwards its changes to the listeners. */
class ConnectivityObserverImpl(context: Context) : ConnectivityObserver {
    private val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    /**
     * A copy-on-write list, so listeners can be added or removed while a notification is
     * iterating.
     */
    private val listeners = CopyOnWriteArrayList<() -> Unit>()
    /**
     * The compare-and-set ensures only one system callback is registered, even when first calls
     * race.
     */
    private val callbackRegistered = AtomicBoolean(false)

    override fun getConnectionType(): ConnectionType? {
        // Returns null when there is no active network or it has no capabilities.
        val capabilities = manager.getNetworkCapabilities(manager.activeNetwork) ?: return null
        return when {
            // Ethernet counts as WIFI. A network with neither Wi-Fi, ethernet nor cellular
            // transport gives null.
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> ConnectionType.WIFI
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> ConnectionType.DATA
            else -> null
        }
    }

    override fun addListener(listener: () -> Unit) {
        if (callbackRegistered.compareAndSet(false, true)) {
            manager.registerDefaultNetworkCallback(object : ConnectivityManager.NetworkCallback() {
                override fun onAvailable(network: Network) = notifyListeners()

                override fun onLost(network: Network) = notifyListeners()
            })
        }
        // Duplicates are kept, so a listener added twice is called twice per change.
        listeners.add(listener)
    }

    fun removeListener(listener: () -> Unit) {
        listeners.remove(listener)
    }

    /** Whether a network is connected now. */
    class State(val isConnected: Boolean)

    /**
     * A network that maps to null, for example one with other transports only, counts as not
     * connected.
     */
    fun currentState() = State(getConnectionType() != null)

    fun notifyListeners() {
        listeners.forEach { it() }
    }
}
