/*
 * Receives Optional-wrapped locations from ArServiceConnectMap's upstream and forwards each one,
 * returning only after the downstream collector has accepted it.
 */
package com.selbenex.pilotshell.ar

import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.model.flightplanning.Location

import kotlinx.coroutines.flow.FlowCollector

class ArServiceConnectMapCollector(
    private val downstream: FlowCollector<Location?>
) : FlowCollector<Optional<Location?>> {
    // Unwraps each Optional and passes its value on.
    override suspend fun emit(value: Optional<Location?>) {
        downstream.emit(value.value)
    }
}
