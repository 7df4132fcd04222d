// Generated stand-in for the map SDK's NetworkAuthenticationChallengeHandler.
package com.sytenix.httpcore.authentication

import com.sytenix.internal.jni.CoreNetworkAuthenticationChallengeHandler
import com.sytenix.internal.wrapping.WrappingFactory

public open class NetworkAuthenticationChallengeHandler internal constructor(internal val coreNetworkAuthenticationChallengeHandler: CoreNetworkAuthenticationChallengeHandler) {
    internal companion object Factory : WrappingFactory<CoreNetworkAuthenticationChallengeHandler, NetworkAuthenticationChallengeHandler>(::NetworkAuthenticationChallengeHandler)
}
