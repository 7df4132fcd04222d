// Stand-in for the drone SDK's connectivity helper NetworkUtil, on Android's ConnectivityManager.
package com.ixteto.drone.sdk.vmodelx.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import java.util.concurrent.CopyOnWriteArrayList

object NetworkUtil {
    private var connectivityManager: ConnectivityManager? = null
    private val listeners = CopyOnWriteArrayList<NetworkListener>()

    @JvmStatic
    fun initialize(context: Context) {
        if (connectivityManager != null) return
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return
        connectivityManager = manager
        manager.registerDefaultNetworkCallback(object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) = notifyListeners(true)

            override fun onLost(network: Network) = notifyListeners(isConnectedToNetwork())
        })
    }

    /** True when the active network reaches the internet; false before initialize. */
    @JvmStatic
    fun isConnectedToNetwork(): Boolean {
        val manager = connectivityManager ?: return false
        val capabilities = manager.getNetworkCapabilities(manager.activeNetwork) ?: return false
        return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    }

    @JvmStatic
    fun registerListener(listener: NetworkListener) {
        if (!listeners.contains(listener)) listeners.add(listener)
    }

    private fun notifyListeners(connected: Boolean) {
        listeners.forEach { it.onNetConnectChanged(connected) }
    }
}
