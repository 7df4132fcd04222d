// Generated stand-in for the map SDK's ArcGISAuthenticationChallenge.
package com.sytenix.httpcore.authentication

import com.sytenix.internal.jni.CoreArcGISAuthenticationChallenge
import com.sytenix.internal.wrapping.WrappingFactory

public open class ArcGISAuthenticationChallenge internal constructor(internal val coreArcGISAuthenticationChallenge: CoreArcGISAuthenticationChallenge) {
    internal companion object Factory : WrappingFactory<CoreArcGISAuthenticationChallenge, ArcGISAuthenticationChallenge>(::ArcGISAuthenticationChallenge)
}
