/*
 * Adjusts horizontal and vertical offsets, each with a stream of its allowed range and of its
 * current value, plus one command that resets both together.
 */
package com.selbenex.pilotkit.model.sensor.control.type

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import kotlin.ranges.IntRange

interface ParallaxControl {
    val offsetHorizontalRange: Observable<IntRange>
    val offsetVerticalRange: Observable<IntRange>
    val offsetHorizontal: Observable<Int>
    val offsetVertical: Observable<Int>

    fun setOffsetHorizontal(offset: Int): Completable
    fun setOffsetVertical(offset: Int): Completable
    fun resetOffsets(): Completable
}
