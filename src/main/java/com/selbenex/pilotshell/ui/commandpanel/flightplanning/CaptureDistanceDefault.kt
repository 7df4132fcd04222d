/*
 * Unwraps a capture distance and falls back to 1 when it is missing. For example, an empty
 * Optional yields 1.0F and one holding 25F yields 25F.
 */
package com.selbenex.pilotshell.ui.commandpanel.flightplanning

import com.selbenex.pilotkit.common.Optional

import io.reactivex.rxjava3.functions.Function

internal object CaptureDistanceDefault : Function<Optional<Float>, Float> {

    override fun apply(optional: Optional<Float>): Float = optional.value ?: 1F

}
