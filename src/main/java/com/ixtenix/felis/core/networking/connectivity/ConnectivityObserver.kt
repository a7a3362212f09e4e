package com.ixtenix.felis.core.networking.connectivity

interface ConnectivityObserver {

    /**
     * Added listeners are told when the network becomes available and when it is lost.
     */
    fun addListener(listener: OnNetworkAvailableListener)

    fun removeListener(listener: OnNetworkAvailableListener)

    /**
     * Checks if network is connected
     *
     * @return if the network is connected
     */
    val isConnected: Boolean

    /**
     * Checks if network is available
     *
     * @return if the network is available
     */
    val isNetworkAvailable: Boolean

    /**
     * Check if VPN is active
     *
     * @return boolean
     */
    val isVpnActive: Boolean

    /**
     * Check whether a proxy exists
     *
     * @return bool
     */
    val hasProxy: Boolean

    /**
     * The base implementation returns 0 for no network, 1 for Wi-Fi and 2 otherwise.
     */
    fun getConnectionType(): Int

    /**
     * Both callbacks default to no-ops, so implementers override only the events they need.
     */
    interface OnNetworkAvailableListener {

        /**
         * Triggered when the device has become available to send a request to the network.
         */
        fun onNetworkAvailable() {}

        /**
         * Triggered when the device loses the network availability.
         *
         */
        fun onNetworkLost() {}
    }
}
