package com.ixteto.drone.sdk.vmodelx.enums

/**地理坐标信息
 */
data class LocationCoordinate2D(val latitude: Double, val longitude: Double)
