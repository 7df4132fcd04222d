package com.selbenex.pilotshell.ar

import kotlinx.coroutines.flow.FlowCollector

class ArServiceFilterMarkerCollector<T:Any>(
    private val downstream: FlowCollector<T>
) : FlowCollector<Pair<*, T?>> {
    // Passes on the second element of each pair, skipping nulls.
    override suspend fun emit(value: Pair<*, T?>) {
        // The first element is never read, so its type is left as a star.
        val second = value.second
        if (second != null) {
            downstream.emit(second)
        }
    }
}
