// Generated stand-in for the map SDK's Feature.
package com.sytenix.data

import com.sytenix.internal.jni.CoreFeature
import com.sytenix.internal.wrapping.WrappingFactory

public open class Feature internal constructor(internal val coreFeature: CoreFeature) {
    internal companion object Factory : WrappingFactory<CoreFeature, Feature>(::Feature)
}
