// Stand-in for the map SDK's GeotriggerNotificationInfo.
package com.sytenix.geotriggers

import com.sytenix.internal.jni.CoreGeotriggerNotificationInfo
import com.sytenix.internal.wrapping.WrappingFactory

public open class GeotriggerNotificationInfo internal constructor(internal val coreGeotriggerNotificationInfo: CoreGeotriggerNotificationInfo) {
    internal companion object Factory : WrappingFactory<CoreGeotriggerNotificationInfo, GeotriggerNotificationInfo>(::GeotriggerNotificationInfo)
}
