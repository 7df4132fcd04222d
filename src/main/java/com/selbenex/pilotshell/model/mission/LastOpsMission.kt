/*
 * Holds the call sign, optional COA and flight type, device type and use case mode chosen for a
 * mission, next to the hub mission itself.
 */
package com.selbenex.pilotshell.model.mission

import com.selbenex.pilotkit.model.UseCaseMode
import com.selbenex.pilotkit.model.device.DeviceType
import com.selbenex.pilotkit.model.hub.ops.OpsHubMission
import com.selbenex.pilotkit.model.hub.ops.OpsHubMissionMetadata
import com.selbenex.pilotkit.model.mission.Coa
import com.selbenex.pilotkit.model.mission.FlightType

/**
 * Delegation answers every OpsHubMissionMetadata member from hubMission, so those values follow
 * the wrapped mission.
 */
data class LastOpsMission(
    val callSign: String,
    val coa: Coa?,
    val deviceType: DeviceType,
    val flightType: FlightType?,
    val useCaseMode: UseCaseMode,
    val hubMission: OpsHubMission
) : OpsHubMissionMetadata by hubMission
