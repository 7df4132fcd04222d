/*
 * Turns live video, network, radio and thermal signals into one suggested stream quality.
 * Per-stream moving averages over video stats and aircraft frame times feed processStreamQuality,
 * which walks an ordered set of checks and returns the first rating that applies. Frequency
 * overlap between the drone link and Wi-Fi decides whether a network problem is reported as radio
 * interference. The service drops null ratings and starts from Good. It then suppresses repeats,
 * and a rating is published only after one second without a newer one.
 */
package com.selbenex.pilotcore.service.video

import com.selbenex.pilotkit.common.extension.overlaps
import com.selbenex.pilotkit.model.video.NetworkImpact
import com.selbenex.pilotkit.model.video.QualityLimitReason
import com.selbenex.pilotkit.model.video.QualityRationale
import com.selbenex.pilotkit.model.video.StreamQuality
import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.common.extension.mapNull
import com.selbenex.pilotkit.concurrent.Threads
import com.selbenex.pilotkit.model.SystemState
import com.selbenex.pilotkit.model.battery.MovingAverage
import com.selbenex.pilotkit.model.device.ThermalState
import com.selbenex.pilotkit.model.log.Loggable
import com.selbenex.pilotkit.model.radio.DroneFrequency
import com.selbenex.pilotkit.model.remotecontroller.type.RadioRemoteController
import com.selbenex.pilotkit.service.device.DeviceService
import com.selbenex.pilotkit.service.hub.HubService
import com.selbenex.pilotkit.service.system.SystemService
import com.selbenex.pilotkit.service.video.StreamDiagnosticsService
import com.selbenex.pilotkit.service.video.VideoStatsExtractorService
import com.selbenex.pilotkit.storage.GlobalDefault
import com.jakewharton.rxrelay3.BehaviorRelay
import io.reactivex.rxjava3.core.Observable
import java.util.concurrent.TimeUnit
import kotlin.time.DurationUnit
import kotlin.time.toDuration

/**
 * Checks run in a fixed order, and the first match wins: disabled, no network, hub, aircraft,
 * missing data, drone link, bad network, medium network, then fps.
 */
