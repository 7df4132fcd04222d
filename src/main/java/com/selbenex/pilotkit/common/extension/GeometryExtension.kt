package com.selbenex.pilotkit.common.extension

import com.sytenix.geometry.Geometry
import com.sytenix.geometry.GeometryEngine
import com.sytenix.geometry.SpatialReference

/** Returns a geometry projected to a new [spatialReference]. Defaults to `WGS84`. **/
internal fun Geometry.project(spatialReference: SpatialReference = SpatialReference.wgs84()): Geometry? = when (this.spatialReference) {
    // A matching reference returns the receiver itself; otherwise the result is null when
    // projection fails.
    spatialReference -> this
    else -> GeometryEngine.projectOrNull(this, spatialReference)
}
