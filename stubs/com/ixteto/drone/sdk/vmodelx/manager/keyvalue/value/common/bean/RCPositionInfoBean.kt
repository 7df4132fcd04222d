// Stand-in for the drone SDK's value RCPositionInfoBean (fields as its converter maps them to and from the drone's message).
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.common.bean

data class RCPositionInfoBean(
    var timestamp: Long = 0L,
    var latitude: Double = 0.0,
    var longitude: Double = 0.0,
    var altitude: Float = 0f,
    var posType: Int = 0,
    var altType: Int = 0,
    var coordinateSystem: Int = 0,
    var velNedX: Float = 0f,
    var velNedY: Float = 0f,
    var velNedZ: Float = 0f,
    var accuracyS: Float = 0f,
    var satellitesUsed: Int = 0,
)
