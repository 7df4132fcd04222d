// Stand-in for the map SDK's LocationStatus.
package com.sytenix.tasks.networkanalysis

import com.sytenix.internal.jni.CoreLocationStatus
import com.sytenix.internal.wrapping.WrappingFactory

public open class LocationStatus internal constructor(internal val coreLocationStatus: CoreLocationStatus) {
    internal companion object Factory : WrappingFactory<CoreLocationStatus, LocationStatus>(::LocationStatus)
}
