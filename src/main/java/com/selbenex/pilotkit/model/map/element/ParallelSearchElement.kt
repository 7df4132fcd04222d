/*
 * Parallel search figure with custom edges, whose leg spacing, length, integer orientation, width
 * and mode are each mutable and paired with a stream of their changes.
 */
package com.selbenex.pilotkit.model.map.element

import com.selbenex.pilotkit.model.flightplanning.enums.ParallelSearchMode

import io.reactivex.rxjava3.core.Observable

interface ParallelSearchElement : SarElement, CustomEdgeElement {

    val onDistanceBtwLegs: Observable<Float>
    var distanceBtwLegs: Float

    val onLengthChanged: Observable<Float>
    var length: Float

    val onOrientationChanged: Observable<Int>
    var orientation: Int

    val onWidthChanged: Observable<Float>
    var width: Float

    val onModeChanged: Observable<ParallelSearchMode>
    var mode: ParallelSearchMode
}
