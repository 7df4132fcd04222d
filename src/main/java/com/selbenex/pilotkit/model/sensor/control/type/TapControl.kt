/*
 * Handles tap-to-focus and tap-to-expose: a tapped point carries focus and exposure flags,
 * availability says whether and how tapping applies, and the focus and exposure value members have
 * defaults, so implementations override only what they support.
 */
package com.selbenex.pilotkit.model.sensor.control.type

import com.selbenex.pilotkit.model.math.Point2d
import com.selbenex.pilotkit.model.sensor.camera.ExposureCompensation
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable

interface TapControl {
    val tapPoint: Observable<TapPoint>
    /**
     * The defaults are empty streams that complete without emitting anything.
     */
    val focusValue: Observable<FocusValues> get() = Observable.empty()
    val exposeValue: Observable<ExposureValues> get() = Observable.empty()
    val tapAvailability: Observable<Availability>

    fun setTapPoint(point: TapPoint): Completable
    /**
     * The default ignores the value and completes at once, and setExposeValue does the same.
     */
    fun setFocusValue(value: Int): Completable {
        return Completable.complete()
    }

    fun setExposeValue(value: ExposureCompensation): Completable {
        return Completable.complete()
    }

    /**
     * Visible, NotShown and Enabled are the three cases; only Enabled carries separate flags for
     * focus and exposure.
     */
    sealed interface Availability {
        data object Visible: Availability
        data object NotShown: Availability
        data class Enabled(
            val isFocusEnabled: Boolean,
            val isExposeEnabled: Boolean,
        ): Availability
    }

    data class TapPoint(
        val point: Point2d,
        val isFocus: Boolean,
        val isExpose: Boolean,
    )

    data class FocusValues(
        val min: Int,
        val max: Int,
        val selected: Int,
    )

    /**
     * selectedIndex is a separate field from selected, so whoever builds this sets both; with
     * range [a, b, c] and selected b the index is 1.
     */
    data class ExposureValues(
        val range: List<ExposureCompensation>,
        val selected: ExposureCompensation,
        val selectedIndex: Int,
    )
}
