// Generated stand-in for the map SDK's NetworkAuthenticationChallengeResponse.
package com.sytenix.httpcore.authentication

import com.sytenix.internal.jni.CoreNetworkAuthenticationChallengeResponse

public sealed class NetworkAuthenticationChallengeResponse(private val index: Int) {
    public object ContinueAndFail : NetworkAuthenticationChallengeResponse(0)
    public object ContinueWithCredential : NetworkAuthenticationChallengeResponse(1)

    internal val coreNetworkAuthenticationChallengeResponse: CoreNetworkAuthenticationChallengeResponse get() = CoreNetworkAuthenticationChallengeResponse.values()[index % CoreNetworkAuthenticationChallengeResponse.values().size]

    internal object Factory {
        private val values by lazy { listOf(ContinueAndFail, ContinueWithCredential) }
        fun convertToPublic(core: CoreNetworkAuthenticationChallengeResponse?): NetworkAuthenticationChallengeResponse = values[(core?.ordinal ?: 0) % values.size]
    }
}
