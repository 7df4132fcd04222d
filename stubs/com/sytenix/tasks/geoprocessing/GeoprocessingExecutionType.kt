// Stand-in for the map SDK's GeoprocessingExecutionType.
package com.sytenix.tasks.geoprocessing

import com.sytenix.internal.jni.CoreGeoprocessingExecutionType

public sealed class GeoprocessingExecutionType(private val index: Int) {
    public object SynchronousExecute : GeoprocessingExecutionType(0)

    internal val coreGeoprocessingExecutionType: CoreGeoprocessingExecutionType get() = CoreGeoprocessingExecutionType.values()[index % CoreGeoprocessingExecutionType.values().size]

    internal companion object Factory {
        private val values by lazy { listOf(SynchronousExecute) }
        fun convertToPublic(core: CoreGeoprocessingExecutionType?): GeoprocessingExecutionType = values[(core?.ordinal ?: 0) % values.size]
    }
}
