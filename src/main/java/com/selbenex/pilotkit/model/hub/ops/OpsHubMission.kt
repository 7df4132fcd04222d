/*
 * Represents one ops hub mission. Joining and leaving return Completables, while the loading flag
 * and received feature layers arrive as streams. Drones are added by AircraftSystem and call sign,
 * with addDrone returning an Observable, and removed by serial. The mission also broadcasts under
 * a pilot id and call sign, reports aircraft additions and removals, and is Destroyable.
 */
package com.selbenex.pilotkit.model.hub.ops

import com.selbenex.pilotkit.common.Destroyable
import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.model.aircraft.AircraftSystem
import com.selbenex.pilotkit.model.hub.common.MagicVideoLinkClient
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable

/**
 * Interface for handling a mission from opsHub
 *
 * */
interface OpsHubMission : Destroyable, OpsHubMissionMetadata, MagicVideoLinkClient {
    fun join(): Completable
    fun leave(): Completable
    val isMissionLoading: Observable<Boolean>
    val onFeatureLayerReceived: Observable<out OpsHubFeatureLayer>
    fun startBroadcasting(pilotId: String, callSign: String)
    fun stopBroadcasting()
    fun addDrone(system: AircraftSystem, callSign: String): Observable<OpsHubDrone>
    fun removeDrone(serial: String): Completable
    fun updateCallSign(callSign: String): Completable

    val onAircraftAdded: Observable<out AircraftSystem>
    val onAircraftRemoved: Observable<out AircraftSystem>
    val connectedSerialsByIdIncludingSelf: Observable<Map<String, Optional<String>>>
}
