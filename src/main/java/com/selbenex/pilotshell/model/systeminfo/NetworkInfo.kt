/*
 * An immutable snapshot of network state. qualityRating is nullable, so a rating may be absent.
 */
package com.selbenex.pilotshell.model.systeminfo

import com.selbenex.pilotkit.model.device.NetworkStatus
import com.selbenex.pilotkit.model.video.VideoStreamQualityRating

data class NetworkInfo(
    val isCommandPanelFocused: Boolean,
    val isHubConnected: Boolean,
    val networkStatus: NetworkStatus,
    val qualityRating: VideoStreamQualityRating?
)
