// Stand-in for the map SDK's GeoprocessingParameters.
package com.sytenix.tasks.geoprocessing

import com.sytenix.internal.jni.CoreGeoprocessingParameters
import com.sytenix.internal.wrapping.WrappingFactory

public open class GeoprocessingParameters internal constructor(internal val coreGeoprocessingParameters: CoreGeoprocessingParameters) {
    internal companion object Factory : WrappingFactory<CoreGeoprocessingParameters, GeoprocessingParameters>(::GeoprocessingParameters)
}
