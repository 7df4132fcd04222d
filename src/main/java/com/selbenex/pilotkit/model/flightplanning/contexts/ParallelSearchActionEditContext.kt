/*
 * Adds setters for the parallel search settings. Only setMode requires a value, and the others
 * accept null.
 */
package com.selbenex.pilotkit.model.flightplanning.contexts

import com.selbenex.pilotkit.model.flightplanning.enums.ParallelSearchMode

interface ParallelSearchActionEditContext : ParallelSearchActionContext, SarActionEditContext {
    fun setMode(value: ParallelSearchMode)
    fun setOrientation(value: Int?)
    fun setLength(value: Float?)
    fun setWidth(value: Float?)
    fun setDistanceBtwLegs(value: Float?)
}
