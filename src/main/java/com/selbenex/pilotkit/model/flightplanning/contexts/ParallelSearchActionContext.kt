/*
 * Parallel search settings on top of the shared search context: mode, orientation, length, width
 * and distance between legs. Each is read as a nullable current value or as an Optional stream,
 * and the companion holds the defaults.
 */
package com.selbenex.pilotkit.model.flightplanning.contexts

import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.model.flightplanning.enums.ParallelSearchMode

import io.reactivex.rxjava3.core.Observable

interface ParallelSearchActionContext : SarActionContext {
    companion object {
        const val NAME = "Parallel Search"

        const val DEFAULT_WIDTH = 75f
        const val DEFAULT_LENGTH = 100f
        const val DEFAULT_ALTITUDE = 100f
        const val DEFAULT_NAME = NAME

        const val DEFAULT_ORIENTATION = 0
        const val SPEED = 10f

        // Distance between legs: wider spacing for the single mode.
        fun getDistanceBtwLegs(mode: ParallelSearchMode? = ParallelSearchMode.Single): Float {
            // Example: Single gives 50. Any other mode, and also an explicit null, falls to else
            // and gives 25. Calling with no argument uses the Single default and so gives 50.
            return when (mode) {
                ParallelSearchMode.Single -> 50f
                else -> 25f
            }
        }
    }

    val currentLength: Float?
    val currentWidth: Float?
    val currentOrientation: Int?
    val currentDistanceBtwLegs: Float?
    val currentMode: ParallelSearchMode?

    val mode: Observable<Optional<ParallelSearchMode>>

    val orientation: Observable<Optional<Int>>
    val length: Observable<Optional<Float>>
    val width: Observable<Optional<Float>>
    val distanceBtwLegs: Observable<Optional<Float>>
}
