package com.selbenex.pilotkit.service.video

import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.model.video.VideoStreamStatistics

import io.reactivex.rxjava3.core.Observable

import org.webrtc.PeerConnection

/**
 * Extracts video stream statistics from WebRTC PeerConnections.
 */
interface VideoStatsExtractorService {
    /**
     * Start processing the provided video PeerConnection for stats.
     * @param peerConnection the PeerConnection to extract stats from
     */
    fun start(peerConnection: PeerConnection)

    /**
     * Stop processing the video PeerConnection for stats.
     */
    fun stop()

    /**
     * Observable for all extracted video stream statistics.
     */
    val videoStats: Observable<Optional<VideoStreamStatistics>>

    /**
     * Measured in seconds, as the _S suffix says, and declared Long. Stream FPS reaches zero only
     * once this whole period has passed, not as soon as frames stop.
     */
    companion object {
        /** The time period over which to degrade the stream FPS to zero. */
        const val DEGRADATION_TIME_S = 10L
    }
}
