/*
 * Turns the WebRTC stats of whichever peer connection was last passed to start into a shared
 * stream of outgoing-video quality samples. start and stop push into a relay, and each new relay
 * value cancels the previous polling, so only one connection is sampled at a time. While a
 * connection is set, stats are fetched once per second and consecutive reports are paired, so that
 * counters such as bytes and packets sent can be differenced across each pair. A sample is empty
 * if any required stat is missing or has an unexpected type, and each non-empty sample not rated
 * Good is logged as a warning.
 */
package com.selbenex.pilotcore.service.video

import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.model.log.Loggable
import com.selbenex.pilotkit.model.video.QualityLimitReason
import com.selbenex.pilotkit.model.video.VideoStreamQualityRating
import com.selbenex.pilotkit.model.video.VideoStreamStatistics
import com.selbenex.pilotkit.model.video.toQualityRating
import com.selbenex.pilotkit.service.video.VideoStatsExtractorService
import com.jakewharton.rxrelay3.BehaviorRelay
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import java.math.BigDecimal
import java.math.BigInteger
import java.math.RoundingMode
import java.util.concurrent.TimeUnit
import org.webrtc.PeerConnection
import org.webrtc.RTCStatsReport

/**
 * Base implementation that extracts video stream statistics from [PeerConnection]-provided RTC stats.
 *
 */
class BaseVideoStatsExtractorService : VideoStatsExtractorService, Loggable {

    /**
     * Keys matching the type names and member names of WebRTC stats reports; POLL_S is the
     * sampling period in seconds.
     */
    private companion object {
        const val RTC_TYPE_OUTBOUND_RTP = "outbound-rtp"
        const val RTC_TYPE_REMOTE_INBOUND_RTP = "remote-inbound-rtp"
        const val RTC_TYPE_CANDIDATE_PAIR = "candidate-pair"

        const val RTC_STAT_FRAMES_PER_SECOND = "framesPerSecond"
        const val RTC_STAT_QUALITY_LIMIT_REASON = "qualityLimitationReason"
        const val RTC_STAT_BYTES_SENT = "bytesSent"
        const val RTC_STAT_PACKETS_LOST = "packetsLost"
        const val RTC_STAT_PACKETS_SENT = "packetsSent"
        const val RTC_STAT_JITTER = "jitter"
        const val RTC_STAT_ROUND_TRIP_TIME = "currentRoundTripTime"

        const val POLL_S = 1L
    }

    /**
     * Starts out empty, so subscribers see an empty sample before start is called and after stop.
     */
    private val peerConnectionRelay: BehaviorRelay<Optional<PeerConnection>> = BehaviorRelay.createDefault(Optional(null))

