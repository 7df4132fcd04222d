/*
 * Sets a fixed distance between legs on a parallel search action, converting it with feetToMeter
 * when the paired unit system is Imperial.
 */
package com.selbenex.pilotshell.ui.commandpanel.flightplanning

import com.selbenex.pilotkit.model.flightplanning.contexts.ParallelSearchActionEditContext
import com.selbenex.pilotkit.model.storage.UnitSystem
import com.selbenex.pilotkit.model.storage.feetToMeter

import io.reactivex.rxjava3.functions.Consumer

import kotlin.Pair

/**
 * Unlike AltitudeConsumer, this takes a non-null, already unwrapped
 * ParallelSearchActionEditContext, so an empty Optional cannot reach it.
 */
private class DistanceBtwLegsConsumer(private val distance: Float) : Consumer<Pair<ParallelSearchActionEditContext, UnitSystem>> {
    override fun accept(pair: Pair<ParallelSearchActionEditContext, UnitSystem>) {
        val (context, unitSystem) = pair
        val value = when (unitSystem) {
            UnitSystem.Metric -> distance
            UnitSystem.Imperial -> distance.feetToMeter().toFloat()
        }
        // Whatever the input unit, the value is set through the same call.
        context.setDistanceBtwLegs(value)
    }
}
