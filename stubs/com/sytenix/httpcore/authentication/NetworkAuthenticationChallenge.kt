// Generated stand-in for the map SDK's NetworkAuthenticationChallenge.
package com.sytenix.httpcore.authentication

import com.sytenix.internal.jni.CoreNetworkAuthenticationChallenge
import com.sytenix.internal.wrapping.WrappingFactory

public open class NetworkAuthenticationChallenge internal constructor(internal val coreNetworkAuthenticationChallenge: CoreNetworkAuthenticationChallenge) {
    internal companion object Factory : WrappingFactory<CoreNetworkAuthenticationChallenge, NetworkAuthenticationChallenge>(::NetworkAuthenticationChallenge)
}
