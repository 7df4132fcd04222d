// Stand-in for the map SDK's GeoprocessingTaskInfo.
package com.sytenix.tasks.geoprocessing

import com.sytenix.internal.jni.CoreGeoprocessingTaskInfo
import com.sytenix.internal.wrapping.WrappingFactory

public open class GeoprocessingTaskInfo internal constructor(internal val coreGeoprocessingTaskInfo: CoreGeoprocessingTaskInfo) {
    internal companion object Factory : WrappingFactory<CoreGeoprocessingTaskInfo, GeoprocessingTaskInfo>(::GeoprocessingTaskInfo)
}
