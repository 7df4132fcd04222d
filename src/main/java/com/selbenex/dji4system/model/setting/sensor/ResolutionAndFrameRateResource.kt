/*
 * Builds the label for one video mode from its resolution, field of view and frame rate, mostly by
 * reshaping enum constant names rather than looking them up. The field-of-view text is added
 * through a second format string, and only when it is non-empty.
 */
package com.selbenex.dji4system.model.setting.sensor

import android.content.Context
import com.selbenex.dji4system.R
import com.selbenex.pilotkit.model.ui.resource.type.Resource
import dji.common.camera.ResolutionAndFrameRate
import dji.common.camera.SettingsDefinitions.VideoFov
import dji.common.camera.SettingsDefinitions.VideoResolution
import kotlin.math.roundToInt
import com.selbenex.pilotkit.R as PilotkitR

internal data class ResolutionAndFrameRateResource(
    private val value: ResolutionAndFrameRate
) : Resource {
    override fun getText(context: Context): CharSequence {
        val resolution = when (value.resolution) {
            VideoResolution.NO_SSD_VIDEO -> {
                context.getText(R.string.video_resolution_no_video)
            }
            VideoResolution.RESOLUTION_MAX -> {
                context.getText(R.string.video_resolution_max)
            }
            else -> {
                // For example, RESOLUTION_3840x2160 loses its prefix and becomes 3840×2160.
                value.resolution.name.removePrefix("RESOLUTION_").replace('x', '×')
            }
        }

        val fov = when (value.fov) {
            // Default and middle field of view give an empty string, which later selects the
            // shorter format with no field-of-view part.
            VideoFov.DEFAULT,
            VideoFov.MIDDLE -> ""
            VideoFov.NARROW -> context.getString(PilotkitR.string.display_mode_zoom)
            VideoFov.WIDE -> context.getString(PilotkitR.string.display_mode_wide)
            else -> context.getString(PilotkitR.string.common_unknown)
        }

        // Names look like FRAME_RATE_30_FPS or FRAME_RATE_29_DOT_970_FPS
        val frameRate = value.frameRate.name.removePrefix("FRAME_RATE_").split("_").let {
            when (it.size) {
                2 -> it[0]
                // FRAME_RATE_29_DOT_970_FPS splits into 29, DOT, 970 and FPS, which gives 29.970
                // and rounds to 30. FRAME_RATE_30_FPS splits into two parts and gives 30 directly.
                4 -> "${it[0]}.${it[2]}".toFloat().roundToInt().toString()
                else -> context.getString(PilotkitR.string.common_unknown)
            }
        }

        return if (fov.isEmpty()) {
            context.getString(PilotkitR.string.video_resolution_framerate, resolution, frameRate)
        } else {
            context.getString(R.string.video_resolution_fov, resolution, frameRate, fov)
        }
    }
}
