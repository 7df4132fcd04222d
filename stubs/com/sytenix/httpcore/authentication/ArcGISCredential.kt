// Generated stand-in for the map SDK's ArcGISCredential.
package com.sytenix.httpcore.authentication

import com.sytenix.internal.jni.CoreArcGISCredential
import com.sytenix.internal.wrapping.WrappingFactory

public open class ArcGISCredential internal constructor(internal val coreArcGISCredential: CoreArcGISCredential) {
    internal companion object Factory : WrappingFactory<CoreArcGISCredential, ArcGISCredential>(::ArcGISCredential)
}
