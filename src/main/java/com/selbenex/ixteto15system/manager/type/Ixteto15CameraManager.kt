/*
 * Specializes the generic camera manager to Ixteto15Camera and its per-index HostControl map.
 */
package com.selbenex.ixteto15system.manager.type

import com.selbenex.ixteto15system.model.sensor.camera.type.Ixteto15Camera
import com.selbenex.pilotkit.manager.sensor.camera.CameraManager
import com.selbenex.pilotkit.model.sensor.control.type.HostControl

import io.reactivex.rxjava3.core.Observable

interface Ixteto15CameraManager : CameraManager<Ixteto15Camera> {

    /**
     * Restates the inherited stream with out variance, so implementations may emit any Map
     * subtype.
     */
    override val indexToControls: Observable<out Map<Int, HostControl>>
}