fun processStreamQuality(
    streamingEnabled: Boolean,
    networkState: NetworkState,
    rfState: RfState,
    deviceThrottling: Boolean,
    isAircraftConnected: Boolean,
    remoteBitrate: Double?,
    aircraftFps: Float?,
    qualityLimitReason: QualityLimitReason?,
    averageNetworkStats: AverageNetworkStats,
): StreamQuality? {
    val fps = averageNetworkStats.fps
    val bitrate = averageNetworkStats.bitrate
    val latency = averageNetworkStats.latency
    val jitter = averageNetworkStats.jitter
    val packetLossPercent = averageNetworkStats.packetLossPercent

    if (!streamingEnabled) {
        return StreamQuality.Disabled
    }

    if (!networkState.isNetworkConnected) {
        return StreamQuality.NotStreaming(QualityRationale.NoNetwork)
    }

    if (!networkState.isHubConnected) {
        return StreamQuality.ServerIssue
    }

    if (!isAircraftConnected) {
        return StreamQuality.NotStreaming(QualityRationale.NoAircraft)
    }

    // A null result means the inputs are not ready yet. Latency is not required here, so a missing
    // latency never blocks a rating.
    if (qualityLimitReason == null
        || fps == null
        || bitrate == null
        || jitter == null
        || packetLossPercent == null
        || aircraftFps == null
    ) return null

    // Check remote diagnostics first
    if ((remoteBitrate != null && remoteBitrate <= StreamQualityThresholds.BAD_DRONE_LINK_BITRATE)
        || aircraftFps <= StreamQualityThresholds.BAD_DRONE_FPS
    ) {
        // For example, an aircraft fps at or below the bad threshold gives Bad here even when
        // every server metric is healthy. A null remote bitrate skips only the bitrate part.
        return StreamQuality.Bad(QualityRationale.PoorDroneLink)
    }

    if ((remoteBitrate != null && remoteBitrate <= StreamQualityThresholds.MEDIUM_DRONE_LINK_BITRATE)
        || aircraftFps <= StreamQualityThresholds.MEDIUM_DRONE_FPS
    ) {
        return StreamQuality.Medium(QualityRationale.PoorDroneLink)
    }

    // Check server diagnostics for bad
    val badNetworkImpacts = buildList<NetworkImpact> {
        // The limit reason appears only in the bad list, so any reason other than None makes the
        // quality Bad.
        if (qualityLimitReason != QualityLimitReason.None) add(NetworkImpact.Limit)
        if (packetLossPercent > StreamQualityThresholds.BAD_PACKET_LOSS_PERCENT) add(NetworkImpact.PacketLoss)
        if (latency != null && latency >= StreamQualityThresholds.BAD_LATENCY_MS) add(NetworkImpact.Latency)
        if (jitter >= StreamQualityThresholds.BAD_JITTER_MS) add(NetworkImpact.Jitter)
        if (bitrate <= StreamQualityThresholds.BAD_STREAM_BITRATE) add(NetworkImpact.Bitrate)
    }

    if (badNetworkImpacts.any()) {
        // The same impact list is reported either way; the rationale only changes when the drone
        // band overlaps a Wi-Fi band.
        if (isDroneOverlappingWifi(rfState)) {
            return StreamQuality.Bad(QualityRationale.RadioInterference(badNetworkImpacts))
        } else {
            return StreamQuality.Bad(QualityRationale.PoorNetwork(badNetworkImpacts))
        }
    }

    // Check server diagnostics for medium

    val mediumNetworkImpacts = buildList<NetworkImpact> {
        if (packetLossPercent > StreamQualityThresholds.MEDIUM_PACKET_LOSS_PERCENT) add(NetworkImpact.PacketLoss)
        if (latency != null && latency >= StreamQualityThresholds.MEDIUM_LATENCY_MS) add(NetworkImpact.Latency)
        if (jitter >= StreamQualityThresholds.MEDIUM_JITTER_MS) add(NetworkImpact.Jitter)
        if (bitrate <= StreamQualityThresholds.MEDIUM_STREAM_BITRATE) add(NetworkImpact.Bitrate)
    }

    if (mediumNetworkImpacts.any()) {
        if (isDroneOverlappingWifi(rfState)) {
            return StreamQuality.Medium(QualityRationale.RadioInterference(mediumNetworkImpacts))
        } else {
            return StreamQuality.Medium(QualityRationale.PoorNetwork(mediumNetworkImpacts))
        }
    }

    // Check rest of network diagnostics
    val isBadFps = fps <= StreamQualityThresholds.BAD_STREAM_FPS
    // The bad fps flag is tested first, so an fps that meets both thresholds is rated Bad.
    val isMediumFps = fps <= StreamQualityThresholds.MEDIUM_STREAM_FPS

    // Low fps without network impacts is blamed on the device when its thermal state counts as
    // throttled.
    fun rationale() = if (deviceThrottling) {
        QualityRationale.DeviceThrottling
    } else {
        QualityRationale.QualityDegraded
    }

    if (isBadFps) {
        return StreamQuality.Bad(rationale())
    }

    if (isMediumFps) {
        return StreamQuality.Medium(rationale())
    }

    // Reached only when every earlier check passed.
    return StreamQuality.Good
}

private fun isDroneOverlappingWifi(rfState: RfState): Boolean {
    // With no known drone frequency, problems are always reported as poor network rather than
    // interference.
    val droneFrequency = rfState.droneFrequency ?: return false

    val wifiFrequency1 = rfState.wifiStatus.wifiFrequencyPrimary
    val wifiFrequency2 = rfState.wifiStatus.wifiFrequencySecondary

    val wifiFrequencies = listOf(
        wifiFrequency1?.getRange(),
        wifiFrequency2?.getRange(),
    ).filterNotNull()

    if (wifiFrequencies.isEmpty()) return false

    // The return inside forEach leaves the whole function on the first overlap with either the
    // primary or the secondary Wi-Fi range.
    wifiFrequencies.forEach { wifi ->
        if (droneFrequency.range.overlaps(wifi)) {
            return true
        }
    }

    return false
}

