/*
 * Holds fixed composable lambdas: two row-scoped button labels and two indicators that each take a
 * drag's start and end offsets and draw that drag as either a joystick or a selection box.
 */
package com.selbenex.pilotkit.ui.sensor.tap

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.geometry.Offset

internal object ComposableSingletonsTapView {
    val sendManufacturerPointLabel: @Composable RowScope.() -> Unit = {
        Text("Send Manufacturer Point")
    }

    val resetPointLabel: @Composable RowScope.() -> Unit = {
        Text("Reset Point")
    }

    val dragJoystickIndicator: @Composable (Offset, Offset) -> Unit = { start, end ->
        DragJoystick(start = start, end = end)
    }

    val dragSelectIndicator: @Composable (Offset, Offset) -> Unit = { start, end ->
        DragSelect(start = start, end = end)
    }
}
