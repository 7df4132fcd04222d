// Generated stand-in for the map SDK's Viewpoint.
package com.sytenix.mapping

import com.sytenix.internal.jni.CoreViewpoint
import com.sytenix.internal.wrapping.WrappingFactory

public open class Viewpoint internal constructor(internal val coreViewpoint: CoreViewpoint) {
    internal companion object Factory : WrappingFactory<CoreViewpoint, Viewpoint>(::Viewpoint)
}