class BaseStreamDiagnosticsService(
    systemService: SystemService,
    deviceService: DeviceService,
    hubService: HubService,
    statsService: VideoStatsExtractorService,
    globalDefault: GlobalDefault
) : StreamDiagnosticsService, Loggable {
    private companion object {
        /**
         * Only these two thermal states count as device throttling.
         */
        val THROTTLED_THERMAL_STATES = arrayOf(
            ThermalState.Serious, ThermalState.Catastrophic
        )
        /**
         * Sample count passed to every MovingAverage created below.
         */
        const val SAMPLE_SIZE = 30

        /**
         * The remote controller's data rate is multiplied by this, e.g. 20 Mbps becomes 20,000,000
         * bps.
         */
        const val MBPS_TO_BPS = 1E06
    }

    // ----------------- Averages ----------------- //

    private val aircraftVideoFrameTime = BehaviorRelay.create<Double>()

    /**
     * Each average follows the same pattern. The scan seed emits first, so a null average is
     * available at once. The MovingAverage is created on the first non-empty stats sample, and
     * empty samples leave it unchanged. replay(1).refCount() shares one upstream and replays the
     * latest value. Frame rates are truncated, e.g. 29.97 becomes 29.
     */
    override val averageStreamFps = statsService.videoStats.scan(Optional<MovingAverage>()) { acc, opt ->
        opt.value?.let {
            val average = (acc.value ?: MovingAverage(SAMPLE_SIZE)).apply {
                this += it.framesPerSecond.toInt()
            }
            Optional(average)
        } ?: acc
    }.map { Optional(it.value?.average) }.replay(1).refCount()

    // Frame time in milliseconds is converted to frames per second
    override val averageAircraftFps = aircraftVideoFrameTime.scan(Optional<MovingAverage>()) { acc, frameTimeMs ->
        val average = (acc.value ?: MovingAverage(SAMPLE_SIZE)).apply {
            // For example, a 33.3 ms frame time adds about 30.03 fps.
            this += (1000.0 / frameTimeMs).toFloat()
        }
        Optional(average)
    }.map { Optional(it.value?.average) }.observeOn(Threads.mainScheduler).replay(1).refCount()

    override val averageStreamBitrateBps = statsService.videoStats.scan(Optional<MovingAverage>()) { acc, opt ->
        opt.value?.let {
            val average = (acc.value ?: MovingAverage(SAMPLE_SIZE)).apply {
                this += it.bitrate.toInt()
            }
            Optional(average)
        } ?: acc
    }.map { Optional(it.value?.average) }.replay(1).refCount()

    override val averageLatencyMs = statsService.videoStats.scan(Optional<MovingAverage>()) { acc, opt ->
        opt.value?.roundTripTime?.let { roundTripTime ->
            val average = (acc.value ?: MovingAverage(SAMPLE_SIZE)).apply {
                // Round trip time arrives in seconds; 0.085 s becomes 85 ms.
                this += roundTripTime.toDuration(DurationUnit.SECONDS).inWholeMilliseconds.toInt()
            }
            Optional(average)
        } ?: acc
    }.map { Optional(it.value?.average) }.replay(1).refCount()

    override val averageJitterMs = statsService.videoStats.scan(Optional<MovingAverage>()) { acc, opt ->
        opt.value?.jitter?.let { jitter ->
            val average = (acc.value ?: MovingAverage(SAMPLE_SIZE)).apply {
                this += jitter.toDuration(DurationUnit.SECONDS).inWholeMilliseconds.toInt()
            }
            Optional(average)
        } ?: acc
    }.map { Optional(it.value?.average) }.replay(1).refCount()

    override val averagePacketLossPercent = statsService.videoStats.scan(Optional<MovingAverage>()) { acc, opt ->
        opt.value?.packetsLostPercent?.let { packetsLostPercent ->
            val average = (acc.value ?: MovingAverage(SAMPLE_SIZE)).apply {
                // Truncated to a whole percent, so 2.7 becomes 2.
                this += packetsLostPercent.toInt()
            }
            Optional(average)
        } ?: acc
    }.map { Optional(it.value?.average) }.replay(1).refCount()

    // ----------------- Compound Driver Streams ----------------- //

    // An Aircraft is connected
    private val isAircraftConnected = systemService.systemState.map { it is SystemState.Connected }.distinctUntilChanged()

    // Pull the remote object from the system state
    private val remote = systemService.systemState.ofType(SystemState.Connected::class.java).switchMap {
        // switchMap drops the previous aircraft's controller stream whenever a new Connected state
        // arrives.
        it.system.aircraft.remoteControllerManager.connected
    }

    // Whether the device network and the remote hub network are connected
    private val networkState =
        Observable.combineLatest(
            deviceService.networkStatus.map { it.isConnected }.distinctUntilChanged(),
            Observable.combineLatest(
                hubService.activeSite,
                hubService.isDsrHubConnected,
                hubService.isOpsHubConnected,
            ) { (site), dsr, ops -> site != null && dsr || ops }.distinctUntilChanged()
        ) { host, hub -> NetworkState(host, hub) }

    // We want to know about our drone frequency, if it's being reported by the remote controller
    private val droneFrequency = remote.switchMap {
        // Controllers that are not radio controllers, or that lack a frequency or bandwidth,
        // produce an empty Optional.
        val rc = it as? RadioRemoteController
        Observable.combineLatest(
            rc?.frequency.mapNull(),
            rc?.bandwidthMHz.mapNull(),
        ) { (frequency), (bandwidth) ->
            Optional(if (frequency != null && bandwidth != null) {
                DroneFrequency.fromCenter(frequency.toDouble(), bandwidth.toDouble())
            } else null)
        }
    }.distinctUntilChanged()

    // We want to know about how our wireless network is performing
    private val rfState =
        Observable.combineLatest(
            deviceService.wifiStatus,
            droneFrequency.startWithItem(Optional()),
        ) { wifiStatus, (frequency) -> RfState(wifiStatus, frequency) }

    // Stats
    private val averageNetworkStats = Observable.combineLatest(
        averageStreamFps,
        averageStreamBitrateBps,
        averageLatencyMs,
        averageJitterMs,
        averagePacketLossPercent
    ) { a, b, c, d, e -> AverageNetworkStats(a.value, b.value, c.value, d.value, e.value) }

    /**
     * The suggested stream quality based on a number of inputs
     */
    override val streamQuality = Observable.combineLatest(
        globalDefault.streamingEnabled,
        networkState,
        rfState,
        deviceService.thermalState.map { THROTTLED_THERMAL_STATES.contains(it) }.distinctUntilChanged(),
        isAircraftConnected,
        remote.switchMap {
            // The empty start item keeps combineLatest from waiting on a remote that never
            // connects; a non-radio controller gives no remote bitrate.
            val rc = it as? RadioRemoteController
            rc?.dataRate?.map { dataRate ->
                dataRate * MBPS_TO_BPS
            }.mapNull()
        }.startWithItem(Optional()),
        averageAircraftFps,
        statsService.videoStats.startWithItem(Optional()).map {
            // Only changes in the limit reason pass through, not every stats sample.
            Optional(it.value?.qualityLimitReason)
        }.distinctUntilChanged(),
        averageNetworkStats
    ) { streamingEnabled, networkState, rfState, deviceThrottling, isAircraftConnected, aircraftTargetBitrateBps, aircraftFps, qualityLimitReason, averageNetworkStats ->
        Optional(processStreamQuality(streamingEnabled, networkState, rfState, deviceThrottling, isAircraftConnected, aircraftTargetBitrateBps.value, aircraftFps.value, qualityLimitReason.value, averageNetworkStats))
    }
        // Discard empty values explicitly
        .filter { it.hasValue() }
        .map { it.value!! }
        // Drop duplicates and debounce the result
        .startWithItem(StreamQuality.Good)
        .distinctUntilChanged()
        .debounce(1, TimeUnit.SECONDS)
        .replay(1).refCount()

    /**
     * Until this is first called, the aircraft fps stays null. processStreamQuality then returns
     * null after its connection checks, and those nulls are filtered out.
     */
    override fun updateAircraftFrameTime(frameTimeMs: Double) {
        aircraftVideoFrameTime.accept(frameTimeMs)
    }
}
