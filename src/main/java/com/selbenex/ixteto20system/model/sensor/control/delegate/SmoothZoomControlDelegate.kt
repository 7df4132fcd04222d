/*
 * Drives a zoom camera by re-sending one zoom command on a fixed tick while a zoom is active; the
 * zoom factor and reset go straight to the camera. startZoom adds its repeating loop to a shared
 * CompositeDisposable, stopZoom clears that loop, and destroyZoom disposes the composite for good.
 */
package com.selbenex.ixteto20system.model.sensor.control.delegate

import com.selbenex.ixteto20system.model.sensor.camera.type.ZoomCamera
import com.selbenex.pilotkit.common.extension.execute
import com.selbenex.pilotkit.model.sensor.camera.ZoomCommand
import com.selbenex.pilotkit.model.sensor.camera.ZoomSpeed
import com.selbenex.pilotkit.model.sensor.control.type.SmoothZoomControl
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.plusAssign
import java.util.concurrent.TimeUnit

class SmoothZoomControlDelegate(
    private val camera: ZoomCamera
) : SmoothZoomControl {
    /**
     * Zoom is always reported as enabled; the stream emits true once and completes.
     */
    override val isZoomEnabled = Observable.just(true)
    override val zoomFactor = camera.zoomFactor

    private val rxDisposable = CompositeDisposable()

    override fun destroyZoom() = rxDisposable.dispose()

    override fun resetZoom() = camera.resetZoom()

    // Re-sends the zoom command every 250 ms until stopZoom() clears the subscription
    override fun startZoom(command: ZoomCommand, speed: ZoomSpeed): Completable =
        Completable.create { emitter ->
            rxDisposable += Observable.interval(0, 250, TimeUnit.MILLISECONDS)
                .switchMapCompletable { camera.setZoom(command, speed) }
                .execute()
            // Completes as soon as the loop is registered, not when zooming ends.
            emitter.onComplete()
        }

    override fun stopZoom(): Completable =
        Completable.create { emitter ->
            rxDisposable.clear()
            emitter.onComplete()
        }
}
