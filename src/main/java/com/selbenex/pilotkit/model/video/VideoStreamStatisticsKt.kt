/*
 * Maps video stream statistics to a quality rating by checking each rating's thresholds in turn,
 * and falls back to Poor.
 */
@file:JvmName("VideoStreamStatisticsKt")

package com.selbenex.pilotkit.model.video

/**
 * Converts stream statistics to a signal quality rating.
 */
fun VideoStreamStatistics.toQualityRating(): VideoStreamQualityRating {
    // Enum comparison is by ordinal, so any limit reason declared after None forces Poor.
    if (qualityLimitReason > QualityLimitReason.None)
        return VideoStreamQualityRating.Poor
    // Entries are tried in declaration order, so the first rating whose thresholds are all met
    // wins; a null round-trip time counts as 0.0.
    for (rating in VideoStreamQualityRating.entries) {
        if (framesPerSecond >= rating.minFps &&
            bitrate >= rating.minBitrate &&
            jitter <= rating.maxJitter &&
            (roundTripTime ?: 0.0) <= rating.maxRtt
        )
            return rating
    }
    return VideoStreamQualityRating.Poor
}
