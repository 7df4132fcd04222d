/*
 * Zooms continuously by scaling the factor on a timer. One reading of the current factor seeds a
 * running value. Each command period multiplies that value by a speed-dependent step and sends the
 * result to the zoom. A shared CompositeDisposable tracks the zoom that is running, so a start or
 * a stop cancels it. Instances come only from the companion invoke.
 */
package com.selbenex.dji5system.model.sensor.control.delegate.zoom.components

import com.selbenex.pilotkit.common.utility.lerp
import com.selbenex.pilotkit.model.sensor.camera.ZoomCharacteristics
import com.selbenex.pilotkit.model.sensor.camera.ZoomCommand
import com.selbenex.pilotkit.model.sensor.camera.ZoomSpeed
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.plusAssign
import java.util.concurrent.TimeUnit

class SmoothZoom private constructor(
    private val directZoom: DirectZoom,
    private val characteristics: ZoomCharacteristics,
) {
    private val disposable = CompositeDisposable()

    /**
     * scan emits the seed before the first step, so the first set repeats the current factor;
     * switchMapCompletable drops a set that is still pending when the next tick arrives.
     */
    fun startZoom(command: ZoomCommand, speed: ZoomSpeed): Completable = directZoom
        .zoomFactor
        .take(1)
        .flatMapCompletable { defaultRatio ->
            Observable
                .interval(0, characteristics.commandPeriodMs, TimeUnit.MILLISECONDS)
                .scan(defaultRatio) { ratio, _ -> calculateZoomRatio(speed, command, ratio, characteristics) }
                .switchMapCompletable { directZoom.setZoom(it) }
        }
        .doOnSubscribe {
            disposable.clear() // cancel any zoom still running before tracking this one
            disposable += it
        }

    /**
     * Clears but does not dispose the composite, so later startZoom calls still run.
     */
    fun stopZoom(): Completable = Completable.create {
        disposable.clear()
        it.onComplete()
    }

    // Scales the ratio by a percentage interpolated between the slowest and fastest step for the zoom direction
    internal fun calculateZoomRatio(
        speed: ZoomSpeed,
        command: ZoomCommand,
        ratio: Float,
        characteristics: ZoomCharacteristics
    ): Float {
        // A positive stepModifier picks the zoom-in steps; zero or a negative value picks the
        // zoom-out steps.
        val (slowest, fastest) = if (command.stepModifier > 0) {
            Pair(characteristics.slowest.inPercent,  characteristics.fastest.inPercent)
        } else {
            Pair(characteristics.slowest.outPercent,  characteristics.fastest.outPercent)
        }

        // With slowest 1.02, fastest 1.10 and speed 0.5, the step is 1.06, so a ratio of 2.0
        // becomes 2.12.
        return lerp(slowest, fastest, speed.normalizedSpeed) * ratio
    }

    companion object {
        operator fun invoke(
            directZoom: DirectZoom,
            characteristics: ZoomCharacteristics
        ): Observable<SmoothZoom>  = Observable.create {
            val zoom = SmoothZoom(directZoom, characteristics)
            it.onNext(zoom)
            // Disposing the subscriber disposes the composite, which stops a running zoom and
            // disposes any later startZoom subscription as soon as it is added.
            it.setDisposable(zoom.disposable)
        }
    }
}
