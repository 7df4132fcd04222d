/*
 * Controls waypoint missions on the aircraft. It uploads a KMZ file, starts and stops by file path
 * as Completables, and streams execution state and the current wayline and waypoint indices.
 */
package com.selbenex.dji5system.model.flightplanning

import com.selbenex.dji5system.common.Dji5Component
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable

interface Dji5MissionManager : Dji5Component {
    val missionState: Observable<WaypointMissionExecuteState>
    val waylineIndex: Observable<Int>
    val waypointIndex: Observable<Int>

    fun initialize()
    fun removeListeners()
    fun resume()
    fun start(path: String): Completable
    fun stop(path: String): Completable
    fun uploadKmz(path: String): Completable
}
