/*
 * Maps a Signal to the ordinal of its level, so the order in which the levels are declared sets
 * the number.
 */
package com.selbenex.pilotcore.model.ecs.component

import com.selbenex.pilotkit.model.Signal

import io.reactivex.rxjava3.functions.Function

internal object BindToConnectionLevelOrdinal : Function<Signal, Int> {
    override fun apply(it: Signal) = it.level.ordinal
}
