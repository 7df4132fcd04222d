/*
 * Line search settings on top of the shared search context: a red line, a width and a dual pass
 * flag. Each is read as a current value or as an Observable of Optional.
 */
package com.selbenex.pilotkit.model.flightplanning.contexts

import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.model.flightplanning.Location

import io.reactivex.rxjava3.core.Observable

interface LineSearchActionContext : SarActionContext {

    /**
     * Defaults for new line searches. DEFAULT_OFFSET is the only Double here, and DEFAULT_DISTANCE
     * is also used as the default orbit radius in createOrbit.
     */
    companion object {
        const val DEFAULT_DISTANCE = 100f
        const val DEFAULT_BEARING = 90f
        const val DEFAULT_ALTITUDE = 100f
        const val DEFAULT_NAME = "Line Search"
        const val DEFAULT_SPEED = 3f
        const val DEFAULT_DUAL_PASS = false
        const val DEFAULT_WIDTH = 30f
        const val DEFAULT_OFFSET = 7.0
    }

    val currentRedLine: List<Location>?
    val redLine: Observable<Optional<List<Location>>>

    val currentWidth: Float?
    val width: Observable<Optional<Float>>

    val currentDualPass: Boolean
    val dualPass: Observable<Optional<Boolean>>

}
