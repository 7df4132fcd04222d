/*
 * Relates capture sources to display modes. contains tells whether a source covers a given mode,
 * and toCaptureSource picks the source that best describes a list of selected modes.
 */
package com.selbenex.ixteto20system.common.extension

import com.selbenex.pilotkit.model.sensor.camera.CaptureSource
import com.selbenex.pilotkit.model.sensor.camera.DisplayMode

/**
 * As an operator it enables `mode in source`; All covers every mode, and sources not listed, such
 * as None, cover none.
 */
internal operator fun CaptureSource.contains(mode: DisplayMode): Boolean {
    return when (this) {
        CaptureSource.All -> true
        CaptureSource.Night -> mode == DisplayMode.Night
        CaptureSource.NightThermal -> mode == DisplayMode.Night || mode == DisplayMode.Thermal
        CaptureSource.NightVision -> mode == DisplayMode.Night || mode == DisplayMode.Visual
        CaptureSource.Thermal -> mode == DisplayMode.Thermal
        CaptureSource.ThermalVision -> mode == DisplayMode.Thermal || mode == DisplayMode.Visual
        CaptureSource.Vision -> mode == DisplayMode.Visual
        CaptureSource.Zoom -> mode == DisplayMode.Zoom
        else -> false
    }
}

internal fun List<DisplayMode>.toCaptureSource(supported: List<DisplayMode>): CaptureSource {
    return when (this) {
        // Whole-list equality is order-sensitive, so [Visual, Thermal] against supported [Thermal,
        // Visual] is not All and falls through to ThermalVision.
        supported -> CaptureSource.All
        else -> when {
            // Pairs are checked before single modes, with Night pairs first, so [Night, Thermal,
            // Visual] gives NightThermal. Zoom is reported only when no other mode matches, so
            // [Zoom, Visual] gives Vision.
            DisplayMode.Night in this && DisplayMode.Thermal in this -> CaptureSource.NightThermal
            DisplayMode.Night in this && DisplayMode.Visual in this -> CaptureSource.NightVision
            DisplayMode.Thermal in this && DisplayMode.Visual in this -> CaptureSource.ThermalVision
            DisplayMode.Night in this -> CaptureSource.Night
            DisplayMode.Thermal in this -> CaptureSource.Thermal
            DisplayMode.Visual in this -> CaptureSource.Vision
            DisplayMode.Zoom in this -> CaptureSource.Zoom
            else -> CaptureSource.None
        }
    }
}
