/*
 * Zooms in discrete steps and streams the resulting zoom factor.
 */
package com.selbenex.pilotkit.model.sensor.control.type

import com.selbenex.pilotkit.model.sensor.camera.ZoomCommand
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable

interface StepZoomControl {
    val zoomFactor: Observable<Float>

    /**
     * With only a command passed, a step uses cycle = true and finer = false.
     */
    fun stepZoom(command: ZoomCommand, cycle: Boolean = true, finer: Boolean = false): Completable
    fun stepOut(): Completable
}
