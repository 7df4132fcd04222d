package com.selbenex.pilotkit.service.video

import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.model.video.StreamQuality

import io.reactivex.rxjava3.core.Observable

/**
 * Provides real-time network diagnostics for a video stream.
 */
interface StreamDiagnosticsService {
    /**
     * Updates the aircraft's frame time.
     * @param frameTimeMs The aircraft's latest video frame time
     */
    fun updateAircraftFrameTime(frameTimeMs: Double)

    /**
     * Gets the stream quality as determined by the stream metrics.
     */
    val streamQuality: Observable<StreamQuality>

    /**
     * Gets the average latency time in milliseconds.
     */
    val averageLatencyMs: Observable<Optional<Float>>

    /**
     * Gets the average jitter time in milliseconds.
     */
    val averageJitterMs: Observable<Optional<Float>>

    /**
     * Gets the average frames per second of the entire stream.
     */
    val averageStreamFps: Observable<Optional<Float>>

    /**
     * Gets the average frames per second as reported by the aircraft sending the stream.
     */
    val averageAircraftFps: Observable<Optional<Float>>

    /**
     * Gets the average stream packet loss percentage.
     */
    val averagePacketLossPercent: Observable<Optional<Float>>

    /**
     * Gets the average bitrate of the stream.
     */
    val averageStreamBitrateBps: Observable<Optional<Float>>
}
