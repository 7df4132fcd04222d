package com.selbenex.pilotkit.ui.sensor.tap

import androidx.compose.ui.unit.IntSize

/**
 * Only code of this module, the tap canvas, creates instances.
 */
class TrackingScope internal constructor(
    val availableSpace: IntSize,
)
