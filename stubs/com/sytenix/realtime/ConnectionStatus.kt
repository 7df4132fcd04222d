// Generated stand-in for the map SDK's ConnectionStatus.
package com.sytenix.realtime

import com.sytenix.internal.jni.CoreConnectionStatus

public enum class ConnectionStatus {
    Connecting, Failed;

    internal val coreConnectionStatus: CoreConnectionStatus get() = CoreConnectionStatus.values()[ordinal % CoreConnectionStatus.values().size]

    internal object Factory {
        fun convertToPublic(core: CoreConnectionStatus?): ConnectionStatus = values()[(core?.ordinal ?: 0) % values().size]
    }
}
