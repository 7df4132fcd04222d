/*
 * Pairs a data channel name with its WebRTC DataChannel.Init settings.
 */
package com.selbenex.pilotkit.model.hub.dsr.client.channel

import org.webrtc.DataChannel

data class ChannelConfig(
    val name: String,
    val config: DataChannel.Init
)
