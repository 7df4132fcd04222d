/*
 * Sets a fixed length on a parallel search action, converting it with feetToMeter when the unit
 * system is Imperial; in Grid mode the same value also becomes the width.
 */
package com.selbenex.pilotshell.ui.commandpanel.flightplanning

import com.selbenex.pilotkit.model.flightplanning.contexts.FlightActionEditContext
import com.selbenex.pilotkit.model.flightplanning.contexts.ParallelSearchActionEditContext
import com.selbenex.pilotkit.model.flightplanning.enums.ParallelSearchMode
import com.selbenex.pilotkit.model.storage.UnitSystem
import com.selbenex.pilotkit.model.storage.feetToMeter

import io.reactivex.rxjava3.functions.Consumer

import kotlin.Pair

/**
 * A null context, or a context of any other action type, is silently ignored after the conversion.
 */
private class LengthConsumer(private val length: Float) : Consumer<Pair<FlightActionEditContext?, UnitSystem>> {
    override fun accept(pair: Pair<FlightActionEditContext?, UnitSystem>) {
        val (context, unitSystem) = pair
        val value = when (unitSystem) {
            UnitSystem.Metric -> length
            UnitSystem.Imperial -> length.feetToMeter().toFloat()
        }

        if (context is ParallelSearchActionEditContext) {
            // The mode is read before setLength and falls back to Single when currentMode is null,
            // so a null mode never widens the search.
            val mode = context.currentMode ?: ParallelSearchMode.Single
            context.setLength(value)
            if (mode == ParallelSearchMode.Grid) {
                // For example, Grid mode with a metric length of 200 sets both length and width to
                // 200, so the two stay equal.
                context.setWidth(value)
            }
        }
    }
}
