/*
 * Groups a remaining battery power reading with a flight mode, which default to 0 and
 * DroneFlightModeEnum.UNKNOWN.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.upgrade.bean

import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.flight.enums.DroneFlightModeEnum

data class ConditionalInformationBean constructor(

    var batteryRemainingPower: Int = 0,
    var flightMode: DroneFlightModeEnum = DroneFlightModeEnum.UNKNOWN

)
