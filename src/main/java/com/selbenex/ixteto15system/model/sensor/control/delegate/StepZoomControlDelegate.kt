/*
 * Steps a camera's zoom through discrete scales built from its supported range. The step set and
 * the camera's first reported scale are each cached after one fetch. The relay holds the last
 * scale applied here. zoomFactor merges the relay and the first reported scale. Both step methods
 * read these sources and update the relay only after the camera completes the change.
 */
package com.selbenex.ixteto15system.model.sensor.control.delegate

import com.selbenex.ixteto15system.model.sensor.camera.type.Ixteto15Camera
import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.common.extension.next
import com.selbenex.pilotkit.common.extension.previous
import com.selbenex.pilotkit.common.extension.toSingle
import com.selbenex.pilotkit.model.sensor.camera.ZoomCommand
import com.selbenex.pilotkit.model.sensor.control.type.StepZoomControl
import com.jakewharton.rxrelay3.BehaviorRelay
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.functions.BiFunction
import io.reactivex.rxjava3.kotlin.Singles
import java.util.TreeSet
import kotlin.collections.sortedSetOf

class StepZoomControlDelegate(private val camera: Ixteto15Camera): StepZoomControl {

    // Represents the last _user-requested_ zoom scale.
    private val currentScale = BehaviorRelay.createDefault(Optional<Int>())

    // This is only required if `currentScale` has not yet received any emissions.
    private val initialScale = camera.zoomScale.cache().toObservable()

    // Steps start at the maximum scale and are halved repeatedly while still within the range.
    private val zoomScales: Single<TreeSet<Int>> =
        camera.supportedZoomScales.map { zoomScaleRange ->
            val scales = sortedSetOf<Int>()
            // For 100..800 the loop adds 800, 400, 200 and 100, then stops at 50. For 150..800 it
            // stops after 200, so the lowest step can lie above the range start.
            var scale = zoomScaleRange.last
            while (scale >= zoomScaleRange.first) {
                scales.add(scale)
                scale /= 2
            }
            scales
        }.cache()

    /**
     * The relay starts as an empty Optional, so the camera's first reported scale is used until a
     * step succeeds. A scale of 200 gives a factor of 2.0.
     */
    override val zoomFactor: Observable<Float> =
        Observable.combineLatest(currentScale, initialScale, BiFunction { scale, initialScale ->
            (scale.value ?: initialScale) / 100f
        })

    /**
     * A TreeSet orders its values ascending, so first() is the smallest step.
     */
    override fun stepOut(): Completable =
        zoomScales.flatMapCompletable { zoomScales ->
            camera.setZoomScale(zoomScales.first())
                .doOnComplete { currentScale.accept(Optional(zoomScales.first())) }
        }

    override fun stepZoom(command: ZoomCommand, cycle: Boolean, finer: Boolean): Completable =
        Singles.zip(
            zoomFactor.toSingle().map { (it * 100).toInt() },
            zoomScales
        ).flatMapCompletable { (zoomFactor, zoomScales) ->
            val desiredScale = when (command) {
                is ZoomCommand.Out -> zoomScales.previous(zoomFactor)
                is ZoomCommand.In -> zoomScales.next(zoomFactor, cycle)
            }!!
            // The relay is updated only on completion, so a failed camera call leaves zoomFactor
            // unchanged. A null step throws at the !! above.
            camera.setZoomScale(desiredScale)
                .doOnComplete { currentScale.accept(Optional(desiredScale)) }
        }
}
