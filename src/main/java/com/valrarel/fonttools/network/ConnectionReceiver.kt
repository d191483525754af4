/*
 * On each broadcast, works out whether the device has a connected network, using the capabilities
 * of the active network on API 23 and later and the older NetworkInfo otherwise.
 */
package com.valrarel.fonttools.network

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build

class ConnectionReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val isConnected: Boolean = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val network = cm.activeNetwork
            val nc = cm.getNetworkCapabilities(network)
            // Connected means the active network reports cellular, Wi-Fi or Ethernet transport; no
            // active network gives null capabilities and so false.
            nc != null && (
                    nc.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                            || nc.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                            || nc.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET))
        } else {
            val activeNetwork = cm.activeNetworkInfo
            // With no active network at all, the shared default of false is used.
            activeNetwork?.isConnected ?: ConnectionLiveData.defaultValue
        }
    }
}
