package com.selbenex.pilotkit.model.video

/**
 * Generic video stream statistics.
 */
data class VideoStreamStatistics(
    val framesPerSecond: Double,
    val qualityLimitReason: QualityLimitReason,
    val bitrate: Long,
    val packetsLostPercent: Double,
    val jitter: Double,
    val roundTripTime: Double?,
)
