/*
 * Sets a fixed width on a line search or parallel search action context. Imperial input is passed
 * through feetToMeter first. In grid mode, the parallel search length is also set to the same
 * value.
 */
package com.selbenex.pilotshell.ui.commandpanel.flightplanning

import com.selbenex.pilotkit.model.flightplanning.contexts.FlightActionEditContext
import com.selbenex.pilotkit.model.flightplanning.contexts.LineSearchActionEditContext
import com.selbenex.pilotkit.model.flightplanning.contexts.ParallelSearchActionEditContext
import com.selbenex.pilotkit.model.flightplanning.enums.ParallelSearchMode
import com.selbenex.pilotkit.model.storage.UnitSystem
import com.selbenex.pilotkit.model.storage.feetToMeter

import io.reactivex.rxjava3.functions.Consumer

import kotlin.Pair

internal class SetWidthConsumer(private val width: Float) :
    Consumer<Pair<FlightActionEditContext, UnitSystem>> {
    override fun accept(pair: Pair<FlightActionEditContext, UnitSystem>) {
        val (context, unitSystem) = pair
        // Metric input passes through unchanged. The when covers both enum cases shown, so no
        // other branch is needed.
        val newLength = when (unitSystem) {
            UnitSystem.Metric -> width
            UnitSystem.Imperial -> width.feetToMeter().toFloat()
        }

        // Any other context type is left untouched.
        if (context is LineSearchActionEditContext) {
            context.setWidth(newLength)
        } else if (context is ParallelSearchActionEditContext) {
            // A null mode is treated as Single, so only the width is set.
            val mode = context.currentMode ?: ParallelSearchMode.Single
            context.setWidth(newLength)

            // Width and length are the same for grids
            if (mode == ParallelSearchMode.Grid) {
                context.setLength(newLength)
            }
        }
    }
}
