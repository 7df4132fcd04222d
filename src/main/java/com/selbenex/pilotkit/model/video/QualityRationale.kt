/*
 * Explanations behind a stream quality level, each carrying the string resource id of its message;
 * the two network-related cases also list the NetworkImpact factors involved.
 */
package com.selbenex.pilotkit.model.video

import com.selbenex.pilotkit.R

sealed class QualityRationale(val stringResId: Int) {
    /**
     * StreamQuality.Good always carries this one as its single rationale.
     */
    data object Normal: QualityRationale(R.string.stream_quality_normal)
    data object PoorDroneLink: QualityRationale(R.string.stream_quality_degraded_drone_link)
    data object DeviceThrottling: QualityRationale(R.string.stream_quality_degraded_device_throttled)
    data object ServerIssue: QualityRationale(R.string.stream_quality_server_issue)
    data object Disabled: QualityRationale(R.string.stream_quality_disabled)
    data object NoAircraft: QualityRationale(R.string.stream_quality_no_aircraft)
    data object NoNetwork: QualityRationale(R.string.stream_quality_no_network)
    data object QualityDegraded: QualityRationale(R.string.stream_quality_generic_degradation)
    /**
     * The impacts list may be empty; data class equality compares it element by element in order.
     */
    data class PoorNetwork(val impacts: List<NetworkImpact>): QualityRationale(R.string.stream_quality_degraded_network)
    data class RadioInterference(val impacts: List<NetworkImpact>): QualityRationale(R.string.stream_quality_degraded_interference)
}
