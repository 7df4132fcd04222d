/*
 * Pairs each GPS signal's level with the focus flag fixed when the mapper was constructed.
 */
package com.selbenex.pilotshell.ui.systeminfo

import com.selbenex.pilotkit.model.Signal
import com.selbenex.pilotkit.model.Signal.Level

import io.reactivex.rxjava3.functions.Function

class GpsLevelPairMapper(private val focused: Boolean) : Function<Signal, Pair<Boolean, Level>> {
    override fun apply(signal: Signal): Pair<Boolean, Level> = Pair(focused, signal.level)
}
