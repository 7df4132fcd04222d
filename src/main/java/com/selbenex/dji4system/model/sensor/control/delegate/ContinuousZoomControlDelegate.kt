/*
 * Reports a camera's zoom as the product of its digital and optical zoom factors, and passes
 * continuous zoom commands straight to the camera. Construction, resetZoom and startZoom each
 * start a 500 ms poll that feeds the zoomFactor relay. Each poll ends itself by removing its own
 * subscription
 * once the value has held for over a second, so polling runs only around zoom activity.
 */
package com.selbenex.dji4system.model.sensor.control.delegate

import com.selbenex.dji4system.common.extension.toDirection
import com.selbenex.dji4system.common.extension.toSdkZoomSpeed
import com.selbenex.dji4system.model.sensor.camera.type.ContinuousZoomCamera
import com.selbenex.dji4system.model.sensor.control.type.ContinuousZoomControl
import com.selbenex.pilotkit.model.sensor.camera.ZoomCommand
import com.selbenex.pilotkit.model.sensor.camera.ZoomSpeed
import com.jakewharton.rxrelay3.BehaviorRelay
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.kotlin.Singles
import io.reactivex.rxjava3.kotlin.plusAssign
import java.util.concurrent.TimeUnit
import kotlin.math.absoluteValue

class ContinuousZoomControlDelegate(private val camera: ContinuousZoomCamera) :
    ContinuousZoomControl {
    
    private val zoomEnabled = Observable.just(true)
    /**
     * Holds the last published product and starts empty, so the first valid reading always counts
     * as a change.
     */
    override val zoomFactor: BehaviorRelay<Float> = BehaviorRelay.create()
    private val rxDisposable = CompositeDisposable()
    
    init {
        // Starts polling at construction, so a factor is reported before any zoom is requested.
        pollZoomFactor()
    }

    override val isZoomEnabled: Observable<Boolean> get() = zoomEnabled

    override fun destroyZoom() {
        // Clearing disposes every running poll but leaves the composite usable, so a later
        // pollZoomFactor can add a new one.
        rxDisposable.clear()
    }

    override fun pollZoomFactor() {
        // Shared with the subscriber below as the time of the last change, so the one-second
        // window counts from the start of polling.
        var changeAt = System.currentTimeMillis()
        lateinit var poll: Disposable
        
        poll = Observable.interval(0, 500, TimeUnit.MILLISECONDS)
            .switchMapSingle {
                // A failed read becomes a NaN pair. The filter drops it because any comparison
                // with NaN is false, and infinities fail the same check, so an error skips a tick
                // instead of ending the poll.
                Singles.zip(camera.digitalZoomFactor, camera.opticalZoomFactor)
                    .onErrorReturnItem(Float.NaN to Float.NaN)
            }
            .filter { (digitalZoom, opticalZoom) -> digitalZoom.absoluteValue <= Float.MAX_VALUE && opticalZoom.absoluteValue <= Float.MAX_VALUE }
            .subscribe { (digitalZoom, opticalZoom) ->
                val current = digitalZoom * opticalZoom

                // stop polling once the zoom factor has been stable for a second
                if (zoomFactor.value != current) {
                    changeAt = System.currentTimeMillis()
                    zoomFactor.accept(current)
                } else if (System.currentTimeMillis() - changeAt > 1000) {
                    // With ticks 500 ms apart, a value that last changed at time t is still kept
                    // at t+500 and t+1000, because the gap is not over 1000 ms, and the poll ends
                    // at about t+1500.
                    rxDisposable.remove(poll)
                }
            }
        rxDisposable += poll
    }

    override fun resetZoom(): Completable {
        pollZoomFactor()

        // Reset means moving to the shortest focal length that the optical spec reports.
        return camera.opticalZoomSpec.flatMapCompletable { spec ->
            camera.setFocalLength(spec.minFocalLength)
        }
    }

    override fun startZoom(command: ZoomCommand, speed: ZoomSpeed): Completable {
        pollZoomFactor()

        return camera.startContinuousZoom(command.toDirection(), speed.toSdkZoomSpeed())
    }

    override fun stopZoom(): Completable = camera.stopContinuousZoom()
}
