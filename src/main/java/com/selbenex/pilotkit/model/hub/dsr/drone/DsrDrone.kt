/*
 * Exposes a drone's make, model, serial number and mission id as Observable streams. It lets
 * callers update identity or dock metadata, and provides Completable operations that set up ready
 * and control states and apply a site policy.
 */
package com.selbenex.pilotkit.model.hub.dsr.drone

import com.selbenex.pilotkit.common.Destroyable
import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.model.hub.dsr.site.DsrSite

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable

interface DsrDrone : Destroyable {

    /**
     * missionId signals absence with Optional.
     */
    val make: Observable<String>

    val model: Observable<String>

    val serialNumber: Observable<String>

    val missionId: Observable<Optional<String>>

    fun updateMetadata(droneId: String, token: String)

    /**
     * This overload takes only a nullable dockId, separate from the droneId and token overload.
     */
    fun updateMetadata(dockId: String?)

    fun initializeReadyAndControlStates(dock: Boolean): Completable

    fun applySitePolicy(site: DsrSite): Completable

}
