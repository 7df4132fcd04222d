/*
 * Adapts a flow of Optional Msl into a flow of nullable Msl.
 */
package com.selbenex.pilotshell.ar

import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.model.math.Msl

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/** - Returns: ***A live flow of MSL*** */
internal class MslFlow(private val source: Flow<Optional<Msl>>) : Flow<Msl?> {
   override suspend fun collect(collector: FlowCollector<Msl?>) {
      // Forwards each item in order, and an empty Optional becomes null.
      source.collect { collector.emit(it.value) }
   }
}
