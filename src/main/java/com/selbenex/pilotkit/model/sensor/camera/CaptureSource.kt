/*
 * Lists the capture sources a camera can be set to and turns each one into a Resource label for
 * display. Because toResource is an exhaustive when, a new constant will not compile until it is
 * given a label.
 */
package com.selbenex.pilotkit.model.sensor.camera

import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.model.ui.resource.LocalizedResource
import com.selbenex.pilotkit.model.ui.resource.type.Resource

enum class CaptureSource {
    None,
    Current,
    Night,
    NightThermal,
    NightVision,
    Thermal,
    ThermalVision,
    ThermalWide,
    ThermalZoom,
    Vision,
    Wide,
    WideZoom,
    Zoom,
    All;

    /**
     * Most sources use their own capture_source string, but None, Thermal, Wide and Zoom reuse the
     * shared common_none, thermal and display_mode strings, so editing those strings also changes
     * these labels.
     */
    fun toResource(): Resource = when (this) {
        All -> LocalizedResource(R.string.capture_source_all)
        Current -> LocalizedResource(R.string.capture_source_current)
        Night -> LocalizedResource(R.string.capture_source_night)
        NightThermal -> LocalizedResource(R.string.capture_source_night_thermal)
        NightVision -> LocalizedResource(R.string.capture_source_night_vision)
        None -> LocalizedResource(R.string.common_none)
        Thermal -> LocalizedResource(R.string.thermal)
        ThermalVision -> LocalizedResource(R.string.capture_source_thermal_vision)
        ThermalWide -> LocalizedResource(R.string.capture_source_thermal_wide)
        ThermalZoom -> LocalizedResource(R.string.capture_source_thermal_zoom)
        Vision -> LocalizedResource(R.string.capture_source_vision)
        Wide -> LocalizedResource(R.string.display_mode_wide)
        WideZoom -> LocalizedResource(R.string.capture_source_wide_zoom)
        Zoom -> LocalizedResource(R.string.display_mode_zoom)
    }
}
