/*
 * Threshold tiers for frame rate, bitrate, jitter and round-trip time, from strictest, Good, to
 * Poor.
 */
package com.selbenex.pilotkit.model.video

/**
 * Defines how we'll calculate the stream quality rating.
 */
enum class VideoStreamQualityRating(
    val minFps: Double,
    val minBitrate: Long,
    val maxJitter: Double,
    val maxRtt: Double,
) {
    Good(minFps = 15.0, minBitrate = 200_000L, maxJitter = 0.5, maxRtt = 1.0),
    Fair(minFps = 10.0, minBitrate = 50_000L, maxJitter = 1.0, maxRtt = 1.5),
    /**
     * Zero minimums and MAX_VALUE maximums let any measurement meet Poor.
     */
    Poor(minFps = 0.0, minBitrate = 0L, maxJitter = Double.MAX_VALUE, maxRtt = Double.MAX_VALUE),
}
