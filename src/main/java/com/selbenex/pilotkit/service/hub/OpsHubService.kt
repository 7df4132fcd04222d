package com.selbenex.pilotkit.service.hub

import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.model.UseCaseMode
import com.selbenex.pilotkit.model.device.DeviceType
import com.selbenex.pilotkit.model.hub.ops.OpsHubClient
import com.selbenex.pilotkit.model.hub.ops.OpsHubImageryLayer
import com.selbenex.pilotkit.model.hub.ops.OpsHubMission
import com.selbenex.pilotkit.model.hub.ops.OpsHubMissionStatsMeta
import com.selbenex.pilotkit.model.hub.ops.OpsHubSymbolManager

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single

import kotlin.Pair

/**
 * Extends OpsHubClient and OpsHubSymbolManager. Marker-delete confirmation is a plain getter and
 * setter pair, not a stream, so changes are not pushed to observers. In setMission, callSign
 * defaults to null, deviceType to Drone and useCaseMode to NativeDrone. getDeviceUseCaseMode
 * streams those same two types as an Optional pair, so it may be empty.
 */
interface OpsHubService : OpsHubClient, OpsHubSymbolManager {
    /**
     * Whether or not to confirm marker deletion.
     */
    fun setConfirmMarkerDelete(confirmMarkerDelete: Boolean)

    /**
     * Whether or not to confirm marker deletion.
     */
    val confirmMarkerDelete: Boolean

    /**
     * Determine if this pilot can access the active mission as MSAT.
     */
    val isMsatEnabled: Observable<Boolean>

    /**
     * The currently active mission, if any.
     */
    val activeMission: Observable<Optional<OpsHubMission>>

    /**
     * The list of available organization missions this pilot may be added to.
     */
    val orgMissions: Observable<out List<OpsHubMission>>

    /**
     * The list of missions this pilot has added.
     */
    val addedMissions: Observable<out List<OpsHubMission>>

    /**
     * The list of mission flocks for this pilot's organization.
     */
    val orgMissionMetas: Observable<List<OpsHubMissionStatsMeta>>

    /**
     * The list of custom imagery layers available to this instance.
     */
    val imageryLayers: Observable<List<OpsHubImageryLayer>>

    /**
     * Add a mission by its enrollment code.
     */
    fun addMission(code: String): Single<OpsHubMission>

    /**
     * Set (or leave) the active mission.
     */
    fun setMission(
        mission: OpsHubMission?,
        callSign: String? = null,
        deviceType: DeviceType = DeviceType.Drone,
        useCaseMode: UseCaseMode = UseCaseMode.NativeDrone
    )

    /**
     * Get the Device Use Case Mode
     */
    val deviceUseCaseMode: Observable<Optional<Pair<DeviceType, UseCaseMode>>>
}
