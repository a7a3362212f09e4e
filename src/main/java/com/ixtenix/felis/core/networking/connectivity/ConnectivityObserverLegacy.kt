/*
 * Implements the connectivity checks through the ConnectivityManager's active NetworkInfo and the
 * JVM list of network interfaces. Network availability simply reuses isConnected, which the base
 * class combines with isWifi for the connection type. Each check catches SecurityException, logs
 * it and falls back to a fixed answer.
 */
package com.ixtenix.felis.core.networking.connectivity

import android.content.Context
import android.net.ConnectivityManager

import app.ApplicationState

import kotlinx.coroutines.CoroutineScope

import logging.LoggerFactory2

import java.net.NetworkInterface
import java.net.SocketException

class ConnectivityObserverLegacy(context: Context, applicationState: ApplicationState, scope: CoroutineScope) :
    ConnectivityObserverBase(context, applicationState, scope) {

    /**
     * Available means the same as connected here, so getConnectionType returns 0 exactly when
     * isConnected is false.
     */
    override val isNetworkAvailable: Boolean
        get() = isConnected

    /**
     * Checks whether the user has a VPN connection running.
     *
     * @return VPN active state
     */
    override val isVpnActive: Boolean
        get() {
            try {
                val networkInterfaces = NetworkInterface.getNetworkInterfaces()
                while (networkInterfaces.hasMoreElements()) {
                    val networkInterface = networkInterfaces.nextElement()
                    // Counts as a VPN when any interface that is up has a name starting with tun,
                    // ppp or pptp; for example, an up interface named tun0 returns true.
                    if (networkInterface.isUp &&
                        (
                                networkInterface.name.startsWith("tun") ||
                                        networkInterface.name.startsWith("ppp") ||
                                        networkInterface.name.startsWith("pptp")
                                )
                    ) {
                        return true
                    }
                }
            } catch (e: SocketException) {
                LoggerFactory2.getLogger()
            } catch (e: SecurityException) {
                LoggerFactory2.getLogger()
            }


            // Reached also after a socket or security error, which reports no VPN.
            return false
        }

    /**
     * Checks if the network is connected.
     *
     * @return True if connected, false if not.
     */
    override val isConnected: Boolean
        get() {
            val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            try {
                val activeNetworkInfo = cm.activeNetworkInfo
                return activeNetworkInfo != null && activeNetworkInfo.isConnected
            } catch (e: SecurityException) {
                LoggerFactory2.getLogger()
            }
            // Without permission to read network state the device is reported as connected, unlike
            // isWifi, which falls back to false.
            return true
        }

    /**
     * Checks if the network is connected to Wifi.
     *
     * @return True if connected, false if not.
     */
    override fun isWifi(): Boolean {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        try {
            val activeNetworkInfo = cm.activeNetworkInfo
            // Only the active network's type is compared; a null active network means not Wi-Fi.
            return activeNetworkInfo != null && activeNetworkInfo.type == ConnectivityManager.TYPE_WIFI
        } catch (e: SecurityException) {
            LoggerFactory2.getLogger()
        }
        return false
    }
}
