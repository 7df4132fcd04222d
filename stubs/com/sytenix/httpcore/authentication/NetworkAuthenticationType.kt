// Generated stand-in for the map SDK's NetworkAuthenticationType.
package com.sytenix.httpcore.authentication

import com.sytenix.internal.jni.CoreNetworkAuthenticationType

public sealed class NetworkAuthenticationType(private val index: Int) {
    public object ClientCertificate : NetworkAuthenticationType(0)
    public object ServerTrust : NetworkAuthenticationType(1)
    public object UsernamePassword : NetworkAuthenticationType(2)

    internal val coreNetworkAuthenticationType: CoreNetworkAuthenticationType get() = CoreNetworkAuthenticationType.values()[index % CoreNetworkAuthenticationType.values().size]

    internal object Factory {
        private val values by lazy { listOf(ClientCertificate, ServerTrust, UsernamePassword) }
        fun convertToPublic(core: CoreNetworkAuthenticationType?): NetworkAuthenticationType = values[(core?.ordinal ?: 0) % values.size]
    }
}
