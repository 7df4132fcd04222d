/*
 * Defines the contract for tracking objects in a video feed. Implementations stream the detection
 * proposals, the current target and whether tracking is enabled. Changes such as enabling
 * tracking, choosing a proposal or drawing a manual box are returned as Completables.
 */
package com.selbenex.pilotkit.model.sensor.videofeed

import com.selbenex.pilotkit.common.Optional
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable

interface AutoTracking {

    val proposals: Observable<out List<Proposal>>
    val target: Observable<out Optional<Target>>
    val isTrackingEnabled: Observable<Boolean>
    /**
     * Defaults to a single true emission, so implementations that don't override it report
     * tracking as available.
     */
    val isTrackingAvailable: Observable<Boolean> get() = Observable.just(true)
    fun enableTracking(isEnabled: Boolean): Completable
    /**
     * Takes any Box; ManualBox below is the implementation this interface provides.
     */
    fun manualTarget(box: Box): Completable

    /**
     * Some implementations might not support manually selecting a track target for a given
     * video feed.
     */
    val supportsManualBox: Boolean get() = true

    interface Proposal {

        val id: Int
        val box: Box
        val classification: Classification

        fun activate(): Completable
    }

    /**
     * Because it is sealed, a when over Person, Car and Other can be exhaustive; Car and Other
     * carry a details string.
     */
    sealed interface Classification {

        data object Person : Classification
        data class Car(val details: String) : Classification
        data class Other(val details: String) : Classification
    }

    data class ManualBox(
        override val x: Float,
        override val y: Float,
        override val width: Float,
        override val height: Float
    ) : Box

    interface Target {

        val box: Box
        val isLocked: Boolean
        fun deactivate(): Completable
    }

    interface Box {

        val x: Float
        val y: Float
        val width: Float
        val height: Float
    }
}
