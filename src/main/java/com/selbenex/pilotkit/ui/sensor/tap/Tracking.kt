/*
 * Draws the auto-tracking overlay: a yellow clickable outline for each proposal and, when a target
 * exists, a full-size clickable layer holding that target's outline. Tapping a proposal activates
 * it, and tapping the target layer deactivates the target. TrackingBox places each outline from
 * box values that are fractions of the available pixel space.
 */
package com.selbenex.pilotkit.ui.sensor.tap

import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.key
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.common.extension.execute
import com.selbenex.pilotkit.model.sensor.videofeed.AutoTracking

@Composable
fun Tracking(
    proposals: List<AutoTracking.Proposal>,
    trackingTarget: AutoTracking.Target?,
    availableSpace: IntSize,
) {
    // Draws nothing when there are no proposals and no target.
    if (proposals.isEmpty() && trackingTarget == null) return
    proposals.forEach { proposal ->
        key(proposal.id) {
            TrackingBox(
                color = colorResource(R.color.droneYellow_100),
                box = proposal.box,
                availableSpace = availableSpace,
                onClick = { proposal.activate().execute() }
            )
        }
    }

    if (trackingTarget != null) {
        // Because this layer fills the space, a tap anywhere over it deactivates the target, not
        // just a tap on the outline.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .clickable(onClick = { trackingTarget.deactivate().execute() }),
        ) {
            TrackingBox(
                color = colorResource(id = if (trackingTarget.isLocked) R.color.dsGreen_100 else R.color.droneOrange),
                box = trackingTarget.box,
                availableSpace = availableSpace,
                onClick = { trackingTarget.deactivate().execute() }
            )
        }
    }
}

@Composable
private fun TrackingBox(
    color: Color,
    box: AutoTracking.Box,
    availableSpace: IntSize,
    onClick: () -> Unit,
) {
    val density = LocalDensity.current.density
    // Box coordinates and dimensions are scaled by the available space in pixels
    Box(
        modifier = Modifier
            .offset {
                // The offset is in pixels. For example, box.x 0.25 with a width of 1000 gives an x
                // of 250.
                IntOffset(
                    x = (box.x * availableSpace.width).toInt(),
                    y = (box.y * availableSpace.height).toInt(),
                )
            }
            .size(
                width = (box.width * availableSpace.width / density).dp,
                height = (box.height * availableSpace.height / density).dp,
            )
            .border(width = 2.dp, color = color)
            .clickable(onClick = { onClick() })
    )
}
