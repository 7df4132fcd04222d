/*
 * Connects a tap overlay UI to the latest tap control and sensor. Read-only state is exposed as
 * LiveData that switches to each newly emitted control or sensor. Each setter takes one value from
 * the matching stream and runs the command it returns. Setter subscriptions and the gimbal loop
 * are all added to the injected CompositeDisposable, so disposing it cancels them. Gimbal rotation
 * runs as a 50 ms polling loop that starts on the first non-null speed and stops on a null one.
 */
package com.selbenex.pilotkit.ui.sensor.tap

import androidx.lifecycle.LiveData
import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.common.extension.execute
import com.selbenex.pilotkit.common.extension.mapNull
import com.selbenex.pilotkit.common.extension.orComplete
import com.selbenex.pilotkit.common.extension.orEmpty
import com.selbenex.pilotkit.common.extension.toLiveData
import com.selbenex.pilotkit.model.hub.dsr.drone.capability.sensor.control.ZoomCapable
import com.selbenex.pilotkit.model.math.Point2d
import com.selbenex.pilotkit.model.sensor.Sensor
import com.selbenex.pilotkit.model.sensor.camera.ExposureCompensation
import com.selbenex.pilotkit.model.sensor.control.type.TapControl
import com.selbenex.pilotkit.model.sensor.gimbal.RotateGimbalCapable
import com.selbenex.pilotkit.model.sensor.videofeed.AutoTracking
import com.jakewharton.rxrelay3.PublishRelay
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.kotlin.plusAssign
import kotlinx.coroutines.rx3.rxCompletable
import java.util.concurrent.TimeUnit

