// Stand-in for the map SDK's DynamicEntityObservationInfo.
package com.sytenix.realtime

import com.sytenix.internal.jni.CoreDynamicEntityObservationInfo
import com.sytenix.internal.wrapping.WrappingFactory

public open class DynamicEntityObservationInfo internal constructor(internal val coreDynamicEntityObservationInfo: CoreDynamicEntityObservationInfo) {
    internal companion object Factory : WrappingFactory<CoreDynamicEntityObservationInfo, DynamicEntityObservationInfo>(::DynamicEntityObservationInfo)
}
