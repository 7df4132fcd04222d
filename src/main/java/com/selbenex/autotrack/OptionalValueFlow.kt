/*
 * Flow that emits each upstream Optional's value, which may be null, so collectors get plain
 * nullable box and duration pairs; each collect call collects upstream anew.
 */
package com.selbenex.autotrack

import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.model.sensor.videofeed.AutoTracking
import kotlin.time.Duration
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class OptionalValueFlow(
    val upstream: Flow<Optional<Pair<AutoTracking.Box, Duration?>>>,
) : Flow<Pair<AutoTracking.Box, Duration?>?> {
    override suspend fun collect(collector: FlowCollector<Pair<AutoTracking.Box, Duration?>?>) {
        upstream.collect { optional ->
            collector.emit(optional.value)
        }
    }
}
