/*
 * Holds one averaged value per metric, each null until averaged.
 */
package com.selbenex.pilotcore.service.video

data class AverageNetworkStats(
    val fps: Float?,
    val bitrate: Float?,
    val latency: Float?,
    val jitter: Float?,
    val packetLossPercent: Float?,
)
