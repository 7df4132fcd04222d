package com.selbenex.pilotkit.ui.sensor.tap

import androidx.compose.foundation.layout.offset
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import com.selbenex.pilotkit.model.math.Point2d

/**
 * Provides a [Modifier] extension to properly align a tap point indicator over the video feed.
 */
class TapPointScope internal constructor(
    private val tapPoint: Point2d,
    private val availableSpace: IntSize,
) {

    /**
     * Treats tapPoint coordinates as fractions of availableSpace: x 0.25 in an 800 px width gives
     * 200 px, and toInt truncates toward zero.
     */
    fun Modifier.offsetTapPoint() =
        offset { IntOffset((tapPoint.x * availableSpace.width).toInt(), (tapPoint.y * availableSpace.height).toInt()) }

}
