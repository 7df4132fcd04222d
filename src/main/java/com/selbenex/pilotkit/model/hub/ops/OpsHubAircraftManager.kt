/*
 * Publishes AircraftSystem additions and removals on separate streams and maps ids to optional
 * serials. listenForUpdates takes no arguments, and Destroyable provides teardown.
 */
package com.selbenex.pilotkit.model.hub.ops

import com.selbenex.pilotkit.common.Destroyable
import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.model.aircraft.AircraftSystem
import io.reactivex.rxjava3.core.Observable

interface OpsHubAircraftManager : Destroyable {

    val connectedSerialsByIdIncludingSelf: Observable<Map<String, Optional<String>>>
    val onAircraftAdded: Observable<out AircraftSystem>
    val onAircraftRemoved: Observable<out AircraftSystem>
    fun listenForUpdates()
}
