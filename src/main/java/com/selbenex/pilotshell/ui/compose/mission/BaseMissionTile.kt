/*
 * Builds a mission tile in Jetpack Compose as layers in one Box: a cropped background image, a
 * gray overlay, caller content in a padded column at the start, and an icon at the end. Both the
 * content and the icon are centered vertically. The tile is clickable only when a click callback
 * is given. tilePaddingDp sets the column padding from the device's smallest screen width, and two
 * previews render the tile with sample resources and empty content.
 */
package com.selbenex.pilotshell.ui.compose.mission

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.selbenex.pilotkit.R

/**
 * Compared with smallestScreenWidthDp, which does not change on rotation, so the padding stays the
 * same in portrait and landscape.
 */
private const val MIN_WIDTH_THRESHOLD_DP = 363

val tilePaddingDp: Dp
    @Composable
    get() = if (LocalConfiguration.current.smallestScreenWidthDp >= MIN_WIDTH_THRESHOLD_DP) {
        24.dp
    } else {
        16.dp
    }


/**
 * descriptionText is only the background image's content description for accessibility and is not
 * drawn as text. The default end icon and its description are resolved from resources during
 * composition. content runs inside a Column, so its children stack from the top.
 */
@Composable
fun BaseMissionTile(
    backgroundImage: Painter,
    descriptionText: String,
    onTileClicked: (() -> Unit)?,
    modifier: Modifier = Modifier,
    endIconImage: Painter = painterResource(id = R.drawable.ic_forward),
    endIconDescriptionText: String = stringResource(id = com.selbenex.pilotshell.R.string.mission_join),
    content: @Composable ColumnScope.() -> Unit
) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // Main container box for the tile
        Box(
            modifier = Modifier
                .fillMaxSize() // Box fills the space provided by Row
                .then(
                    if (onTileClicked != null) {
                        // A null callback adds no clickable modifier, so the tile then has no
                        // ripple and no click action for accessibility services.
                        Modifier.clickable { onTileClicked() }
                    } else {
                        Modifier // No click modifier
                    }
                ),
            contentAlignment = Alignment.TopStart // Default alignment for children
        ) {
            // 1. Background image
            Image(
                painter = backgroundImage,
                contentDescription = descriptionText,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop
            )

            // 2. Gray overlay
            Box(
                modifier = Modifier
                    .background(colorResource(id = R.color.chrome_gray_80))
                    .fillMaxSize(),
                contentAlignment = Alignment.TopStart // Content inside this box also starts at top
            ) {
                // 3. Column for text content (positioned and vertically centered)
                Column(
                    modifier = Modifier
                        .padding(tilePaddingDp)
                        .align(Alignment.CenterStart), // Vertically centers this Column
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // Box draws its children in order, so the end icon, drawn after this column,
                    // sits above the content wherever the two overlap.
                    content()
                }

                // 4. End icon (positioned within the overlay Box)
                Image(
                    painter = endIconImage,
                    contentDescription = endIconDescriptionText,
                    modifier = Modifier
                        .padding(end = 16.dp)
                        .align(Alignment.CenterEnd) // Aligns this Image to the vertical center of the END of the Box
                )
            }
        }
    }
}

/**
 * Renders the tile with sample resources, empty content and a no-op click handler, which keeps the
 * tile clickable.
 */
@Preview(showBackground = true)
@Composable
private fun Preview() {
    val painter = painterResource(com.selbenex.pilotshell.R.drawable.ic_mission_screensharing )
    val descriptionText = stringResource(com.selbenex.pilotshell.R.string.mission_screen_share)

    BaseMissionTile(
        backgroundImage = painter,
        descriptionText = descriptionText,
        onTileClicked = { }
    ) {
    }
}

/**
 * Same setup as the first preview, with a different drawable and string.
 */
@Preview(showBackground = true)
@Composable
private fun PreviewLong() {
    val painter = painterResource(com.selbenex.pilotshell.R.drawable.ic_mission_last )
    val descriptionText = stringResource(com.selbenex.pilotshell.R.string.misison_last)
    BaseMissionTile(
        backgroundImage = painter,
        descriptionText = descriptionText,
        onTileClicked = { }
    ) {
    }
}
