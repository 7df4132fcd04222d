package com.selbenex.ixteto20system.model.sensor.camera.type

import com.selbenex.pilotkit.model.sensor.camera.ZoomCommand
import com.selbenex.pilotkit.model.sensor.camera.ZoomSpeed
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable

/**
 * Zoom camera offers zoom API.
 */
interface ZoomCamera {

    /**
     * The current zoom factor.
     */
    val zoomFactor: Observable<Float>

    /**
     * Resets the camera's zoom level to its default state.
     */
    fun resetZoom(): Completable

    /**
     * Sets the camera's zoom.
     *
     * @param command The zoom command.
     * @param speed The zoom speed.
     */
    fun setZoom(command: ZoomCommand, speed: ZoomSpeed): Completable
}
