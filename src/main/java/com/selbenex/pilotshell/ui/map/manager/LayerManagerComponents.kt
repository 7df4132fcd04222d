/*
 * Builds the Compose pieces of a map layer manager screen: a side tab with an active indicator
 * bar, a title and icon buttons, a right-aligned action bar with labeled buttons, and a footer
 * showing disk space. MapLayerTab tints its icon through MapLayerTabColorFilter unless the caller
 * passes another filter. The ActionButton overload that takes resource ids resolves them and hands
 * the results to the Painter/Color overload, which does the drawing. DiskUsageFooter keeps one
 * disk-space flow across recompositions and shows a direct reading until the flow emits.
 */
package com.selbenex.pilotshell.ui.map.manager

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.ui.compose.mapSettingActionTextStyle
import com.selbenex.pilotkit.ui.compose.mapSettingsSubtitleTextStyle
import com.selbenex.pilotkit.ui.compose.missionTitleTextStyle
import com.selbenex.pilotkit.utils.DiskUtils

/**
 * The default colorFilter is computed at each call from isActive; passing null draws the icon with
 * no tint at all.
 */
@Composable
fun MapLayerTab(
    isActive: Boolean,
    icon: Painter,
    text: String,
    modifier: Modifier = Modifier,
    colorFilter: ColorFilter? = MapLayerTabColorFilter(isActive),
) {
    Row(
        modifier = modifier,
        verticalAlignment = Alignment.Top,
    ) {
        // IntrinsicSize.Min gives the Box a height taken from its tallest child, so the bar's
        // fillMaxHeight(0.9f) has a bound: a 24dp icon with 12dp padding on each side is 48dp
        // tall, so the bar is about 43.2dp.
        Box(
            modifier = Modifier.height(IntrinsicSize.Min),
        ) {
            // The bar is declared before the Image, so the icon draws over it; with 12dp of icon
            // padding the 4dp bar at the start edge does not overlap it.
            if (isActive) {
                // Indicator bar marking the active tab
                Spacer(
                    modifier = Modifier
                        .background(colorResource(id = R.color.blue))
                        .width(4.dp)
                        .fillMaxHeight(0.9f)
                        .align(Alignment.CenterStart),
                )
            }
            Image(
                painter = icon,
                contentDescription = text,
                modifier = Modifier
                    .padding(12.dp)
                    .size(24.dp),
                colorFilter = colorFilter,
            )
        }
    }
}

/**
 * An active tab gets a white tint and any inactive tab gets gray_n70.
 */
@Composable
fun MapLayerTabColorFilter(isActive: Boolean): ColorFilter {
    return ColorFilter.tint(
        colorResource(
            id = when (isActive) {
                true -> R.color.white
                else -> R.color.gray_n70
            }
        )
    )
}

@Composable
fun LayerManagerTitleText(
    actionBarTitle: String,
    modifier: Modifier = Modifier
) {
    // The title is limited to one line, so a longer title is cut off instead of wrapping.
    Text(
        text = actionBarTitle,
        modifier = modifier
            .padding(16.dp),
        textAlign = TextAlign.Start,
        maxLines = 1,
        style = missionTitleTextStyle
    )
}

@Composable
fun LayerManagerTitleButton(
    icon: Int,
    description: Int,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Both icon and description are resource ids, and clickable comes before padding, so the 12dp
    // padding counts as part of the touch area.
    Image(
        painter = painterResource(id = icon),
        contentDescription = stringResource(id = description),
        modifier = modifier
            .clickable(onClick = onClick)
            .padding(12.dp),
    )
}

/**
 * The caller owns isReordering and must flip it in onToggle; both states use the edit icon, and
 * only the done state has the blue tint.
 */
@Composable
fun ReorderButton(isReordering: Boolean, onToggle: () -> Unit) {
    if (!isReordering) {
        ActionButton(
            label = com.selbenex.pilotshell.R.string.command_flight_plan_reorder,
            icon = com.selbenex.pilotshell.R.drawable.ic_edit,
            onClick = onToggle
        )
    } else {
        ActionButton(
            label = com.selbenex.pilotshell.R.string.command_flight_plan_done,
            icon = com.selbenex.pilotshell.R.drawable.ic_edit,
            tint = R.color.droneBlue_100,
            onClick = onToggle
        )
    }
}

@Composable
fun TabButtonBar(
    content: @Composable RowScope.() -> Unit,
) {
    // The bar is a fixed 48dp tall and packs its children against the end edge.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(colorResource(R.color.gray_n24))
            .height(48.dp),
        horizontalArrangement = Arrangement.End,
        verticalAlignment = Alignment.Top,
    ) {
        // The content runs in this Row's scope, so children can use RowScope modifiers such as
        // weight.
        content.invoke(this)
    }
}

@Composable
fun ActionButton(
    label: Int,
    icon: Int,
    tint: Int = R.color.gray_n70,
    onClick: (() -> Unit)?
) {
    ActionButton(
        label = stringResource(label),
        icon = painterResource(icon),
        tint = colorResource(tint),
        onClick = onClick
    )
}

@Composable
fun ActionButton(
    label: String,
    icon: Painter,
    tint: Color = colorResource(id = R.color.gray_n70),
    onClick: (() -> Unit)?
) {
    // A null onClick disables clickable, so the row does not react to taps; fillMaxHeight
    // stretches it to the height of the enclosing bar.
    Row(
        modifier = Modifier
            .clickable(
                enabled = onClick != null,
                onClick = {
                    onClick?.invoke()
                },
            )
            .fillMaxHeight()
            .padding(8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Image(
            painter = icon,
            contentDescription = label,
            modifier = Modifier.padding(end = 4.dp),
            colorFilter = ColorFilter.tint(tint)
        )
        // Only the visible text is uppercased; the image's contentDescription keeps the label as
        // given.
        Text(
            text = label.uppercase(),
            color = tint,
            style = mapSettingActionTextStyle
        )
    }
}

@Composable
fun DiskUsageFooter(modifier: Modifier = Modifier) {
    // remember keeps one flow instance, so a recomposition does not create a new flow and restart
    // its collection.
    val freeAndTotalDiskSpaceFlow = remember {
        DiskUtils.getFreeAndTotalDiskSpaceFlow()
    }
    // The initial value is read directly, so the first frame already shows numbers before the flow
    // emits.
    val freeAndTotalDiskSpaceFlowState =
        freeAndTotalDiskSpaceFlow.collectAsState(
            initial = DiskUtils.getFreeAndTotalDiskSpace()
        )
    Box(
        modifier = modifier
            .background(colorResource(R.color.gray_n24))
            .height(30.dp),
    ) {
        // The free_space format string receives freeGb and then totalGb as its two arguments.
        Text(
            text = stringResource(
                com.selbenex.pilotshell.R.string.free_space,
                freeAndTotalDiskSpaceFlowState.value.freeGb,
                freeAndTotalDiskSpaceFlowState.value.totalGb
            ),
            modifier = Modifier
                .fillMaxWidth()
                .align(Alignment.Center),
            textAlign = TextAlign.Center,
            style = mapSettingsSubtitleTextStyle
        )
    }
}
