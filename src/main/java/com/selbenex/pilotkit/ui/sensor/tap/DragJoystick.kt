/*
 * Draws a joystick-style drag overlay on a full-size canvas. It puts a ring at the drag start, a
 * filled disc at the end, and white chevrons spaced along the line between them that point toward
 * the end. Sizes are set in dp and converted to pixels with the current density, so the drawing
 * keeps its physical size on any screen.
 */
package com.selbenex.pilotkit.ui.sensor.tap

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.lerp
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.model.math.atan2
import com.selbenex.pilotkit.model.math.cos
import com.selbenex.pilotkit.model.math.deg
import com.selbenex.pilotkit.model.math.sin

@Composable
fun DragJoystick(start: Offset, end: Offset) {
    val circleRadius = with(LocalDensity.current) { 16.dp.toPx() }
    val highlightStep = with(LocalDensity.current) { 48.dp.toPx() }
    val highlightArcRadius = with(LocalDensity.current) { 16.dp.toPx() }
    val strokeWidth = with(LocalDensity.current) { 4.dp.toPx() }

    val droneBlueA100 = colorResource(id = R.color.droneBlue_100)

    Canvas(modifier = Modifier.fillMaxSize()) {
        val relativeEnd = end - start
        val length = relativeEnd.getDistance()

        // A zero-length drag has no direction, so the angle and the division by length are skipped
        // and only the circles are drawn.
        if (length > 0) {
            val angle = atan2(relativeEnd.y, relativeEnd.x)

            // Each chevron's arms lie 135 degrees either side of the drag direction, so they sweep
            // back toward the start. For example, dragging right (angle 0) puts the arm ends
            // up-left and down-left of the tip.
            val angleMinus135 = angle - 135.deg.toRadians()
            val anglePlus135 = angle + 135.deg.toRadians()

            val offsetMinus135 = Offset(
                (highlightArcRadius * cos(angleMinus135)).toFloat(),
                (highlightArcRadius * sin(angleMinus135)).toFloat()
            )
            val offsetPlus135 = Offset(
                (highlightArcRadius * cos(anglePlus135)).toFloat(),
                (highlightArcRadius * sin(anglePlus135)).toFloat()
            )

            // Chevrons along the drag line, one every highlightStep pixels, pointing towards the end
            for (step in highlightStep.toInt()..length.toInt() step  highlightStep.toInt()) {
                // Fraction of the way along the drag. For example, 48 px steps on a 150 px drag
                // give steps 48, 96 and 144, so t is 0.32, 0.64 and 0.96.
                val t = step / length

                val offset = lerp(start, end, t)

                drawPath(
                    path = Path()
                        .apply {
                            val from = offset + offsetMinus135
                            moveTo(from.x, from.y)
                            lineTo(offset.x, offset.y)
                            val to = offset + offsetPlus135
                            lineTo(to.x, to.y)
                        },
                    color = Color.White,
                    style = Stroke(width = strokeWidth),
                )
            }
        }

        drawCircle(color = droneBlueA100, radius = circleRadius, center = start, style = Stroke(width = strokeWidth))
        // A filled disc, then one smaller by the stroke width, mark the end point, while the start
        // point gets only a ring.
        drawCircle(color = droneBlueA100, radius = circleRadius, center = end)
        drawCircle(color = droneBlueA100, radius = circleRadius - strokeWidth, center = end)
    }
}
