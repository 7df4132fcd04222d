/*
 * Closed set of network factors; QualityRationale's PoorNetwork and RadioInterference carry lists
 * of them.
 */
package com.selbenex.pilotkit.model.video

sealed interface NetworkImpact {
    data object Bitrate: NetworkImpact
    data object PacketLoss: NetworkImpact
    data object Jitter: NetworkImpact
    data object Latency: NetworkImpact
    data object Limit: NetworkImpact
}