    /**
     * replay(1) with refCount shares one polling chain among all subscribers and hands the newest
     * sample to late ones; polling runs only while someone is subscribed.
     */
    override val videoStats: Observable<Optional<VideoStreamStatistics>> = peerConnectionRelay
        .switchMap { peerConnectionOpt ->
            val peerConnection = peerConnectionOpt.value
            // With no connection there is a single empty sample and no polling.
            if (peerConnection == null) {
                Observable.just(Optional<VideoStreamStatistics>(null))
            } else {
                // The first tick fires one second after subscribing, and switchMapSingle drops a
                // stats request that is still pending when the next tick arrives.
                Observable.interval(POLL_S, TimeUnit.SECONDS)
                    .switchMapSingle { observeStatsSingle(peerConnection) }
                    .buffer(2, 1)
                    .map { stats ->
                        val lastStats = stats[0]
                        // buffer(2, 1) yields overlapping pairs [r1, r2], [r2, r3], and so on, so
                        // the first sample appears only after two reports, about two seconds in;
                        // index 0 is the older report.
                        val currentStats = stats[1]

                        // Takes the first outbound-rtp entry in the map's iteration order; if a
                        // report holds several such entries, only that one is measured.
                        val outboundStatsLastOpt = lastStats.statsMap.entries
                            .firstOrNull { it.value.type == RTC_TYPE_OUTBOUND_RTP }
                            ?.value
                            ?.members
                        val outboundStatsCurrentOpt = currentStats.statsMap.entries
                            .firstOrNull { it.value.type == RTC_TYPE_OUTBOUND_RTP }
                            ?.value
                            ?.members

                        // Both reports need this entry because byte and packet counts are
                        // differenced between them.
                        if (outboundStatsLastOpt == null || outboundStatsCurrentOpt == null) {
                            return@map Optional(null)
                        }

                        val remoteInboundStatsLastOpt = lastStats.statsMap.entries
                            .firstOrNull { it.value.type == RTC_TYPE_REMOTE_INBOUND_RTP }
                            ?.value
                            ?.members
                        val remoteInboundStatsCurrentOpt = currentStats.statsMap.entries
                            .firstOrNull { it.value.type == RTC_TYPE_REMOTE_INBOUND_RTP }
                            ?.value
                            ?.members

                        // remote-inbound-rtp supplies packet loss and jitter, so without it in
                        // both reports no sample is produced.
                        if (remoteInboundStatsLastOpt == null || remoteInboundStatsCurrentOpt == null) {
                            return@map Optional(null)
                        }

                        // Only the current report's candidate pair is read; if it is absent, rtt
                        // is left null below.
                        val candidatePairStatsCurrentOpt = currentStats.statsMap.entries
                            .firstOrNull { it.value.type == RTC_TYPE_CANDIDATE_PAIR }
                            ?.value
                            ?.members

                        val outboundStatsLast = outboundStatsLastOpt
                        val outboundStatsCurrent = outboundStatsCurrentOpt
                        val remoteInboundStatsLast = remoteInboundStatsLastOpt
                        val remoteInboundStatsCurrent = remoteInboundStatsCurrentOpt

                        // timestampUs is a double, so the division below is floating-point: a gap
                        // of 1,002,500 µs gives 1.0025 s, not 1.
                        val delta = currentStats.timestampUs - lastStats.timestampUs
                        // Timestamps are in microseconds
                        val deltaSec = delta / 1_000_000L

                        // fps is read from the current report only; a missing or non-Double value
                        // drops the whole sample.
                        val fps = if (outboundStatsCurrent[RTC_STAT_FRAMES_PER_SECOND] is Double) {
                            outboundStatsCurrent[RTC_STAT_FRAMES_PER_SECOND] as Double
                        } else {
                            return@map Optional(null)
                        }

                        // A reason string that fromReasonString does not recognise also yields an
                        // empty sample.
                        val qualityLimitReason = if (outboundStatsCurrent[RTC_STAT_QUALITY_LIMIT_REASON] is String) {
                            val qualityLimitReasonString = outboundStatsCurrent[RTC_STAT_QUALITY_LIMIT_REASON] as String

                            QualityLimitReason.fromReasonString(qualityLimitReasonString)
                                ?: return@map Optional(null)
                        } else {
                            return@map Optional(null)
                        }

                        // Byte counters are expected as BigInteger; any other type drops the
                        // sample.
                        val bytesSentCurrent = outboundStatsCurrent[RTC_STAT_BYTES_SENT] as? BigInteger
                            ?: return@map Optional(null)
                        val bytesSentLast = outboundStatsLast[RTC_STAT_BYTES_SENT] as? BigInteger
                            ?: return@map Optional(null)

                        // Identical timestamps give a bitrate of 0 instead of a division by zero.
                        val bitrate = if (deltaSec == 0.0) {
                            0L
                        } else {
                            // Gives bits per second: 125,000 more bytes over 1.0 s gives 1,000,000
                            // bits / 1.0 = 1,000,000. The quotient keeps the zero scale of the
                            // integer dividend, so it is rounded half-even to whole bits before
                            // toLong.
                            val bytesSentDiff = bytesSentCurrent - bytesSentLast
                            val bytesSentInBits = bytesSentDiff * BigInteger.valueOf(8L)
                            BigDecimal(bytesSentInBits)
                                .divide(BigDecimal.valueOf(deltaSec), RoundingMode.HALF_EVEN)
                                .toLong()
                        }

                        // Gives the percentage of packets lost during the interval: 5 more lost
                        // while 500 more were sent gives 5 / 500.0 × 100 = 1.0. If no new packets
                        // were sent, the result is 0.0.
                        val packetLoss = if (remoteInboundStatsCurrent[RTC_STAT_PACKETS_LOST] is Int && remoteInboundStatsLast[RTC_STAT_PACKETS_LOST] is Int) {
                            val packetsLostDiff = (remoteInboundStatsCurrent[RTC_STAT_PACKETS_LOST] as Int) - (remoteInboundStatsLast[RTC_STAT_PACKETS_LOST] as Int)
                            val packetsSentLast = outboundStatsLast[RTC_STAT_PACKETS_SENT] as? BigInteger
                                ?: return@map Optional(null)
                            val packetsSentCurrent = outboundStatsCurrent[RTC_STAT_PACKETS_SENT] as? BigInteger
                                ?: return@map Optional(null)
                            val packetsSentDiff = packetsSentCurrent - packetsSentLast
                            if (packetsSentDiff.signum() == 0) 0.0 else (packetsLostDiff / packetsSentDiff.toDouble()) * 100
                        } else {
                            return@map Optional(null)
                        }

                        // Jitter is the current remote-inbound value as reported, not a difference
                        // between reports.
                        val jitter = if (remoteInboundStatsCurrent[RTC_STAT_JITTER] is Double) {
                            remoteInboundStatsCurrent[RTC_STAT_JITTER] as Double
                        } else {
                            return@map Optional(null)
                        }

                        // Round-trip time is optional: a missing candidate pair or value sets rtt
                        // to null rather than dropping the sample.
                        val rtt = if (candidatePairStatsCurrentOpt != null && candidatePairStatsCurrentOpt[RTC_STAT_ROUND_TRIP_TIME] is Double) {
                            candidatePairStatsCurrentOpt[RTC_STAT_ROUND_TRIP_TIME] as Double
                        } else {
                            null
                        }

                        Optional(
                            VideoStreamStatistics(
                                fps,
                                qualityLimitReason,
                                bitrate,
                                packetLoss,
                                jitter,
                                rtt
                            )
                        )
                    }
            }
        }
        .doOnNext { printResults(it) }
        .replay(1)
        .refCount()

