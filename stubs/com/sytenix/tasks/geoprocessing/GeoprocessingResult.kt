// Stand-in for the map SDK's GeoprocessingResult.
package com.sytenix.tasks.geoprocessing

import com.sytenix.internal.jni.CoreGeoprocessingResult
import com.sytenix.internal.wrapping.WrappingFactory

public open class GeoprocessingResult internal constructor(internal val coreGeoprocessingResult: CoreGeoprocessingResult) {
    internal companion object Factory : WrappingFactory<CoreGeoprocessingResult, GeoprocessingResult>(::GeoprocessingResult)
}
