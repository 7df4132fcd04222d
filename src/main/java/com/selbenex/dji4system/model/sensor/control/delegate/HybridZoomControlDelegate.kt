/*
 * Maps a hybrid zoom camera's focal length onto its zoom factor range, and zooms by stepping the
 * focal length on a 250 ms timer. startZoom cancels any running step loop through rxDisposable
 * before starting a new one, and stopZoom cancels it again. Each step grows with how far into the
 * focal range the lens already is, and one tick checks that the lens moved at all.
 */
package com.selbenex.dji4system.model.sensor.control.delegate

import com.selbenex.dji4system.model.sensor.camera.type.HybridZoomCamera
import com.selbenex.pilotkit.common.extension.execute
import com.selbenex.pilotkit.common.extension.span
import com.selbenex.pilotkit.model.sensor.camera.ZoomCommand
import com.selbenex.pilotkit.model.sensor.camera.ZoomSpeed
import com.selbenex.pilotkit.model.sensor.control.type.SmoothZoomControl
import dji.common.camera.SettingsDefinitions
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.Observables
import io.reactivex.rxjava3.kotlin.Singles
import io.reactivex.rxjava3.kotlin.plusAssign
import java.util.concurrent.TimeUnit
import kotlin.math.absoluteValue
import kotlin.math.roundToInt

class HybridZoomControlDelegate(
    private val camera: HybridZoomCamera,
    private val stepMultiplier: Int = 1
) : SmoothZoomControl {

    private val zoomEnabled = camera.hybridZoomEnabled
    private val rxDisposable = CompositeDisposable()
    
    /**
     * Re-emits whenever a factor bound changes or the 500 ms interval ticks. switchMapSingle drops
     * an unfinished read when the next trigger arrives, and read errors become NaN, which the
     * filter drops.
     */
    private val zoomFactorObs = Observables.combineLatest(
        camera.maxHybridZoomFactor,
        camera.minHybridZoomFactor,
        Observable.interval(0, 500, TimeUnit.MILLISECONDS)
    )
        .switchMapSingle { (maxFactor, minFactor) ->
            Single.zip(
                camera.hybridZoomFocalLength,
                camera.hybridZoomSpec, { focalLength, focalSpec ->
                    val focalRange = focalSpec.minHybridFocalLength..focalSpec.maxHybridFocalLength
                    // Linear mapping: for example, a position of 0.5 through the focal range with
                    // factors 1 and 9 gives 0.5 × 8 + 1 = 5.
                    val focalLengthPercent = (focalLength - focalRange.first) / focalRange.span.toFloat()
                    (focalLengthPercent * (maxFactor - minFactor)) + minFactor
                }
            ).onErrorReturnItem(Float.NaN)
        }
        .filter { it.absoluteValue <= Float.MAX_VALUE }

    override val isZoomEnabled: Observable<Boolean> get() = zoomEnabled

    override val zoomFactor: Observable<Float> get() = zoomFactorObs

    /**
     * Disposes only the step loop; the factor stream is not held in rxDisposable, so it keeps
     * running for its own subscribers.
     */
    override fun destroyZoom() = rxDisposable.clear()

    override fun resetZoom(): Completable {
        return camera.hybridZoomSpec.flatMapCompletable { spec ->
            camera.setFocalLength(spec.minHybridFocalLength)
        }
    }

    override fun startZoom(command: ZoomCommand, speed: ZoomSpeed): Completable {
        // Cancels any earlier loop first, so two loops never step the lens at once.
        destroyZoom()

        return Singles.zip(
            camera.hybridZoomFocalLength,
            camera.hybridZoomSpec
        )
            .doOnSuccess { (focalLength, focalSpec) -> startHybidZoom(command, focalLength, focalSpec) }
            .ignoreElement()
    }

    override fun stopZoom(): Completable = Completable.create { emitter ->
        destroyZoom()
        // Completes as soon as the loop is disposed, without calling the camera.
        emitter.onComplete()
    }

    private fun startHybidZoom(
        command: ZoomCommand,
        initialFocalLength: Int,
        focalSpec: SettingsDefinitions.HybridZoomSpec
    ) {
        val focalRange = focalSpec.minHybridFocalLength..focalSpec.maxHybridFocalLength
        // A zero span would make the progress division below meaningless, so no loop is started.
        if (focalRange.span == 0) return
        // The running target is shared across ticks, and each tick adds one step to it before
        // using it.
        var nextFocalLength = initialFocalLength

        rxDisposable += Observable.interval(0, 250, TimeUnit.MILLISECONDS)
            .switchMapCompletable { i ->
                val progress = (nextFocalLength - focalSpec.minHybridFocalLength) / focalRange.span.toFloat()
                // grow the step size with the zoom progress, scaled by the multiplier
                val logStepMultiplier = stepMultiplier * (((progress * 20).roundToInt() + 1))
                // For example, with stepMultiplier 1 at progress 0.5, (0.5 × 20).roundToInt() + 1
                // = 11, so the step is 11 × stepModifier × focalLengthStep; it is 1 at the range
                // start and 21 at its end.
                nextFocalLength = (nextFocalLength + (logStepMultiplier * command.stepModifier * focalSpec.focalLengthStep))
                    .coerceIn(focalRange)

                // The tick index i is matched against 2, so only that tick verifies instead of
                // setting directly. switchMapCompletable cancels a set that is still running when
                // the next tick arrives.
                when (2L) {
                    // on the third tick, check whether the focal length actually moved
                    i -> verifyFocalLength(command, initialFocalLength, nextFocalLength, focalRange)
                    else -> camera.setFocalLength(nextFocalLength)
                }
            }
            .execute()
    }

    // if the focal length did not move, jump to the max or min of the range
    internal fun verifyFocalLength(
        command: ZoomCommand,
        initialFocalLength: Int,
        nextFocalLength: Int,
        focalRange: IntRange
    ): Completable {
        // Sets the target, waits 50 ms, then reads the focal length back.
        return camera.setFocalLength(nextFocalLength)
            .delay(50, TimeUnit.MILLISECONDS)
            .andThen(camera.hybridZoomFocalLength)
            .flatMapCompletable { verifiedFocalLength ->
                when {
                    // If the lens still reports its starting length, it moves straight to the end
                    // of the range: last for ZoomCommand.In, otherwise first.
                    verifiedFocalLength == initialFocalLength -> {
                        camera.setFocalLength(if (command is ZoomCommand.In) focalRange.last else focalRange.first)
                    }
                    else -> Completable.complete()
                }
            }
    }
}
