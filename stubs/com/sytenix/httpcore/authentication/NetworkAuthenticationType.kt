// Generated stand-in for the map SDK's NetworkAuthenticationType.
package com.sytenix.httpcore.authentication

import com.sytenix.internal.jni.CoreNetworkAuthenticationType

public enum class NetworkAuthenticationType {
    ClientCertificate, ServerTrust, UsernamePassword;

    internal val coreNetworkAuthenticationType: CoreNetworkAuthenticationType get() = CoreNetworkAuthenticationType.values()[ordinal % CoreNetworkAuthenticationType.values().size]

    internal object Factory {
        fun convertToPublic(core: CoreNetworkAuthenticationType?): NetworkAuthenticationType = values()[(core?.ordinal ?: 0) % values().size]
    }
}
