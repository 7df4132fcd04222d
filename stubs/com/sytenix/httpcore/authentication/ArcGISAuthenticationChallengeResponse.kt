// Generated stand-in for the map SDK's ArcGISAuthenticationChallengeResponse.
package com.sytenix.httpcore.authentication

import com.sytenix.internal.jni.CoreArcGISAuthenticationChallengeResponse

public sealed class ArcGISAuthenticationChallengeResponse(private val index: Int) {
    public object Cancel : ArcGISAuthenticationChallengeResponse(0)
    public object ContinueAndFail : ArcGISAuthenticationChallengeResponse(1)
    public object ContinueAndFailWithError : ArcGISAuthenticationChallengeResponse(2)
    public object ContinueWithCredential : ArcGISAuthenticationChallengeResponse(3)

    internal val coreArcGISAuthenticationChallengeResponse: CoreArcGISAuthenticationChallengeResponse get() = CoreArcGISAuthenticationChallengeResponse.values()[index % CoreArcGISAuthenticationChallengeResponse.values().size]

    internal object Factory {
        private val values by lazy { listOf(Cancel, ContinueAndFail, ContinueAndFailWithError, ContinueWithCredential) }
        fun convertToPublic(core: CoreArcGISAuthenticationChallengeResponse?): ArcGISAuthenticationChallengeResponse = values[(core?.ordinal ?: 0) % values.size]
    }
}
