package com.selbenex.pilotcore.service.video

import com.selbenex.pilotkit.common.extension.overlaps
import com.selbenex.pilotkit.model.video.NetworkImpact
import com.selbenex.pilotkit.model.video.QualityLimitReason
import com.selbenex.pilotkit.model.video.QualityRationale
import com.selbenex.pilotkit.model.video.StreamQuality

/**
 * Checks run in a fixed order and the first match wins. The order is: disabled, network, hub,
 * aircraft, missing data, drone link, bad server stats, medium server stats, then fps. Reordering
 * changes which rationale is reported.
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

    if (!networkState.isNetworkConnected()) {
        return StreamQuality.NotStreaming(QualityRationale.NoNetwork)
    }

    if (!networkState.isHubConnected()) {
        return StreamQuality.ServerIssue
    }

    if (!isAircraftConnected) {
        return StreamQuality.NotStreaming(QualityRationale.NoAircraft)
    }

    // Returns null when data is incomplete. Latency is excluded here, and the checks below skip it
    // when it is null.
    if (qualityLimitReason == null
        || fps == null
        || bitrate == null
        || jitter == null
        || packetLossPercent == null
        || aircraftFps == null
    ) return null

    // Check remote diagnostics first
    if ((remoteBitrate != null && remoteBitrate <= 2.0 * 1000 * 1000)
        || aircraftFps <= 10f
    ) {
        // The cutoff is 2,000,000 here and 3,000,000 below. A null remoteBitrate leaves only
        // aircraftFps to decide.
        return StreamQuality.Bad(QualityRationale.PoorDroneLink)
    }

    if ((remoteBitrate != null && remoteBitrate <= 3.0 * 1000 * 1000)
        || aircraftFps <= 15f
    ) {
        return StreamQuality.Medium(QualityRationale.PoorDroneLink)
    }

    // Check server diagnostics for bad
    val badNetworkImpacts = buildList<NetworkImpact> {
        // Any limit reason other than None makes the stream Bad. It has no Medium counterpart.
        if (qualityLimitReason != QualityLimitReason.None) add(NetworkImpact.Limit)
        if (packetLossPercent > 5f) add(NetworkImpact.PacketLoss)
        if (latency != null && latency >= 1500f) add(NetworkImpact.Latency)
        if (jitter >= 1000) add(NetworkImpact.Jitter)
        if (bitrate <= 50_000) add(NetworkImpact.Bitrate)
    }

    if (badNetworkImpacts.any()) {
        // Every matching impact is collected, so the rationale lists all of them, not just the
        // first.
        if (isDroneOverlappingWifi(rfState)) {
            return StreamQuality.Bad(QualityRationale.RadioInterference(badNetworkImpacts))
        } else {
            return StreamQuality.Bad(QualityRationale.PoorNetwork(badNetworkImpacts))
        }
    }

    // Check server diagnostics for medium

    val mediumNetworkImpacts = buildList<NetworkImpact> {
        // Reached only when no Bad threshold was crossed. For example, 3% packet loss gives
        // Medium.
        if (packetLossPercent > 1f) add(NetworkImpact.PacketLoss)
        if (latency != null && latency >= 1000f) add(NetworkImpact.Latency)
        if (jitter >= 500) add(NetworkImpact.Jitter)
        if (bitrate <= 200_000) add(NetworkImpact.Bitrate)
    }

    if (mediumNetworkImpacts.any()) {
        if (isDroneOverlappingWifi(rfState)) {
            return StreamQuality.Medium(QualityRationale.RadioInterference(mediumNetworkImpacts))
        } else {
            return StreamQuality.Medium(QualityRationale.PoorNetwork(mediumNetworkImpacts))
        }
    }

    // Check rest of network diagnostics
    val st5 = fps <= 5f
    // For example, 4 fps gives Bad, 8 fps gives Medium and 12 fps gives Good.
    val st10 = fps <= 10f

    fun rationale() = if (deviceThrottling) {
        QualityRationale.DeviceThrottling
    } else {
        QualityRationale.QualityDegraded
    }

    if (st5) {
        return StreamQuality.Bad(rationale())
    }

    if (st10) {
        return StreamQuality.Medium(rationale())
    }

    return StreamQuality.Good
}

private fun isDroneOverlappingWifi(rfState: RfState): Boolean {
    // An unknown drone frequency never counts as interference.
    val droneFrequency = rfState.droneFrequency ?: return false

    val wifiFrequency1 = rfState.wifiStatus.wifiFrequencyPrimary
    val wifiFrequency2 = rfState.wifiStatus.wifiFrequencySecondary

    val wifiFrequencies = listOf(
        wifiFrequency1?.range,
        wifiFrequency2?.range,
    ).filterNotNull()

    if (wifiFrequencies.isEmpty()) return false

    // An overlap with either Wi-Fi range is enough.
    wifiFrequencies.forEach { wifi ->
        if (droneFrequency.range.overlaps(wifi)) {
            return true
        }
    }

    return false
}
