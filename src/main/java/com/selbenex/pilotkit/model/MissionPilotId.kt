package com.selbenex.pilotkit.model

import com.selbenex.pilotkit.model.device.DeviceType
import com.selbenex.pilotkit.model.mission.Coa
import com.selbenex.pilotkit.model.mission.FlightType

/**
 *
 *  Consolidated mission ID identifier.
 *
 *  @param useCaseMode   Use case mode.
 *  @param callSign      Call sign
 *  @param deviceType    Device type.
 */
sealed class MissionPilotId(
    val useCaseMode: UseCaseMode,
    val callSign: String,
    val deviceType: DeviceType,
) {

    /**
     *
     *  Screen-sharing use case.
     *
     *  @param callSign      Call sign
     *  @param deviceType    Device type.
     */
    class ScreenSharing(
        callSign: String,
        deviceType: DeviceType,
    ): MissionPilotId(UseCaseMode.ScreenSharing, callSign, deviceType)

    /**
     *
     *  Native drone use case.
     *
     *  @param callSign      Call sign
     *  @param coa           COA.
     *  @param flightType    Flight type, if any.
     */
    class NativeDrone(
        callSign: String,
        val coa: Coa,
        val flightType: FlightType?,
    ): MissionPilotId(UseCaseMode.NativeDrone, callSign, DeviceType.Drone)

    /**
     *
     *  MSAT use case.
     *
     *  @param callSign      Call sign
     *  @param deviceType    Device type.
     */
    class Msat(
        callSign: String,
        deviceType: DeviceType,
    ): MissionPilotId(UseCaseMode.Msat, callSign, deviceType)
}
