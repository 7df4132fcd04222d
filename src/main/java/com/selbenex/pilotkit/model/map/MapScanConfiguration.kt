/*
 * Pairs a scan's estimated duration in milliseconds and size in bytes with a flow of Float values.
 */
package com.selbenex.pilotkit.model.map

import kotlinx.coroutines.flow.Flow

data class MapScanConfiguration(
    val estimatedTimeMS: Long,
    val estimatedBytes: Long,
    val scanFlow: Flow<Float>
)
