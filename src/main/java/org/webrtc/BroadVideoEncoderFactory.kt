/*
 * Merges the hardware factory with WebRTC's software factory, so either one or both can serve a
 * codec.
 */
package org.webrtc

import com.selbenex.pilotkit.model.app.DeviceKind

class BroadVideoEncoderFactory(context: EglBase.Context?) : VideoEncoderFactory {

    private val hardwareVideoEncoderFactory = BroadHardwareVideoEncoderFactory(context)
    private val softwareVideoEncoderFactory = SoftwareVideoEncoderFactory()

    /**
     * Computed once at construction. RaspberryPi5 prefers VP9 even without a hardware VP9 encoder.
     */
    val isVp9Preferred = when (DeviceKind.current) {
        DeviceKind.RaspberryPi5 -> true
        else -> hardwareVideoEncoderFactory.getSupportedCodecs().any { it.name == VideoCodecMimeType.VP9.name }
    }

    override fun createEncoder(info: VideoCodecInfo) = Pair(
        hardwareVideoEncoderFactory.createEncoder(info),
        softwareVideoEncoderFactory.createEncoder(info)
    ).let {
        // When only one factory yields an encoder, that one is returned, or null if neither does.
        // When both do, hardware is primary and software is the fallback.
        if (it.first == null || it.second == null) it.first ?: it.second
        else VideoEncoderFallback(
            it.second,
            it.first
        )
    }

    /**
     * Hardware entries go in first. Duplicates collapse according to VideoCodecInfo equality.
     */
    override fun getSupportedCodecs() = mutableSetOf<VideoCodecInfo>().apply {
        addAll(hardwareVideoEncoderFactory.getSupportedCodecs())
        addAll(softwareVideoEncoderFactory.supportedCodecs)
    }.toTypedArray()
}
