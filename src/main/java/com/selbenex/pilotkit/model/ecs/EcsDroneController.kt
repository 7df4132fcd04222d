/*
 * Publishes flight requests for one drone as RxJava Observables. Unit streams such as takeoff and
 * land are payload-free triggers. Command streams carry targets and geofences, and Boolean streams
 * carry on/off settings.
 */
package com.selbenex.pilotkit.model.ecs

import com.selbenex.pilotkit.model.hub.dsr.command.Geofence
import com.selbenex.pilotkit.model.hub.dsr.command.GeofenceCommand
import com.selbenex.pilotkit.model.hub.dsr.command.GoToCommand
import com.selbenex.pilotkit.model.hub.dsr.command.MoveCommand
import io.reactivex.rxjava3.core.Observable

interface EcsDroneController {
    val geofence: Observable<GeofenceCommand>
    /**
     * Each emission carries a whole list of geofences, while geofence delivers single commands.
     */
    val geofenceList: Observable<List<Geofence>>
    val takeoff: Observable<Unit>
    val isBeaconEnabled: Observable<Boolean>
    val goTo: Observable<GoToCommand>
    val move: Observable<MoveCommand>
    val cancelGoTo: Observable<Unit>
    val land: Observable<Unit>
    val returnToHome: Observable<Boolean>
    val silence: Observable<Boolean>
    /**
     * Each emission is the requested on/off state, not a toggle event.
     */
    val useManualTerrainFollow: Observable<Boolean>
    val useObstacleAvoidance: Observable<Boolean>
}
