/*
 * Exposes a flow of Optional locations as a flow of nullable locations, collecting the source anew
 * through OptionalLocationCollector on each collect.
 */
package com.selbenex.pilotcore.service.map

import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.model.flightplanning.Location

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class OptionalLocationFlow(
    private val source: Flow<Optional<Location>>
) : Flow<Location?>
{

    override suspend fun collect(collector: FlowCollector<Location?>) {
        source.collect(OptionalLocationCollector(collector))
    }

}
