/*
 * Draws a 1 dp vertical separator that fills the available height in the weak neutral text color.
 */
package com.selbenex.pilotkit.ui.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import com.selbenex.pilotkit.R

/**
 * A vertical 1 dp line that fills the height of the row it separates.
 */
@Composable
fun DsDivider(modifier: Modifier = Modifier) {
    // The caller's modifier starts the chain, so the height fill, width and background are
    // appended after whatever it sets.
    Box(
        modifier = modifier
            .fillMaxHeight()
            .width(1.dp)
            .background(colorResource(id = R.color.neutral_text_weak))
    )
}
