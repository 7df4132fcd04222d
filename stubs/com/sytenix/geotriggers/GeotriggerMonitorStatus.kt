// Stand-in for the map SDK's GeotriggerMonitorStatus.
package com.sytenix.geotriggers

import com.sytenix.internal.jni.CoreGeotriggerMonitorStatus
import com.sytenix.internal.wrapping.WrappingFactory

public open class GeotriggerMonitorStatus internal constructor(internal val coreGeotriggerMonitorStatus: CoreGeotriggerMonitorStatus) {
    internal companion object Factory : WrappingFactory<CoreGeotriggerMonitorStatus, GeotriggerMonitorStatus>(::GeotriggerMonitorStatus)
}
