// Stand-in for the map SDK's connection states of a dynamic entity data source.
package com.sytenix.realtime

import com.sytenix.internal.jni.CoreConnectionStatus

public sealed class ConnectionStatus {
    public object Disconnected : ConnectionStatus()
    public class Connecting(public val previousConnectionError: Throwable?) : ConnectionStatus()
    public object Connected : ConnectionStatus()
    public class Failed(public val connectionError: Throwable?) : ConnectionStatus()

    internal val coreConnectionStatus: CoreConnectionStatus
        get() = when (this) {
            is Disconnected -> CoreConnectionStatus.DISCONNECTED
            is Connecting -> CoreConnectionStatus.CONNECTING
            is Connected -> CoreConnectionStatus.CONNECTED
            is Failed -> CoreConnectionStatus.FAILED
        }
}

/** The public status of a native status, with the error the data source holds. */
internal fun CoreConnectionStatus.toConnectionStatusWithError(error: Throwable?): ConnectionStatus = when (this) {
    CoreConnectionStatus.CONNECTING -> ConnectionStatus.Connecting(error)
    CoreConnectionStatus.CONNECTED -> ConnectionStatus.Connected
    CoreConnectionStatus.FAILED -> ConnectionStatus.Failed(error)
    else -> ConnectionStatus.Disconnected
}
