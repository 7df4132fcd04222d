/*
 * Top-level contract for a connected system. It joins the aircraft and its AircraftSystem,
 * identity streams, terrain-follow updates and critical flight messages. It also applies site
 * policy and can be destroyed through Destroyable.
 */
package com.selbenex.pilotkit.model.ecs.aircraft

import com.selbenex.pilotkit.common.Destroyable
import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.model.aircraft.AircraftSystem
import com.selbenex.pilotkit.model.ecs.EcsMessage
import com.selbenex.pilotkit.model.ecs.TerrainFollow
import com.selbenex.pilotkit.model.hub.dsr.site.DsrSite

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable

interface EcsSystem : Destroyable {
    val aircraft: EcsAircraft
    val aircraftSystem: AircraftSystem
    /**
     * Optional lets the stream emit that there is currently no critical message.
     */
    val criticalFlightMessage: Observable<Optional<EcsMessage>>
    val make: Observable<String>
    val model: Observable<String>
    val serialNumber: Observable<String>
    val terrainFollow: Observable<TerrainFollow>
    /** True indicates this system is compatible with DSR */
    val isDsrCompatible: Observable<Boolean>
    fun applySitePolicy(site: DsrSite): Completable
}
