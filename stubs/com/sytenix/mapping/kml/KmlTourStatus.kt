// Generated stand-in for the map SDK's KmlTourStatus.
package com.sytenix.mapping.kml

import com.sytenix.internal.jni.CoreKmlTourStatus
import com.sytenix.internal.wrapping.WrappingFactory

public open class KmlTourStatus internal constructor(internal val coreKmlTourStatus: CoreKmlTourStatus) {
    internal companion object Factory : WrappingFactory<CoreKmlTourStatus, KmlTourStatus>(::KmlTourStatus)
}
