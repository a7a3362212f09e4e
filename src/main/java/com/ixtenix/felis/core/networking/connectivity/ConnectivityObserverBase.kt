/*
 * Tracks network connectivity over the app lifecycle and notifies registered listeners when an
 * internet-capable network appears or is lost. It registers itself on applicationState's lifecycle
 * at construction, registers a ConnectivityManager callback in onResume and unregisters it in
 * onPause, so callbacks arrive only between those two events. Each callback event launches a
 * coroutine on the given scope that copies the listener list under its lock and calls every
 * listener outside it. Subclasses supply isConnected, isNetworkAvailable, isVpnActive and isWifi;
 * this class derives the connection type and proxy presence from them.
 */
package com.ixtenix.felis.core.networking.connectivity

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

import app.ApplicationState
import com.ixtenix.felis.core.networking.connectivity.ConnectivityObserver.OnNetworkAvailableListener

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import logging.LoggerFactory2

import util.addSynchronized
import util.removeSynchronized

/**
 * Network state utility class. Observes the connectivity state of the network
 *
 */
abstract class ConnectivityObserverBase(
    protected val context: Context,
    applicationState: ApplicationState,
    protected val scope: CoroutineScope
) : ConnectivityObserver, DefaultLifecycleObserver {

    protected abstract fun isWifi(): Boolean

    /**
     * Changed through addSynchronized and removeSynchronized, and read under
     * synchronized(listeners) before each notification.
     */
    protected val listeners = arrayListOf<OnNetworkAvailableListener>()
    override fun addListener(listener: OnNetworkAvailableListener) {
        listeners.addSynchronized(listener)
    }

    override public val hasProxy: Boolean
        get() {
            // Only the JVM http.proxyHost property is checked; a SecurityException while reading
            // it counts as no proxy.
            try {
                if (System.getProperty("http.proxyHost") != null) {
                    return true
                }
            } catch (e: SecurityException) {
                LoggerFactory2.getLogger()
            }
            return false
        }

    /**
     * Example: no available network gives 0, available over Wi-Fi gives 1, available any other way
     * gives 2.
     */
    override fun getConnectionType(): Int =
        when {
            !isNetworkAvailable -> 0
            isWifi() -> 1
            else -> 2
        }

    override fun removeListener(listener: OnNetworkAvailableListener) {
        removeSynchronized(listener, listeners)
    }

    /**
     * One instance is kept for the object's life, so the callback unregistered in onPause is the
     * same one registered in onResume.
     */
    private val networkCallback: ConnectivityManager.NetworkCallback = object : ConnectivityManager.NetworkCallback() {

        // Last network reported, so onCapabilitiesChanged notifies only when a different network
        // becomes connected and repeated capability updates for the same network stay silent.
        private var currentNetwork: Network? = null

        override fun onAvailable(network: Network) {
            LoggerFactory2.getLogger()
            isConnected
            // The network is recorded and listeners are told only if isConnected also holds at
            // this moment.
            if (isConnected) {
                currentNetwork = network
                scope.launch { handleNetworkAvailable() }
            }
        }

        override fun onCapabilitiesChanged(
            network: Network,
            networkCapabilities: NetworkCapabilities
        ) {
            // network availability changed
            if (network != currentNetwork && isConnected) {
                LoggerFactory2.getLogger()
                isConnected
                currentNetwork = network
                scope.launch { handleNetworkAvailable() }
            }
        }

        override fun onLost(network: Network) {
            LoggerFactory2.getLogger()
            isConnected
            // The lost network becomes currentNetwork, so a later onCapabilitiesChanged for that
            // same network does not notify; onAvailable still does.
            currentNetwork = network
            scope.launch { handleNetworkLost() }
        }
    }

    init {
        // Registering here means onResume and onPause drive callback registration from
        // construction onward.
        applicationState.lifecycle.addObserver(this)
    }

    /**
     * Copying under the lock lets listeners add or remove themselves during notification without
     * changing the list being iterated.
     */
    private fun handleNetworkAvailable() = synchronized(listeners) { listeners.toList() }.forEach { it.onNetworkAvailable() }

    private fun handleNetworkLost() = synchronized(listeners) { listeners.toList() }.forEach { it.onNetworkLost() }

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
    }

    override fun onPause(owner: LifecycleOwner) {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Unregistering a callback that is not registered throws IllegalArgumentException, as when
        // onPause follows a failed registration; it is only logged.
        try {
            cm.unregisterNetworkCallback(networkCallback)
        } catch (e: SecurityException) {
            LoggerFactory2.getLogger()
        } catch (e: IllegalArgumentException) {
            LoggerFactory2.getLogger()
        }
    }

    override fun onResume(owner: LifecycleOwner) {
        // without a connection, listeners are told about the lost network right away
        if (!isConnected) {
            scope.launch { handleNetworkLost() }
        }
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Only networks with internet capability trigger the callback.
        val networkRequest: NetworkRequest = NetworkRequest.Builder()
            .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            .build()

        try {
            // A missing permission or other runtime failure is only logged, so no callbacks arrive
            // until a later onResume registers successfully.
            cm.registerNetworkCallback(networkRequest, networkCallback)
        } catch (e: SecurityException) {
            LoggerFactory2.getLogger()
        } catch (e: RuntimeException) {
            LoggerFactory2.getLogger()
        }

    }

    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
    }

    override fun onStop(owner: LifecycleOwner) {
        super.onStop(owner)
    }
}
