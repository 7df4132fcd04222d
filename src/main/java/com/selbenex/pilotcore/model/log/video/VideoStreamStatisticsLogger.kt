/*
 * Records video stream statistics into one VideoStreamStatisticsLog while the logger runs. onStart
 * stamps the start time and subscribes to the extractor's stats stream, keeping only values whose
 * quality rating differs from the previous one; each kept value appends offset-stamped samples to
 * the log's series. dump stamps the end time only while running and returns the same log instance,
 * not a copy. onStop calls dispose().
 */
package com.selbenex.pilotcore.model.log.video

import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.model.OffsetLogger
import com.selbenex.pilotkit.model.log.flight.LogSingle
import com.selbenex.pilotkit.service.video.VideoStatsExtractorService
import com.selbenex.pilotkit.model.video.VideoStreamQualityRating
import com.selbenex.pilotkit.model.video.VideoStreamStatistics
import com.selbenex.pilotkit.model.video.toQualityRating
import io.reactivex.rxjava3.core.Scheduler

/**
 * Logs video stats.
 */
class VideoStreamStatisticsLogger(
    private val videoStatsExtractorService: VideoStatsExtractorService,
    scheduler: Scheduler,
) : OffsetLogger(scheduler) {
    private val videoStreamStatisticsLog = VideoStreamStatisticsLog()

    fun dump(): VideoStreamStatisticsLog {
        if (running) videoStreamStatisticsLog.logEndInstant = System.currentTimeMillis()
        return videoStreamStatisticsLog
    }

    override fun onStart() {
        videoStreamStatisticsLog.logStartInstant = System.currentTimeMillis()

        // The seeded empty item is removed by the filter below, so it never writes a sample.
        val videoStats = videoStatsExtractorService.videoStats
            .startWithItem(Optional()) // vid stat stream is ok to be nil at start
            .map { (statistics) ->
                if (statistics != null) {
                    Optional(statistics to statistics.toQualityRating())
                } else {
                    Optional<Pair<VideoStreamStatistics, VideoStreamQualityRating>>()
                }
            }
            .filter { it.hasValue() } // but later on it shouldn't be nil!
            .map { it.value!! }
            .distinctUntilChanged { it.second.toString() }
        subscribe(videoStats) { (videoStats, _) ->
            videoStreamStatisticsLog.fps.add(LogSingle(offset(), videoStats.framesPerSecond))
            // Stored as the enum ordinal, so reordering the limit-reason enum changes what
            // existing logs mean.
            videoStreamStatisticsLog.limitReason.add(LogSingle(offset(), videoStats.qualityLimitReason.ordinal))
            videoStreamStatisticsLog.bitRate.add(LogSingle(offset(), videoStats.bitrate))
            videoStreamStatisticsLog.packetsLost.add(LogSingle(offset(), videoStats.packetsLostPercent))
            videoStreamStatisticsLog.jitter.add(LogSingle(offset(), videoStats.jitter))
            // Appended only when present, so this series can hold fewer entries than the others.
            videoStats.roundTripTime?.let { videoStreamStatisticsLog.roundTripTime.add(LogSingle(offset(), it)) }
        }
    }

    override fun onStop() {
        dispose()
    }
}
