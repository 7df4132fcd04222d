/*
 * Network connection snapshot; the defaults describe a disconnected, unnamed network of unknown
 * type.
 */
package com.selbenex.pilotkit.model.device

data class NetworkStatus (
    val isConnected: Boolean = false,
    val name: String? = null,
    val type: Type = Type.Unknown
) {
    enum class Type { Unknown, Cellular, Wifi }
}
