/*
 * Holds two tiers of limits, bad and medium, for drone-link and stream measures. Each medium limit
 * is the milder of the two: for fps and bitrate it is higher (stream fps 10 against 5), and for
 * loss, latency and jitter it is lower (jitter 500 against 1,000 ms).
 */
package com.selbenex.pilotcore.service.video

/**
 * Thresholds used to decide whether the drone link or stream is in degraded state.
 */
object StreamQualityThresholds {
    const val BAD_DRONE_LINK_BITRATE: Double = 2_000_000.0

    const val BAD_DRONE_FPS: Float = 10.0f

    const val BAD_STREAM_FPS: Float = 5.0f
    const val BAD_STREAM_BITRATE: Float = 50_000.0f
    const val BAD_PACKET_LOSS_PERCENT: Float = 5.0f
    const val BAD_LATENCY_MS: Float = 1_500.0f
    const val BAD_JITTER_MS: Float = 1_000.0f

    const val MEDIUM_DRONE_LINK_BITRATE: Double = 3_000_000.0

    const val MEDIUM_DRONE_FPS: Float = 15.0f

    const val MEDIUM_STREAM_FPS: Float = 10.0f
    const val MEDIUM_STREAM_BITRATE: Float = 200_000.0f
    const val MEDIUM_PACKET_LOSS_PERCENT: Float = 1.0f
    const val MEDIUM_LATENCY_MS: Float = 1_000.0f
    const val MEDIUM_JITTER_MS: Float = 500.0f
}
