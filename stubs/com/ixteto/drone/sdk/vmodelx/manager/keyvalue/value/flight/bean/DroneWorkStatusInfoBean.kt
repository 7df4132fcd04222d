// Stand-in for the drone SDK's work status report (home point and battery cycle count).
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.flight.bean

data class DroneWorkStatusInfoBean(
    var homeLatitude: Double = 0.0,
    var homeLongitude: Double = 0.0,
    var isHomeInvalid: Boolean = true,
    var numberOfDischarge: Int = 0,
)
