/*
 * Unwraps each Optional location and hands its value, as a nullable Location, to the wrapped
 * collector.
 */
package com.selbenex.pilotcore.service.map

import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.model.flightplanning.Location

import kotlinx.coroutines.flow.FlowCollector

class OptionalLocationCollector(
    private val collector: FlowCollector<Location?>
) : FlowCollector<Optional<Location>>
{

    override suspend fun emit(value: Optional<Location>) {
        collector.emit(value.value)
    }

}
