package com.selbenex.pilotcore.model.hub.dsr.client.channel

/**
 * Defaults describe an idle camera, neither shooting nor recording.
 */
data class CameraStatus(
    // Signals whether the active camera is currently capturing a still photo.
    val isShootingPhoto: Boolean = false,

    // Signals whether the active camera is currently recording video.
    val isRecordingVideo: Boolean = false
)
