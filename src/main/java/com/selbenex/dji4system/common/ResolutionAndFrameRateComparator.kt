/*
 * Orders DJI camera resolution and frame-rate pairs by pixel count, then by frame rate, then by
 * field-of-view width, so an ascending sort runs from lowest to highest quality.
 */
package com.selbenex.dji4system.common

import com.selbenex.dji4system.common.extension.toFloat
import dji.common.camera.ResolutionAndFrameRate
import dji.common.camera.SettingsDefinitions

class ResolutionAndFrameRateComparator: Comparator<ResolutionAndFrameRate> {

    override fun compare(first: ResolutionAndFrameRate, second: ResolutionAndFrameRate): Int {
        // Computed up front, but only consulted when the resolutions tie.
        val rateDiff = first.frameRate.toFloat().compareTo(second.frameRate.toFloat())
        val resolutionDiff = first.resolution.size.compareTo(second.resolution.size)
        return when {
            resolutionDiff != 0 -> resolutionDiff
            rateDiff != 0 -> rateDiff
            else -> return first.fov.order.compareTo(second.fov.order)
        }
    }

    /**
     * Pixel count is parsed from the enum name. For example, a name like RESOLUTION_1920x1080
     * gives 1920*1080 = 2073600, and a part that isn't a number counts as 0.
     */
    private val SettingsDefinitions.VideoResolution.size
        get() = name
            .removePrefix("RESOLUTION_")
            .split("x")
            .run { (firstOrNull()?.toIntOrNull() ?: 0) * (lastOrNull()?.toIntOrNull() ?: 0) }

    /**
     * MIDDLE and DEFAULT share rank 2, so they compare as equal.
     */
    private val SettingsDefinitions.VideoFov.order
        get() = when(this) {
            SettingsDefinitions.VideoFov.UNKNOWN -> 0
            SettingsDefinitions.VideoFov.NARROW -> 1
            SettingsDefinitions.VideoFov.MIDDLE -> 2
            SettingsDefinitions.VideoFov.DEFAULT -> 2
            SettingsDefinitions.VideoFov.WIDE -> 3
        }

}