    /**
     * A new relay value restarts sampling for this connection and discards any pairing with
     * reports from the previous one.
     */
    override fun start(peerConnection: PeerConnection) {
        peerConnectionRelay.accept(Optional(peerConnection))
    }

    /**
     * Subscribers then receive one empty sample, and polling stops.
     */
    override fun stop() {
        peerConnectionRelay.accept(Optional(null))
    }

    /**
     * Wraps the callback-based getStats in a Single; the result is dropped if the Single was
     * disposed in the meantime, for example by the next tick's switchMapSingle.
     */
    private fun observeStatsSingle(peerConnection: PeerConnection): Single<RTCStatsReport> {
        return Single.create { emitter ->
            peerConnection.getStats { reports ->
                if (!emitter.isDisposed) {
                    emitter.onSuccess(reports)
                }
            }
        }
    }

    /**
     * Only non-empty samples rated other than Good are logged; empty samples pass silently.
     */
    private fun printResults(videoStreamStatisticsOpt: Optional<VideoStreamStatistics>) {
        val videoStats = videoStreamStatisticsOpt.value
        if (videoStats != null) {
            val quality = videoStats.toQualityRating()
            if (quality != VideoStreamQualityRating.Good) {
                log.w("Video stream quality degraded (rating=$quality): $videoStats")
            }
        }
    }
}
