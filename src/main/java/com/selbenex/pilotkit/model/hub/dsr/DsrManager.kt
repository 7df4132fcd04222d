package com.selbenex.pilotkit.model.hub.dsr

import com.selbenex.pilotkit.common.Destroyable
import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.model.dsr.DockAction
import com.selbenex.pilotkit.model.hub.dsr.drone.DsrDrone

import io.reactivex.rxjava3.core.Observable

/**
 * Extends Destroyable, so each manager has its own teardown. dsrDrone uses Optional so the absence
 * of a drone can be emitted.
 */
interface DsrManager : Destroyable {

    /**
     * Emit a [DockAction] when the associated drone is docking/undocking
     */
    val dockAction: Observable<DockAction>

    /**
     * Emits any available [DsrDrone]
     */
    val dsrDrone: Observable<Optional<DsrDrone>>
}
