/*
 * Picks MediaCodec encoders for WebRTC and wraps them in HardwareVideoEncoder. Both
 * getSupportedCodecs and createEncoder go through findCodecForType, which walks the platform codec
 * list in order and takes the first encoder that passes isSupportedCodec. From API 29 the codec's
 * hardware-acceleration flag decides. Below that, vendor name prefixes decide, and ARM or Rockchip
 * prefixes count only when DeviceKind.current is in the matching set. Results therefore depend on
 * the device kind and OS level when the call is made.
 */
package org.webrtc

import android.media.MediaCodecInfo
import android.media.MediaCodecList
import android.os.Build
import com.selbenex.pilotkit.model.app.DeviceKind

private val GenericArmKinds = setOf(
    DeviceKind.Herelink
)

/**
 * Checked by exact equality against Build.MODEL, and only for H.264 below API 29.
 */
private val ExcludedModels = setOf(
    "Nexus 4", "Nexus 7",
    "SAMSUNG-SGH-I337"
)

private val RockchipKinds = setOf(
    DeviceKind.DjiM300Rc,
    DeviceKind.DjiSmartController
)

/**
 * Hardware encoder factory that, below API 29, also accepts ARM and Rockchip H.264 encoders on
 * selected device kinds.
 */
class BroadHardwareVideoEncoderFactory(
    // Texture mode requires EglBase14.
    private val context: EglBase.Context?
) : VideoEncoderFactory {

    // valueOf throws if the name is not a VideoCodecMimeType constant. Otherwise the result is
    // null when no encoder qualifies.
    override fun createEncoder(input: VideoCodecInfo): VideoEncoder? = input.name.let {
        val type = VideoCodecMimeType.valueOf(it)

        // For H.264 the requested params must match the same profile properties getSupportedCodecs
        // advertises, otherwise no encoder is built.
        findCodecForType(type)?.takeIf {
            type != VideoCodecMimeType.H264 || H264Utils.isSameH264Profile(
                input.params,
                MediaCodecUtils.getCodecProperties(type, false)
            )
        }?.let { info ->
            HardwareVideoEncoder(
                MediaCodecWrapperFactoryImpl(),
                info.name,
                type,
                MediaCodecUtils.selectColorFormat(MediaCodecUtils.TEXTURE_COLOR_FORMATS, info.getCapabilitiesForType(type.mimeType())),
                MediaCodecUtils.selectColorFormat(MediaCodecUtils.ENCODER_COLOR_FORMATS, info.getCapabilitiesForType(type.mimeType())),
                input.params,
                3600,
                if (isQualcomm(info) && type == VideoCodecMimeType.VP8) 15000 else 0,
                if (isSamsung(info) && type == VideoCodecMimeType.VP8)
                    DynamicBitrateAdjuster()
                else
                    if (isSamsung(info)) FramerateBitrateAdjuster() else BaseBitrateAdjuster(),
                context as? EglBase14.Context
            )
        }
    }

    override fun getSupportedCodecs() = listOf(
        VideoCodecMimeType.VP8,
        VideoCodecMimeType.VP9,
        VideoCodecMimeType.H264,
        VideoCodecMimeType.AV1,
        VideoCodecMimeType.H265
    ).mapNotNull { type ->
        findCodecForType(type)?.let {
            // Codecs are advertised with the same properties createEncoder compares H.264 requests
            // against.
            VideoCodecInfo(type.name, MediaCodecUtils.getCodecProperties(type, false), emptyList())
        }
    }.toTypedArray()

    // List order matters: the first qualifying encoder wins, and later ones are never considered.
    private fun findCodecForType(type: VideoCodecMimeType) = (0 until MediaCodecList.getCodecCount()).firstNotNullOfOrNull { i ->
        var info: MediaCodecInfo? = null
        try {
            info = MediaCodecList.getCodecInfoAt(i)
        } catch (e: IllegalArgumentException) {
            // An index whose info cannot be read is logged and skipped rather than aborting the
            // scan.
            Logging.e(
                "HardwareVideoEncoderFactory",
                "Cannot retrieve encoder codec info",
                e
            )
        }
        info?.takeIf { it.isEncoder && isSupportedCodec(it, type) }
    }

    // The type must be supported and have a usable byte-buffer color format before the hardware
    // check applies.
    private fun isSupportedCodec(info: MediaCodecInfo, type: VideoCodecMimeType) =
        MediaCodecUtils.codecSupportsType(info, type) &&
        MediaCodecUtils.selectColorFormat(
            MediaCodecUtils.ENCODER_COLOR_FORMATS,
            info.getCapabilitiesForType(type.mimeType())
        ) != null &&
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) info.isHardwareAccelerated
        else when (type) {
            VideoCodecMimeType.H264 -> ExcludedModels.none { it == Build.MODEL } &&
                isWhitelisted(info)
            VideoCodecMimeType.VP8, VideoCodecMimeType.VP9 -> isQualcomm(info) || isSamsung(info)
            // Below API 29 these types are never accepted.
            VideoCodecMimeType.AV1, VideoCodecMimeType.H265 -> false
        }

    private fun isQualcomm(info: MediaCodecInfo) = info.name.startsWith("OMX.qcom.")

    private fun isSamsung(info: MediaCodecInfo) = info.name.startsWith("OMX.Exynos.")

    // Qualcomm and Exynos prefixes pass on any device. ARM and Rockchip prefixes pass only on the
    // listed device kinds.
    private fun isWhitelisted(info: MediaCodecInfo) = when {
        isQualcomm(info) || isSamsung(info) -> true
        DeviceKind.current in GenericArmKinds &&
            info.name.startsWith("OMX.ARM.") -> true
        DeviceKind.current in RockchipKinds && info.name.startsWith("OMX.rk.") -> true
        else -> false
    }
}
