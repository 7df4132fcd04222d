/*
 * Tracks a focus tap point for a camera. The camera's current focus target is fetched once and
 * cached, then combined with a locally held point that starts empty, so observers get the camera's
 * target while no point is held. Focus taps are sent to the camera through a callback that times
 * out after ten seconds, and tap availability is reported as a fixed value.
 */
package com.selbenex.dji4system.model.sensor.camera

import android.graphics.PointF

import com.selbenex.dji4system.common.DpsException
import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.concurrent.Threads
import com.selbenex.pilotkit.model.math.Point2d
import com.selbenex.pilotkit.model.math.toGraphicsPoint
import com.selbenex.pilotkit.model.math.toPoint2d
import com.selbenex.pilotkit.model.sensor.camera.type.TapCamera
import com.selbenex.pilotkit.model.sensor.control.type.TapControl
import com.jakewharton.rxrelay3.BehaviorRelay

import dji.common.error.DJIError
import dji.common.util.CommonCallbacks
import dji.sdk.camera.Camera

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.functions.BiFunction

import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

open class BaseTapCamera(camera: Camera) : BaseManualCamera(camera), TapCamera {

    /**
     * Starts out holding an empty Optional, so combineLatest in getTapPoint can emit as soon as
     * the initial target arrives.
     */
    private val currentPoint = BehaviorRelay.createDefault(Optional<Point2d>())
    /**
     * cache() runs the camera query at most once, on the first subscription, and replays its
     * result or its error to every later subscriber. The ten-second timeout applies to that single
     * query only.
     */
    private val initialPoint: Observable<PointF> = Single.create<PointF> { emitter ->
        camera.getFocusTarget(object : CommonCallbacks.CompletionCallbackWith<PointF> {
            override fun onSuccess(result: PointF?) {
                if (result == null) emitter.onError(NullPointerException())
                else emitter.onSuccess(result)
            }

            override fun onFailure(error: DJIError?) = emitter.onError(DpsException("getFocusTarget", error))

        })
    }.subscribeOn(Threads.ioScheduler)
        .timeout(10, TimeUnit.SECONDS, Threads.defaultScheduler, Single.error(TimeoutException("getFocusTarget")))
        .cache()
        .toObservable()

    /**
     * Always reports Enabled with both flags false, whatever the camera's state.
     */
    override val tapAvailability: Observable<TapControl.Availability> get() =
        Observable.just(TapControl.Availability.Enabled(false, false))

    // Falls back to the camera's initial focus target until a point has been set
    override val tapPoint: Observable<TapControl.TapPoint> get() =
        Observable.combineLatest(currentPoint, initialPoint,
            BiFunction<Optional<Point2d>, PointF, TapControl.TapPoint>
            { (point), initial -> TapControl.TapPoint(point ?: initial.toPoint2d(), true, false) })

    /**
     * Only focus taps reach the camera, and any other tap completes at once without a call. The
     * point is converted to a graphics PointF before it is sent.
     */
    override fun setTapPoint(point: TapControl.TapPoint): Completable =
        if (point.isFocus) Completable.create { emitter ->
            camera.setFocusTarget(point.point.toGraphicsPoint(), object : CommonCallbacks.CompletionCallback<DJIError> {
                override fun onResult(djiError: DJIError?) =
                    if (djiError == null) emitter.onComplete()
                    else emitter.onError(DpsException("setFocusTarget", djiError))
            })
        }.subscribeOn(Threads.ioScheduler)
            .timeout(10, TimeUnit.SECONDS, Threads.defaultScheduler, Completable.error(TimeoutException("setFocusTarget")))
            .doOnComplete { currentPoint.accept(Optional(point.point)) }
        else Completable.complete()
}
