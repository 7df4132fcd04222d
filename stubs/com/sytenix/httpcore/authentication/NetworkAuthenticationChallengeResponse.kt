// Generated stand-in for the map SDK's NetworkAuthenticationChallengeResponse.
package com.sytenix.httpcore.authentication

import com.sytenix.internal.jni.CoreNetworkAuthenticationChallengeResponse

public enum class NetworkAuthenticationChallengeResponse {
    ContinueAndFail, ContinueWithCredential;

    internal val coreNetworkAuthenticationChallengeResponse: CoreNetworkAuthenticationChallengeResponse get() = CoreNetworkAuthenticationChallengeResponse.values()[ordinal % CoreNetworkAuthenticationChallengeResponse.values().size]

    internal object Factory {
        fun convertToPublic(core: CoreNetworkAuthenticationChallengeResponse?): NetworkAuthenticationChallengeResponse = values()[(core?.ordinal ?: 0) % values().size]
    }
}
