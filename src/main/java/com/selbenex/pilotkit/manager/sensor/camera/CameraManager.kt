/*
 * Sets the contract for camera managers: a stream of controls keyed by index and a lookup for one
 * index.
 */
package com.selbenex.pilotkit.manager.sensor.camera

import com.selbenex.pilotkit.manager.ComponentManager
import com.selbenex.pilotkit.model.sensor.camera.type.Camera
import com.selbenex.pilotkit.model.sensor.control.type.Control
import io.reactivex.rxjava3.core.Observable

interface CameraManager<T : Camera> : ComponentManager<T> {

    /**
     * Each emission is the full index-to-control map.
     */
    val indexToControls: Observable<out Map<Int, Control>>

    /**
     * Emits the control for the given index as the map changes.
     */
    fun getControl(index: Int): Observable<out Control>

}
