// Stand-in for the map SDK's DynamicEntityObservation.
package com.sytenix.realtime

import com.sytenix.internal.jni.CoreDynamicEntityObservation
import com.sytenix.internal.wrapping.WrappingFactory

public open class DynamicEntityObservation internal constructor(internal val coreDynamicEntityObservation: CoreDynamicEntityObservation) {
    internal companion object Factory : WrappingFactory<CoreDynamicEntityObservation, DynamicEntityObservation>(::DynamicEntityObservation)
}
