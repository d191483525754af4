/*
 * Reports as LiveData whether any internet-capable network is up, watching the system only while
 * the LiveData has active observers. onActive builds a fresh callback with an empty network set
 * and registers it, and onInactive unregisters that same callback.
 */
package com.valrarel.fonttools.network

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import androidx.lifecycle.LiveData

class ConnectionLiveData(context: Context) : LiveData<Boolean>() {
    private lateinit var networkCallback: ConnectivityManager.NetworkCallback
    private val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    companion object {
        val defaultValue = false
    }

    override fun onActive() {
        // A new callback per activation means the set never holds networks from an earlier
        // registration.
        networkCallback = object : ConnectivityManager.NetworkCallback() {
            // The internet networks available now; losing one leaves the others connected.
            private val networks = HashSet<Network>()

            override fun onAvailable(network: Network) {
                networks.add(network)
                // postValue lets the callback thread hand the value on to the main thread.
                postValue(true)
            }

            override fun onLost(network: Network) {
                networks.remove(network)
                postValue(networks.isNotEmpty())
            }

            override fun onUnavailable() {
                super.onUnavailable()
                postValue(defaultValue)
            }
        }

        connectivityManager.registerNetworkCallback(
            NetworkRequest.Builder()
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .build(),
            networkCallback
        )
    }

    override fun onInactive() {
        // Unregisters the callback built in the latest onActive, so each activation is paired with
        // one removal.
        connectivityManager.unregisterNetworkCallback(networkCallback)
    }
}
