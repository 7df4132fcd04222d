// Generated stand-in for the map SDK's ConnectionStatus.
package com.sytenix.realtime

import com.sytenix.internal.jni.CoreConnectionStatus

public sealed class ConnectionStatus(private val index: Int) {
    public object Connecting : ConnectionStatus(0)
    public object Failed : ConnectionStatus(1)

    internal val coreConnectionStatus: CoreConnectionStatus get() = CoreConnectionStatus.values()[index % CoreConnectionStatus.values().size]

    internal companion object Factory {
        private val values by lazy { listOf(Connecting, Failed) }
        fun convertToPublic(core: CoreConnectionStatus?): ConnectionStatus = values[(core?.ordinal ?: 0) % values.size]
    }
}
