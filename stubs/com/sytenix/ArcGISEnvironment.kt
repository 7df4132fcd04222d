// Generated stand-in for the map SDK's ArcGISEnvironment.
package com.sytenix

import com.sytenix.internal.jni.CoreArcGISEnvironment
import com.sytenix.internal.wrapping.WrappingFactory

public open class ArcGISEnvironment internal constructor(internal val coreArcGISEnvironment: CoreArcGISEnvironment) {
    internal companion object Factory : WrappingFactory<CoreArcGISEnvironment, ArcGISEnvironment>(::ArcGISEnvironment)
}
