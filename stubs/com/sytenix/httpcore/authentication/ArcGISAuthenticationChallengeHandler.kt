// Generated stand-in for the map SDK's ArcGISAuthenticationChallengeHandler.
package com.sytenix.httpcore.authentication

import com.sytenix.internal.jni.CoreArcGISAuthenticationChallengeHandler
import com.sytenix.internal.wrapping.WrappingFactory

public open class ArcGISAuthenticationChallengeHandler internal constructor(internal val coreArcGISAuthenticationChallengeHandler: CoreArcGISAuthenticationChallengeHandler) {
    internal companion object Factory : WrappingFactory<CoreArcGISAuthenticationChallengeHandler, ArcGISAuthenticationChallengeHandler>(::ArcGISAuthenticationChallengeHandler)
}
