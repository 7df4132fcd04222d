/*
 * Pairs whether the device has a network connection with whether the hub is connected.
 */
package com.selbenex.pilotcore.service.video

data class NetworkState(
    val isNetworkConnected: Boolean,
    val isHubConnected: Boolean,
)
