// Generated stand-in for the map SDK's GeoprocessingExecutionType.
package com.sytenix.tasks.geoprocessing

import com.sytenix.internal.jni.CoreGeoprocessingExecutionType

public enum class GeoprocessingExecutionType {
    SynchronousExecute;

    internal val coreGeoprocessingExecutionType: CoreGeoprocessingExecutionType get() = CoreGeoprocessingExecutionType.values()[ordinal % CoreGeoprocessingExecutionType.values().size]

    internal object Factory {
        fun convertToPublic(core: CoreGeoprocessingExecutionType?): GeoprocessingExecutionType = values()[(core?.ordinal ?: 0) % values().size]
    }
}
