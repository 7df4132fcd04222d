package com.selbenex.pilotkit.ui.sensor.tap

import androidx.compose.ui.unit.IntSize

/**
 * The constructor is private, so only this class can create instances.
 */
class TrackingScope private constructor(
    val availableSpace: IntSize,
)
