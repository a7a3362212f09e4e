package com.a11.compliance.core.networking.connectivity

import network.ConnectivityListener

/**
 * Exposes info about current Connectivity,
 * and allows to observe changes on those.
 */
interface ConnectivityObserver {

    /** Gets current Connectivity info. */
    val isConnected: Boolean

    /**
     * Both callbacks default to empty bodies, so implementers override only what they need;
     * addListener takes ConnectivityListener, not this type.
     */
    interface OnNetworkAvailableListener {
        fun onNetworkAvailable() {}
        fun onNetworkLost() {}
    }

    /** Adds [ConnectivityListener] to observer list. */
    fun addListener(listener: ConnectivityListener)

    /** Removes [ConnectivityListener] from observer list. */
    fun removeListener(listener: ConnectivityListener)
}
