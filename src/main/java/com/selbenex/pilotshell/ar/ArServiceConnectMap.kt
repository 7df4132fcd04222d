/*
 * Turns a flow of Optional-wrapped locations into nullable locations; every collect call collects
 * upstream afresh, routing each element through ArServiceConnectMapCollector.
 */
package com.selbenex.pilotshell.ar

import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.model.flightplanning.Location

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ArServiceConnectMap(
    private val upstream: Flow<Optional<Location?>>
) : Flow<Location?> {
    override suspend fun collect(collector: FlowCollector<Location?>) {
        upstream.collect(ArServiceConnectMapCollector(collector))
    }
}
