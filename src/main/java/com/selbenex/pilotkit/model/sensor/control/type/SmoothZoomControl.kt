/*
 * Drives continuous zoom started with a command and a speed and ended by stopZoom, with a reset,
 * streams of the zoom factor and of whether zoom is enabled, and destroyZoom, which returns
 * nothing rather than a Completable.
 */
package com.selbenex.pilotkit.model.sensor.control.type

import com.selbenex.pilotkit.model.sensor.camera.ZoomCommand
import com.selbenex.pilotkit.model.sensor.camera.ZoomSpeed
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable

interface SmoothZoomControl {
    companion object {
        /**
         * Interval in milliseconds: 500 means twice per second.
         */
        const val POLL_MS = 500L
    }

    val zoomFactor: Observable<Float>
    val isZoomEnabled: Observable<Boolean>

    fun startZoom(command: ZoomCommand, speed: ZoomSpeed): Completable
    fun stopZoom(): Completable
    fun resetZoom(): Completable

    fun destroyZoom()
}
