// Generated stand-in for the map SDK's ArcGISAuthenticationChallengeResponse.
package com.sytenix.httpcore.authentication

import com.sytenix.internal.jni.CoreArcGISAuthenticationChallengeResponse

public enum class ArcGISAuthenticationChallengeResponse {
    Cancel, ContinueAndFail, ContinueAndFailWithError, ContinueWithCredential;

    internal val coreArcGISAuthenticationChallengeResponse: CoreArcGISAuthenticationChallengeResponse get() = CoreArcGISAuthenticationChallengeResponse.values()[ordinal % CoreArcGISAuthenticationChallengeResponse.values().size]

    internal object Factory {
        fun convertToPublic(core: CoreArcGISAuthenticationChallengeResponse?): ArcGISAuthenticationChallengeResponse = values()[(core?.ordinal ?: 0) % values().size]
    }
}
