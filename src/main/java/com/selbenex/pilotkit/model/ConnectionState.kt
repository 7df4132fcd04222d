/*
 * Gives three connection levels, with RemoteOnly between none and full.
 */
package com.selbenex.pilotkit.model

enum class ConnectionState {
    Disconnected,
    RemoteOnly,
    Connected
}