class TapOverlayComponent(
    private val rxDisposable: CompositeDisposable,

    private val control: Observable<out TapControl>,
    private val sensor: Observable<Optional<Sensor>>
) {

    /**
     * switchMap drops the previous control's stream as soon as a new control arrives, so only the
     * current control's availability reaches the UI.
     */
    val tapAvailability: LiveData<TapControl.Availability> by lazy {
        control.switchMap { it.tapAvailability }.toLiveData()
    }

    val tapPoint: LiveData<TapControl.TapPoint> by lazy {
        control.switchMap { it.tapPoint }.toLiveData()
    }

    val centerAtAvailable: LiveData<Boolean> by lazy {
        sensor
            .map { (sensor) -> sensor?.videoControl?.centerAt != null }
            .toLiveData()
    }

    /**
     * Unlike the lazy properties, this is built when the object is created. Only a value that
     * stays unchanged for 500 ms is passed on, so a burst like 1, 2, 3 within half a second
     * reaches the UI as 3.
     */
    val exposeValue: LiveData<TapControl.ExposureValues> =
        control.switchMap {
            it.exposeValue
                .distinctUntilChanged()
                .debounce(500L, TimeUnit.MILLISECONDS)
        }.toLiveData()
    val focusValue: LiveData<TapControl.FocusValues> =
        control.switchMap {
            it.focusValue
                .distinctUntilChanged()
                .debounce(500L, TimeUnit.MILLISECONDS)
        }.toLiveData()

    private val speedRelay = PublishRelay.create<Optional<Point2d>>()
    private var gimbalRotateDisposable: Disposable? = null
    val gimbalSpeedAvailable: LiveData<Boolean> by lazy {
        sensor
            .map { (sensor) ->
                val gimbal = sensor?.gimbal
                // A missing sensor or gimbal gives false, because null is never a
                // RotateGimbalCapable.
                gimbal is RotateGimbalCapable && gimbal.rotateBySpeedCapable
            }
            .toLiveData()
    }

    /**
     * Shared by the zoom LiveData and the gimbal loop, which uses it to scale rotation speed.
     */
    private val zoomObservable: Observable<Optional<Float>> =
        sensor.switchMap { (sensor) ->
            (sensor?.control as? ZoomCapable)?.zoomFactor.mapNull()
        }
    val zoom: LiveData<Optional<Float>> by lazy {
        zoomObservable.toLiveData()
    }

    // --- Video tracking ---
    val isTrackingEnabled: LiveData<Boolean> by lazy {
        // A sensor without auto tracking reports false instead of leaving the LiveData without a
        // value.
        sensor.switchMap { (sensor) ->
            sensor?.videoControl?.autoTracking?.isTrackingEnabled ?: Observable.just(false)
        }.toLiveData()
    }
    val trackingProposals: LiveData<List<AutoTracking.Proposal>> by lazy {
        sensor.switchMap { (sensor) ->
            sensor?.videoControl?.autoTracking?.let { it.proposals }.orEmpty()
        }.toLiveData()
    }
    /** The currently tracked target. */
    val trackingTarget: LiveData<Optional<AutoTracking.Target>> by lazy {
        sensor.switchMap { (sensor) ->
            sensor?.videoControl?.autoTracking?.let { it.target }.orEmpty()
        }.toLiveData()
    }

    /** Whether the current sensor supports a manual tracking box; true when it has no auto tracking. */
    val supportsManualBox: LiveData<Boolean> by lazy {
        sensor.map { (sensor) ->
            sensor?.videoControl?.autoTracking?.supportsManualBox ?: true
        }.toLiveData()
    }

    fun setTapPoint(point: TapControl.TapPoint) {
        // take(1) sends the point only to the control current at call time, and the subscription
        // ends after that one command.
        rxDisposable += control
            .take(1)
            .flatMapCompletable { it.setTapPoint(point) }
            .execute()
    }

    fun setCenterPoint(point: Point2d) {
        rxDisposable += sensor
            .take(1)
            .flatMapCompletable { (sensor) ->
                rxCompletable {
                    // rxCompletable runs the suspending centerAt call as a Completable. When the
                    // sensor or centerAt is null, the block does nothing and completes.
                    sensor?.videoControl?.centerAt?.centerAt(point)
                }
            }
            .execute()
    }

    fun setExposeValue(value: ExposureCompensation) {
        rxDisposable += control
            .take(1)
            .flatMapCompletable { it.setExposeValue(value) }
            .execute()
    }

    fun setFocusValue(value: Int) {
        rxDisposable += control
            .take(1)
            .flatMapCompletable { it.setFocusValue(value) }
            .execute()
    }

    fun setGimbalSpeed(gimbalSpeed: Point2d?) {
        // Disposing and clearing the field stops the rotation loop, so the next non-null speed
        // builds a fresh loop.
        if (gimbalSpeed == null) {
            gimbalRotateDisposable?.dispose()
            gimbalRotateDisposable = null
            return
        }

        if (gimbalRotateDisposable == null) {
            // withLatestFrom drops ticks until both speedRelay and zoomObservable have emitted,
            // and each tick then pairs the newest speed with the newest zoom.
            gimbalRotateDisposable = Observable
                .interval(50L, TimeUnit.MILLISECONDS)
                .withLatestFrom(speedRelay, zoomObservable) { _, s, (z) ->
                    s.component1() to z
                }
                .switchMapCompletable { (speed, zoom) ->
                    sensor
                        .take(1)
                        .flatMapCompletable { (sensor) ->
                            if (speed == null) {
                                Completable.complete()
                            } else {
                                (sensor?.gimbal as? RotateGimbalCapable)
                                    ?.rotateGimbalBySpeed(
                                        speed.x / 400.0,
                                        speed.y / 400.0,
                                        zoom ?: 1f
                                    )
                                    .orComplete()
                            }
                        }
                }
                .subscribe()
                .also { rxDisposable += it }
        }
        // The value is pushed after the loop has subscribed, because a PublishRelay does not
        // replay earlier values to new subscribers.
        speedRelay.accept(Optional(gimbalSpeed))
    }

    fun setZoom(f: Float) {
        // If the sensor is not ZoomCapable, the null call is passed to orComplete instead of
        // setting a zoom.
        rxDisposable += sensor
            .take(1)
            .flatMapCompletable { (sensor) ->
                (sensor?.control as? ZoomCapable)
                    ?.setZoomFactor(f)
                    .orComplete()
            }
            .execute()
    }

    fun manualTrack(box: AutoTracking.Box) {
        rxDisposable += sensor
            .take(1)
            .flatMapCompletable { (sensor) ->
                sensor?.videoControl?.autoTracking?.manualTarget(box)
                    .orComplete()
            }
            .execute()
    }
}
