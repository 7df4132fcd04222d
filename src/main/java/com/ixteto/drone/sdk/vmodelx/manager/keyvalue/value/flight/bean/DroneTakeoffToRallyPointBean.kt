/*
 * Mutable holder of six integer fields for a takeoff-to-rally-point value, each defaulting to
 * zero.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.flight.bean

data class DroneTakeoffToRallyPointBean(
        var latitude: Int = 0,
        var longitude: Int = 0,
        var altitude: Int = 0,
        var yaw: Int = 0,
        var startTime: Int = 0,
        var offsetTime: Int = 0,
)
